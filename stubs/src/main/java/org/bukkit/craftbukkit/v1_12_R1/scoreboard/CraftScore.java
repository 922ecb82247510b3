// Stand-in for CraftBukkit 1.12's scoreboards (host stub, written from the plug-in's calls).
package org.bukkit.craftbukkit.v1_12_R1.scoreboard;

import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;

/** A view of one entry's score in one objective; the value is kept by the objective. */
final class CraftScore implements Score {

    private final CraftObjective objective;
    private final String entry;

    CraftScore(CraftObjective objective, String entry) {
        this.objective = objective;
        this.entry = entry;
    }

    @Override
    public String getEntry() {
        return entry;
    }

    @Override
    public Objective getObjective() {
        return objective;
    }

    @Override
    public int getScore() {
        Integer score = objective.scores.get(entry);
        return score != null ? score : 0;
    }

    @Override
    public void setScore(int score) {
        objective.scores.put(entry, score);
    }

    @Override
    public boolean isScoreSet() {
        return objective.scores.containsKey(entry);
    }
}
