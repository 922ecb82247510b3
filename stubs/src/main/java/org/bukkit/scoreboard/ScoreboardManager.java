// Stand-in for the Bukkit 1.12 API (host stub, written from the plug-in's calls).
package org.bukkit.scoreboard;

public interface ScoreboardManager {

    Scoreboard getMainScoreboard();

    /** A new, empty scoreboard each call. */
    Scoreboard getNewScoreboard();
}
