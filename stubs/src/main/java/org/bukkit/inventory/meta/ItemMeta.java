// Stand-in for the Bukkit 1.12 API (host stub, written from the plug-in's calls).
package org.bukkit.inventory.meta;

import java.util.Map;

import org.bukkit.enchantments.Enchantment;

public interface ItemMeta extends Cloneable {

    boolean hasEnchants();

    /** A copy of the enchantments and their levels. */
    Map<Enchantment, Integer> getEnchants();

    /** False if it was there at that level already, or the level is out of bounds and not ignored. */
    boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction);

    ItemMeta clone();
}
