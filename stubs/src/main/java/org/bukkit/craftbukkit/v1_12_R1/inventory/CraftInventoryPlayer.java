// Stand-in for CraftBukkit 1.12 (v1_12_R1) CraftInventoryPlayer (host stub, written from the plug-in's calls).
package org.bukkit.craftbukkit.v1_12_R1.inventory;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * A player's inventory, also serving as the player's equipment. 41 slots: 0-35 storage (0-8 the hotbar),
 * 36 boots, 37 leggings, 38 chestplate, 39 helmet, 40 off hand. Slots hold copies of what is put in them;
 * getters return the held stack itself, or a new AIR stack when the slot is empty.
 */
public class CraftInventoryPlayer implements PlayerInventory, EntityEquipment {
    public static final int STORAGE_SIZE = 36;
    public static final int BOOTS = 36;
    public static final int LEGGINGS = 37;
    public static final int CHESTPLATE = 38;
    public static final int HELMET = 39;
    public static final int OFF_HAND = 40;
    public static final int SIZE = 41;

    private final ItemStack[] slots = new ItemStack[SIZE];
    private int heldSlot;

    private static boolean isEmpty(ItemStack item) {
        return item == null || item.getType() == Material.AIR || item.getAmount() <= 0;
    }

    private void checkIndex(int index) {
        if (index < 0 || index >= SIZE) {
            throw new ArrayIndexOutOfBoundsException("Inventory slot " + index + " is not in 0-" + (SIZE - 1));
        }
    }

    /** The stored stack, or null when the slot is empty (a stack used up to 0 counts as empty). */
    private ItemStack stored(int index) {
        checkIndex(index);
        if (isEmpty(slots[index])) {
            slots[index] = null;
        }
        return slots[index];
    }

    @Override
    public int getSize() {
        return SIZE;
    }

    @Override
    public ItemStack getItem(int index) {
        ItemStack item = stored(index);
        // An empty slot gives a new AIR stack, where CraftBukkit 1.12 returns null. A non-empty
        // result is the stored stack, so changing it changes the slot.
        return item == null ? new ItemStack(Material.AIR) : item;
    }

    @Override
    public void setItem(int index, ItemStack item) {
        checkIndex(index);
        slots[index] = isEmpty(item) ? null : item.clone();
    }

    @Override
    public ItemStack[] getContents() {
        ItemStack[] contents = new ItemStack[SIZE];
        for (int i = 0; i < SIZE; i++) {
            contents[i] = stored(i);
        }
        return contents;
    }

    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        if (items == null) {
            throw new IllegalArgumentException("Items cannot be null");
        }
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            ItemStack item = items[i];
            if (item == null) {
                throw new IllegalArgumentException("Item cannot be null");
            }
            int remaining = item.getAmount();
            int max = Math.max(1, item.getType().getMaxStackSize());
            // onto similar stacks first
            for (int slot = 0; slot < STORAGE_SIZE && remaining > 0; slot++) {
                ItemStack there = stored(slot);
                if (there != null && there.getAmount() < max && there.isSimilar(item)) {
                    int moved = Math.min(max - there.getAmount(), remaining);
                    there.setAmount(there.getAmount() + moved);
                    remaining -= moved;
                }
            }
            // then into empty slots
            for (int slot = 0; slot < STORAGE_SIZE && remaining > 0; slot++) {
                if (stored(slot) == null) {
                    int moved = Math.min(max, remaining);
                    ItemStack put = item.clone();
                    put.setAmount(moved);
                    slots[slot] = put;
                    remaining -= moved;
                }
            }
            if (remaining > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(remaining);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }

    @Override
    public void clear() {
        for (int i = 0; i < SIZE; i++) {
            slots[i] = null;
        }
    }

    @Override
    public int getHeldItemSlot() {
        return heldSlot;
    }

    @Override
    public void setHeldItemSlot(int slot) {
        if (slot < 0 || slot > 8) {
            throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
        }
        heldSlot = slot;
    }

    @Override
    public ItemStack getItemInMainHand() {
        return getItem(heldSlot);
    }

    @Override
    public void setItemInMainHand(ItemStack item) {
        setItem(heldSlot, item);
    }

    @Override
    public ItemStack getItemInOffHand() {
        return getItem(OFF_HAND);
    }

    @Override
    public void setItemInOffHand(ItemStack item) {
        setItem(OFF_HAND, item);
    }

    @Override
    public ItemStack getHelmet() {
        return getItem(HELMET);
    }

    @Override
    public void setHelmet(ItemStack helmet) {
        setItem(HELMET, helmet);
    }

    @Override
    public ItemStack getChestplate() {
        return getItem(CHESTPLATE);
    }

    @Override
    public void setChestplate(ItemStack chestplate) {
        setItem(CHESTPLATE, chestplate);
    }

    @Override
    public ItemStack getLeggings() {
        return getItem(LEGGINGS);
    }

    @Override
    public void setLeggings(ItemStack leggings) {
        setItem(LEGGINGS, leggings);
    }

    @Override
    public ItemStack getBoots() {
        return getItem(BOOTS);
    }

    @Override
    public void setBoots(ItemStack boots) {
        setItem(BOOTS, boots);
    }
}
