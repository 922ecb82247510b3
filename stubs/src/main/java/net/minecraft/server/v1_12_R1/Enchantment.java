// Stand-in for the Minecraft 1.12 server internals (NMS) that the plug-in uses; host stub written from its calls.
package net.minecraft.server.v1_12_R1;

/**
 * Each entry is a bare Enchantment with no rarity, slot or level limits, unlike the server, which
 * registers its own subclass per kind carrying them; only the ids and keys match.
 */
public class Enchantment {
    public static final RegistryMaterials<MinecraftKey, Enchantment> enchantments = new RegistryMaterials<>();

    private static void register(int id, String key) {
        enchantments.a(id, new MinecraftKey(key), new Enchantment());
    }

    static {
        register(0, "protection");
        register(1, "fire_protection");
        register(2, "feather_falling");
        register(3, "blast_protection");
        register(4, "projectile_protection");
        register(5, "respiration");
        register(6, "aqua_affinity");
        register(7, "thorns");
        register(8, "depth_strider");
        register(9, "frost_walker");
        register(10, "binding_curse");
        register(16, "sharpness");
        register(17, "smite");
        register(18, "bane_of_arthropods");
        register(19, "knockback");
        register(20, "fire_aspect");
        register(21, "looting");
        register(22, "sweeping");
        register(32, "efficiency");
        register(33, "silk_touch");
        register(34, "unbreaking");
        register(35, "fortune");
        register(48, "power");
        register(49, "punch");
        register(50, "flame");
        register(51, "infinity");
        register(61, "luck_of_the_sea");
        register(62, "lure");
        register(70, "mending");
        register(71, "vanishing_curse");
    }

    public static int getId(Enchantment enchantment) { return enchantments.a(enchantment); }
    public static Enchantment c(int id) { return enchantments.getId(id); }
}
