/*
 * Moves players between locations and worlds, optionally searching for a safe place to land first.
 * The safe entry points resolve the target world, have ChunkLoadUtil load the destination chunk,
 * then search downward for a floor with player-sized headroom and scan the area around it for
 * damaging blocks or water. Depending on the configured hazard modes, the player is teleported at
 * once, refused, or sent a warning while the spot is queued in PendingTeleportManager. Every
 * actual move goes through TeleportApi: a pre-check that can cancel it, an optional save of the
 * previous position into UserInfoManager, the move itself, then the after-teleport event.
 */
package me.andy.basicsmod.util;

import java.util.Collections;

import me.andy.basicsmod.Basicsmod;
import me.andy.basicsmod.api.TeleportApi;
import me.andy.basicsmod.config.ModConfig;
import me.andy.basicsmod.config.PendingTeleportManager;
import me.andy.basicsmod.config.UserInfoManager;
import me.andy.basicsmod.data.LocationData;
import me.andy.basicsmod.data.PlayerData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class TeleportUtil {

    /**
     * Results of a hazard scan; executeSafeTeleportLogic turns each one into teleport, refuse or
     * queue.
     */
    public enum TeleportSafety {
        SAFE,
        UNSAFE_LAVA,
        UNSAFE_VOID,
        UNSAFE_FALL,
        CONFIRM_WATER
    }

    /**
     * Fixed set of five blocks. It is used both to reject a floor in findSafeLandingSpot and to
     * flag the surroundings in the hazard scans.
     */
    private static boolean isBlockDamaging(BlockState state) {
        Block block = state.getBlock();
        return block == Blocks.LAVA ||
               block == Blocks.FIRE ||
               block == Blocks.CACTUS ||
               block == Blocks.SWEET_BERRY_BUSH ||
               block == Blocks.MAGMA_BLOCK;
    }

    /**
     * Lava and damaging blocks are checked before water, so a spot next to both reports
     * UNSAFE_LAVA. The first box spans (2r+1) by 5 by (2r+1) blocks; with a radius of 3 that is
     * 7*5*7 = 245 positions, from two below to two above the feet. Fire, cactus, berry bushes and
     * magma also give UNSAFE_LAVA.
     */
    public static TeleportSafety checkHazards(ServerLevel world, BlockPos landingPos) {
        // Lava scan
        int r = ModConfig.getLavaCheckRadius();
        for (BlockPos pos : BlockPos.betweenClosed(landingPos.offset(-r, -2, -r), landingPos.offset(r, 2, r))) {
            if (world.getBlockState(pos).is(Blocks.LAVA) || isBlockDamaging(world.getBlockState(pos))) {
                return TeleportSafety.UNSAFE_LAVA;
            }
        }

        // Simple water check
        for (BlockPos pos : BlockPos.betweenClosed(landingPos.offset(-2, -1, -2), landingPos.offset(2, 2, 2))) {
            // is(Blocks.WATER) matches only the water block itself, so a waterlogged slab or stair
            // does not count. The box is 5 by 4 by 5, from one below to two above the feet.
            if (world.getBlockState(pos).is(Blocks.WATER)) {
                return TeleportSafety.CONFIRM_WATER;
            }
        }
        
        return TeleportSafety.SAFE;
    }

    /**
     * Scans the same two boxes and returns the same results as checkHazards; the strict behaviour
     * comes from the caller refusing on UNSAFE_LAVA whatever the lava mode.
     */
    public static TeleportSafety checkHazardsStrict(ServerLevel world, BlockPos landingPos) {
        int r = ModConfig.getLavaCheckRadius();
        for (BlockPos pos : BlockPos.betweenClosed(landingPos.offset(-r, -2, -r), landingPos.offset(r, 2, r))) {
            if (world.getBlockState(pos).is(Blocks.LAVA) || isBlockDamaging(world.getBlockState(pos))) {
                return TeleportSafety.UNSAFE_LAVA;
            }
        }

        for (BlockPos pos : BlockPos.betweenClosed(landingPos.offset(-2, -1, -2), landingPos.offset(2, 2, 2))) {
            if (world.getBlockState(pos).is(Blocks.WATER)) {
                return TeleportSafety.CONFIRM_WATER;
            }
        }
        return TeleportSafety.SAFE;
    }

    /**
     * Finds a safe landing spot at the given X, Z coordinates, searching downwards.
     * This method accurately checks for player-height clearance using the world's physics engine,
     * correctly handling all block types like slabs and fences.
     * @param world The world to search in.
     * @param destination The desired (X, Z) destination of the player.
     * @return A safe LocationData for the player's feet, or null if no spot is found.
     */
    @Nullable
    public static LocationData findSafeLandingSpot(ServerLevel world, LocationData destination) {
        // The double coordinates are floored to a block position; x and z stay fixed for the whole
        // downward search.
        BlockPos.MutableBlockPos searchPos = new BlockPos.MutableBlockPos(destination.x(), destination.y(), destination.z());

        // If the requested Y is at or above the surface, start the search from the topmost surface block.
        if (searchPos.getY() >= world.getHeight(Heightmap.Types.WORLD_SURFACE, searchPos.getX(), searchPos.getZ())) {
            // WORLD_SURFACE gives the Y just above the highest non-air block, so subtracting one
            // starts on that block. For example, with the top block at 63 and a requested Y of
            // 100, the search starts at 63. A requested Y of 40 below that surface is kept, so
            // underground destinations are searched from where they are.
            searchPos.setY(world.getHeight(Heightmap.Types.WORLD_SURFACE, searchPos.getX(), searchPos.getZ()) - 1);
        }

        // Also catches a surface height at or below the minimum, where the loop would not run
        // anyway.
        if (searchPos.getY() < world.getMinY()) {
            return null; // The search position is below the world's minimum build height.
        }

        while (searchPos.getY() >= world.getMinY()) {
            BlockPos floorPos = searchPos.immutable();
            BlockState floorState = world.getBlockState(floorPos);
            VoxelShape floorCollisionShape = floorState.getCollisionShape(world, floorPos);

            // An empty collision shape rules out air, water and plants; a damaging floor such as
            // magma or cactus is skipped even though it is solid.
            boolean floorIsSafe = !floorCollisionShape.isEmpty() && !isBlockDamaging(floorState);

            if (floorIsSafe) {
                // Potential spot found. The player's feet should be placed on top of this block.
                double finalY = floorPos.getY() + floorCollisionShape.max(Direction.Axis.Y);

                // Now, we perform a real collision check for the player's entire hitbox at this future position.
                // This is the most accurate way to determine if there is enough clearance.
                float playerWidth = 0.6f;
                float playerHeight = 1.8f; // Using a standard player height.
                // The box is centred on the requested x and z, not on the block centre; for x =
                // 10.5 it spans 10.2 to 10.8.
                AABB playerBox = new AABB(
                        destination.x() - playerWidth / 2.0, finalY, destination.z() - playerWidth / 2.0,
                        destination.x() + playerWidth / 2.0, finalY + playerHeight, destination.z() + playerWidth / 2.0
                );

                // Only the Y value is replaced; world, x, z, yaw and pitch come from the request
                // unchanged.
                if (world.noCollision(playerBox)) {
                    // The spot is truly safe. Return the corrected location data.
                    return new LocationData(destination.worldId(), destination.x(), finalY, destination.z(), destination.yaw(), destination.pitch());
                }
            }
            // If not a safe spot, move down one block to continue the search.
            searchPos.move(0, -1, 0);
        }
        return null; // No safe spot found at or below the starting Y.
    }

    /**
     * Uses the OTHER context when no context is given.
     */
    public static void forceTeleport(ServerPlayer player, LocationData destination) {
        forceTeleport(player, destination, TeleportApi.TeleportContext.OTHER);
    }

    public static void forceTeleport(ServerPlayer player, LocationData destination, TeleportApi.TeleportContext context) {
        // The position is captured before the move; it serves as the origin for TeleportApi and as
        // the saved last location.
        LocationData currentLocation = new LocationData(player.level().dimension().identifier().toString(), player.getX(), player.getY(), player.getZ(), player.getYRot(), player.getXRot());
        ServerLevel targetWorld = player.level().getServer().getLevel(destination.getWorldRegistryKey());

        // Unlike teleportPlayer, an unknown world is only logged and the player is told nothing.
        if (targetWorld == null) {
            Basicsmod.LOGGER.warn("Attempted to force teleport player {} to a non-existent world: {}", player.getName().getString(), destination.worldId());
            return;
        }

        TeleportApi.Coordinates origin = new TeleportApi.Coordinates(player.level().dimension(), new Vec3(currentLocation.x(), currentLocation.y(), currentLocation.z()));
        TeleportApi.Coordinates dest = new TeleportApi.Coordinates(targetWorld.dimension(), new Vec3(destination.x(), destination.y(), destination.z()));

        // A veto from TeleportApi ends the call before anything is saved or moved.
        if (!TeleportApi.checkBeforeTeleport(player, context, origin, dest)) {
            return;
        }

        PlayerData playerData = UserInfoManager.getPlayerData(player);
        // The saved value is the position from before the move, and it is written only when
        // TeleportApi allows it for this context.
        if (TeleportApi.checkBeforeSaveLastLocation(player, context, origin)) {
            UserInfoManager.updatePlayerData(playerData.withLastLocation(currentLocation));
        }

        // The empty set of relative flags makes every coordinate and rotation absolute.
        player.teleportTo(
                targetWorld,
                destination.x(),
                destination.y(),
                destination.z(),
                Collections.emptySet(),
                destination.yaw(),
                destination.pitch(),
                false
        );

        // Fired only after a completed move, with the same origin and destination objects used in
        // the pre-check.
        TeleportApi.fireAfterTeleport(player, context, origin, dest);
    }

    public static void teleportPlayer(ServerPlayer player, LocationData destination, @Nullable Component teleportMessage) {
        teleportPlayer(player, destination, teleportMessage, TeleportApi.TeleportContext.OTHER);
    }

    /**
     * Same steps as forceTeleport with no landing or hazard checks. It also reports an unknown
     * world to the player and sends the optional message.
     */
    public static void teleportPlayer(ServerPlayer player, LocationData destination, @Nullable Component teleportMessage, TeleportApi.TeleportContext context) {
        LocationData currentLocation = new LocationData(player.level().dimension().identifier().toString(), player.getX(), player.getY(), player.getZ(), player.getYRot(), player.getXRot());
        ServerLevel targetWorld = player.level().getServer().getLevel(destination.getWorldRegistryKey());
        
        if (targetWorld == null) {
            Basicsmod.LOGGER.warn("Attempted to teleport player {} to a non-existent world: {}", player.getName().getString(), destination.worldId());
            MessageUtil.sendError(player.createCommandSourceStack(), "error_teleportWorldNotFound");
            return;
        }

        TeleportApi.Coordinates origin = new TeleportApi.Coordinates(player.level().dimension(), new Vec3(currentLocation.x(), currentLocation.y(), currentLocation.z()));
        TeleportApi.Coordinates dest = new TeleportApi.Coordinates(targetWorld.dimension(), new Vec3(destination.x(), destination.y(), destination.z()));

        if (!TeleportApi.checkBeforeTeleport(player, context, origin, dest)) {
            return;
        }

        PlayerData playerData = UserInfoManager.getPlayerData(player);
        if (TeleportApi.checkBeforeSaveLastLocation(player, context, origin)) {
            UserInfoManager.updatePlayerData(playerData.withLastLocation(currentLocation));
        }

        player.teleportTo(
                targetWorld,
                destination.x(),
                destination.y(),
                destination.z(),
                Collections.emptySet(),
                destination.yaw(),
                destination.pitch(),
                false
        );
        
        // The message is sent after the move and before the after-teleport event, and only when
        // one was given.
        if (teleportMessage != null) {
            player.sendSystemMessage(teleportMessage);
        }
        
        TeleportApi.fireAfterTeleport(player, context, origin, dest);
    }

    /**
     * Non-strict safe teleport with the OTHER context; lava handling follows the configured mode.
     */
    public static void safeTeleport(ServerPlayer player, LocationData destination, Component teleportMessage) {
        safeTeleportInternal(player, destination, teleportMessage, false, TeleportApi.TeleportContext.OTHER);
    }

    public static void safeTeleport(ServerPlayer player, LocationData destination, Component teleportMessage, TeleportApi.TeleportContext context) {
        safeTeleportInternal(player, destination, teleportMessage, false, context);
    }

    /**
     * Strict variant, with the context fixed to TOP: any lava or damaging block near the spot
     * refuses the teleport.
     */
    public static void safeTeleportStrict(ServerPlayer player, LocationData destination, Component teleportMessage) {
        safeTeleportInternal(player, destination, teleportMessage, true, TeleportApi.TeleportContext.TOP);
    }

    /**
     * Resolves the world before any chunk work; the landing search and hazard checks run only in
     * the ChunkLoadUtil callback.
     */
    private static void safeTeleportInternal(ServerPlayer player, LocationData destination, Component teleportMessage, boolean strictLava, TeleportApi.TeleportContext context) {
        ServerLevel targetWorld = player.level().getServer().getLevel(destination.getWorldRegistryKey());
        if (targetWorld == null) {
            MessageUtil.sendError(player.createCommandSourceStack(), "error_teleportWorldNotFound");
            return;
        }

        // Floors the requested coordinates to find the block, and with it the chunk, that must be
        // loaded.
        BlockPos targetBlockPos = BlockPos.containing(destination.x(), destination.y(), destination.z());
        ChunkLoadUtil.loadChunkAndRun(targetWorld, targetBlockPos, player, (world) -> {
            executeSafeTeleportLogic(player, world, destination, teleportMessage, strictLava, context);
        });
    }

    private static void executeSafeTeleportLogic(ServerPlayer player, ServerLevel targetWorld, LocationData destination, Component teleportMessage, boolean strictLava, TeleportApi.TeleportContext context) {
        // Null means no floor with clearance at or below the start height; the player gets an
        // error and is not moved.
        LocationData safeLandingSpot = findSafeLandingSpot(targetWorld, destination);
        if (safeLandingSpot == null) {
            MessageUtil.sendError(player.createCommandSourceStack(), "error_teleportNoSafeSpot");
            return;
        }

        // Flooring the feet height gives the scan centre: 64.0 above a full block becomes 64, and
        // 63.5 on a slab becomes 63, the slab itself.
        BlockPos landingFeetPos = BlockPos.containing(safeLandingSpot.x(), safeLandingSpot.y(), safeLandingSpot.z());
        TeleportSafety hazard = strictLava ? 
                checkHazardsStrict(targetWorld, landingFeetPos) :
                checkHazards(targetWorld, landingFeetPos);

        switch (hazard) {
            case SAFE:
                teleportPlayer(player, safeLandingSpot, teleportMessage, context);
                break;
            case UNSAFE_LAVA:
                // In strict mode the configured lava mode is ignored.
                if (strictLava) {
                    MessageUtil.sendError(player.createCommandSourceStack(), "error_teleportNoSafeSpot");
                    break;
                }
                
                // "off" teleports anyway and "block" refuses. Any other value, including an
                // unrecognised one, warns the player and queues the found spot as a pending
                // teleport without moving them now.
                String mode = ModConfig.getLavaHazardMode();
                switch (mode) {
                    case "off":
                        teleportPlayer(player, safeLandingSpot, teleportMessage, context);
                        break;
                    case "block":
                        MessageUtil.sendError(player.createCommandSourceStack(), "error_teleportNoSafeSpot");
                        break;
                    default:
                        MessageUtil.sendPlayerMessage(player, "teleportUnsafeGeneric", Collections.emptyMap());
                        PendingTeleportManager.addPendingTeleport(player.getUUID(), safeLandingSpot);
                        break;
                }
                break;
            case CONFIRM_WATER:
                // There is no refusing mode for water: "off" teleports, and any other value warns
                // and queues the spot for confirmation.
                String waterMode = ModConfig.getWaterHazardMode();
                switch (waterMode) {
                    case "off":
                        teleportPlayer(player, safeLandingSpot, teleportMessage, context);
                        break;
                    default:
                        MessageUtil.sendPlayerMessage(player, "teleportUnsafeWater", Collections.emptyMap());
                        PendingTeleportManager.addPendingTeleport(player.getUUID(), safeLandingSpot);
                        break;
                }
                break;
            // The remaining results are logged as hard failures and always refused.
            default: // UNSAFE_VOID, UNSAFE_FALL
                Basicsmod.LOGGER.warn("Hard TeleportSafety failure: {}", hazard);
                MessageUtil.sendError(player.createCommandSourceStack(), "error_teleportNoSafeSpot");
                break;
        }
    }
}
