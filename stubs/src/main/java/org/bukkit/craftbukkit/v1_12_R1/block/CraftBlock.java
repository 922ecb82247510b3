// Stand-in for CraftBukkit 1.12 (v1_12_R1); host stub written from the plug-in's calls.
package org.bukkit.craftbukkit.v1_12_R1.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_12_R1.CraftWorld;

public class CraftBlock implements Block {
    private final CraftWorld world;
    private final int x;
    private final int y;
    private final int z;

    public CraftBlock(CraftWorld world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override public Material getType() { return world.getHandle().getType(x, y, z); }
    public void setType(Material type) { world.getHandle().setType(x, y, z, type); }
    @Override public World getWorld() { return world; }
    @Override public int getX() { return x; }
    @Override public int getY() { return y; }
    @Override public int getZ() { return z; }
    @Override public Location getLocation() { return new Location(world, x, y, z); }
    @Override public String toString() { return world.getName() + " " + x + " " + y + " " + z; }
}
