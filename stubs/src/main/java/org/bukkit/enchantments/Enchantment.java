// Stand-in for the Bukkit 1.12 API (host stub, written from the plug-in's calls).
package org.bukkit.enchantments;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/** The 1.12 enchantments by their Bukkit names, with their Minecraft ids, level bounds and item targets. */
public final class Enchantment {

    private static final Map<String, Enchantment> BY_NAME = new LinkedHashMap<>();
    private static final Map<Integer, Enchantment> BY_ID = new LinkedHashMap<>();

    public static final Enchantment PROTECTION_ENVIRONMENTAL = new Enchantment(0, "PROTECTION_ENVIRONMENTAL", 4, Target.ARMOR);
    public static final Enchantment PROTECTION_FIRE = new Enchantment(1, "PROTECTION_FIRE", 4, Target.ARMOR);
    public static final Enchantment PROTECTION_FALL = new Enchantment(2, "PROTECTION_FALL", 4, Target.ARMOR_FEET);
    public static final Enchantment PROTECTION_EXPLOSIONS = new Enchantment(3, "PROTECTION_EXPLOSIONS", 4, Target.ARMOR);
    public static final Enchantment PROTECTION_PROJECTILE = new Enchantment(4, "PROTECTION_PROJECTILE", 4, Target.ARMOR);
    public static final Enchantment OXYGEN = new Enchantment(5, "OXYGEN", 3, Target.ARMOR_HEAD);
    public static final Enchantment WATER_WORKER = new Enchantment(6, "WATER_WORKER", 1, Target.ARMOR_HEAD);
    public static final Enchantment THORNS = new Enchantment(7, "THORNS", 3, Target.ARMOR);
    public static final Enchantment DEPTH_STRIDER = new Enchantment(8, "DEPTH_STRIDER", 3, Target.ARMOR_FEET);
    public static final Enchantment FROST_WALKER = new Enchantment(9, "FROST_WALKER", 2, Target.ARMOR_FEET);
    public static final Enchantment BINDING_CURSE = new Enchantment(10, "BINDING_CURSE", 1, Target.WEARABLE);
    public static final Enchantment DAMAGE_ALL = new Enchantment(16, "DAMAGE_ALL", 5, Target.SWORD_OR_AXE);
    public static final Enchantment DAMAGE_UNDEAD = new Enchantment(17, "DAMAGE_UNDEAD", 5, Target.SWORD_OR_AXE);
    public static final Enchantment DAMAGE_ARTHROPODS = new Enchantment(18, "DAMAGE_ARTHROPODS", 5, Target.SWORD_OR_AXE);
    public static final Enchantment KNOCKBACK = new Enchantment(19, "KNOCKBACK", 2, Target.WEAPON);
    public static final Enchantment FIRE_ASPECT = new Enchantment(20, "FIRE_ASPECT", 2, Target.WEAPON);
    public static final Enchantment LOOT_BONUS_MOBS = new Enchantment(21, "LOOT_BONUS_MOBS", 3, Target.WEAPON);
    public static final Enchantment SWEEPING_EDGE = new Enchantment(22, "SWEEPING_EDGE", 3, Target.WEAPON);
    public static final Enchantment DIG_SPEED = new Enchantment(32, "DIG_SPEED", 5, Target.TOOL_OR_SHEARS);
    public static final Enchantment SILK_TOUCH = new Enchantment(33, "SILK_TOUCH", 1, Target.TOOL);
    public static final Enchantment DURABILITY = new Enchantment(34, "DURABILITY", 3, Target.BREAKABLE);
    public static final Enchantment LOOT_BONUS_BLOCKS = new Enchantment(35, "LOOT_BONUS_BLOCKS", 3, Target.TOOL);
    public static final Enchantment ARROW_DAMAGE = new Enchantment(48, "ARROW_DAMAGE", 5, Target.BOW);
    public static final Enchantment ARROW_KNOCKBACK = new Enchantment(49, "ARROW_KNOCKBACK", 2, Target.BOW);
    public static final Enchantment ARROW_FIRE = new Enchantment(50, "ARROW_FIRE", 1, Target.BOW);
    public static final Enchantment ARROW_INFINITE = new Enchantment(51, "ARROW_INFINITE", 1, Target.BOW);
    public static final Enchantment LUCK = new Enchantment(61, "LUCK", 3, Target.FISHING_ROD);
    public static final Enchantment LURE = new Enchantment(62, "LURE", 3, Target.FISHING_ROD);
    public static final Enchantment MENDING = new Enchantment(70, "MENDING", 1, Target.BREAKABLE);
    public static final Enchantment VANISHING_CURSE = new Enchantment(71, "VANISHING_CURSE", 1, Target.ALL);

    /**
     * Item kinds are judged here by the material's name and max durability, while CraftBukkit asks
     * the server's own enchantment target for the item.
     */
    private enum Target {
        ARMOR, ARMOR_FEET, ARMOR_HEAD, WEARABLE, WEAPON, SWORD_OR_AXE, TOOL, TOOL_OR_SHEARS, BREAKABLE, BOW,
        FISHING_ROD, ALL;

        boolean includes(Material material) {
            String n = material.name();
            boolean armor = n.endsWith("_HELMET") || n.endsWith("_CHESTPLATE") || n.endsWith("_LEGGINGS")
                    || n.endsWith("_BOOTS");
            boolean tool = n.endsWith("_AXE") || n.endsWith("_PICKAXE") || n.endsWith("_SPADE");
            switch (this) {
                case ARMOR: return armor;
                case ARMOR_FEET: return n.endsWith("_BOOTS");
                case ARMOR_HEAD: return n.endsWith("_HELMET");
                case WEARABLE: return armor || n.equals("ELYTRA") || n.equals("PUMPKIN") || n.equals("SKULL_ITEM");
                case WEAPON: return n.endsWith("_SWORD");
                case SWORD_OR_AXE: return n.endsWith("_SWORD") || n.endsWith("_AXE");
                case TOOL: return tool;
                case TOOL_OR_SHEARS: return tool || n.equals("SHEARS");
                case BREAKABLE: return material.getMaxDurability() > 0;
                case BOW: return n.equals("BOW");
                case FISHING_ROD: return n.equals("FISHING_ROD");
                default: return material.getMaxDurability() > 0 || n.equals("PUMPKIN") || n.equals("SKULL_ITEM")
                        || n.equals("ELYTRA");
            }
        }
    }

    private final int id;
    private final String name;
    private final int maxLevel;
    private final Target target;

    private Enchantment(int id, String name, int maxLevel, Target target) {
        this.id = id;
        this.name = name;
        this.maxLevel = maxLevel;
        this.target = target;
        // These lookups are filled while the class initializes; in Bukkit, getById and getByName
        // find an enchantment only after the server has registered it.
        BY_NAME.put(name, this);
        BY_ID.put(id, this);
    }

    public String getName() {
        return name;
    }

    /** The Minecraft enchantment id, for turning server-side enchantments into these and back. */
    public int getId() {
        return id;
    }

    public int getStartLevel() {
        return 1;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    /** Whether the item's kind takes this enchantment (enchanted books take any). */
    public boolean canEnchantItem(ItemStack item) {
        Material type = item.getType();
        return type.name().equals("ENCHANTED_BOOK") || target.includes(type);
    }

    /** The enchantment of this exact Bukkit name, or null. */
    public static Enchantment getByName(String name) {
        return name == null ? null : BY_NAME.get(name);
    }

    public static Enchantment getById(int id) {
        return BY_ID.get(id);
    }

    public static Enchantment[] values() {
        return BY_NAME.values().toArray(new Enchantment[0]);
    }

    @Override
    public String toString() {
        return "Enchantment[" + id + ", " + name + "]";
    }
}
