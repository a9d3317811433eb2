/*
 * Checks startup on the test server. The plugin must log its registration counts and success line,
 * and must never complain about a command missing from plugin.yml. Each command declared in
 * plugin.yml is then run bare from the console. Each one must print something other than the
 * server's unknown-command reply, which proves it is bound to an executor.
 */
package com.zenvaria.corex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStreamReader;
import java.util.Set;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

/** The plug-in enables on the stand-in with every command joined to its executor */
class CoreXTest extends ServerTestBase {

    @Test
    void enablesWithAllCommands() {
        assertTrue(server.console().contains("[CoreX] Registered 22 commands."));
        assertTrue(server.console().contains("[CoreX] Registered 9 event listeners."));
        assertTrue(server.console().contains("[CoreX] CoreX has been successfully enabled!"));
        // This text would show up if a command's executor could not be matched to plugin.yml.
        assertFalse(server.console().stream().anyMatch(line -> line.contains("not found in plugin.yml")));

        // plugin.yml is read from the test classpath, not from the data folder.
        Set<String> commands = YamlConfiguration.loadConfiguration(new InputStreamReader(
                getClass().getClassLoader().getResourceAsStream("plugin.yml"))).getConfigurationSection("commands").getKeys(false);
        assertEquals(22, commands.size());
        for (String command : commands) {
            int before = server.console().size();
            server.consoleCommand("/" + command);
            // The command name is passed as the assertion message, so a failure shows which
            // command failed.
            assertTrue(server.console().size() > before, command);
            // The first new console line is checked, so a usage or permission reply counts as
            // handled.
            assertNotEquals("Unknown command. Type \"/help\" for help.", server.console().get(before), command);
        }
    }
}
