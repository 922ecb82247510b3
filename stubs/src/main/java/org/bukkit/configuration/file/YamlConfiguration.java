// Stand-in for the Bukkit 1.12 API (host stub, written from the plug-in's calls).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.NoSuchFileException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.representer.Representer;

/** YAML through snakeyaml: maps become sections on load, sections become block-style maps on save. */
public class YamlConfiguration extends FileConfiguration {

    /**
     * The indent is fixed at 2 here, not taken from options().indent() as in Bukkit, and
     * SafeConstructor leaves maps with a "==" key as maps, where Bukkit builds
     * ConfigurationSerializable objects from them.
     */
    private static Yaml yaml() {
        DumperOptions dump = new DumperOptions();
        dump.setIndent(2);
        dump.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        LoaderOptions load = new LoaderOptions();
        return new Yaml(new SafeConstructor(load), new Representer(dump), dump, load);
    }

    /**
     * No header is written or read here, unlike Bukkit, which puts options().header() ahead of the
     * dump and takes it back from leading # lines on load.
     */
    @Override
    public String saveToString() {
        Map<String, Object> values = plain(this);
        if (values.isEmpty()) {
            return "";
        }
        return yaml().dump(values);
    }

    private static Map<String, Object> plain(ConfigurationSection section) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : section.getValues(false).entrySet()) {
            result.put(entry.getKey(), plainValue(entry.getValue()));
        }
        return result;
    }

    private static Object plainValue(Object value) {
        if (value instanceof ConfigurationSection) {
            return plain((ConfigurationSection) value);
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object o : (List<?>) value) {
                list.add(plainValue(o));
            }
            return list;
        }
        return value;
    }

    @Override
    public void loadFromString(String contents) throws InvalidConfigurationException {
        Object input;
        try {
            input = yaml().load(contents);
        } catch (YAMLException ex) {
            throw new InvalidConfigurationException(ex);
        } catch (ClassCastException ex) {
            throw new InvalidConfigurationException("Top level is not a Map.");
        }
        if (input == null) {
            return;
        }
        if (!(input instanceof Map)) {
            throw new InvalidConfigurationException("Top level is not a Map.");
        }
        convertMapsToSections((Map<?, ?>) input, this);
    }

    private static void convertMapsToSections(Map<?, ?> input, ConfigurationSection section) {
        for (Map.Entry<?, ?> entry : input.entrySet()) {
            String key = entry.getKey().toString();
            Object value = entry.getValue();
            if (value instanceof Map) {
                convertMapsToSections((Map<?, ?>) value, section.createSection(key));
            } else {
                section.set(key, value);
            }
        }
    }

    /** The file's configuration; a missing file gives an empty one, an unreadable one is reported and empty. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (FileNotFoundException | NoSuchFileException ex) {
            // no file yet: empty configuration
        } catch (IOException | InvalidConfigurationException ex) {
            // Printed to standard error here; Bukkit logs it at SEVERE through its logger.
            System.err.println("Cannot load " + file);
            ex.printStackTrace();
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(reader);
        } catch (IOException | InvalidConfigurationException ex) {
            System.err.println("Cannot load configuration from stream");
            ex.printStackTrace();
        }
        return config;
    }
}
