// Stand-in for the Bukkit 1.12 API (host stub, written from the plug-in's calls).
package org.bukkit.inventory;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftMetaItem;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

/** A material, an amount, a durability (damage) and, when set, item meta (which holds the enchantments). */
public class ItemStack implements Cloneable {

    private Material type;
    private int amount;
    private short durability;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this(type, amount, (short) 0);
    }

    public ItemStack(Material type, int amount, short damage) {
        if (type == null) {
            throw new IllegalArgumentException("Material cannot be null");
        }
        this.type = type;
        this.amount = amount;
        this.durability = damage;
    }

    public ItemStack(ItemStack stack) {
        this(stack.getType(), stack.getAmount(), stack.getDurability());
        if (stack.hasItemMeta()) {
            setItemMeta(stack.getItemMeta());
        }
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public short getDurability() {
        return durability;
    }

    public void setDurability(short durability) {
        this.durability = durability;
    }

    public short getMaxDurability() {
        return getType().getMaxDurability();
    }

    public int getMaxStackSize() {
        return getType().getMaxStackSize();
    }

    /** A copy of the meta (a fresh one for this material if none is set); null for AIR. */
    public ItemMeta getItemMeta() {
        return meta == null ? CraftMetaItem.forMaterial(getType()) : meta.clone();
    }

    /** Whether meta with some content is set. */
    public boolean hasItemMeta() {
        return meta != null && !((CraftMetaItem) meta).isEmpty();
    }

    /** Stores a copy; false (and nothing changes) if the meta's kind does not fit this material. */
    public boolean setItemMeta(ItemMeta itemMeta) {
        if (itemMeta == null) {
            this.meta = null;
            return true;
        }
        if (!((CraftMetaItem) itemMeta).applicableTo(getType())) {
            return false;
        }
        this.meta = itemMeta.clone();
        return true;
    }

    /** Checks the level bounds and that the enchantment fits the item, then adds it. */
    public void addEnchantment(Enchantment ench, int level) {
        if (ench == null) {
            throw new IllegalArgumentException("Enchantment cannot be null");
        }
        if (level < ench.getStartLevel() || level > ench.getMaxLevel()) {
            throw new IllegalArgumentException("Enchantment level is either too low or too high (given " + level
                    + ", bounds are " + ench.getStartLevel() + " to " + ench.getMaxLevel() + ")");
        }
        if (!ench.canEnchantItem(this)) {
            throw new IllegalArgumentException("Specified enchantment cannot be applied to this itemstack");
        }
        addUnsafeEnchantment(ench, level);
    }

    public void addUnsafeEnchantment(Enchantment ench, int level) {
        if (meta == null) {
            meta = CraftMetaItem.forMaterial(getType());
        }
        if (meta != null) {
            // For AIR no meta can be made, so this stub drops the enchantment silently. Bukkit's
            // ItemStack calls addEnchant on the null meta and throws a NullPointerException.
            meta.addEnchant(ench, level, true);
        }
    }

    public Map<Enchantment, Integer> getEnchantments() {
        return meta == null ? Collections.emptyMap() : meta.getEnchants();
    }

    /** Same material, durability and meta; the amount may differ. */
    public boolean isSimilar(ItemStack stack) {
        if (stack == null) {
            return false;
        }
        if (stack == this) {
            return true;
        }
        return getType() == stack.getType() && getDurability() == stack.getDurability()
                && hasItemMeta() == stack.hasItemMeta() && (!hasItemMeta() || getItemMeta().equals(stack.getItemMeta()));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ItemStack)) {
            return false;
        }
        ItemStack stack = (ItemStack) obj;
        return getAmount() == stack.getAmount() && isSimilar(stack);
    }

    @Override
    public int hashCode() {
        // This stub builds the hash from the material's name, while Bukkit uses the numeric type
        // id, so the hash values differ from Bukkit's.
        return Objects.hash(getType().name(), getAmount(), getDurability(), hasItemMeta() ? getItemMeta() : null);
    }

    @Override
    public ItemStack clone() {
        try {
            ItemStack copy = (ItemStack) super.clone();
            if (meta != null) {
                copy.meta = meta.clone();
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder("ItemStack{").append(getType().name()).append(" x ").append(getAmount());
        // Bukkit's toString leaves the durability out. This stub adds it when it is not zero.
        if (getDurability() != 0) {
            s.append(", damage ").append(getDurability());
        }
        if (hasItemMeta()) {
            s.append(", ").append(getItemMeta());
        }
        return s.append('}').toString();
    }
}
