// Stand-in for the Bukkit 1.12 API (host stub, written from the plug-in's calls).
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

/** A dropped item lying in the world. */
public interface Item extends Entity {
    ItemStack getItemStack();
}
