/*
 * Checks server warps: only ops may set them, descriptions may be added only once a warp exists,
 * resetting a warp keeps its description, and warps can be listed over pages, used and deleted.
 */
package me.andy.basicsmod.command;

import java.util.List;

import me.andy.basicsmod.TestServer;

import org.junit.jupiter.api.Test;

import static me.andy.basicsmod.TestServer.assertPrinted;
import static org.junit.jupiter.api.Assertions.assertEquals;

class WarpCommandsTest {
    @Test
    void warpsAreSetDescribedListedUsedAndDeleted() {
        TestServer test = TestServer.start();
        test.join("Alice", "Bob");
        // Below op level 2, setwarp is not available.
        assertPrinted(test.run("Alice setwarp shop"), "[Alice] (!) Unknown or incomplete command");
        test.run("/op Alice 2");
        assertPrinted(test.run("Alice warps"), "[Alice] There are no items to display.");
        // A description can only be added to an existing warp.
        assertPrinted(test.run("Alice setwarp shop desc The shop"), "[Alice] (!) Warp 'shop' does not exist. Create it first with /setwarp shop");
        test.run("Alice setwarp shop");
        assertPrinted(test.run("Alice setwarp shop desc The shop"), "[Alice] Description for warp 'shop' has been set.");
        test.run("/tp Alice 20 64 20");
        assertPrinted(test.run("Alice setwarp Shop"), "[Alice] Warp 'Shop' has been set."); // a redo keeps the description
        // Zero-padding the numbers (w01 to w12) keeps the list in numeric order, for 13 warps in
        // all.
        for (int i = 1; i <= 12; i++) test.run("Alice setwarp w" + (i < 10 ? "0" : "") + i);

        // Page 1 holds 12 entries, Shop then w01 to w11, so w12 falls on page 2.
        List<String> page1 = test.run("Alice warps");
        assertPrinted(page1, "[Alice] --- Page 1/2 ---", "\"- Shop\" hover: The shop click: run_command /warp Shop",
                "\"- w11\" click: run_command /warp w11");
        assertEquals(12, page1.stream().filter(line -> line.contains("click: run_command /warp ")).count());
        assertEquals(List.of("[Alice] --- Page 2/2 ---", "[Alice] - w12", "[Alice]     -> \"- w12\" click: run_command /warp w12",
                "[Alice] ------------------------------------"), test.run("Alice warps 2"));

        test.run("/tp Bob 20 64 20"); // keeps the warp's chunk loaded
        test.run("/tp Alice 0 64 0");
        // The warp name is matched regardless of case.
        assertPrinted(test.run("Alice warp shop"), "[Alice] Teleporting to warp 'shop'...");
        assertEquals(20, test.player("Alice").getX());
        assertPrinted(test.run("Alice warp nope"), "[Alice] (!) A warp with that name does not exist.");
        assertPrinted(test.run("Alice delwarp shop"), "[Alice] Warp 'shop' has been deleted.");
        // The first delete removed the warp, so a second one finds nothing.
        assertPrinted(test.run("Alice delwarp shop"), "[Alice] (!) A warp with that name does not exist.");
    }
}
