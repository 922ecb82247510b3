// Stand-in for the Bukkit 1.12 API (host stub, written from the plug-in's calls).
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginLoader;

/** Base of a plug-in's main class; JavaPluginLoader creates it and calls init before anything else. */
public abstract class JavaPlugin implements Plugin {

    private boolean isEnabled;
    private PluginLoader loader;
    private Server server;
    private File file;
    private PluginDescriptionFile description;
    private File dataFolder;
    private ClassLoader classLoader;
    private Logger logger;
    private File configFile;
    private FileConfiguration newConfig;
    private final Map<String, PluginCommand> commands = new HashMap<>();

    /**
     * Bukkit's init is package-private, and its JavaPlugin constructor rejects classes not loaded
     * by its plug-in class loader. This stub's init is public and makes no such check.
     */
    public final void init(Server server, PluginDescriptionFile description, File dataFolder, File file,
            PluginLoader loader, ClassLoader classLoader) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
        this.file = file;
        this.loader = loader;
        this.classLoader = classLoader;
        this.configFile = new File(dataFolder, "config.yml");
        String prefix = "[" + description.getName() + "] ";
        // Bukkit's PluginLogger uses the prefix entry of plugin.yml when one is given. This stub
        // always uses the plug-in name.
        this.logger = new Logger(description.getName(), null) {
            @Override
            public void log(LogRecord record) {
                record.setMessage(prefix + record.getMessage());
                super.log(record);
            }
        };
        if (server != null && server.getLogger() != null) {
            logger.setParent(server.getLogger());
        }
        for (Map.Entry<String, Map<String, Object>> entry : description.getCommands().entrySet()) {
            Object usage = entry.getValue().get("usage");
            PluginCommand command = new PluginCommand(entry.getKey(), this, usage != null ? usage.toString() : null);
            commands.putIfAbsent(entry.getKey().toLowerCase(Locale.ENGLISH), command);
            Object aliases = entry.getValue().get("aliases");
            if (aliases instanceof List) {
                for (Object alias : (List<?>) aliases) {
                    commands.putIfAbsent(alias.toString().toLowerCase(Locale.ENGLISH), command);
                }
            } else if (aliases != null) {
                commands.putIfAbsent(aliases.toString().toLowerCase(Locale.ENGLISH), command);
            }
        }
    }

    /** The command plugin.yml declares under this name or alias (case-insensitive), or null. */
    public PluginCommand getCommand(String name) {
        // Bukkit looks the command up through the server and also accepts the form with the
        // plug-in name, a colon and the alias. This stub only looks in the map that init built
        // from plugin.yml.
        return commands.get(name.toLowerCase(Locale.ENGLISH));
    }

    @Override
    public FileConfiguration getConfig() {
        if (newConfig == null) {
            reloadConfig();
        }
        return newConfig;
    }

    /** Reads dataFolder/config.yml again, with the config.yml resource of the plug-in as its defaults. */
    @Override
    public void reloadConfig() {
        newConfig = YamlConfiguration.loadConfiguration(configFile);
        InputStream defaults = getResource("config.yml");
        if (defaults != null) {
            newConfig.setDefaults(YamlConfiguration.loadConfiguration(
                    new InputStreamReader(defaults, StandardCharsets.UTF_8)));
        }
    }

    @Override
    public void saveConfig() {
        try {
            getConfig().save(configFile);
        } catch (IOException ex) {
            logger.log(Level.SEVERE, "Could not save config to " + configFile, ex);
        }
    }

    /** Copies the config.yml resource into the data folder unless the file is there already. */
    @Override
    public void saveDefaultConfig() {
        if (!configFile.exists()) {
            saveResource("config.yml", false);
        }
    }

    public void saveResource(String resourcePath, boolean replace) {
        // Bukkit first rejects a null or empty path with IllegalArgumentException. This stub has
        // no such check.
        resourcePath = resourcePath.replace('\\', '/');
        InputStream in = getResource(resourcePath);
        if (in == null) {
            throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found in " + file);
        }
        File outFile = new File(dataFolder, resourcePath);
        try (InputStream source = in) {
            if (outFile.exists() && !replace) {
                logger.log(Level.WARNING, "Could not save " + outFile.getName() + " to " + outFile
                        + " because " + outFile.getName() + " already exists.");
                return;
            }
            outFile.getAbsoluteFile().getParentFile().mkdirs();
            Files.write(outFile.toPath(), source.readAllBytes());
        } catch (IOException ex) {
            logger.log(Level.SEVERE, "Could not save " + outFile.getName() + " to " + outFile, ex);
        }
    }

    /** A resource of the plug-in's class loader, read without the URL cache (the jar may be replaced). */
    @Override
    public InputStream getResource(String filename) {
        try {
            // Bukkit rejects a null filename with IllegalArgumentException. This stub has no such
            // check.
            URL url = classLoader.getResource(filename);
            if (url == null) {
                return null;
            }
            URLConnection connection = url.openConnection();
            connection.setUseCaches(false);
            return connection.getInputStream();
        } catch (IOException ex) {
            return null;
        }
    }

    /** Runs onEnable / onDisable when the state changes. */
    protected final void setEnabled(boolean enabled) {
        if (isEnabled != enabled) {
            isEnabled = enabled;
            if (isEnabled) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    @Override
    public final boolean isEnabled() {
        return isEnabled;
    }

    @Override
    public final Server getServer() {
        return server;
    }

    @Override
    public final File getDataFolder() {
        return dataFolder;
    }

    public final File getFile() {
        return file;
    }

    @Override
    public final PluginDescriptionFile getDescription() {
        return description;
    }

    @Override
    public final PluginLoader getPluginLoader() {
        return loader;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public final String getName() {
        return description.getName();
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }

    @Override
    public String toString() {
        return description.getFullName();
    }
}
