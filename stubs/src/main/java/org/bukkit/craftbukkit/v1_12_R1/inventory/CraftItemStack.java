// Stand-in for CraftBukkit 1.12 (v1_12_R1); host stub written from the plug-in's calls.
package org.bukkit.craftbukkit.v1_12_R1.inventory;

import java.util.Map;

import net.minecraft.server.v1_12_R1.Enchantment;
import net.minecraft.server.v1_12_R1.Item;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/** Copies between server item stacks and Bukkit ones. */
public final class CraftItemStack {
    private CraftItemStack() { }

    public static ItemStack asBukkitCopy(net.minecraft.server.v1_12_R1.ItemStack original) {
        if (original == null || original.isEmpty()) {
            return new ItemStack(Material.AIR);
        }
        // Only the type, amount, durability and enchantments are copied here; CraftBukkit's copy
        // also carries the rest of the item's meta, such as display name and lore.
        ItemStack stack = new ItemStack(original.getItem().material, original.getCount());
        stack.setDurability((short) original.getData());
        for (Map.Entry<Enchantment, Integer> entry : original.getEnchantments().entrySet()) {
            stack.addUnsafeEnchantment(org.bukkit.enchantments.Enchantment.getById(Enchantment.getId(entry.getKey())), entry.getValue());
        }
        return stack;
    }

    public static net.minecraft.server.v1_12_R1.ItemStack asNMSCopy(ItemStack original) {
        if (original == null || original.getType() == Material.AIR || original.getAmount() <= 0) {
            return new net.minecraft.server.v1_12_R1.ItemStack((Item) null);
        }
        net.minecraft.server.v1_12_R1.ItemStack stack = new net.minecraft.server.v1_12_R1.ItemStack(Item.of(original.getType()), original.getAmount());
        stack.setData(original.getDurability());
        for (Map.Entry<org.bukkit.enchantments.Enchantment, Integer> entry : original.getEnchantments().entrySet()) {
            stack.addEnchantment(Enchantment.c(entry.getKey().getId()), entry.getValue());
        }
        return stack;
    }
}
