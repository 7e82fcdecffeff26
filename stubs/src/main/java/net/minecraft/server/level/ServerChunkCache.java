// Stand-in for Minecraft's ServerChunkCache: chunk tickets of one level.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.ChunkPos;

/**
 * Holds the chunk tickets of a level; a ticket loads the chunks within its radius from the next tick on.
 */
public class ServerChunkCache {
    private final ServerLevel level;
    /** Ticketed chunk -> [ticket count, game time of the first ticket, radius]. */
    private final Map<ChunkPos, long[]> tickets = new HashMap<>();

    ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    /**
     * Ignores the type, unlike Minecraft, which keeps tickets of each type and level apart.
     */
    public void addTicketWithRadius(TicketType type, ChunkPos pos, int radius) {
        tickets.computeIfAbsent(pos, p -> new long[]{0, level.getGameTime(), radius})[0]++;
    }

    public void removeTicketWithRadius(TicketType type, ChunkPos pos, int radius) {
        long[] ticket = tickets.get(pos);
        if (ticket != null && --ticket[0] <= 0) {
            tickets.remove(pos);
        }
    }

    /** Whether a ticket that has had a tick to load its area holds the chunk within its radius. */
    public boolean isTicketLoaded(ChunkPos pos) {
        return tickets.entrySet().stream().anyMatch(e -> e.getValue()[1] < level.getGameTime()
                && Math.max(Math.abs(e.getKey().x - pos.x), Math.abs(e.getKey().z - pos.z)) <= e.getValue()[2]);
    }

    public int getTicketCount() {
        return tickets.size();
    }
}
