// Stand-in for the Bukkit 1.12 API (host stub, written from the plug-in's calls).
package org.bukkit.projectiles;

/** What shot a projectile: a living entity (or a block, which this stand-in does not model). */
public interface ProjectileSource {
}
