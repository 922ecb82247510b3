// Stand-in for the Bukkit 1.12 API (host stub, written from the plug-in's calls).
package org.bukkit;

import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

/** The server: players, worlds and the server-wide services. */
public interface Server {
    Collection<? extends Player> getOnlinePlayers();

    /** The online player with exactly this name, ignoring case; null if there is none. */
    Player getPlayer(String name);

    Player getPlayer(UUID id);

    World getWorld(String name);

    List<World> getWorlds();

    BukkitScheduler getScheduler();

    ScoreboardManager getScoreboardManager();

    OfflinePlayer[] getOfflinePlayers();

    PluginManager getPluginManager();

    ConsoleCommandSender getConsoleSender();

    Logger getLogger();
}
