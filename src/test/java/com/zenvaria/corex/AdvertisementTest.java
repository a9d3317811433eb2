/*
 * Runs the timed advertisement feature end to end through server commands. Each test starts with
 * two categories, general then store, with one message each and a two-second interval. Broadcasts
 * go to one category per interval, in turn. A player's toggle survives rejoining and a restart. A
 * disabled category is skipped, and its state is written to advertisements.yml, where category
 * names match case-insensitively. Managing commands need a permission that console has, and a
 * reload restarts the broadcast timer at the new interval.
 */
package com.zenvaria.corex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Timed advertisements: the broadcast, the per-player toggle and the category commands */
class AdvertisementTest extends ServerTestBase {

    @BeforeEach
    void oneMessageEach() throws IOException {
        // Each setConfig runs /corereload, so the plugin sees all three settings before the test
        // begins.
        setConfig("advertisements.yml", "categories.general.messages", List.of("&7Hi &e%player%"));
        setConfig("advertisements.yml", "categories.store.messages", List.of("&6Shop"));
        setConfig("advertisements.yml", "interval", 2);
    }

    private static List<String> tail(List<String> lines, int n) {
        // Throws if the player has received fewer than n lines.
        return lines.subList(lines.size() - n, lines.size());
    }

    private boolean anyAd(String name) {
        // Matches either category's message after colour codes are stripped and %player% is filled
        // in.
        return got(name, "Hi " + name) || got(name, "Shop");
    }

    private boolean enabled(String category) {
        // Reads the file straight from disk to check what was saved, not what is cached in memory.
        return YamlConfiguration.loadConfiguration(dataFile("advertisements.yml")).getBoolean("categories." + category + ".enabled");
    }

    @Test
    void eachIntervalSendsNextCategoryExceptToPlayersWhoToggledOff() {
        server.join("Steve");
        server.join("Alex");
        server.command("Alex", "/advertisement toggle");
        assertEquals(List.of(msg("advertisement.disabled")), tail(got("Alex"), 1));
        // 1.95 s is 39 ticks, one short of the first broadcast at 40.
        seconds(1.95);
        assertFalse(got("Steve", "Hi Steve"));
        seconds(2.05);
        // After 80 ticks in total, there have been two broadcasts: general first, then store.
        assertEquals(List.of("Hi Steve", "Shop"), tail(got("Steve"), 2));
        server.quit("Alex");
        seconds(0.5);
        server.join("Alex");
        seconds(4);
        // Alex quit and joined again with the toggle still off, so no ad reached him.
        assertFalse(anyAd("Alex"));

        // A restart keeps the data folder, so this checks that the toggle was saved.
        restart();
        server.join("Alex");
        server.join("Steve");
        seconds(4);
        assertTrue(got("Steve", "Hi Steve"));
        assertFalse(anyAd("Alex"));
        // With no argument, the command flips the toggle back on.
        server.command("Alex", "/advertisement");
        assertEquals(List.of(msg("advertisement.enabled")), tail(got("Alex"), 1));
        seconds(4);
        assertTrue(anyAd("Alex"));
    }

    @Test
    void disabledCategoryStopsAndIsSavedUntilEnabled() throws IOException {
        server.join("Steve");
        server.consoleCommand("/advertisement disable general");
        assertEquals(List.of(msg("advertisement.category-disabled", "%category%", "general")), tail(server.console(), 1));
        assertFalse(enabled("general"));
        // Six seconds give three broadcasts, and store is the only enabled category.
        seconds(6);
        assertEquals(List.of("Shop", "Shop", "Shop"), tail(got("Steve"), 3));
        assertFalse(got("Steve", "Hi Steve"));

        // Upper-case input still finds the lower-case category.
        server.consoleCommand("/advertisement enable GENERAL");
        assertTrue(enabled("general"));
        seconds(4);
        assertTrue(got("Steve", "Hi Steve"));

        // The category is renamed to "Store" in the file, and "store" is then used to disable it.
        setConfig("advertisements.yml", "categories.store", null);
        setConfig("advertisements.yml", "categories.Store.messages", List.of("&6Shop"));
        server.consoleCommand("/advertisement disable store");
        server.consoleCommand("/corereload");
        server.consoleCommand("/advertisement list");
        // After a reload, the list shows the file's spelling with the saved off state.
        assertTrue(server.console().contains(msg("advertisement.list-entry", "%category%", "Store", "%status%", "off", "%count%", "1")));
    }

    @Test
    void listShowsStatesAndManagingNeedsPermission() {
        server.consoleCommand("/advertisement disable store");
        server.consoleCommand("/advertisement list");
        // One header line, then one entry per category giving its state and message count.
        assertEquals(List.of(msg("advertisement.list-header"),
                msg("advertisement.list-entry", "%category%", "general", "%status%", "on", "%count%", "1"),
                msg("advertisement.list-entry", "%category%", "store", "%status%", "off", "%count%", "1")),
                tail(server.console(), 3));
        server.consoleCommand("/advertisement enable nope");
        server.consoleCommand("/advertisement enable");
        assertEquals(List.of(msg("advertisement.not-found", "%category%", "nope"), msg("advertisement.usage")),
                tail(server.console(), 2));

        server.join("Alex");
        server.command("Alex", "/advertisement list");
        server.command("Alex", "/advertisement enable store");
        // A player without permission is refused both list and enable.
        assertEquals(List.of(msg("errors.no-permission"), msg("errors.no-permission")), tail(got("Alex"), 2));
        assertFalse(enabled("store"));
    }

    @Test
    void reloadRestartsBroadcastAtNewInterval() throws IOException {
        server.join("Steve");
        seconds(1);
        setConfig("advertisements.yml", "interval", 5);
        // The interval was set one second after joining. No ad has been sent yet at 4.95 s after
        // that reload (99 ticks).
        seconds(4.95);
        assertFalse(anyAd("Steve"));
        seconds(0.05);
        // The first ad comes 5 s after the reload, starting again from general.
        assertEquals(List.of("Hi Steve"), tail(got("Steve"), 1));
        seconds(5);
        assertEquals(List.of("Hi Steve", "Shop"), tail(got("Steve"), 2));
    }

    @Test
    void enablingAfterAllWereOffAtReloadStartsBroadcast() {
        server.join("Steve");
        server.consoleCommand("/advertisement disable general");
        server.consoleCommand("/advertisement disable store");
        server.consoleCommand("/corereload");
        // Enabling store after a reload with every category off is enough for broadcasts to resume
        // within one interval.
        server.consoleCommand("/advertisement enable store");
        seconds(2);
        assertTrue(got("Steve", "Shop"));
    }
}
