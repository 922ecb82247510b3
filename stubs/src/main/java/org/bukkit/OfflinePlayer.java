// Stand-in for the Bukkit 1.12 API (host stub, written from the plug-in's calls).
package org.bukkit;

import java.util.UUID;

/** A player who has played on this server, online or not. */
public interface OfflinePlayer {
    String getName();

    UUID getUniqueId();

    /** Milliseconds since the epoch of the player's last time on the server (0 if never). */
    long getLastPlayed();
}
