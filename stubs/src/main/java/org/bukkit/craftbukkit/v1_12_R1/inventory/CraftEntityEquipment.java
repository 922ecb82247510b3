// Stand-in for CraftBukkit 1.12 (v1_12_R1); host stub written from the plug-in's calls.
package org.bukkit.craftbukkit.v1_12_R1.inventory;

import net.minecraft.server.v1_12_R1.EntityLiving;
import net.minecraft.server.v1_12_R1.EnumItemSlot;

import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;

/** A mob's gear, read from and written to its server entity; getters return copies. */
public class CraftEntityEquipment implements EntityEquipment {
    private final EntityLiving entity;

    public CraftEntityEquipment(EntityLiving entity) { this.entity = entity; }

    private ItemStack get(EnumItemSlot slot) { return CraftItemStack.asBukkitCopy(entity.getEquipment(slot)); }
    private void set(EnumItemSlot slot, ItemStack item) { entity.setSlot(slot, CraftItemStack.asNMSCopy(item)); }

    @Override public ItemStack getItemInMainHand() { return get(EnumItemSlot.MAINHAND); }
    @Override public void setItemInMainHand(ItemStack item) { set(EnumItemSlot.MAINHAND, item); }
    @Override public ItemStack getItemInOffHand() { return get(EnumItemSlot.OFFHAND); }
    @Override public void setItemInOffHand(ItemStack item) { set(EnumItemSlot.OFFHAND, item); }
    @Override public ItemStack getHelmet() { return get(EnumItemSlot.HEAD); }
    @Override public void setHelmet(ItemStack item) { set(EnumItemSlot.HEAD, item); }
    @Override public ItemStack getChestplate() { return get(EnumItemSlot.CHEST); }
    @Override public void setChestplate(ItemStack item) { set(EnumItemSlot.CHEST, item); }
    @Override public ItemStack getLeggings() { return get(EnumItemSlot.LEGS); }
    @Override public void setLeggings(ItemStack item) { set(EnumItemSlot.LEGS, item); }
    @Override public ItemStack getBoots() { return get(EnumItemSlot.FEET); }
    @Override public void setBoots(ItemStack item) { set(EnumItemSlot.FEET, item); }
}
