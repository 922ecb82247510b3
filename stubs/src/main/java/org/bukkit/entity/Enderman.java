// Stand-in for the Bukkit 1.12 API (host stub, written from the plug-in's calls).
package org.bukkit.entity;

/** An enderman. */
public interface Enderman extends Monster {
}
