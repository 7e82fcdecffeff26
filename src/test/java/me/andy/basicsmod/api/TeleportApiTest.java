/*
 * Starts one server for the whole class and registers listeners on each TeleportApi event once.
 * Whether a listener refuses depends on the shared deny set, and the teleport listeners record
 * what they see in seen. Before each test, deny is cleared, two ticks run and seen is emptied, so
 * the tests share players and positions but start with every listener allowing. A test adds keys
 * to deny to make one listener refuse, then checks the reply, the player's position and the order
 * of the calls.
 */
package me.andy.basicsmod.api;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.andy.basicsmod.TestServer;
import me.andy.basicsmod.api.TeleportApi.LocationCheck;
import me.andy.basicsmod.api.TeleportApi.LocationResult;
import me.andy.basicsmod.api.TeleportApi.SaveResult;
import me.andy.basicsmod.api.TeleportApi.TeleportResult;
import me.andy.basicsmod.api.TeleportApi.UseResult;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static me.andy.basicsmod.TestServer.assertPrinted;
import static org.junit.jupiter.api.Assertions.assertEquals;

/** Another mod's listeners, registered as the TeleportApi Javadoc shows; {@code deny} says which of them refuse. */
class TeleportApiTest {
    /**
     * Keys used: blank, second, last, death, back, dback and set; each makes the matching listener
     * refuse.
     */
    private static final Set<String> deny = new HashSet<>();
    /**
     * Entries in call order, for example "first SPAWN", then "second SPAWN", then "after SPAWN
     * <origin> -> <destination>".
     */
    private static final List<String> seen = new ArrayList<>();
    /**
     * Static so that the listeners registered once and every test use the same server.
     */
    private static TestServer test;

    @BeforeAll
    static void registerListeners() {
        test = TestServer.start();
        TeleportApi.BEFORE_TELEPORT.register((player, ctx, origin, dest) -> {
            seen.add("first " + ctx);
            // Denies with a message of a single space; the test expects the generic "Teleport was
            // blocked." reply in that case.
            return deny.contains("blank") ? TeleportResult.deny(" ") : TeleportResult.allow();
        });
        TeleportApi.BEFORE_TELEPORT.register((player, ctx, origin, dest) -> {
            seen.add("second " + ctx);
            return deny.contains("second") ? TeleportResult.deny("&cSecond says no") : TeleportResult.allow();
        });
        TeleportApi.AFTER_TELEPORT.register((player, ctx, origin, dest) -> seen.add("after " + ctx + " " + origin + " -> " + dest));
        // Blocking keeps the previously saved back location, which the test then checks through
        // /back.
        TeleportApi.BEFORE_SAVE_LAST_LOCATION.register((player, ctx, snapshot) -> deny.contains("last") ? SaveResult.block() : SaveResult.allow());
        TeleportApi.BEFORE_SAVE_DEATH_LOCATION.register((player, ctx, snapshot) -> deny.contains("death") ? SaveResult.block() : SaveResult.allow());
        // The denial text includes the stored x cast to int, so a location stored at x 10 prints
        // "No /back to x 10", with the colour code removed in the output.
        TeleportApi.BEFORE_BACK_USE.register((player, stored) -> deny.contains("back") ? UseResult.deny("&cNo /back to x " + (int) stored.x()) : UseResult.allow());
        TeleportApi.BEFORE_DBACK_USE.register((player, stored) -> deny.contains("dback") ? UseResult.deny("") : UseResult.allow());
        // One check is shared by three events; world.identifier() prints as the dimension id, such
        // as minecraft:overworld.
        LocationCheck set = (player, world, pos) -> deny.contains("set") ? LocationResult.deny("&cNot in " + world.identifier()) : LocationResult.allow();
        TeleportApi.BEFORE_SET_HOME.register(set);
        TeleportApi.BEFORE_SET_WARP.register(set);
        TeleportApi.BEFORE_SET_PLAYER_WARP.register(set);
        // Op level 2 lets the admin run setspawn at its join position, which later spawn teleports
        // reach as 0, 64, 0.
        test.run("/op Admin 2");
        test.run("Admin setspawn");
        test.join("Alice", "Bob", "Carol");
    }

    @BeforeEach
    void allowAll() {
        deny.clear();
        // The two ticks run before seen is cleared, so entries from anything still finishing after
        // the previous test are dropped.
        test.tick(2);
        seen.clear();
    }

    @Test
    void beforeTeleportDeniesWithTheFirstDenialAndAfterTeleportSeesBothEnds() {
        // Moves the player away from spawn, so a blocked teleport shows as x staying at 30.
        test.run("/tp Alice 30 64 -20");
        seen.clear();
        deny.add("second");
        assertPrinted(test.run("Alice spawn"), "[Alice] Second says no");
        deny.add("blank");
        // Both listeners now deny. The first denial decides the reply, and its blank text falls
        // back to the generic message.
        assertPrinted(test.run("Alice spawn"), "[Alice] Teleport was blocked.");
        // Both listeners run on every attempt, in registration order, even when the first one
        // already denies.
        assertEquals(List.of("first SPAWN", "second SPAWN", "first SPAWN", "second SPAWN"), seen);
        assertEquals(30, test.player("Alice").getX());

        deny.clear();
        seen.clear();
        test.run("Alice spawn");
        // Index 2 because the two before-listeners record first. Origin and destination are
        // printed as dimension and coordinates.
        assertEquals("after SPAWN minecraft:overworld [30.00, 64.00, -20.00] -> minecraft:overworld [0.00, 64.00, 0.00]", seen.get(2));
        assertEquals(0, test.player("Alice").getX());
    }

    @Test
    void blockedSavesKeepThePreviousBackAndDeathBackPlacesAndUseCanBeDenied() {
        test.run("/tp Bob 10 64 10");
        test.run("Bob spawn");
        test.run("/tp Bob 50 64 50");
        deny.add("last");
        // With last-location saving blocked, the teleport from 50, 64, 50 leaves the back location
        // at 10, 64, 10.
        test.run("Bob spawn");
        deny.add("back");
        // assertEquals on the whole list shows the denial is the only line printed, so no teleport
        // message follows.
        assertEquals(List.of("[Bob] No /back to x 10"), test.run("Bob back"));
        deny.clear();
        test.run("Bob back");
        assertEquals(10, test.player("Bob").getX());

        test.run("/tp Bob 20 64 20");
        test.run("/kill Bob");
        test.run("/tp Bob 40 64 40");
        deny.add("death");
        // The second death is not saved, so the death location stays at 20, 64, 20.
        test.run("/kill Bob");
        deny.add("dback");
        // An empty denial text falls back to the generic /dback refusal.
        assertEquals(List.of("[Bob] /dback is not available for that location."), test.run("Bob dback"));
        deny.clear();
        test.run("Bob dback");
        test.tick(101); // the destination chunk loads first
        assertEquals(20, test.player("Bob").getX());
    }

    @Test
    void locationSetHooksDenyHomesWarpsAndPlayerWarps() {
        // Op level 2 is needed for setwarp to be available.
        test.run("/op Carol 2");
        deny.add("set");
        assertEquals(List.of("[Carol] Not in minecraft:overworld"), test.run("Carol sethome"));
        assertEquals(List.of("[Carol] Not in minecraft:overworld"), test.run("Carol setwarp market"));
        assertEquals(List.of("[Carol] Not in minecraft:overworld"), test.run("Carol pwarp create shop"));
        // setwarp was denied above, so the warp does not exist and the command fails.
        assertPrinted(test.run("Carol warp market"), "[Carol] (!)");
        deny.clear();
        assertPrinted(test.run("Carol sethome"), "[Carol] Home 'home' has been set.");
    }
}
