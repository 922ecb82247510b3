// Stand-in for the Bukkit 1.12 API (host stub, written from the plug-in's calls).
package org.bukkit.scoreboard;

public interface Objective {

    String getName();

    String getCriteria();

    String getDisplayName();

    /** At most 32 characters. */
    void setDisplayName(String displayName);

    /** Takes the slot from any other objective of the board; null clears this objective's slot. */
    void setDisplaySlot(DisplaySlot slot);

    DisplaySlot getDisplaySlot();

    /** The score of an entry (at most 40 characters), unset until setScore. */
    Score getScore(String entry);

    Scoreboard getScoreboard();
}
