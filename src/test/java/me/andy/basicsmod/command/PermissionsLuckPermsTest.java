/*
 * Starts one server for the class with the permission backend enabled through start(true). It
 * grants nodes with /lp user … permission set and checks each acknowledgement. Tests share that
 * server but use different players. They cover /checkperm grouping nodes by their first segment
 * and the numbered nodes that set home, player warp and report limits, which unlimited nodes then
 * lift. They also cover a setwarp node that grants the command until unset, and how
 * PermissionUtil.getPermissionLimit and CommandRegistry.checkPermission combine nodes with op
 * levels.
 */
package me.andy.basicsmod.command;

import me.andy.basicsmod.TestServer;
import me.andy.basicsmod.util.PermissionUtil;

import net.minecraft.commands.CommandSourceStack;

import org.junit.jupiter.api.Test;

import static me.andy.basicsmod.TestServer.assertPrinted;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Started with the LuckPerms and fabric-permissions-api stand-ins (as {@code --luckperms}), before anything reads the mode. */
class PermissionsLuckPermsTest {
    /**
     * Started in the static initializer, so the server runs before any test method.
     */
    private static final TestServer TEST = TestServer.start(true);

    private static void grant(String player, String... nodes) {
        // Fails at once if the server does not acknowledge setting the node.
        for (String node : nodes) assertPrinted(TEST.run("/lp user " + player + " permission set " + node), "[Server] [LP] Set " + node);
    }

    @Test
    void checkPermListsTheModsAPlayerHoldsNodesForAndEachModsNodes() {
        TEST.join("Alice");
        assertPrinted(TEST.run("/checkperm Alice"), "[Server] Alice has no specific mod permissions to display.");
        assertPrinted(TEST.run("/checkperm list Alice basicsmod"), "[Server] Alice has no permissions for mod 'basicsmod'.");
        grant("Alice", "basicsmod.setwarp", "basicsmod.home.3", "otherperm.fly");
        // Nodes are grouped by their first segment, with a capitalised heading per group; each
        // heading's click runs /checkperm list for that group.
        assertPrinted(TEST.run("/checkperm Alice"), "[Server] Alice has the following permission nodes:", "[Server] Basicsmod Alice permissions",
                "\"Otherperm Alice permissions\" hover: Click to see the list click: run_command /checkperm list Alice otherperm");
        assertPrinted(TEST.run("/checkperm list Alice basicsmod"), "[Server] Basicsmod Permissions for Alice",
                "[Server] - basicsmod.home.3", "[Server] - basicsmod.setwarp");
        TEST.run("/op Bob 3");
        // Op level 3 is not enough: /checkperm is not even offered to that player.
        assertPrinted(TEST.run("Bob checkperm Alice"), "[Bob] (!) Unknown or incomplete command");
    }

    @Test
    void nodesSetHomePwarpAndReportLimitsAndGrantSetwarp() {
        grant("Carol", "basicsmod.home.3", "basicsmod.pwarp.create.2", "basicsmod.reports.1");
        TEST.join("Carol", "Dan");
        for (String home : new String[]{"a", "b", "c"}) assertPrinted(TEST.run("Carol sethome " + home), "has been set.");
        // basicsmod.home.3 raises the limit from the default of 1 to 3.
        assertPrinted(TEST.run("Carol sethome d"), "[Carol] (!) You have reached your maximum number of homes (3).");
        assertPrinted(TEST.run("Carol pwarp create p1"), "[Carol] Player warp 'p1' has been created.");
        TEST.run("Carol pwarp create p2");
        // basicsmod.pwarp.create.2 sets the limit to 2.
        assertPrinted(TEST.run("Carol pwarp create p3"), "[Carol] (!) You have reached your pwarp limit (2).");
        assertPrinted(TEST.run("Carol report Dan spam one"), "[Carol] Your report against Dan has been filed.");
        assertPrinted(TEST.run("Carol report Dan spam two"), "[Carol] (!) You have reached your maximum of 1 active reports.");

        // The unlimited nodes use different names from the numbered ones (homes, pwarps, reports).
        grant("Carol", "basicsmod.homes.unlimited", "basicsmod.pwarps.create.unlimited", "basicsmod.reports.unlimited");
        assertPrinted(TEST.run("Carol sethome d"), "[Carol] Home 'd' has been set.");
        assertPrinted(TEST.run("Carol pwarp create p3"), "[Carol] Player warp 'p3' has been created.");
        assertPrinted(TEST.run("Carol report Dan spam two"), "[Carol] Your report against Dan has been filed.");

        // Without op and without the node, setwarp is not offered to that player.
        assertPrinted(TEST.run("Dan setwarp w"), "[Dan] (!) Unknown or incomplete command");
        grant("Dan", "basicsmod.setwarp");
        assertPrinted(TEST.run("Dan setwarp w"), "[Dan] Warp 'w' has been set.");
        assertPrinted(TEST.run("/lp user Dan permission unset basicsmod.setwarp"), "[Server] [LP] Unset basicsmod.setwarp for Dan.");
        // Unsetting the node hides the command again, with no reload.
        assertPrinted(TEST.run("Dan setwarp w"), "[Dan] (!) Unknown or incomplete command");
    }

    @Test
    void nodesDecideChecksAndLimitsAndOpLevelsOnlyTheChecksDefault() {
        TEST.join("Eve");
        TEST.run("/op Eve 4");
        CommandSourceStack eve = TEST.player("Eve").createCommandSourceStack();
        // Op level 4 does not change limits: with no t.limit nodes the default of 3 comes back.
        assertEquals(3, PermissionUtil.getPermissionLimit(eve, "t.limit", 3));
        // With no node, the op level decides, so level 4 passes a check requiring 4 and fails one
        // requiring 5.
        assertTrue(CommandRegistry.checkPermission(eve, "t.check", 4));
        assertFalse(CommandRegistry.checkPermission(eve, "t.check", 5));
        grant("Eve", "t.check", "t.limit", "t.limit.2", "t.limit.7", "t.limit.5", "t.limit.257");
        // The granted node passes the check even when it requires level 5, above any op level.
        assertTrue(CommandRegistry.checkPermission(eve, "t.check", 5));
        // 7 beats 2 and 5, while neither the bare t.limit node nor t.limit.257 gives the result.
        assertEquals(7, PermissionUtil.getPermissionLimit(eve, "t.limit", 3));
        grant("Eve", "t.limit.unlimited");
        // t.limit.unlimited makes the limit Integer.MAX_VALUE.
        assertEquals(Integer.MAX_VALUE, PermissionUtil.getPermissionLimit(eve, "t.limit", 3));
        // Naming a different unlimited node means t.limit.unlimited no longer counts, so 7 comes
        // back.
        assertEquals(7, PermissionUtil.getPermissionLimit(eve, "t.limit", "t.limits.unlimited", 3));

        TEST.join("Finn");
        CommandSourceStack finn = TEST.player("Finn").createCommandSourceStack();
        // A player with no op and no nodes passes a check requiring level 0 and fails one
        // requiring 1.
        assertTrue(CommandRegistry.checkPermission(finn, "t.check", 0));
        assertFalse(CommandRegistry.checkPermission(finn, "t.check", 1));
    }
}
