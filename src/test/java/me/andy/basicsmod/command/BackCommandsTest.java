/*
 * Each test starts its own server. The /dback test checks the refusal before any death. It then
 * kills the player and checks that the player returns to the death place once ticks have loaded
 * the destination. The /back test checks the refusal before any teleport, the return to the spot
 * left by /home, and that a second /back goes back to the home.
 */
package me.andy.basicsmod.command;

import me.andy.basicsmod.TestServer;

import org.junit.jupiter.api.Test;

import static me.andy.basicsmod.TestServer.assertPrinted;
import static org.junit.jupiter.api.Assertions.assertEquals;

class BackCommandsTest {
    @Test
    void dbackReturnsToWhereThePlayerDied() {
        TestServer test = TestServer.start();
        test.join("Alice");
        assertPrinted(test.run("Alice dback"), "[Alice] (!) No death location has been recorded for you.");
        test.run("/tp Alice 30 64 -20");
        test.run("/kill Alice");
        // The player respawns at spawn, x 0, away from the death point at 30, -20.
        assertEquals(0, test.player("Alice").getX());
        assertPrinted(test.run("Alice dback"), "[Alice] Teleporting to your last death location...");
        test.tick(101); // the destination chunk loads first
        assertEquals(30, test.player("Alice").getX());
        assertEquals(-20, test.player("Alice").getZ());
    }

    @Test
    void backReturnsToWhereThePlayerWasBeforeTheirLastTeleport() {
        TestServer test = TestServer.start();
        test.join("Alice", "Bob"); // Bob keeps the home's chunk loaded
        assertPrinted(test.run("Alice back"), "[Alice] (!) No previous location to go back to.");
        test.run("Alice sethome");
        test.run("/tp Alice 40 64 -40");
        // The home was set at the join position, so /home lands at x 0 and records 40, -40 as the
        // back location.
        test.run("Alice home");
        assertEquals(0, test.player("Alice").getX());
        assertPrinted(test.run("Alice back"), "[Alice] Returning to your last location...");
        // The position is checked right after the single tick run gives, with no extra ticks.
        assertEquals(40, test.player("Alice").getX());
        assertEquals(-40, test.player("Alice").getZ());
        test.run("Alice back"); // /back is a teleport too
        assertEquals(0, test.player("Alice").getX());
    }
}
