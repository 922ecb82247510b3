// Stand-in for the Bukkit 1.12 API (host stub, written from the plug-in's calls).
package org.bukkit.configuration;

/** A root section held in memory, with optional defaults. */
public class MemoryConfiguration extends MemorySection implements Configuration {

    protected Configuration defaults;
    private ConfigurationOptions options;

    public MemoryConfiguration() {
    }

    @Override
    public void setDefaults(Configuration defaults) {
        if (defaults == null) {
            throw new IllegalArgumentException("Defaults may not be null");
        }
        this.defaults = defaults;
    }

    @Override
    public Configuration getDefaults() {
        return defaults;
    }

    @Override
    public ConfigurationSection getParent() {
        return null;
    }

    @Override
    public ConfigurationOptions options() {
        if (options == null) {
            options = new ConfigurationOptions(this);
        }
        return options;
    }
}
