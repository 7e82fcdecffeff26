/*
 * Checks the respawn-point setting in each location form it accepts, player tags together with the
 * tpall command that moves everyone or only the tagged, and the UtilityCommands.resolveLocation
 * helper. resolveLocation turns a destination string into a LocationData, or null when it cannot.
 */
package me.andy.basicsmod.command;

import java.util.LinkedHashMap;
import java.util.Map;

import me.andy.basicsmod.TestServer;
import me.andy.basicsmod.data.LocationData;

import net.minecraft.commands.CommandSourceStack;

import org.junit.jupiter.api.Test;

import static me.andy.basicsmod.TestServer.assertPrinted;
import static me.andy.basicsmod.command.UtilityCommands.resolveLocation;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class UtilityCommandsTest {
    @Test
    void respawnPointDecidesWherePlayersRespawn() {
        TestServer test = TestServer.start();
        test.join("Alice", "Bob");
        test.run("/op Alice 2");
        test.run("/tp Alice 100 70 100");
        test.run("Alice setspawn");
        test.run("/tp Alice 200 64 200");
        test.run("Alice setwarp w1");
        test.run("/tp Alice 300 64 300");
        test.run("Alice pwarp create pw1");
        // A string in none of the known forms is refused.
        assertPrinted(test.run("Alice respawnpoint nowhere"), "[Alice] (!) Invalid location specified: nowhere");

        // A LinkedHashMap keeps insertion order, so the settings are applied in the order listed.
        Map<String, Double> respawnX = new LinkedHashMap<>();
        respawnX.put("vanilla", 0.0); // the world spawn
        // Both vanilla:spawn and spawn send Bob to the spawn set at x 100.
        respawnX.put("vanilla:spawn", 100.0);
        respawnX.put("spawn", 100.0);
        respawnX.put("warp:w1", 200.0);
        respawnX.put("pwarp:pw1", 300.0);
        respawnX.put("7 80 9", 7.0);
        respawnX.forEach((setting, x) -> {
            assertPrinted(test.run("Alice respawnpoint " + setting), "[Alice] Server respawn point set to: " + setting);
            // Killing Bob makes him respawn at the current setting, and his X shows where that
            // was.
            test.run("/kill Bob");
            assertEquals(x, test.player("Bob").getX(), setting);
        });
        // relative coordinates are stored as the place they name from the admin's position
        assertPrinted(test.run("Alice respawnpoint ~10 ~ ~-5"), "[Alice] Server respawn point set to: 310.0 64.0 295.0");
        test.run("/kill Bob");
        assertEquals(310, test.player("Bob").getX());
        test.run("Alice respawnpoint warp:w1");
        test.run("Alice delwarp w1"); // a stored place that no longer resolves falls back to spawn
        test.run("/kill Bob");
        assertEquals(100, test.player("Bob").getX());
    }

    @Test
    void tagsMarkPlayersAndTpallMovesEveryoneOrTheTagged() {
        TestServer test = TestServer.start();
        test.join("Alice", "Bob", "Carol");
        assertPrinted(test.run("Alice tptags"), "[Alice] There are no active player tags.");
        assertPrinted(test.run("Alice tptag red"), "[Alice] Added tag 'red' to Alice.");
        // Tagging another player needs op level 2.
        assertPrinted(test.run("Alice tptag blue Bob"), "[Alice] (!) Incorrect argument for command");
        test.run("/op Alice 2");
        assertPrinted(test.run("Alice tptag Blue Bob"), "[Alice] Added tag 'Blue' to Bob.");
        assertPrinted(test.run("Alice untag red"), "[Alice] Removed tag 'red' from Alice.");
        // Tags are listed in lower case, so Blue shows as blue, and red is gone after the untag.
        assertPrinted(test.run("Alice tptags"), "[Alice] Active player tags:", "[Alice] blue");
        // tpall needs op level 4.
        assertPrinted(test.run("Alice tpall spawn"), "[Alice] (!) Unknown or incomplete command");
        test.run("/op Alice 4");
        // No spawn has been set yet, so spawn does not resolve.
        assertPrinted(test.run("Alice tpall spawn"), "[Alice] (!) Invalid location specified: spawn");
        // Two numbers are not a location; three are needed.
        assertPrinted(test.run("Alice tpall 1 2"), "[Alice] (!) Invalid location specified: 1 2");
        // Only Bob carries the blue tag, so one player moves and Carol stays at x 0.
        assertPrinted(test.run("Alice tpall 100 64 100 blue"), "[Alice] Teleporting 1 players...");
        assertEquals(100, test.player("Bob").getX());
        assertEquals(0, test.player("Carol").getX());
        test.run("/tp Alice 10 64 10");
        test.run("Alice setspawn");
        assertPrinted(test.run("Alice tpall spawn green"), "[Alice] No players found with tag 'green' to teleport.");
        // Without a tag, all three players move, Alice included.
        assertPrinted(test.run("Alice tpall spawn"), "[Alice] Teleporting 3 players...");
        assertEquals(10, test.player("Bob").getX());
        assertEquals(10, test.player("Carol").getX());
        // Removing Bob's blue tag leaves no tags at all.
        test.run("Alice untag blue Bob");
        assertPrinted(test.run("Alice tptags"), "[Alice] There are no active player tags.");
    }

    @Test
    void resolveLocationReadsEachDestinationForm() {
        TestServer test = TestServer.start();
        test.join("Alice");
        test.run("/op Alice 2");
        test.run("/tp Alice 10 70 -10");
        test.run("Alice setwarp W1");
        test.run("Alice pwarp create P1");
        CommandSourceStack source = test.player("Alice").createCommandSourceStack();
        // Before a spawn is set, spawn resolves to null.
        assertNull(resolveLocation(source, "spawn"));
        test.run("Alice setspawn");
        // The prefix and the name are both matched regardless of case: SPAWN, Warp:w1 for W1, and
        // pwarp:p1 for P1.
        assertEquals(10, resolveLocation(source, "SPAWN").x());
        assertEquals(-10, resolveLocation(source, "Warp:w1").z());
        assertEquals(70, resolveLocation(source, "pwarp:p1").y());
        // Alice stands at 10 70 -10: ~1 gives 11, ~-2.5 gives 67.5, and 5 is taken as given. The
        // dimension is the overworld, and the last two fields are 0.
        LocationData relative = resolveLocation(source, "~1 ~-2.5 5");
        assertEquals(new LocationData("minecraft:overworld", 11, 67.5, 5, 0, 0), relative);
        // Unknown names, the wrong count of numbers, and parts that cannot be read as numbers all
        // resolve to null.
        for (String bad : new String[]{"warp:none", "pwarp:none", "1 2", "1 2 3 4", "~x 1 1", "a b c", "nowhere"}) {
            assertNull(resolveLocation(source, bad), bad);
        }
    }
}
