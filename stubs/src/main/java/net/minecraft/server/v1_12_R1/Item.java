// Stand-in for the Minecraft 1.12 server internals (NMS) that the plug-in uses; host stub written from its calls.
package net.minecraft.server.v1_12_R1;

import org.bukkit.Material;

/** An item kind; in this stand-in each one stands for its Bukkit material. */
public class Item {
    public final Material material;

    Item(Material material) { this.material = material; }

    /**
     * A fresh Item each call, equal by material; the game has one instance per item.
     */
    public static Item of(Material material) { return material == null || material == Material.AIR ? Items.AIR : new Item(material); }

    @Override public boolean equals(Object o) { return o instanceof Item && ((Item) o).material == material; }
    @Override public int hashCode() { return material.hashCode(); }
}
