// Stand-in for the Minecraft 1.12 server internals (NMS) that the plug-in uses; host stub written from its calls.
package net.minecraft.server.v1_12_R1;

public class Enchantment {
    public static final RegistryMaterials<MinecraftKey, Enchantment> enchantments = new RegistryMaterials<>();

    /** The Bukkit name of this enchantment, as org.bukkit.enchantments.Enchantment knows it. */
    public final String bukkitName;

    private Enchantment(String bukkitName) { this.bukkitName = bukkitName; }

    private static void register(int id, String key, String bukkitName) {
        enchantments.a(id, new MinecraftKey(key), new Enchantment(bukkitName));
    }

    static {
        register(0, "protection", "PROTECTION_ENVIRONMENTAL");
        register(1, "fire_protection", "PROTECTION_FIRE");
        register(2, "feather_falling", "PROTECTION_FALL");
        register(3, "blast_protection", "PROTECTION_EXPLOSIONS");
        register(4, "projectile_protection", "PROTECTION_PROJECTILE");
        register(5, "respiration", "OXYGEN");
        register(6, "aqua_affinity", "WATER_WORKER");
        register(7, "thorns", "THORNS");
        register(8, "depth_strider", "DEPTH_STRIDER");
        register(9, "frost_walker", "FROST_WALKER");
        register(10, "binding_curse", "BINDING_CURSE");
        register(16, "sharpness", "DAMAGE_ALL");
        register(17, "smite", "DAMAGE_UNDEAD");
        register(18, "bane_of_arthropods", "DAMAGE_ARTHROPODS");
        register(19, "knockback", "KNOCKBACK");
        register(20, "fire_aspect", "FIRE_ASPECT");
        register(21, "looting", "LOOT_BONUS_MOBS");
        register(22, "sweeping", "SWEEPING_EDGE");
        register(32, "efficiency", "DIG_SPEED");
        register(33, "silk_touch", "SILK_TOUCH");
        register(34, "unbreaking", "DURABILITY");
        register(35, "fortune", "LOOT_BONUS_BLOCKS");
        register(48, "power", "ARROW_DAMAGE");
        register(49, "punch", "ARROW_KNOCKBACK");
        register(50, "flame", "ARROW_FIRE");
        register(51, "infinity", "ARROW_INFINITE");
        register(61, "luck_of_the_sea", "LUCK");
        register(62, "lure", "LURE");
        register(70, "mending", "MENDING");
        register(71, "vanishing_curse", "VANISHING_CURSE");
    }

    public static int getId(Enchantment enchantment) { return enchantments.a(enchantment); }
    public static Enchantment c(int id) { return enchantments.getId(id); }
}
