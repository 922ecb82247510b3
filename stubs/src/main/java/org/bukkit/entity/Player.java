// Stand-in for the Bukkit 1.12 API (host stub, written from the plug-in's calls).
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.scoreboard.Scoreboard;

/** A player who is online. */
public interface Player extends HumanEntity, CommandSender, OfflinePlayer {
    /** The name shown in chat; the player's name unless changed. */
    String getDisplayName();

    boolean isSneaking();

    /** Gives experience points (changes the level as needed). */
    void giveExp(int amount);

    /** Sends the whole inventory to the client again. */
    void updateInventory();

    Scoreboard getScoreboard();

    void setScoreboard(Scoreboard scoreboard);
}
