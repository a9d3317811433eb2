/*
 * Covers /spawn, /setspawn, first-join and respawn teleports, and the warp commands as typed by
 * players. The op Steve creates the spawn and two warps, one of them restricted. Tests then check
 * permission errors, the three-second warmup, per-player warp lists and tab completion, deletion,
 * and that spawn and warps persist across a restart. Positions are compared as world, x and z
 * text, which also covers teleports between worlds.
 */
package com.zenvaria.corex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Location;
import org.junit.jupiter.api.Test;

/** Spawn, first join, respawn and warps */
class SpawnWarpTest extends ServerTestBase {

    /**
     * Only world, x and z are compared, so the y value set in setUp does not matter.
     */
    private static final String SPAWN = "world 10.0 20.0", SHOP = "world 30.0 30.0";

    // The op Steve sets the spawn, the warp shop and the warp vip for corex.warp.vip
    private void setUp() {
        server.join("Steve");
        server.op("Steve");
        server.teleport("Steve", "world", 10, 70, 20);
        server.command("Steve", "/setspawn");
        server.teleport("Steve", "world", 30, 65, 30);
        server.command("Steve", "/setwarp shop");
        server.teleport("Steve", "world", 50, 65, 50);
        // The -p: flag attaches the permission node, which restricts this warp.
        server.command("Steve", "/setwarp vip -p:corex.warp.vip");
    }

    private String at(String name) {
        Location l = server.player(name).getLocation();
        // Built as world, x and z to match the SPAWN and SHOP constants.
        return l.getWorld().getName() + " " + l.getX() + " " + l.getZ();
    }

    @Test
    void spawnTakesPlayerThereAfterWarmup() {
        server.join("Alex");
        server.command("Alex", "/setspawn");
        // Alex is not an op, so /setspawn is refused.
        assertTrue(got("Alex", msg("errors.no-permission")));
        server.command("Alex", "/spawn");
        assertTrue(got("Alex", msg("spawn.not-set")));
        // Run from the console, /spawn gets the player-only error.
        server.consoleCommand("/spawn");
        assertTrue(server.console().contains(msg("errors.player-only")));
        setUp();
        server.teleport("Alex", "world_nether", 5, 5, 5);
        server.command("Alex", "/spawn");
        // 2.9 s is 58 ticks, still inside the warmup, so Alex has not moved.
        seconds(2.9);
        assertEquals("world_nether 5.0 5.0", at("Alex"));
        seconds(0.2);
        // At 62 ticks the warmup is over, and Alex has crossed from the nether to the spawn.
        assertEquals(SPAWN, at("Alex"));
        assertTrue(got("Alex", msg("spawn.teleported")));
    }

    @Test
    void firstJoinGoesToSpawnOnlyOnce() {
        setUp();
        server.join("Alex");
        server.tick(1);
        // A first join sends the player to the set spawn within one tick.
        assertEquals(SPAWN, at("Alex"));
        server.quit("Steve");
        server.join("Steve");
        server.tick(1);
        // Steve's second join does not send him to the plugin's spawn.
        assertEquals("world 0.5 0.5", at("Steve"));
    }

    @Test
    void respawnAtSpawnUnlessSwitchedOff() throws Exception {
        setUp();
        server.kill("Steve");
        assertEquals(SPAWN, at("Steve"));
        setConfig("config.yml", "spawn.teleport-on-respawn", false);
        server.kill("Steve");
        // With the setting off, the respawn is left to the server, which puts Steve at 0.5 0.5.
        assertEquals("world 0.5 0.5", at("Steve"));
    }

    @Test
    void warpListsAccessibleWarpsAndTeleports() {
        setUp();
        server.join("Alex");
        server.join("Bob");
        server.perm("Bob", "corex.warp.vip", true);
        server.command("Alex", "/warp");
        server.command("Bob", "/warp");
        assertTrue(got("Alex", "Warps: shop"));
        // Bob sees vip only because he was given its permission node.
        assertTrue(got("Bob", "Warps: shop, vip"));
        server.command("Alex", "/warp vip");
        assertTrue(got("Alex", msg("errors.no-permission")));
        server.command("Alex", "/warp nowhere");
        assertTrue(got("Alex", msg("warp.not-found", "%warp%", "nowhere")));
        server.command("Alex", "/warp shop");
        seconds(2.9);
        // Alex first joined after setUp, so he is still at the spawn during the warmup.
        assertEquals(SPAWN, at("Alex"));
        seconds(0.2);
        assertEquals(SHOP, at("Alex"));
    }

    @Test
    void delwarpRemovesWarp() {
        setUp();
        server.command("Steve", "/delwarp shop");
        server.command("Steve", "/warp");
        assertTrue(got("Steve", "Warps: vip"));
        server.command("Steve", "/delwarp shop");
        // Deleting a warp that is already gone reports not-found.
        assertTrue(got("Steve", msg("warp.not-found", "%warp%", "shop")));
    }

    @Test
    void spawnAndWarpsSurviveRestart() {
        setUp();
        restart();
        server.join("Alex");
        server.join("Steve");
        server.op("Steve");
        server.kill("Alex");
        assertEquals(SPAWN, at("Alex"));
        server.command("Alex", "/warp");
        server.command("Steve", "/warp");
        assertTrue(got("Alex", "Warps: shop"));
        // After the restart, Steve is an op again and sees the restricted warp.
        assertTrue(got("Steve", "Warps: shop, vip"));
    }

    @Test
    void tabCompletesWarps() {
        setUp();
        server.join("Alex");
        // Completion filters by the typed prefix and by access, so Alex never sees vip.
        assertEquals(List.of("shop"), server.tab("Alex", "/warp s"));
        assertEquals(List.of("shop"), server.tab("Alex", "/warp "));
        // Deletion completion lists every warp for the op.
        assertEquals(List.of("shop", "vip"), server.tab("Steve", "/delwarp "));
    }
}
