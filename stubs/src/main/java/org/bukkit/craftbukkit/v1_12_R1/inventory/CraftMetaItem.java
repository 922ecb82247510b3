// Stand-in for CraftBukkit 1.12's item meta (host stub, written from the plug-in's calls).
package org.bukkit.craftbukkit.v1_12_R1.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

/** Plain item meta: the enchantments. Books get CraftMetaBook; AIR gets none. */
public class CraftMetaItem implements ItemMeta {

    private LinkedHashMap<Enchantment, Integer> enchantments = new LinkedHashMap<>();

    /** New, empty meta of the kind the material takes, or null for AIR. */
    public static ItemMeta forMaterial(Material material) {
        if (material == null || material == Material.AIR) {
            return null;
        }
        if (CraftMetaBook.isBook(material)) {
            return new CraftMetaBook();
        }
        return new CraftMetaItem();
    }

    /** Whether this kind of meta may be set on an item of the material. */
    public boolean applicableTo(Material material) {
        // This stub refuses books here, unlike CraftBukkit, whose plain item meta applies to any
        // material but AIR.
        return material != null && material != Material.AIR && !CraftMetaBook.isBook(material);
    }

    /** True while nothing is set. */
    public boolean isEmpty() {
        return enchantments.isEmpty();
    }

    @Override
    public boolean hasEnchants() {
        return !enchantments.isEmpty();
    }

    @Override
    public Map<Enchantment, Integer> getEnchants() {
        return new LinkedHashMap<>(enchantments);
    }

    @Override
    public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
        if (ench == null) {
            throw new IllegalArgumentException("Enchantment cannot be null");
        }
        if (!ignoreLevelRestriction && (level < ench.getStartLevel() || level > ench.getMaxLevel())) {
            return false;
        }
        Integer old = enchantments.put(ench, level);
        return old == null || old != level;
    }

    @Override
    public CraftMetaItem clone() {
        try {
            CraftMetaItem copy = (CraftMetaItem) super.clone();
            copy.enchantments = new LinkedHashMap<>(enchantments);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof CraftMetaItem && obj.getClass() == getClass()
                && enchantments.equals(((CraftMetaItem) obj).enchantments);
    }

    @Override
    public int hashCode() {
        return enchantments.hashCode();
    }

    protected String enchantsText() {
        StringBuilder s = new StringBuilder("{");
        for (Map.Entry<Enchantment, Integer> e : enchantments.entrySet()) {
            if (s.length() > 1) {
                s.append(", ");
            }
            s.append(e.getKey().getName()).append('=').append(e.getValue());
        }
        return s.append('}').toString();
    }

    @Override
    public String toString() {
        return "ItemMeta{enchants=" + enchantsText() + "}";
    }
}
