/*
 * Base for the server tests. It starts a test server with CoreX in a new temporary folder before
 * each test and stops it afterwards. restart stops and starts it again in the same folder, so the
 * plugin files persist between the two runs. Helpers edit the plugin's YAML files and reload,
 * advance time in ticks, build the plain text a player sees for a messages.yml key, and return
 * what a player has received.
 */
package com.zenvaria.corex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInServer;

/** Runs CoreX on the stand-in server in a fresh folder for each test */
abstract class ServerTestBase {

    @TempDir
    Path folder;

    protected StandInServer server;

    @BeforeEach
    void start() {
        server = StandInServer.start(folder.toFile());
        // The server is started before the plugin is loaded into it.
        server.loadPlugin();
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    protected void restart() {
        // The folder is kept, so data.yml, player files and config edits are all still there after
        // the restart.
        server.stop();
        start();
    }

    protected File dataFile(String name) {
        // The plugin's data folder sits under plugins/CoreX inside the server folder.
        return new File(folder.toFile(), "plugins/CoreX/" + name);
    }

    // Changes a value in one of the plug-in's files, then reloads as an admin would
    protected void setConfig(String file, String path, Object value) throws IOException {
        YamlConfiguration config = YamlConfiguration.loadConfiguration(dataFile(file));
        // A null value removes the key, which tests use to rename a category.
        config.set(path, value);
        config.save(dataFile(file));
        server.consoleCommand("/corereload");
    }

    protected void seconds(double seconds) {
        // Converts at 20 ticks per second with rounding: 1.95 s gives 39 ticks and 0.05 s gives 1
        // tick.
        server.tick((int) Math.round(seconds * 20));
    }

    // The line a player sees for a messages.yml key, prefix included
    protected String msg(String key, String... placeholderAndValue) {
        YamlConfiguration messages = YamlConfiguration.loadConfiguration(dataFile("messages.yml"));
        // A missing key gives the key itself, so a wrong key makes the comparison fail visibly.
        String text = messages.getString("prefix", "") + messages.getString(key, key);
        // Arguments are taken in pairs. A trailing unpaired argument is ignored.
        for (int i = 0; i + 1 < placeholderAndValue.length; i += 2) {
            text = text.replace(placeholderAndValue[i], placeholderAndValue[i + 1]);
        }
        // Colour codes are translated and then stripped, so the text matches the plain lines
        // recorded for players and the console.
        return ChatColor.stripColor(ChatColor.translateAlternateColorCodes('&', text));
    }

    protected List<String> got(String name) {
        return server.received(name);
    }

    protected boolean got(String name, String line) {
        return server.received(name).contains(line);
    }
}
