// Stand-in for Minecraft's ServerLevel: a flat world (ground up to y=63, air above) plus blocks set by the host.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

/**
 * A world of the stand-in server: flat ground, blocks set by the host, chunk loading and game time.
 */
public class ServerLevel extends Level {
    public static final int GROUND_Y = 63;

    private final MinecraftServer server;
    private final int minY;
    private final int maxY;
    private final Map<BlockPos, BlockState> placed = new HashMap<>();
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private long gameTime;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, int minY, int maxY) {
        super(dimension);
        this.server = server;
        this.minY = minY;
        this.maxY = maxY;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public int getMinY() {
        return minY;
    }

    public int getMaxY() {
        return maxY;
    }

    public long getGameTime() {
        return gameTime;
    }

    /** Advances the game time by one tick. */
    public void tick() {
        gameTime++;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = placed.get(pos.immutable());
        if (state != null) return state;
        int y = pos.getY();
        if (y < minY || y > GROUND_Y) return Blocks.AIR.defaultBlockState();
        if (y == minY) return Blocks.BEDROCK.defaultBlockState();
        return (y == GROUND_Y ? Blocks.GRASS_BLOCK : Blocks.STONE).defaultBlockState();
    }

    /** Sets a block, as the host's setblock command does. */
    public void setBlock(BlockPos pos, BlockState state) {
        placed.put(pos.immutable(), state);
    }

    /** The y just above the highest block in the column that the heightmap type counts. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(x, maxY, z);
        for (int y = maxY; y >= minY; y--) {
            if (type.isOpaque().test(getBlockState(pos.setY(y)))) return y + 1;
        }
        return minY;
    }

    /** Whether no block's collision shape intersects the box. */
    public boolean noCollision(AABB box) {
        BlockPos from = BlockPos.containing(box.minX, box.minY, box.minZ);
        BlockPos to = BlockPos.containing(box.maxX, box.maxY, box.maxZ);
        for (BlockPos pos : BlockPos.betweenClosed(from.offset(-1, -1, -1), to)) {
            for (AABB part : getBlockState(pos).getCollisionShape(this, pos).toAabbs()) {
                if (part.move(pos.getX(), pos.getY(), pos.getZ()).intersects(box)) return false;
            }
        }
        return true;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    /** A chunk is loaded while a player stands in it or it holds a ticket. */
    public boolean hasChunk(int chunkX, int chunkZ) {
        ChunkPos pos = new ChunkPos(chunkX, chunkZ);
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Only the player's own chunk counts, unlike Minecraft, where a player keeps every
            // chunk within the view distance loaded.
            if (player.level() == this && player.getBlockX() >> 4 == chunkX && player.getBlockZ() >> 4 == chunkZ) return true;
        }
        return chunkSource.isTicketLoaded(pos);
    }
}
