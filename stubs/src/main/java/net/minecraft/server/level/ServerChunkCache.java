// Stand-in for Minecraft's ServerChunkCache: chunk tickets of one level.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.ChunkPos;

/**
 * Holds the chunk tickets of a level; a chunk with a ticket is loaded from the next tick on.
 */
public class ServerChunkCache {
    private final ServerLevel level;
    /** Ticketed chunk -> [ticket count, game time of the first ticket]. */
    private final Map<ChunkPos, long[]> tickets = new HashMap<>();

    ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    public void addTicketWithRadius(TicketType type, ChunkPos pos, int radius) {
        tickets.computeIfAbsent(pos, p -> new long[]{0, level.getGameTime()})[0]++;
    }

    public void removeTicketWithRadius(TicketType type, ChunkPos pos, int radius) {
        long[] ticket = tickets.get(pos);
        if (ticket != null && --ticket[0] <= 0) {
            tickets.remove(pos);
        }
    }

    /** Whether the chunk holds a ticket that has had a tick to load it. */
    public boolean isTicketLoaded(ChunkPos pos) {
        long[] ticket = tickets.get(pos);
        return ticket != null && ticket[1] < level.getGameTime();
    }

    public int getTicketCount() {
        return tickets.size();
    }
}
