// Stand-in for the Minecraft 1.12 server internals (NMS) that the plug-in uses; host stub written from its calls.
package net.minecraft.server.v1_12_R1;

import org.bukkit.Material;

public class Items {
    /**
     * Only air, armour, swords and axes, unlike the server's Items, which holds every item; each
     * is a fresh Item that equals what Item.of gives for its material but is a different object,
     * whereas the server hands out one instance per item, so == comparisons behave differently
     * here.
     */
    public static final Item AIR = new Item(Material.AIR);
    public static final Item LEATHER_BOOTS = new Item(Material.LEATHER_BOOTS);
    public static final Item CHAINMAIL_BOOTS = new Item(Material.CHAINMAIL_BOOTS);
    public static final Item IRON_BOOTS = new Item(Material.IRON_BOOTS);
    public static final Item GOLDEN_BOOTS = new Item(Material.GOLD_BOOTS);
    public static final Item DIAMOND_BOOTS = new Item(Material.DIAMOND_BOOTS);
    public static final Item LEATHER_LEGGINGS = new Item(Material.LEATHER_LEGGINGS);
    public static final Item CHAINMAIL_LEGGINGS = new Item(Material.CHAINMAIL_LEGGINGS);
    public static final Item IRON_LEGGINGS = new Item(Material.IRON_LEGGINGS);
    public static final Item GOLDEN_LEGGINGS = new Item(Material.GOLD_LEGGINGS);
    public static final Item DIAMOND_LEGGINGS = new Item(Material.DIAMOND_LEGGINGS);
    public static final Item LEATHER_CHESTPLATE = new Item(Material.LEATHER_CHESTPLATE);
    public static final Item CHAINMAIL_CHESTPLATE = new Item(Material.CHAINMAIL_CHESTPLATE);
    public static final Item IRON_CHESTPLATE = new Item(Material.IRON_CHESTPLATE);
    public static final Item GOLDEN_CHESTPLATE = new Item(Material.GOLD_CHESTPLATE);
    public static final Item DIAMOND_CHESTPLATE = new Item(Material.DIAMOND_CHESTPLATE);
    public static final Item LEATHER_HELMET = new Item(Material.LEATHER_HELMET);
    public static final Item CHAINMAIL_HELMET = new Item(Material.CHAINMAIL_HELMET);
    public static final Item IRON_HELMET = new Item(Material.IRON_HELMET);
    public static final Item GOLDEN_HELMET = new Item(Material.GOLD_HELMET);
    public static final Item DIAMOND_HELMET = new Item(Material.DIAMOND_HELMET);
    public static final Item WOODEN_SWORD = new Item(Material.WOOD_SWORD);
    public static final Item STONE_SWORD = new Item(Material.STONE_SWORD);
    public static final Item IRON_SWORD = new Item(Material.IRON_SWORD);
    public static final Item GOLDEN_SWORD = new Item(Material.GOLD_SWORD);
    public static final Item DIAMOND_SWORD = new Item(Material.DIAMOND_SWORD);
    public static final Item WOODEN_AXE = new Item(Material.WOOD_AXE);
    public static final Item STONE_AXE = new Item(Material.STONE_AXE);
    public static final Item IRON_AXE = new Item(Material.IRON_AXE);
    public static final Item GOLDEN_AXE = new Item(Material.GOLD_AXE);
    public static final Item DIAMOND_AXE = new Item(Material.DIAMOND_AXE);
}
