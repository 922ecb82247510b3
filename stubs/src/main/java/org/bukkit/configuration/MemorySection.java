// Stand-in for the Bukkit 1.12 API (host stub, written from the plug-in's calls).
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A section whose values live in a map; sub-sections are MemorySections too. */
public class MemorySection implements ConfigurationSection {

    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final Configuration root;
    private final ConfigurationSection parent;
    private final String path;
    private final String fullPath;

    /** For a root: the configuration itself. */
    protected MemorySection() {
        if (!(this instanceof Configuration)) {
            throw new IllegalStateException("Cannot construct a root MemorySection when not a Configuration");
        }
        this.root = (Configuration) this;
        this.parent = null;
        this.path = "";
        this.fullPath = "";
    }

    protected MemorySection(ConfigurationSection parent, String path) {
        this.parent = parent;
        this.path = path;
        this.root = parent.getRoot();
        this.fullPath = createPath(parent, path);
    }

    private static String createPath(ConfigurationSection section, String key) {
        String prefix = section.getCurrentPath();
        return prefix.isEmpty() ? key : prefix + "." + key;
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        // Keys are taken from getValues, so with copyDefaults on, a key held both here and in the
        // defaults is listed after the keys only the defaults hold; Bukkit's getKeys fills a
        // LinkedHashSet and leaves such a key where the defaults put it.
        return new LinkedHashSet<>(getValues(deep).keySet());
    }

    /** With the root's copyDefaults on, the default values come first and this section's own values override them. */
    @Override
    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> result = new LinkedHashMap<>();
        if (root.options().copyDefaults()) {
            ConfigurationSection defaults = getDefaultSection();
            if (defaults != null) {
                result.putAll(defaults.getValues(deep));
            }
        }
        mapChildrenValues(result, this, "", deep);
        return result;
    }

    private static void mapChildrenValues(Map<String, Object> output, MemorySection section, String prefix, boolean deep) {
        for (Map.Entry<String, Object> entry : section.map.entrySet()) {
            String key = prefix + entry.getKey();
            output.remove(key);
            output.put(key, entry.getValue());
            if (deep && entry.getValue() instanceof MemorySection) {
                mapChildrenValues(output, (MemorySection) entry.getValue(), key + ".", true);
            }
        }
    }

    @Override
    public boolean contains(String path) {
        return get(path) != null;
    }

    @Override
    public String getCurrentPath() {
        return fullPath;
    }

    @Override
    public String getName() {
        return path;
    }

    @Override
    public Configuration getRoot() {
        return root;
    }

    @Override
    public ConfigurationSection getParent() {
        return parent;
    }

    @Override
    public ConfigurationSection getDefaultSection() {
        Configuration defaults = root.getDefaults();
        if (defaults != null && defaults.isConfigurationSection(getCurrentPath())) {
            return defaults.getConfigurationSection(getCurrentPath());
        }
        return null;
    }

    /** The value the root's defaults hold for this path, or null. */
    protected Object getDefault(String path) {
        Configuration defaults = root.getDefaults();
        return defaults == null ? null : defaults.get(createPath(this, path));
    }

    @Override
    public Object get(String path) {
        return get(path, getDefault(path));
    }

    @Override
    public Object get(String path, Object def) {
        if (path.isEmpty()) {
            return this;
        }
        MemorySection section = this;
        // Paths always split on a fixed '.' here, while Bukkit splits on the root's
        // options().pathSeparator(); the walk also reads only this section's map, whereas Bukkit
        // steps through getConfigurationSection and so may create an empty section for a step that
        // only the defaults hold.
        String[] keys = path.split("\\.", -1);
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = section.map.get(keys[i]);
            if (!(child instanceof MemorySection)) {
                return def;
            }
            section = (MemorySection) child;
        }
        Object result = section.map.get(keys[keys.length - 1]);
        return result == null ? def : result;
    }

    /** Sets the value, creating the sections on the way; null removes it. */
    @Override
    public void set(String path, Object value) {
        if (path.isEmpty()) {
            throw new IllegalArgumentException("Cannot set to an empty path");
        }
        String[] keys = path.split("\\.", -1);
        MemorySection section = this;
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = section.map.get(keys[i]);
            section = child instanceof MemorySection ? (MemorySection) child : (MemorySection) section.createSection(keys[i]);
        }
        String key = keys[keys.length - 1];
        if (value == null) {
            section.map.remove(key);
        } else {
            section.map.put(key, value);
        }
    }

    /** A new, empty section at the path (replacing what was there), with the sections on the way. */
    @Override
    public ConfigurationSection createSection(String path) {
        String[] keys = path.split("\\.", -1);
        MemorySection section = this;
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = section.map.get(keys[i]);
            section = child instanceof MemorySection ? (MemorySection) child : (MemorySection) section.createSection(keys[i]);
        }
        MemorySection created = new MemorySection(section, keys[keys.length - 1]);
        section.map.put(keys[keys.length - 1], created);
        return created;
    }

    @Override
    public String getString(String path) {
        Object def = getDefault(path);
        Object val = get(path, def != null ? def.toString() : null);
        return val != null ? val.toString() : null;
    }

    @Override
    public int getInt(String path) {
        Object def = getDefault(path);
        Object val = get(path, def);
        if (val instanceof Number) {
            return ((Number) val).intValue();
        }
        return def instanceof Number ? ((Number) def).intValue() : 0;
    }

    @Override
    public boolean getBoolean(String path) {
        Object def = getDefault(path);
        Object val = get(path, def);
        if (val instanceof Boolean) {
            return (Boolean) val;
        }
        return def instanceof Boolean ? (Boolean) def : false;
    }

    @Override
    public double getDouble(String path) {
        Object def = getDefault(path);
        Object val = get(path, def);
        if (val instanceof Number) {
            return ((Number) val).doubleValue();
        }
        return def instanceof Number ? ((Number) def).doubleValue() : 0.0;
    }

    @Override
    public List<?> getList(String path) {
        Object def = getDefault(path);
        Object val = get(path, def);
        if (val instanceof List) {
            return (List<?>) val;
        }
        return def instanceof List ? (List<?>) def : null;
    }

    /** Strings and primitive wrappers of the list, as strings; other elements are left out. */
    @Override
    public List<String> getStringList(String path) {
        List<?> list = getList(path);
        List<String> result = new ArrayList<>();
        if (list != null) {
            for (Object o : list) {
                // Any Number is taken, including types such as BigDecimal, whereas Bukkit keeps
                // only strings and primitive wrappers.
                if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character) {
                    result.add(String.valueOf(o));
                }
            }
        }
        return result;
    }

    /** Numbers, numeric strings and characters of the list, as integers; other elements are left out. */
    @Override
    public List<Integer> getIntegerList(String path) {
        List<?> list = getList(path);
        List<Integer> result = new ArrayList<>();
        if (list != null) {
            for (Object o : list) {
                if (o instanceof Number) {
                    result.add(((Number) o).intValue());
                } else if (o instanceof String) {
                    try {
                        // Trimming lets " 5" give 5; Bukkit parses the string untrimmed, so there
                        // it would be left out.
                        result.add(Integer.valueOf(((String) o).trim()));
                    } catch (NumberFormatException ignored) {
                        // not a number: left out, as in Bukkit
                    }
                } else if (o instanceof Character) {
                    result.add((int) (Character) o);
                }
            }
        }
        return result;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        Object val = get(path, null);
        if (val != null) {
            return val instanceof ConfigurationSection ? (ConfigurationSection) val : null;
        }
        val = getDefault(path);
        return val instanceof ConfigurationSection ? createSection(path) : null;
    }

    @Override
    public boolean isConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[path='" + getCurrentPath() + "', root='"
                + root.getClass().getSimpleName() + "']";
    }
}
