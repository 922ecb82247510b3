// Stand-in for the Bukkit 1.12 API (host stub, written from the plug-in's calls).
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;

import org.bukkit.Server;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginLoader;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.SimplePluginManager;

/** Loads a plug-in from a jar or a classes directory and switches it on and off. */
public final class JavaPluginLoader implements PluginLoader {

    private final Server server;

    public JavaPluginLoader(Server server) {
        this.server = server;
    }

    /**
     * Reads plugin.yml from the file, creates the main class and initialises it with the data folder
     * pluginsFolder/&lt;name&gt;; then calls onLoad. Failures are thrown as IllegalStateException.
     */
    public JavaPlugin loadPlugin(File file, File pluginsFolder) {
        if (!file.exists()) {
            throw new IllegalStateException(file.getPath() + " does not exist");
        }
        URLClassLoader classLoader;
        try {
            classLoader = new URLClassLoader(new URL[] { file.toURI().toURL() }, JavaPluginLoader.class.getClassLoader()) {
                // The plug-in's own classes come from its file, in a loader of its own, so each load starts
                // afresh; the host's and the JDK's come from the server.
                @Override
                protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                    synchronized (getClassLoadingLock(name)) {
                        Class<?> loaded = findLoadedClass(name);
                        // Bukkit's plug-in class loader asks its parent first and shares loaded
                        // classes among plug-ins. This one loads the plug-in's own classes
                        // child-first and shares none.
                        if (loaded == null && !name.matches("(java|javax|jdk|sun|com\\.sun|org\\.bukkit|org\\.yaml|net\\.minecraft|net\\.md_5)\\..*")) {
                            try {
                                loaded = findClass(name);
                            } catch (ClassNotFoundException notInFile) {
                                loaded = null;
                            }
                        }
                        return loaded != null ? loaded : super.loadClass(name, resolve);
                    }
                }
            };
        } catch (MalformedURLException ex) {
            throw new IllegalStateException(ex);
        }
        URL yml = classLoader.getResource("plugin.yml");
        if (yml == null) {
            throw new IllegalStateException("Jar does not contain plugin.yml: " + file);
        }
        PluginDescriptionFile description;
        try {
            URLConnection connection = yml.openConnection();
            connection.setUseCaches(false);
            try (InputStream in = connection.getInputStream()) {
                description = new PluginDescriptionFile(in);
            }
        } catch (IOException ex) {
            throw new IllegalStateException("Cannot read plugin.yml of " + file, ex);
        }
        JavaPlugin plugin;
        try {
            Class<?> main = Class.forName(description.getMain(), true, classLoader);
            plugin = main.asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
        } catch (ClassCastException ex) {
            throw new IllegalStateException("main class " + description.getMain() + " does not extend JavaPlugin", ex);
        } catch (ReflectiveOperationException | LinkageError ex) {
            throw new IllegalStateException("Cannot create main class " + description.getMain(), ex);
        }
        // Bukkit puts the data folder in the jar's own directory. There the server, not the
        // loader, calls onLoad.
        plugin.init(server, description, new File(pluginsFolder, description.getName()), file, this, classLoader);
        plugin.onLoad();
        return plugin;
    }

    @Override
    public void enablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) {
            return;
        }
        // Bukkit also fires PluginEnableEvent after enabling. This stub fires no event.
        plugin.getLogger().info("Enabling " + plugin.getDescription().getFullName());
        try {
            ((JavaPlugin) plugin).setEnabled(true);
        } catch (Throwable ex) {
            System.err.println("Error occurred while enabling " + plugin.getDescription().getFullName()
                    + " (Is it up to date?)");
            ex.printStackTrace();
        }
    }

    /** onDisable, then the plug-in's tasks are cancelled and its listeners unregistered. */
    @Override
    public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) {
            return;
        }
        plugin.getLogger().info("Disabling " + plugin.getDescription().getFullName());
        try {
            ((JavaPlugin) plugin).setEnabled(false);
        } catch (Throwable ex) {
            System.err.println("Error occurred while disabling " + plugin.getDescription().getFullName()
                    + " (Is it up to date?)");
            ex.printStackTrace();
        }
        // In Bukkit the plugin manager cancels tasks and unregisters listeners, and
        // PluginDisableEvent is fired. This loader does the first two itself and fires no event.
        if (server != null && server.getScheduler() != null) {
            server.getScheduler().cancelTasks(plugin);
        }
        PluginManager manager = server != null ? server.getPluginManager() : null;
        if (manager instanceof SimplePluginManager) {
            ((SimplePluginManager) manager).unregisterListeners(plugin);
        } else {
            HandlerList.unregisterAll(plugin);
        }
    }
}
