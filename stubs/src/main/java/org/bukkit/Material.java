// Stand-in for the Bukkit 1.12 API (host stub, written from the plug-in's calls).
package org.bukkit;

/**
 * Block and item types by their 1.12 names, with the 1.12 stack sizes and the durability of every
 * tool, weapon, armour piece and shield (0 for anything that does not wear).
 */
public enum Material {
    // blocks
    AIR,
    STONE,
    GRASS,
    DIRT,
    COBBLESTONE,
    WOOD,
    SAPLING,
    BEDROCK,
    WATER,
    STATIONARY_WATER,
    LAVA,
    STATIONARY_LAVA,
    SAND,
    GRAVEL,
    GOLD_ORE,
    IRON_ORE,
    COAL_ORE,
    LOG,
    LEAVES,
    SPONGE,
    GLASS,
    LAPIS_ORE,
    LAPIS_BLOCK,
    SANDSTONE,
    WOOL,
    GOLD_BLOCK,
    IRON_BLOCK,
    BRICK,
    TNT,
    BOOKSHELF,
    MOSSY_COBBLESTONE,
    OBSIDIAN,
    TORCH,
    CHEST,
    DIAMOND_ORE,
    DIAMOND_BLOCK,
    WORKBENCH,
    FURNACE,
    LADDER,
    SNOW,
    ICE,
    SNOW_BLOCK,
    CACTUS,
    CLAY,
    PUMPKIN,
    NETHERRACK,
    SOUL_SAND,
    GLOWSTONE,
    MELON_BLOCK,
    MYCEL,
    ENDER_STONE,
    EMERALD_ORE,
    EMERALD_BLOCK,
    QUARTZ_BLOCK,
    HAY_BLOCK,
    COAL_BLOCK,
    PACKED_ICE,
    // items
    IRON_SPADE(1, 250),
    IRON_PICKAXE(1, 250),
    IRON_AXE(1, 250),
    FLINT_AND_STEEL(1, 64),
    APPLE,
    BOW(1, 384),
    ARROW,
    COAL,
    DIAMOND,
    IRON_INGOT,
    GOLD_INGOT,
    IRON_SWORD(1, 250),
    WOOD_SWORD(1, 59),
    WOOD_SPADE(1, 59),
    WOOD_PICKAXE(1, 59),
    WOOD_AXE(1, 59),
    STONE_SWORD(1, 131),
    STONE_SPADE(1, 131),
    STONE_PICKAXE(1, 131),
    STONE_AXE(1, 131),
    DIAMOND_SWORD(1, 1561),
    DIAMOND_SPADE(1, 1561),
    DIAMOND_PICKAXE(1, 1561),
    DIAMOND_AXE(1, 1561),
    STICK,
    BOWL,
    MUSHROOM_SOUP(1),
    GOLD_SWORD(1, 32),
    GOLD_SPADE(1, 32),
    GOLD_PICKAXE(1, 32),
    GOLD_AXE(1, 32),
    STRING,
    FEATHER,
    SULPHUR,
    WOOD_HOE(1, 59),
    STONE_HOE(1, 131),
    IRON_HOE(1, 250),
    DIAMOND_HOE(1, 1561),
    GOLD_HOE(1, 32),
    SEEDS,
    WHEAT,
    BREAD,
    LEATHER_HELMET(1, 55),
    LEATHER_CHESTPLATE(1, 80),
    LEATHER_LEGGINGS(1, 75),
    LEATHER_BOOTS(1, 65),
    CHAINMAIL_HELMET(1, 165),
    CHAINMAIL_CHESTPLATE(1, 240),
    CHAINMAIL_LEGGINGS(1, 225),
    CHAINMAIL_BOOTS(1, 195),
    IRON_HELMET(1, 165),
    IRON_CHESTPLATE(1, 240),
    IRON_LEGGINGS(1, 225),
    IRON_BOOTS(1, 195),
    DIAMOND_HELMET(1, 363),
    DIAMOND_CHESTPLATE(1, 528),
    DIAMOND_LEGGINGS(1, 495),
    DIAMOND_BOOTS(1, 429),
    GOLD_HELMET(1, 77),
    GOLD_CHESTPLATE(1, 112),
    GOLD_LEGGINGS(1, 105),
    GOLD_BOOTS(1, 91),
    FLINT,
    PORK,
    GRILLED_PORK,
    PAINTING,
    GOLDEN_APPLE,
    SIGN(16),
    BUCKET(16),
    WATER_BUCKET(1),
    LAVA_BUCKET(1),
    SADDLE(1),
    SNOW_BALL(16),
    BOAT(1),
    LEATHER,
    MILK_BUCKET(1),
    CLAY_BALL,
    SUGAR_CANE,
    PAPER,
    BOOK,
    SLIME_BALL,
    EGG(16),
    COMPASS,
    FISHING_ROD(1, 64),
    WATCH,
    GLOWSTONE_DUST,
    RAW_FISH,
    COOKED_FISH,
    INK_SACK,
    BONE,
    SUGAR,
    CAKE(1),
    BED(1),
    COOKIE,
    SHEARS(1, 238),
    MELON,
    RAW_BEEF,
    COOKED_BEEF,
    RAW_CHICKEN,
    COOKED_CHICKEN,
    ROTTEN_FLESH,
    ENDER_PEARL(16),
    BLAZE_ROD,
    GHAST_TEAR,
    GOLD_NUGGET,
    NETHER_STALK,
    POTION(1),
    GLASS_BOTTLE,
    SPIDER_EYE,
    FERMENTED_SPIDER_EYE,
    BLAZE_POWDER,
    MAGMA_CREAM,
    EYE_OF_ENDER,
    SPECKLED_MELON,
    EXP_BOTTLE,
    FIREBALL,
    BOOK_AND_QUILL(1),
    WRITTEN_BOOK(16),
    EMERALD,
    ITEM_FRAME,
    CARROT_ITEM,
    POTATO_ITEM,
    BAKED_POTATO,
    POISONOUS_POTATO,
    EMPTY_MAP,
    GOLDEN_CARROT,
    SKULL_ITEM,
    CARROT_STICK(1, 25),
    NETHER_STAR,
    PUMPKIN_PIE,
    ENCHANTED_BOOK(1),
    QUARTZ,
    IRON_BARDING(1),
    GOLD_BARDING(1),
    DIAMOND_BARDING(1),
    LEASH,
    NAME_TAG,
    MUTTON,
    COOKED_MUTTON,
    ARMOR_STAND(16),
    BANNER(16),
    END_CRYSTAL,
    CHORUS_FRUIT,
    SPECTRAL_ARROW,
    TIPPED_ARROW,
    SPLASH_POTION(1),
    LINGERING_POTION(1),
    SHIELD(1, 336),
    ELYTRA(1, 432),
    TOTEM(1),
    SHULKER_SHELL,
    IRON_NUGGET;

    private final int maxStack;
    private final short durability;

    Material() {
        this(64, 0);
    }

    Material(int maxStack) {
        this(maxStack, 0);
    }

    Material(int maxStack, int durability) {
        this.maxStack = maxStack;
        this.durability = (short) durability;
    }

    /** True for the block types (they come before the items), false for items. */
    public boolean isBlock() {
        return ordinal() <= PACKED_ICE.ordinal();
    }

    /** True for a block that entities stand on and cannot pass (not air, fluids, saplings, torches...). */
    public boolean isSolid() {
        if (!isBlock()) {
            return false;
        }
        switch (this) {
        case AIR:
        case WATER:
        case STATIONARY_WATER:
        case LAVA:
        case STATIONARY_LAVA:
        case SAPLING:
        case TORCH:
        case LADDER:
        case SNOW:
            return false;
        default:
            return true;
        }
    }

    /** How many of this type one inventory slot holds. */
    public int getMaxStackSize() {
        return maxStack;
    }

    /** The uses an item of this type has before it breaks; 0 if it does not wear. */
    public short getMaxDurability() {
        return durability;
    }
}
