/*
 * Tests the teleport flows as players type them: /tpa and /tphere with accept, deny and expiry. It
 * also covers the three-second warmup and what cancels it, the ten-second /spawn cooldown, combat
 * tagging, /back to a death place or to where the last teleport began, the per-player /back
 * switch, and the death place in the player file. Players join at x 0.5, so x alone shows whether
 * a player moved. Waits of 3.1 s pass the warmup, and waits of 2.9 s stay inside it. Player files
 * are read from disk to check what was saved.
 */
package com.zenvaria.corex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

/** Teleport requests, warmups, combat tag, cooldowns, /back and safe landing as players type them */
class TeleportTest extends ServerTestBase {

    private double x(String name) {
        return server.player(name).getLocation().getX();
    }

    private long count(String name, String line) {
        // Counts exact matches, which shows how many times one message was sent.
        return got(name).stream().filter(line::equals).count();
    }

    // An op sets the spawn at x 0.5; Steve, no op, lands there on first join and walks to x 20
    private void spawnSet() {
        server.op("Op");
        server.join("Op");
        server.command("Op", "/setspawn");
        server.join("Steve");
        // Two ticks give the first-join teleport time to run before Steve walks away.
        server.tick(2);
        server.move("Steve", 20, 64, 20);
    }

    private void joinAndBack() {
        server.join("Steve");
        server.tick(2);
        server.command("Steve", "/back");
        // 3.1 s passes the three-second warmup of /back.
        seconds(3.1);
    }

    private boolean deathInFile(UUID id) {
        // Reads the saved player file, not the plugin's memory.
        return YamlConfiguration.loadConfiguration(dataFile("playerdata/" + id + ".yml")).contains("locations.death");
    }

    @Test
    void acceptedRequestsMoveThePlayerAfterTheWarmup() {
        server.join("Steve");
        server.join("Alex");
        server.move("Alex", 100, 64, 100);
        server.command("Steve", "/tpa Alex");
        server.command("Alex", "/tpaccept");
        assertTrue(got("Alex", msg("tpa.accepted", "%player%", "Steve")));
        assertTrue(got("Steve", msg("tpa.request-accepted", "%player%", "Alex")));
        // The warmup falls on the requester, who is the one moving.
        assertTrue(got("Steve", msg("teleport.warmup", "%time%", "3")));
        seconds(2.9);
        // 2.9 s in, Steve is still at his join point x 0.5.
        assertEquals(0.5, x("Steve"));
        seconds(0.2);
        assertEquals(100, x("Steve"));

        server.move("Steve", 50, 64, 50);
        server.command("Steve", "/tphere Alex");
        server.command("Alex", "/tpaccept");
        seconds(3.1);
        // With /tphere, the target Alex moves to Steve, and Steve stays where he is.
        assertEquals(50, x("Alex"));
        assertEquals(50, x("Steve"));
    }

    @Test
    void deniedExpiredAndSelfRequestsMoveNobody() throws Exception {
        // Makes requests expire after 1 unit of request-timeout.
        setConfig("config.yml", "teleport.request-timeout", 1);
        server.join("Steve");
        server.join("Alex");
        server.move("Alex", 100, 64, 100);
        server.command("Steve", "/tpa Alex");
        server.command("Alex", "/tpdeny");
        assertTrue(got("Steve", msg("tpa.request-denied", "%player%", "Alex")));
        server.command("Alex", "/tpaccept");
        // A denied request is gone, so accepting afterwards finds nothing pending.
        assertTrue(got("Alex", msg("tpa.no-pending")));

        server.command("Alex", "/tpa Steve");
        // A real sleep is used because a request's age is wall-clock time from its creation, which
        // ticks don't advance.
        Thread.sleep(1100);
        server.command("Steve", "/tpaccept");
        assertTrue(got("Steve", msg("tpa.no-pending")));
        server.command("Steve", "/tpa Steve");
        // A request to oneself is refused outright.
        assertTrue(got("Steve", msg("tpa.self")));
        seconds(4);
        assertEquals(0.5, x("Steve"));
        assertEquals(100, x("Alex"));
    }

    @Test
    void moveToAnotherBlockOrDamageCancelsWarmupWithoutCooldown() {
        spawnSet();
        server.command("Steve", "/spawn");
        // Moving within the same block, from 20 to 20.9, does not cancel the warmup.
        server.move("Steve", 20.9, 64, 20.9);
        assertFalse(got("Steve", msg("teleport.cancelled")));
        // Moving to another block, from 20 to 22, cancels it.
        server.move("Steve", 22, 64, 20);
        seconds(4);
        // /spawn runs again at once, so a cancelled warmup did not start the cooldown.
        server.command("Steve", "/spawn");
        server.damage("Steve", "fall", 1);
        seconds(4);
        assertEquals(22, x("Steve"));
        // One cancellation came from moving and one from fall damage.
        assertEquals(2, count("Steve", msg("teleport.cancelled")));
        server.command("Steve", "/spawn");
        seconds(3.1);
        // The third attempt completes, again with no cooldown from the cancelled ones.
        assertEquals(0.5, x("Steve"));
    }

    @Test
    void secondSpawnWithinCooldownIsRefused() {
        spawnSet();
        server.command("Steve", "/spawn");
        seconds(3.1);
        server.move("Steve", 20, 64, 20);
        server.command("Steve", "/spawn");
        // A completed /spawn starts a ten-second cooldown.
        assertTrue(got("Steve", msg("errors.cooldown", "%time%", "10")));
        seconds(4);
        assertEquals(20, x("Steve"));
    }

    @Test
    void hitPlayerCannotTeleportUnlessBypassing() {
        server.join("Steve");
        server.join("Alex");
        server.perm("Alex", "corex.combat.bypass", true);
        server.damage("Steve", "Alex", 2);
        List.of("/spawn", "/warp x", "/back", "/tpa Alex").forEach(command -> server.command("Steve", command));
        // Each of the four teleport commands is refused with the fifteen-second tag.
        assertEquals(4, count("Steve", msg("errors.combat-tagged", "%time%", "15")));
        server.perm("Alex", "corex.combat.bypass", false);
        server.command("Alex", "/tpa Steve");
        // Alex held the bypass when he hit Steve, so he was not tagged and can still send a
        // request.
        assertTrue(got("Alex", msg("tpa.sent", "%player%", "Steve")));
    }

    @Test
    void backGoesToDeathThenToTeleportStartAndOffIsKept() {
        // The bypass removes cooldowns, so /back can run twice in a row.
        server.perm("Steve", "corex.cooldown.bypass", true);
        server.join("Steve");
        server.move("Steve", 30, 64, 30);
        server.kill("Steve");
        server.command("Steve", "/back");
        seconds(3.1);
        assertEquals(30, x("Steve"));
        server.command("Steve", "/back");
        seconds(3.1);
        // The second /back returns to where the previous teleport began, Steve's respawn point at
        // x 0.5.
        assertEquals(0.5, x("Steve"));

        server.command("Steve", "/back off");
        server.command("Steve", "/back");
        assertTrue(got("Steve", msg("back.feature-disabled")));
        server.quit("Steve");
        server.tick(2);
        server.join("Steve");
        server.tick(2);
        server.command("Steve", "/back");
        // The off switch survives a rejoin.
        assertTrue(got("Steve", msg("back.feature-disabled")));
        restart();
        server.join("Steve");
        server.tick(2);
        server.command("Steve", "/back");
        // It also survives a restart, so it is saved to disk.
        assertTrue(got("Steve", msg("back.feature-disabled")));
        server.command("Steve", "/back on");
        server.command("Steve", "/back");
        assertTrue(got("Steve", msg("back.teleporting")));
    }

    @Test
    void usedDeathPlaceLeavesThePlayerFile() {
        UUID id = server.join("Steve").getUniqueId();
        server.move("Steve", 30, 64, 30);
        server.kill("Steve");
        server.quit("Steve");
        server.tick(2);
        // The death place is written to the player file by the time Steve quits.
        assertTrue(deathInFile(id));
        joinAndBack();
        assertEquals(30, x("Steve"));
        restart();
        // Once used, the death place is removed from the file after the next restart.
        assertFalse(deathInFile(id));

        server.join("Steve");
        server.move("Steve", 40, 64, 40);
        server.kill("Steve");
        restart();
        joinAndBack();
        // A death recorded before a restart is still available to /back afterwards.
        assertEquals(40, x("Steve"));
        server.quit("Steve");
        server.tick(2);
        // Using it and quitting removes it from the file.
        assertFalse(deathInFile(id));
        restart();
        joinAndBack();
        // With no death place left, /back does not move Steve.
        assertEquals(0.5, x("Steve"));
    }

    @Test
    void flightEndedMidAirSavesOneFall() {
        server.op("Steve");
        server.join("Steve");
        server.command("Steve", "/fly");
        server.command("Steve", "/fly");
        // After flight is turned off mid-air, the first fall returns true and the next returns
        // false.
        assertTrue(server.damage("Steve", "fall", 5));
        assertFalse(server.damage("Steve", "fall", 5));

        server.command("Steve", "/fly");
        server.player("Steve").setFlying(false);
        server.command("Steve", "/fly");
        // If Steve was no longer flying when flight was switched off, even the first fall returns
        // false.
        assertFalse(server.damage("Steve", "fall", 5));
    }
}
