/*
 * Walks player warps through their life cycle: creation with name, limit and safety checks,
 * descriptions, per-warp blacklists, teleporting, listing and deletion by the owner or by an op. A
 * second test registers a stub command to record the configured creation-cost command, and checks
 * the diamond cost along with the cases that skip charging.
 */
package me.andy.basicsmod.command;

import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.ArrayList;
import java.util.List;

import me.andy.basicsmod.TestServer;

import net.minecraft.commands.Commands;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

import static me.andy.basicsmod.TestServer.assertPrinted;
import static org.junit.jupiter.api.Assertions.assertEquals;

class PwarpCommandsTest {
    @Test
    void playerWarpsAreCreatedDescribedBlacklistedListedAndDeleted() {
        TestServer test = TestServer.start();
        test.join("Alice", "Bob");
        assertPrinted(test.run("Alice pwarp create a1"), "[Alice] Player warp 'a1' has been created.");
        // Names are unique regardless of case across all players, so Bob's A1 clashes with Alice's
        // a1.
        assertPrinted(test.run("Bob pwarp create A1"), "[Bob] (!) A pwarp with the name 'A1' already exists.");
        // Without extra permission each player may own one pwarp.
        assertPrinted(test.run("Alice pwarp create a2"), "[Alice] (!) You have reached your pwarp limit (1).");
        test.run("/tp Bob 0 30 0"); // in the ground
        assertPrinted(test.run("Bob pwarp create wall"), "[Bob] (!) You cannot create a pwarp in an unsafe location (over void or obstructed).");
        test.run("/tp Bob 0 -70 0"); // below the world
        assertPrinted(test.run("Bob pwarp create void"), "[Bob] (!) You cannot create a pwarp in an unsafe location (over void or obstructed).");
        test.run("/tp Bob 20 64 20");
        assertPrinted(test.run("Alice pwarp desc a1 Alice's place"), "[Alice] Description for pwarp 'a1' has been set.");
        // Descriptions only go to the caller's own pwarps; a2 was never created.
        assertPrinted(test.run("Alice pwarp desc a2 text"), "[Alice] (!) You do not have a pwarp named 'a2'.");
        assertPrinted(test.run("Alice pwarp blacklist a1 add Bob"), "[Alice] Bob has been blacklisted from your pwarp 'a1'.");
        assertPrinted(test.run("Bob pwarps a1"), "[Bob] (!) You are not allowed to use this player warp.");
        assertPrinted(test.run("Alice pwarp blacklist a1 remove Bob"), "[Alice] Bob has been removed from the blacklist for your pwarp 'a1'.");
        // The lookup ignores case, and the reply uses the stored name a1.
        assertPrinted(test.run("Bob pwarps A1"), "[Bob] Teleporting to pwarp 'a1' by Alice...");
        // Bob lands at x 0, where Alice stood when she created a1.
        assertEquals(0, test.player("Bob").getX());
        // Each list entry shows its description on hover and runs the pwarps command for that warp
        // on click.
        assertPrinted(test.run("Bob pwarps"), "[Bob] --- Page 1/1 ---", "\"- a1 by Alice\" hover: Alice's place click: run_command /pwarps a1");
        assertPrinted(test.run("Bob pwarps nope"), "[Bob] (!) A pwarp with the name 'nope' could not be found.");
        // Without an owner argument, delete only looks among the caller's own pwarps.
        assertPrinted(test.run("Bob pwarp delete a1"), "[Bob] (!) You do not have a pwarp named 'a1'.");
        // The owner argument is not accepted below op level 2.
        assertPrinted(test.run("Bob pwarp delete a1 Alice"), "[Bob] (!) Incorrect argument for command");
        test.run("/op Bob 2");
        assertPrinted(test.run("Bob pwarp delete a1 Carol"), "[Bob] (!) Player 'Carol' not found.");
        assertPrinted(test.run("Bob pwarp delete a1 Alice"), "[Bob] Pwarp 'a1' by Alice has been deleted.");
        test.run("Bob pwarp create b1");
        assertPrinted(test.run("Bob pwarp delete b1"), "[Bob] Your pwarp 'b1' has been deleted.");
        // Both pwarps are gone, so the list is empty.
        assertPrinted(test.run("Bob pwarps"), "[Bob] There are no items to display.");
    }

    @Test
    void creationCostsFollowTheConfigUnlessCostFree() {
        TestServer test = TestServer.start();
        List<String> charges = new ArrayList<>(); // what the cost command was run with, and by whom
        // Registers a throwaway charge command that records the running source's name, its
        // permission level and the arguments it was given.
        test.server.getCommands().getDispatcher().register(Commands.literal("charge")
                .then(Commands.argument("args", StringArgumentType.greedyString()).executes(ctx -> {
                    charges.add(ctx.getSource().getTextName() + " " + ctx.getSource().permissions().level() + ": " + StringArgumentType.getString(ctx, "args"));
                    return 1;
                })));
        test.join("Alice", "Bob", "Carol");
        // Each creation should cost 3 diamonds and also run /charge with the player's name and
        // UUID filled in.
        test.setConfig("enablePwarpItemCost", "true", "pwarpCreationCostAmount", "3",
                "enablePwarpCommandCost", "true", "pwarpCreationCostCommand", "\"/charge %player% %uuid%\"");
        test.run("/give Alice minecraft:diamond 2");
        // Two diamonds fall short of 3, so creation is refused and no cost command runs.
        assertPrinted(test.run("Alice pwarp create a1"), "[Alice] (!) You need 3 Diamond to create a pwarp.");
        test.run("/give Alice minecraft:diamond 2");
        // With 4 diamonds, 3 are taken and 1 is left.
        assertPrinted(test.run("Alice pwarp create a1"), "[Alice] Paid 3 Diamond.", "[Alice] Player warp 'a1' has been created.");
        assertEquals(1, test.player("Alice").getInventory().countItem(Items.DIAMOND));
        // Only one charge was recorded, so the refused attempt ran nothing. The command ran as
        // Server at level 4, with both placeholders replaced.
        assertEquals(List.of("Server 4: Alice " + test.player("Alice").getStringUUID()), charges);

        test.run("/op Bob 2"); // op level 2 has the cost-free permission
        assertPrinted(test.run("Bob pwarp create b1"), "[Bob] Player warp 'b1' has been created.");
        test.setConfig("pwarpCreationCostItem", "\"minecraft:unobtainium\""); // logged, not charged
        assertPrinted(test.run("Carol pwarp create c1"), "[Carol] Player warp 'c1' has been created.");
        // Bob was charged nothing; Carol's creation still ran the command even though the item
        // could not be charged, which makes two charges: Alice's and Carol's.
        assertEquals(2, charges.size());
    }
}
