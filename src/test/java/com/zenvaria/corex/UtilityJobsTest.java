/*
 * Drives the server from ServerTestBase through joins, quits, player and console commands and
 * config edits, then checks what the console and each player received for announcements, the
 * discord and store links, help lines, reload, join and quit messages and message fallbacks.
 * Players' lines are read through got and the console's newest line through lastConsole, so each
 * check looks only at output produced after the step it follows.
 */
package com.zenvaria.corex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Announcements, links, help, reload and join and quit messages */
class UtilityJobsTest extends ServerTestBase {

    /**
     * Assumes the console has at least one line; on an empty list get(-1) throws.
     */
    private String lastConsole() {
        List<String> console = server.console();
        return console.get(console.size() - 1);
    }

    @Test
    void announceGoesToChatAndTitle() {
        server.join("Steve");
        server.join("Alex");
        server.consoleCommand("/announce &aHello all");
        for (String name : List.of("Steve", "Alex")) {
            assertTrue(got(name, "Hello all"));
            // A title is recorded as "title: <title> | <subtitle>", so the empty text after the
            // bar means a blank subtitle.
            assertTrue(got(name, "title: Hello all | "));
        }
        assertEquals(msg("announce.sent"), lastConsole());
        server.consoleCommand("/announce");
        assertEquals(msg("announce.usage"), lastConsole());
    }

    @Test
    void announceChatAndTitleSplit() {
        server.join("Steve");
        server.consoleCommand("/announcechat &bChat only");
        assertEquals("Chat only", got("Steve").get(got("Steve").size() - 1));
        assertFalse(got("Steve", "title: Chat only | "));
        // The bar splits title from subtitle: "&cBig news | &dsoon" must arrive as title "Big
        // news" and subtitle "soon", trimmed and without colours.
        server.consoleCommand("/announcetitle &cBig news | &dsoon");
        assertEquals("title: Big news | soon", got("Steve").get(got("Steve").size() - 1));
        assertEquals(msg("announce.sent"), lastConsole());
    }

    @Test
    void linksAreClickableForPlayersAndPlainOnConsole() {
        server.join("Steve");
        // Counting first lets the sublist hold only the two link replies, whatever the join
        // already sent Steve.
        int before = got("Steve").size();
        server.command("Steve", "/discord");
        server.command("Steve", "/store");
        assertEquals(List.of(
                "Join our Discord: https://discord.gg/example (click: https://discord.gg/example)",
                "Visit our store: https://store.example.com (click: https://store.example.com)"),
                got("Steve").subList(before, got("Steve").size()));
        // The console gets the plain text without the click suffix.
        server.consoleCommand("/discord");
        assertEquals("Join our Discord: https://discord.gg/example", lastConsole());
        server.consoleCommand("/store");
        assertEquals("Visit our store: https://store.example.com", lastConsole());
    }

    @Test
    void helpShowsTheConfiguredLines() throws Exception {
        setConfig("config.yml", "help.lines", List.of("&aFirst line", "&bSecond line"));
        server.consoleCommand("/corehelp");
        List<String> console = server.console();
        assertEquals(List.of("First line", "Second line"), console.subList(console.size() - 2, console.size()));
    }

    @Test
    void reloadAppliesTheNewLinkAndNeedsPermission() throws Exception {
        // The test expects this edit to leave the reload success message on the console and the
        // new link to apply at once.
        setConfig("config.yml", "links.discord", "https://discord.gg/new");
        assertTrue(server.console().contains(msg("reload.success")));
        server.consoleCommand("/discord");
        assertEquals("Join our Discord: https://discord.gg/new", lastConsole());
        server.join("Alex");
        server.command("Alex", "/corereload");
        assertTrue(got("Alex", msg("errors.no-permission")));
    }

    @Test
    void joinAndQuitMessages() throws Exception {
        server.join("Alex");
        server.join("Steve");
        assertTrue(got("Steve", "title: Welcome! | Enjoy your stay!"));
        assertTrue(got("Alex", "Welcome Steve to the server for the first time!"));
        server.quit("Steve");
        assertTrue(got("Alex", "Steve left the server."));
        server.join("Steve");
        assertTrue(got("Alex", "Steve joined the server."));
        // After the rejoin Steve's lines are just the joined line, so the welcome title comes only
        // on a first join.
        assertEquals(List.of("Steve joined the server."), got("Steve"));

        // Once "world" is listed as disabled, a quit and rejoin must send Alex and Steve nothing.
        setConfig("config.yml", "join-quit.disabled-worlds", List.of("world"));
        int before = got("Alex").size();
        server.quit("Steve");
        server.join("Steve");
        assertEquals(before, got("Alex").size());
        assertEquals(List.of(), got("Steve"));
    }

    @Test
    void messageRules() throws Exception {
        server.consoleCommand("/fly Nobody");
        assertEquals(msg("errors.player-not-found", "%player%", "Nobody"), lastConsole());
        server.consoleCommand("/spawn");
        assertEquals(msg("errors.player-only"), lastConsole());
        // With usage removed and sent blanked, /announce still prints msg's usage text, and after
        // "hi" is announced no blank line follows it.
        setConfig("messages.yml", "announce.usage", null);
        setConfig("messages.yml", "announce.sent", "");
        server.consoleCommand("/announce");
        assertEquals(msg("announce.usage"), lastConsole());
        server.consoleCommand("/announce hi");
        assertEquals("hi", lastConsole());
    }
}
