// Stand-in for the Bukkit 1.12 API (host stub, written from the plug-in's calls).
package org.bukkit.entity;

/** An entity with health. */
public interface Damageable extends Entity {
    double getHealth();

    /** Sets the health; throws IllegalArgumentException outside 0..getMaxHealth(). */
    void setHealth(double health);

    double getMaxHealth();

    /** Sets the maximum health (must be above 0); the health is lowered to it if higher. */
    void setMaxHealth(double health);
}
