// Stand-in for the Minecraft 1.12 server internals (NMS) that the plug-in uses; host stub written from its calls.
package net.minecraft.server.v1_12_R1;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ItemStack {
    public static final ItemStack a = new ItemStack((Item) null);

    private final Item item;
    private int count;
    private int damage;
    private NBTTagCompound tag;
    /**
     * Enchantments live in this map, apart from the tag; the server writes them into the tag's
     * ench list, so getTag here never shows them.
     */
    private final Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) {
        this.item = item == null ? Items.AIR : item;
        this.count = this.item == Items.AIR ? 0 : count;
    }

    public boolean isEmpty() { return item == Items.AIR || count <= 0; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public int getData() { return damage; }
    public void setData(int damage) { this.damage = damage; }
    public NBTTagCompound getTag() { return tag; }
    public void setTag(NBTTagCompound tag) { this.tag = tag; }
    public void addEnchantment(Enchantment enchantment, int level) { enchantments.put(enchantment, level); }
    public Map<Enchantment, Integer> getEnchantments() { return enchantments; }

    public ItemStack cloneItemStack() {
        ItemStack copy = new ItemStack(item, count);
        copy.damage = damage;
        copy.tag = tag == null ? null : tag.g();
        copy.enchantments.putAll(enchantments);
        return copy;
    }
}
