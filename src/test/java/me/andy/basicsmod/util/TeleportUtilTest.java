/*
 * Drives TeleportUtil through a TestServer, both with commands run as players and by calling its
 * static helpers directly on the overworld. The first test saves three warps and places a slab,
 * lava and water near them. It then checks the wait for an unloaded chunk, the message and
 * movement under each hazard mode, the /tpconfirm follow-up and an unknown dimension. The second
 * pins where findSafeLandingSpot puts the feet and when it gives null, and the third checks
 * checkHazards against block placement and lavaCheckRadius.
 */
package me.andy.basicsmod.util;

import me.andy.basicsmod.TestServer;
import me.andy.basicsmod.config.ServerWarpsManager;
import me.andy.basicsmod.data.LocationData;
import me.andy.basicsmod.data.Warp;
import me.andy.basicsmod.util.TeleportUtil.TeleportSafety;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import static me.andy.basicsmod.TestServer.assertPrinted;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TeleportUtilTest {
    @Test
    void safeTeleportLandsOnAFloorHoldsHazardsAndWaitsForAnUnloadedChunk() {
        TestServer test = TestServer.start();
        test.join("Alice", "Bob");
        test.run("/op Alice 2");
        test.run("/tp Alice 100 80 100");
        test.run("Alice setwarp high");
        // The warp was saved at y 80, but this slab at 70 is the first floor below it, so a
        // teleport there lands on the slab.
        test.run("/setblock 100 70 100 minecraft:oak_slab");
        test.run("/tp Alice 200 64 200");
        test.run("Alice setwarp lava");
        // This lava is 3 blocks east of and 2 below the warp, inside the default lava check radius
        // of 5.
        test.run("/setblock 203 62 200 minecraft:lava");
        test.run("/tp Alice 300 64 300");
        test.run("Alice setwarp water");
        // The water sits one block east of the warp at foot height.
        test.run("/setblock 301 64 300 minecraft:water");
        test.run("/tp Alice 0 64 0");
        assertPrinted(test.run("Alice tpconfirm"), "[Alice] (!) You have no pending teleport to confirm.");

        // no player near the destination: a chunk ticket, and the teleport once the check finds the chunk loaded
        assertEquals(0, test.run("Alice warp high").size());
        // The warp prints nothing yet and Alice stays at x 0, while a single ticket loads chunk
        // (6, 6), which is 100 >> 4 on both axes.
        assertEquals(1, test.server.overworld().getChunkSource().getTicketCount());
        assertTrue(test.server.overworld().hasChunk(6, 6));
        assertFalse(test.server.overworld().hasChunk(7, 6)); // the ticket loads the destination's chunk alone
        assertEquals(0, test.player("Alice").getX());
        // One tick later the chunk is loaded, so the teleport goes through onto the slab top and
        // the ticket is released.
        assertPrinted(test.tick(1), "[Alice] Teleporting to warp 'high'...");
        assertEquals(70.5, test.player("Alice").getY());
        assertEquals(0, test.server.overworld().getChunkSource().getTicketCount());

        test.run("/tp Bob 200 64 200"); // Bob keeps the hazard destinations loaded from here on
        assertPrinted(test.run("Alice warp lava"), "[Alice] Teleport failed due to an unexpected safety issue.");
        // Under the default lava mode the warp is held and Alice stays at x 100, yet a pending
        // teleport is kept, which tpconfirm then carries out.
        assertEquals(100, test.player("Alice").getX());
        assertPrinted(test.run("Alice tpconfirm"), "[Alice] Teleport confirmed. Teleporting...");
        assertEquals(200, test.player("Alice").getX());
        test.setConfig("lavaHazardMode", "\"block\"");
        test.run("/tp Alice 0 64 0");
        // In block mode the same lava gives the no-landing-spot message and leaves nothing to
        // confirm. In off mode the warp goes ahead at once.
        assertPrinted(test.run("Alice warp lava"), "[Alice] (!) Teleport failed! No safe landing spot found (over void or obstructed).");
        assertPrinted(test.run("Alice tpconfirm"), "[Alice] (!) You have no pending teleport to confirm.");
        test.setConfig("lavaHazardMode", "\"off\"");
        assertPrinted(test.run("Alice warp lava"), "[Alice] Teleporting to warp 'lava'...");

        test.run("/tp Bob 300 64 300");
        // Under the default water mode the warp only asks for confirmation, and Alice stays at x
        // 200 until the mode is turned off.
        assertPrinted(test.run("Alice warp water"), "[Alice] This location is near water. Type /tpconfirm to teleport anyway.");
        assertEquals(200, test.player("Alice").getX());
        test.setConfig("waterHazardMode", "\"off\"");
        assertPrinted(test.run("Alice warp water"), "[Alice] Teleporting to warp 'water'...");
        assertEquals(300, test.player("Alice").getX());

        // This warp is saved directly through ServerWarpsManager with a dimension id for which the
        // server has no level.
        ServerWarpsManager.addOrUpdateWarp(new Warp("moon", new LocationData("minecraft:moon", 0, 64, 0, 0, 0)));
        assertPrinted(test.run("Alice warp moon"), "[Alice] (!) The destination world could not be found.");
    }

    @Test
    void theLandingSpotIsTheFirstFloorBelowWithRoomForAPlayer() {
        ServerLevel level = TestServer.start().server.overworld();
        assertEquals(64, landingY(level, 0, 200, 0)); // from above the surface: onto the ground
        level.setBlock(new BlockPos(0, 70, 0), Blocks.OAK_SLAB.defaultBlockState());
        // A bottom slab at y 70 is half a block high, so the feet rest at 70.5.
        assertEquals(70.5, landingY(level, 0, 200, 0));
        assertEquals(64, landingY(level, 0, 69, 0)); // below the slab
        level.setBlock(new BlockPos(10, 64, 0), Blocks.OAK_FENCE.defaultBlockState());
        // A fence's collision box is 1.5 blocks tall, so a fence at y 64 gives a landing at 65.5.
        assertEquals(65.5, landingY(level, 10, 80, 0));
        level.setBlock(new BlockPos(20, 66, 0), Blocks.STONE.defaultBlockState());
        assertEquals(64, landingY(level, 20, 65, 0)); // a two-block gap is room enough
        level.setBlock(new BlockPos(30, 65, 0), Blocks.STONE.defaultBlockState());
        assertNull(TeleportUtil.findSafeLandingSpot(level, at(30, 64.5, 0))); // one block of room, then solid ground
        level.setBlock(new BlockPos(40, 80, 0), Blocks.MAGMA_BLOCK.defaultBlockState());
        // The column from y 90 passes the magma at 80 and ends on the ground at 64.
        assertEquals(64, landingY(level, 40, 90, 0)); // a damaging block is no floor
        assertNull(TeleportUtil.findSafeLandingSpot(level, at(0, 30, 0))); // inside the ground
        assertNull(TeleportUtil.findSafeLandingSpot(level, at(0, -70, 0))); // below the world
    }

    @Test
    void hazardChecksFindLavaAndDamagingBlocksInTheRadiusThenWater() {
        TestServer test = TestServer.start();
        ServerLevel level = test.server.overworld();
        BlockPos feet = new BlockPos(0, 64, 0);
        assertEquals(TeleportSafety.SAFE, TeleportUtil.checkHazards(level, feet));
        level.setBlock(new BlockPos(2, 66, -2), Blocks.WATER.defaultBlockState());
        // Water 2 blocks away on each horizontal axis and 2 above the feet is enough to ask for
        // confirmation.
        assertEquals(TeleportSafety.CONFIRM_WATER, TeleportUtil.checkHazards(level, feet));
        level.setBlock(new BlockPos(6, 62, 0), Blocks.LAVA.defaultBlockState());
        assertEquals(TeleportSafety.CONFIRM_WATER, TeleportUtil.checkHazards(level, feet)); // beyond lavaCheckRadius 5
        for (Block damaging : new Block[]{Blocks.LAVA, Blocks.FIRE, Blocks.CACTUS, Blocks.SWEET_BERRY_BUSH, Blocks.MAGMA_BLOCK}) {
            level.setBlock(new BlockPos(-5, 62, 5), damaging.defaultBlockState());
            // Each damaging block sits 5 out on both horizontal axes and 2 down, and both checks
            // report it as lava, ahead of the water that is still present.
            assertEquals(TeleportSafety.UNSAFE_LAVA, TeleportUtil.checkHazards(level, feet), damaging.toString());
            assertEquals(TeleportSafety.UNSAFE_LAVA, TeleportUtil.checkHazardsStrict(level, feet), damaging.toString());
        }
        level.setBlock(new BlockPos(-5, 62, 5), Blocks.STONE.defaultBlockState());
        level.setBlock(new BlockPos(2, 66, -2), Blocks.AIR.defaultBlockState());
        level.setBlock(new BlockPos(0, 61, 0), Blocks.LAVA.defaultBlockState()); // 3 below the feet: out of reach
        assertEquals(TeleportSafety.SAFE, TeleportUtil.checkHazards(level, feet));
        test.setConfig("lavaCheckRadius", "6");
        // Raising the radius to 6 brings lava placed earlier within reach again.
        assertEquals(TeleportSafety.UNSAFE_LAVA, TeleportUtil.checkHazards(level, feet));
    }

    private static LocationData at(double x, double y, double z) {
        // Places the point in the overworld with the last two fields zero.
        return new LocationData("minecraft:overworld", x, y, z, 0, 0);
    }

    private static double landingY(ServerLevel level, double x, double y, double z) {
        // This unboxes the spot's y, so it is used only where a spot exists. The null cases call
        // findSafeLandingSpot directly.
        return TeleportUtil.findSafeLandingSpot(level, at(x, y, z)).y();
    }
}
