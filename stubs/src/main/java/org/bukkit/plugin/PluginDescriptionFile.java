// Stand-in for the Bukkit 1.12 API (host stub, written from the plug-in's calls).
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/** plugin.yml: name, version and main are required; commands maps each name to usage/description/aliases. */
public final class PluginDescriptionFile {

    private final String name;
    private final String version;
    private final String main;
    private final String description;
    private final Map<String, Map<String, Object>> commands = new LinkedHashMap<>();

    public PluginDescriptionFile(InputStream stream) {
        Object loaded = new Yaml(new SafeConstructor(new LoaderOptions())).load(stream);
        if (!(loaded instanceof Map)) {
            // Bad input raises IllegalArgumentException here. Bukkit's constructor throws the
            // checked InvalidDescriptionException instead.
            throw new IllegalArgumentException("plugin.yml is not a map");
        }
        Map<?, ?> map = (Map<?, ?>) loaded;
        this.name = required(map, "name");
        this.version = required(map, "version");
        // Bukkit also rejects a main class in the org.bukkit namespace, and this stub does not
        // check that.
        this.main = required(map, "main");
        if (!name.matches("^[A-Za-z0-9 _.-]+$")) {
            throw new IllegalArgumentException("name '" + name + "' contains invalid characters.");
        }
        this.description = map.get("description") != null ? map.get("description").toString() : null;
        Object cmds = map.get("commands");
        if (cmds instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) cmds).entrySet()) {
                Map<String, Object> values = new LinkedHashMap<>();
                if (entry.getValue() instanceof Map) {
                    for (Map.Entry<?, ?> v : ((Map<?, ?>) entry.getValue()).entrySet()) {
                        values.put(v.getKey().toString(), v.getValue());
                    }
                }
                commands.put(entry.getKey().toString(), values);
            }
        }
    }

    private static String required(Map<?, ?> map, String key) {
        Object value = map.get(key);
        if (value == null) {
            throw new IllegalArgumentException(key + " is not defined in plugin.yml");
        }
        return value.toString();
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMain() {
        return main;
    }

    public String getDescription() {
        return description;
    }

    public Map<String, Map<String, Object>> getCommands() {
        return Collections.unmodifiableMap(commands);
    }

    public String getFullName() {
        return name + " v" + version;
    }
}
