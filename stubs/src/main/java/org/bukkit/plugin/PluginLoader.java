// Stand-in for the Bukkit 1.12 API (host stub, written from the plug-in's calls).
package org.bukkit.plugin;

public interface PluginLoader {

    void enablePlugin(Plugin plugin);

    void disablePlugin(Plugin plugin);
}
