// Stand-in for the Bukkit 1.12 API (host stub, written from the plug-in's calls).
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

/** One block of a world at whole-number coordinates. */
public interface Block {
    Material getType();

    World getWorld();

    int getX();

    int getY();

    int getZ();

    /** A new Location at the block's corner (its x, y, z). */
    Location getLocation();
}
