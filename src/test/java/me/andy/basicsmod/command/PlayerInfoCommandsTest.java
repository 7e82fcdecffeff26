/*
 * Checks the commands that report a player's position and the top command, which lifts a player
 * onto the highest block above them unless lava lies nearby. Each test starts its own server.
 */
package me.andy.basicsmod.command;

import me.andy.basicsmod.TestServer;

import org.junit.jupiter.api.Test;

import static me.andy.basicsmod.TestServer.assertPrinted;
import static org.junit.jupiter.api.Assertions.assertEquals;

class PlayerInfoCommandsTest {
    @Test
    void shareposShowsBlockCoordinatesAndDimension() {
        TestServer test = TestServer.start();
        test.join("Alice", "Bob");
        test.run("/tp Alice 12.7 70 -3.2 minecraft:the_nether");
        // Coordinates are floored, not rounded: 12.7 becomes 12 and -3.2 becomes -4.
        assertPrinted(test.run("Alice sharepos"), "[Alice] My coordinates are: X: 12, Y: 70, Z: -4 (minecraft:the_nether)");
        // Sharing with a named player prints a line to the target first, then a confirmation to
        // the sender.
        assertPrinted(test.run("Alice shareposition Bob"),
                "[Bob] Alice -> You: X: 12, Y: 70, Z: -4 (minecraft:the_nether)",
                "[Alice] You -> Bob: X: 12, Y: 70, Z: -4 (minecraft:the_nether)");
    }

    @Test
    void topGoesOntoTheHighestBlockAboveAndRefusesLavaNearIt() {
        TestServer test = TestServer.start();
        test.join("Alice");
        // Below op level 2 the top command is not available to the player.
        assertPrinted(test.run("Alice top"), "[Alice] (!) Unknown or incomplete command");
        test.run("/op Alice 2");
        test.run("/setblock 0 80 0 minecraft:stone");
        test.run("/setblock 0 90 0 minecraft:oak_slab");
        assertPrinted(test.run("Alice top"), "[Alice] Teleporting to the top...");
        // The slab at y 90 is the highest block above Alice, and a bottom slab's top surface is at
        // 90.5.
        assertEquals(90.5, test.player("Alice").getY());
        test.setConfig("lavaHazardMode", "\"off\"");
        test.run("/tp Alice 50 64 50");
        test.run("/setblock 50 80 50 minecraft:stone");
        test.run("/setblock 53 79 50 minecraft:lava");
        // The lava at 53 79 50 is three blocks from the column at x 50. Even with lavaHazardMode
        // off, top fails, and Alice stays at y 64.
        assertPrinted(test.run("Alice top"), "[Alice] (!) Teleport failed! No safe landing spot found (over void or obstructed).");
        assertEquals(64, test.player("Alice").getY());
    }
}
