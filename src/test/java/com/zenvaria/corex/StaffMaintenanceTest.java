/*
 * Drives fly, staff chat, command spy and maintenance mode through player and console commands.
 * The fly tests cover toggling with a five-second cooldown and its bypass permission, an op flying
 * another player, and a blacklisted world that refuses flight and removes it on entry. The staff
 * chat tests cover the toggled mode, the "#" shortcut and the command form, and check that
 * non-staff never receive any of them. Command spy relays others' commands to the spy while some
 * commands are hidden. Maintenance kicks joining players unless they are whitelisted, and both the
 * mode and the whitelist persist across a restart.
 */
package com.zenvaria.corex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/** Fly, staff chat, command spy and maintenance as typed on the server */
class StaffMaintenanceTest extends ServerTestBase {

    /**
     * This is the whole line a kicked player receives.
     */
    private static final String KICKED = "kicked: The server is under maintenance.";

    @Test
    void flyTogglesWithCooldown() {
        server.perm("Steve", "corex.fly", true);
        Player steve = server.join("Steve");
        server.command("Steve", "/fly");
        assertTrue(steve.getAllowFlight() && steve.isFlying());
        assertTrue(got("Steve", msg("fly.enabled")));
        server.command("Steve", "/fly");
        // The second /fly comes within the cooldown, so it is refused and flight stays on.
        assertTrue(got("Steve", msg("errors.cooldown", "%time%", "5")));
        assertTrue(steve.isFlying());
        // With the bypass, the same immediate /fly turns flight off.
        server.perm("Steve", "corex.cooldown.bypass", true);
        server.command("Steve", "/fly");
        assertFalse(steve.getAllowFlight() || steve.isFlying());
        assertTrue(got("Steve", msg("fly.disabled")));
    }

    @Test
    void flyOthersByOp() {
        server.op("Steve");
        server.join("Steve");
        Player alex = server.join("Alex");
        // An op can switch flight on for another player, and both players get a message.
        server.command("Steve", "/fly Alex");
        assertTrue(alex.isFlying());
        assertTrue(got("Steve", msg("fly.enabled-other", "%player%", "Alex")));
        assertTrue(got("Alex", msg("fly.enabled-by", "%player%", "Steve")));
        server.command("Steve", "/fly Nobody");
        assertTrue(got("Steve", msg("errors.player-not-found", "%player%", "Nobody")));
    }

    @Test
    void flyStopsInBlacklistedWorld() {
        server.perm("Steve", "corex.fly", true);
        Player steve = server.join("Steve");
        server.teleport("Steve", "world_the_end", 0, 64, 0);
        server.command("Steve", "/fly");
        // world_the_end refuses /fly.
        assertTrue(got("Steve", msg("fly.world-restricted")));
        assertFalse(steve.isFlying());
        server.teleport("Steve", "world", 0, 64, 0);
        server.command("Steve", "/fly");
        assertTrue(steve.isFlying());
        server.teleport("Steve", "world_the_end", 0, 64, 0);
        // Teleporting into the blacklisted world while flying removes both flying and allowed
        // flight.
        assertFalse(steve.isFlying() || steve.getAllowFlight());
    }

    @Test
    void staffChatReachesOnlyStaff() {
        server.perm("Steve", "corex.staffchat", true);
        server.join("Steve");
        server.join("Alex");
        server.command("Steve", "/staffchat");
        assertTrue(got("Steve", msg("staffchat.toggled-on")));
        server.chat("Steve", "secret plan");
        assertTrue(got("Steve", "[Staff] Steve: secret plan"));
        server.command("Steve", "/staffchat");
        assertTrue(got("Steve", msg("staffchat.toggled-off")));
        server.chat("Steve", "public now");
        // With the mode off, chat goes to everyone in the normal format.
        assertTrue(got("Alex", "<Steve> public now"));
        server.chat("Steve", "#quick note");
        // A leading "#" sends one message to staff with the "#" removed, even while the mode is
        // off.
        assertTrue(got("Steve", "[Staff] Steve: quick note"));
        server.command("Steve", "/staffchat hello there");
        // Exactly one copy, so a message given as command arguments is not also sent as chat.
        assertEquals(1, Collections.frequency(got("Steve"), "[Staff] Steve: hello there"));
        String alex = String.join("\n", got("Alex"));
        // Alex has none of the three staff messages.
        assertFalse(alex.contains("secret") || alex.contains("quick") || alex.contains("hello"));
        server.command("Alex", "/staffchat");
        server.chat("Alex", "#hi");
        assertTrue(got("Alex", msg("errors.no-permission")));
        // Without the permission, "#hi" goes to public chat unchanged.
        assertTrue(got("Steve", "<Alex> #hi"));
    }

    @Test
    void commandSpyShowsOthersCommands() {
        server.op("Steve");
        server.join("Steve");
        server.join("Alex");
        server.command("Steve", "/commandspy");
        assertTrue(got("Steve", msg("commandspy.enabled")));
        server.command("Alex", "/msg Alex hi");
        server.command("Alex", "/login secret");
        server.command("Alex", "/help");
        // Only the command typed by another player is relayed to the spy.
        assertTrue(got("Steve", "[SPY] Alex: /msg Alex hi"));
        server.command("Steve", "/commandspy");
        server.command("Alex", "/msg Alex bye");
        String seen = String.join("\n", got("Steve"));
        // /login and /help are never relayed, and once spy is off /msg is not relayed either.
        assertFalse(seen.contains("login") || seen.contains("help") || seen.contains("bye"));
    }

    @Test
    void maintenanceKicksUntilWhitelisted() {
        server.consoleCommand("/maintenance on");
        server.join("Alex");
        // The kick shows up within one tick of the join.
        server.tick(1);
        assertNull(server.player("Alex"));
        assertTrue(got("Alex", KICKED));
        server.consoleCommand("/maintenance add Alex");
        server.join("Alex");
        server.tick(1);
        assertNotNull(server.player("Alex"));
        restart();
        server.join("Alex");
        server.join("Bob");
        server.tick(1);
        // The restart keeps both maintenance mode and Alex's whitelist entry.
        assertNotNull(server.player("Alex"));
        assertTrue(got("Bob", KICKED));
        server.quit("Alex");
        server.consoleCommand("/maintenance remove Alex");
        server.join("Alex");
        server.tick(1);
        // Once removed from the list, Alex is kicked again.
        assertTrue(got("Alex", KICKED));
    }

    @Test
    void maintenanceStatusToggleOff() {
        server.consoleCommand("/maintenance add");
        server.consoleCommand("/maintenance toggle");
        server.consoleCommand("/maintenance status");
        // The status placeholder includes &a, which msg translates and strips away.
        assertTrue(server.console().containsAll(List.of(msg("maintenance.add.usage"),
            msg("maintenance.enabled"), msg("maintenance.status", "%status%", "&aEnabled"))));
        server.join("Alex");
        server.tick(1);
        assertTrue(got("Alex", KICKED));
        server.consoleCommand("/maintenance off");
        assertTrue(server.console().contains(msg("maintenance.disabled")));
        server.join("Alex");
        server.tick(1);
        assertNotNull(server.player("Alex"));
    }
}
