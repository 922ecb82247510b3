// Stand-in for the Bukkit 1.12 API (host stub, written from the plug-in's calls).
package org.bukkit.scoreboard;

public interface Score {

    String getEntry();

    Objective getObjective();

    /** 0 while unset. */
    int getScore();

    void setScore(int score);

    boolean isScoreSet();
}
