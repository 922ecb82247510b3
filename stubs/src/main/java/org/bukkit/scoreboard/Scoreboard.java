// Stand-in for the Bukkit 1.12 API (host stub, written from the plug-in's calls).
package org.bukkit.scoreboard;

import java.util.Set;

public interface Scoreboard {

    /** Names are at most 16 characters and unique on the board; the display name starts as the name. */
    Objective registerNewObjective(String name, String criteria) throws IllegalArgumentException;

    Objective getObjective(String name);

    Objective getObjective(DisplaySlot slot);

    Set<Objective> getObjectives();

    /** Every entry that has a score set in any objective. */
    Set<String> getEntries();
}
