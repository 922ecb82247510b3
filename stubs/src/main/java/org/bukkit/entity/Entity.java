// Stand-in for the Bukkit 1.12 API (host stub, written from the plug-in's calls).
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.util.Vector;

/** Anything in a world: mobs, players, projectiles, dropped items. */
public interface Entity {
    /** A new Location holding the entity's position and facing. */
    Location getLocation();

    World getWorld();

    UUID getUniqueId();

    /** The custom name if one is set, else the type's name as the game shows it ("Zombie Pigman"). */
    String getName();

    String getCustomName();

    void setCustomName(String name);

    /** Marks the entity for removal; it leaves its world's entity list. */
    void remove();

    boolean isDead();

    Vector getVelocity();

    void setVelocity(Vector velocity);

    /** The event of the last damage taken, or null. */
    EntityDamageEvent getLastDamageCause();

    void setLastDamageCause(EntityDamageEvent event);
}
