// Stand-in for the Bukkit 1.12 API (host stub, written from the plug-in's calls).
package org.bukkit.entity;

/** A mob with a target of its own. */
public interface Creature extends LivingEntity {
    /** Sets the target (null clears it); fires no event. */
    void setTarget(LivingEntity target);

    LivingEntity getTarget();
}
