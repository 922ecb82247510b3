// Stand-in for CraftBukkit 1.12's scoreboards (host stub, written from the plug-in's calls).
package org.bukkit.craftbukkit.v1_12_R1.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;

/**
 * None of these methods checks whether the objective is still registered, while CraftBukkit's
 * methods do and throw IllegalStateException once it has been unregistered.
 */
final class CraftObjective implements Objective {

    private final CraftScoreboard board;
    private final String name;
    private final String criteria;
    private String displayName;
    final Map<String, Integer> scores = new LinkedHashMap<>();

    CraftObjective(CraftScoreboard board, String name, String criteria) {
        this.board = board;
        this.name = name;
        this.criteria = criteria;
        this.displayName = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getCriteria() {
        return criteria;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void setDisplayName(String displayName) {
        if (displayName == null) {
            throw new IllegalArgumentException("Display name cannot be null");
        }
        if (displayName.length() > 32) {
            throw new IllegalArgumentException("Display name '" + displayName + "' is longer than the limit of 32 characters");
        }
        this.displayName = displayName;
    }

    @Override
    public void setDisplaySlot(DisplaySlot slot) {
        board.slots.values().remove(this);
        if (slot != null) {
            board.slots.put(slot, this);
        }
    }

    @Override
    public DisplaySlot getDisplaySlot() {
        for (Map.Entry<DisplaySlot, CraftObjective> entry : board.slots.entrySet()) {
            if (entry.getValue() == this) {
                return entry.getKey();
            }
        }
        return null;
    }

    @Override
    public Score getScore(String entry) {
        if (entry == null) {
            throw new IllegalArgumentException("Entry cannot be null");
        }
        if (entry.length() > 40) {
            throw new IllegalArgumentException("Score '" + entry + "' is longer than the limit of 40 characters");
        }
        return new CraftScore(this, entry);
    }

    @Override
    public Scoreboard getScoreboard() {
        return board;
    }

    @Override
    public String toString() {
        return "CraftObjective{name=" + name + ", displayName=" + displayName + "}";
    }
}
