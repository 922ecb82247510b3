// Stand-in for the Bukkit 1.12 API (host stub, written from the plug-in's calls).
package org.bukkit;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

/** A world: its live entities, its blocks and the effects and sounds played in it. */
public interface World {
    String getName();

    /** The live entities in this world. */
    List<Entity> getEntities();

    Block getBlockAt(int x, int y, int z);

    Block getBlockAt(Location location);

    /** The highest non-air block in the column of the location. */
    Block getHighestBlockAt(Location location);

    void playEffect(Location location, Effect effect, int data);

    void playSound(Location location, Sound sound, float volume, float pitch);
}
