// Stand-in for the Bukkit 1.12 API (host stub, written from the plug-in's calls).
package org.bukkit.entity;

import java.util.Collection;

import org.bukkit.potion.PotionEffect;

/** A thrown potion. */
public interface ThrownPotion extends Projectile {
    /** The effects the potion applies when it lands. */
    Collection<PotionEffect> getEffects();
}
