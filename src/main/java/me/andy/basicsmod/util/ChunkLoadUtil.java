/*
 * Runs a callback once the chunk holding a block position is loaded, forcing the load with a chunk
 * ticket if it isn't loaded yet. If the chunk is already there, the callback runs at once.
 * Otherwise a task on the server executor re-queues itself until the chunk appears or a game-tick
 * deadline passes, then either runs the callback or reports a teleport failure to the player. The
 * ticket is removed on every path that added it.
 */
package me.andy.basicsmod.util;

import java.util.function.Consumer;

import me.andy.basicsmod.Basicsmod;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.level.ChunkPos;

public class ChunkLoadUtil {

    private static final TicketType UNKNOWN_TICKET = TicketType.UNKNOWN;
    private static final int TICKET_RADIUS = 0; // ticket level 33: the chunk alone, loaded full
    private static final int CHECK_DELAY_TICKS = 100; // 5 seconds
    
    public static void loadChunkAndRun(ServerLevel world, BlockPos pos, ServerPlayer player, Consumer<ServerLevel> callback) {
        // The arithmetic shift floors to the chunk index, so x = 17 gives chunk 1 and x = -1 gives
        // chunk -1.
        int chunkX = pos.getX() >> 4;
        int chunkZ = pos.getZ() >> 4;
        ChunkPos chunkPos = new ChunkPos(chunkX, chunkZ);
        ServerChunkCache chunkManager = world.getChunkSource();

        if (world.hasChunk(chunkX, chunkZ)) {
            callback.accept(world);
            return;
        }

        // No ticket is added when the chunk was already present, so the early return above needs
        // no cleanup.
        chunkManager.addTicketWithRadius(UNKNOWN_TICKET, chunkPos, TICKET_RADIUS);

        // With game time 1000 the task keeps re-queuing itself until time 1100 or until the chunk
        // loads, whichever comes first.
        long targetTime = world.getGameTime() + CHECK_DELAY_TICKS;

        world.getServer().execute(new Runnable() { @Override public void run() {
            if (world.getGameTime() < targetTime && !world.hasChunk(chunkX, chunkZ)) {
                world.getServer().execute(this);
                return;
            }

            // A player who left while waiting gets neither the callback nor a message, only the
            // ticket cleanup.
            if (player.isRemoved()) {
                cleanupTicket(world, chunkPos);
                return;
            }

            if (world.hasChunk(chunkX, chunkZ)) {
                callback.accept(world);
            } else {
                Basicsmod.LOGGER.warn("Teleport failure for {}: Chunk at {} in {} failed to load within {} ticks.",
                        player.getName().getString(), chunkPos.toString(),
                        world.dimension().registry(), CHECK_DELAY_TICKS);
                MessageUtil.sendError(player.createCommandSourceStack(), "error_teleportNoSafeSpot");
            }

            cleanupTicket(world, chunkPos);
        }});
    }
    
    /**
     * Removes a ticket with the same type, position and radius as the one added in
     * loadChunkAndRun, so each added ticket is matched by one removal.
     */
    private static void cleanupTicket(ServerLevel world, ChunkPos chunkPos) {
        ServerChunkCache chunkManager = world.getChunkSource();
        // Use UNKNOWN for cleanup
        chunkManager.removeTicketWithRadius(UNKNOWN_TICKET, chunkPos, TICKET_RADIUS);
    }
}
