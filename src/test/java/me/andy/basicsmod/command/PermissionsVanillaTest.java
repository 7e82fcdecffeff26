/*
 * Checks that, with no permission mod installed, op levels alone decide who passes permission
 * checks and how many homes a player may set. One server is started for the whole class and shared
 * by both tests. The first test drives chat commands and reads what they print. The second calls
 * CommandRegistry.checkPermission and PermissionUtil.getPermissionLimit directly with each op
 * level's command source.
 */
package me.andy.basicsmod.command;

import me.andy.basicsmod.TestServer;
import me.andy.basicsmod.util.PermissionUtil;

import net.minecraft.commands.CommandSourceStack;

import org.junit.jupiter.api.Test;

import static me.andy.basicsmod.TestServer.assertPrinted;
import static org.junit.jupiter.api.Assertions.assertEquals;

/** Started without the permission mods, before anything reads the mode: op levels decide. */
class PermissionsVanillaTest {
    /**
     * Static, so both tests run on the same server and the players one test joins stay online for
     * the other; the two tests therefore use different player names.
     */
    private static final TestServer TEST = TestServer.start();

    @Test
    void checkPermNeedsLuckPermsAndOpLevelsSetHomeLimits() {
        TEST.join("Alice", "Bob", "Owner");
        assertPrinted(TEST.run("/checkperm Alice"), "[Server] (!) This command requires the LuckPerms mod to be installed on the server.");
        assertPrinted(TEST.run("/checkperm list Alice basicsmod"), "[Server] (!) This command requires the LuckPerms mod to be installed on the server.");
        // With no permission mod present, the lp command is not registered at all, so Brigadier
        // reports it as unknown.
        assertPrinted(TEST.run("/lp user Alice permission set basicsmod.home.3"), "[Server] (!) Unknown or incomplete command");

        TEST.run("Alice sethome a");
        // At op level 0 the base limit of one home applies, so the second home is refused.
        assertPrinted(TEST.run("Alice sethome b"), "[Alice] (!) You have reached your maximum number of homes (1).");
        TEST.run("/op Bob 2");
        TEST.run("Bob sethome a");
        assertPrinted(TEST.run("Bob sethome b"), "[Bob] Home 'b' has been set.");
        // Op level 2 doubles the base limit from 1 to 2, so the third home is refused.
        assertPrinted(TEST.run("Bob sethome c"), "[Bob] (!) You have reached your maximum number of homes (2).");
        TEST.run("/op Owner 4");
        // Op level 4 has no home limit, so four homes in a row all succeed.
        for (String home : new String[]{"a", "b", "c", "d"}) assertPrinted(TEST.run("Owner sethome " + home), "[Owner] Home '" + home + "' has been set.");
    }

    @Test
    void opLevelsOneToFourPassChecksUpToTheirLevelAndSetLimits() {
        // Indexed by op level, with a default of 3: levels 0 and 1 keep 3, levels 2 and 3 double
        // it to 6, and level 4 is unlimited.
        int[] limits = {3, 3, 6, 6, Integer.MAX_VALUE};
        for (int level = 0; level <= 4; level++) {
            TEST.join("Level" + level);
            TEST.run("/op Level" + level + " " + level);
            CommandSourceStack source = TEST.player("Level" + level).createCommandSourceStack();
            for (int required = 0; required <= 5; required++) {
                // A check passes when the required level is at most the op level; required level 5
                // is expected to pass at every level. For example, op level 2 passes 0, 1, 2 and 5
                // and fails 3 and 4.
                assertEquals(required <= level || required == 5, CommandRegistry.checkPermission(source, "t.check", required), level + " needs " + required);
            }
            assertEquals(limits[level], PermissionUtil.getPermissionLimit(source, "t.limit", 3), "limit at " + level);
        }
    }
}
