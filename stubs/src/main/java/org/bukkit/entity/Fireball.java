// Stand-in for the Bukkit 1.12 API (host stub, written from the plug-in's calls).
package org.bukkit.entity;

/** A fireball (a ghast's or a blaze's). */
public interface Fireball extends Projectile {
}
