/*
 * Checks setting and using the server spawn, that a player's first join ends at spawn while later
 * joins do not, and that an op can send another player to spawn, with or without that player being
 * told.
 */
package me.andy.basicsmod.command;

import java.nio.file.Files;

import me.andy.basicsmod.TestServer;

import org.junit.jupiter.api.Test;

import static me.andy.basicsmod.TestServer.assertPrinted;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SpawnCommandsTest {
    @Test
    void spawnIsSetAndUsedAndAFirstJoinEndsThere() throws Exception {
        TestServer test = TestServer.start();
        test.join("Alice");
        // Until an op sets a spawn, the spawn command refuses.
        assertPrinted(test.run("Alice spawn"), "[Alice] (!) The server spawn has not been set by an administrator.");
        assertPrinted(test.run("Alice setspawn"), "[Alice] (!) Unknown or incomplete command");
        test.run("/op Alice 2");
        test.run("/tp Alice 100 70 100");
        assertPrinted(test.run("Alice setspawn"), "[Alice] Server spawn point has been set to your current location.");

        // Bob's first join: he joins where everyone does and is sent to spawn at the end of that tick
        assertPrinted(test.run("Bob sharepos"), "[Bob] My coordinates are: X: 0, Y: 64, Z: 0");
        // By the time sharepos returns, the first-join move to spawn has happened.
        assertEquals(100, test.player("Bob").getX());
        // The first join also records Bob under his name in user_info.json.
        assertTrue(Files.readString(test.config("user_info.json")).contains("\"lastKnownName\": \"Bob\""));
        test.run("/tp Bob 5 64 5");
        // Naming a target needs op level 2.
        assertPrinted(test.run("Bob spawn Alice"), "[Bob] (!) Incorrect argument for command");
        assertPrinted(test.run("Bob spawn"), "[Bob] Teleporting to spawn...");
        assertEquals(100, test.player("Bob").getX());
        test.run("/kick Bob");
        test.run("Bob sharepos"); // a later join is not sent to spawn
        assertEquals(0, test.player("Bob").getX());

        // When an op sends another player, the confirmation goes to the player who is moved.
        assertPrinted(test.run("Alice spawn Bob"), "[Bob] Teleporting to spawn...");
        assertEquals(100, test.player("Bob").getX());
        test.run("/tp Bob 5 64 5");
        // A trailing no still moves Bob to spawn but prints no message, as the next line shows.
        assertFalse(test.run("Alice spawn Bob no").stream().anyMatch(line -> line.contains("Teleporting")));
        assertEquals(100, test.player("Bob").getX());
    }
}
