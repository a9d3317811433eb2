// Stand-in for the Bukkit configuration API: a configuration read and written as YAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/** A YAML configuration, through SnakeYAML */
public class YamlConfiguration extends FileConfiguration {

    @Override
    protected String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return new Yaml(options).dump(toMap());
    }

    public static YamlConfiguration loadConfiguration(File file) {
        if (!file.exists()) {
            return new YamlConfiguration();
        }
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            return load(reader, file);
        } catch (IOException e) {
            // Errors go to standard error here, where Bukkit logs them through its logger.
            System.err.println("Cannot load " + file + ": " + e);
            return new YamlConfiguration();
        }
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        return load(reader, "configuration");
    }

    // An empty configuration when the text is not a YAML map
    private static YamlConfiguration load(Reader reader, Object source) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            Object data = new Yaml().load(reader);
            if (data instanceof Map<?, ?> map) {
                map.forEach((key, value) -> config.set(String.valueOf(key), value));
            } else if (data != null) {
                throw new YAMLException("top level is not a map");
            }
        } catch (YAMLException e) {
            System.err.println("Cannot load " + source + ": " + e.getMessage());
        }
        return config;
    }
}
