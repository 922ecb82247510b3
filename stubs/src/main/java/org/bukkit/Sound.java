// Stand-in for the Bukkit 1.12 API (host stub, written from the plug-in's calls).
package org.bukkit;

/** The sounds the plug-in plays (World.playSound), by their 1.12 names. */
public enum Sound {
    BLOCK_END_GATEWAY_SPAWN,
    BLOCK_FIRE_EXTINGUISH,
    BLOCK_NOTE_BELL,
    ENTITY_ENDERDRAGON_GROWL,
    ENTITY_ZOMBIE_AMBIENT,
    ENTITY_ZOMBIE_VILLAGER_CURE
}
