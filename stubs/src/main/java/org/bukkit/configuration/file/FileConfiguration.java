// Stand-in for the Bukkit configuration API: a configuration kept in a file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.bukkit.configuration.ConfigurationSection;

/** A configuration that can be saved to a file */
public abstract class FileConfiguration extends ConfigurationSection {

    protected abstract String saveToString();

    public void save(File file) throws IOException {
        File folder = file.getAbsoluteFile().getParentFile();
        if (folder != null) {
            folder.mkdirs();
        }
        Files.writeString(file.toPath(), saveToString());
    }
}
