// Stand-in for the Bukkit 1.12 API (host stub, written from the plug-in's calls).
package org.bukkit.inventory;

import java.util.HashMap;

/** Numbered slots of item stacks. */
public interface Inventory {
    int getSize();

    /** The stack in the slot (changes to it change the slot); an AIR stack when the slot is empty. */
    ItemStack getItem(int index);

    /** Puts a copy of the stack in the slot; null or AIR empties it. */
    void setItem(int index, ItemStack item);

    /** Every slot in order; null for an empty slot. */
    ItemStack[] getContents();

    /**
     * Adds the stacks, first onto similar stacks up to the maximum stack size, then into empty slots.
     * Returns what did not fit, keyed by the index of the argument.
     */
    HashMap<Integer, ItemStack> addItem(ItemStack... items);

    /** Empties every slot. */
    void clear();
}
