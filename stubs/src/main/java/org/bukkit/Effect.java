// Stand-in for the Bukkit 1.12 API (host stub, written from the plug-in's calls).
package org.bukkit;

/** The visual effects the plug-in plays with World.playEffect. */
public enum Effect {
    SMOKE,
    ENDER_SIGNAL,
    ANVIL_LAND,
    EXPLOSION_LARGE,
    HEART
}
