// Stand-in for the Bukkit 1.12 API (host stub, written from the plug-in's calls).
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Unlike Bukkit's Plugin, this does not extend TabExecutor.
 */
public interface Plugin {

    File getDataFolder();

    PluginDescriptionFile getDescription();

    FileConfiguration getConfig();

    InputStream getResource(String filename);

    void saveConfig();

    void saveDefaultConfig();

    void reloadConfig();

    PluginLoader getPluginLoader();

    Server getServer();

    boolean isEnabled();

    void onLoad();

    void onEnable();

    void onDisable();

    Logger getLogger();

    String getName();
}
