// Stand-in for Minecraft's Block, written for the stand-in server.
package net.minecraft.world.level.block;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A block type: its id, its collision shape and a few flags. The stand-in has one state per block.
 */
public class Block {
    private final Identifier id;
    private final VoxelShape collisionShape;
    private final boolean solid;
    private final boolean replaceable;
    private final boolean liquid;
    private final BlockState defaultState;

    /**
     * A block type.
     *
     * @param id             the block's id, such as {@code minecraft:stone}
     * @param collisionShape the shape entities collide with (empty: walk-through)
     * @param solid          whether the block counts as solid
     * @param replaceable    whether placing a block may replace it (air, water, fire...)
     * @param liquid         whether the block is a fluid (water, lava)
     */
    public Block(Identifier id, VoxelShape collisionShape, boolean solid, boolean replaceable, boolean liquid) {
        this.id = id;
        this.collisionShape = collisionShape;
        this.solid = solid;
        this.replaceable = replaceable;
        this.liquid = liquid;
        this.defaultState = new BlockState(this);
    }

    /** The block's id. */
    public Identifier id() {
        return id;
    }

    /** The block's (only) state. */
    public BlockState defaultBlockState() {
        return defaultState;
    }

    /** The shape entities collide with. */
    public VoxelShape collisionShape() {
        return collisionShape;
    }

    /** Whether the block counts as solid. */
    public boolean isSolid() {
        return solid;
    }

    /** Whether placing a block may replace this one. */
    public boolean isReplaceable() {
        return replaceable;
    }

    /** Whether the block is a fluid. */
    public boolean isLiquid() {
        return liquid;
    }

    /** A readable name made from the id path, e.g. "Grass Block". */
    public MutableComponent getName() {
        // Minecraft returns a translatable name keyed by the description id; this stub gives a
        // literal built from the id path.
        return Component.literal(readable(id.getPath()));
    }

    static String readable(String path) {
        StringBuilder sb = new StringBuilder();
        for (String word : path.split("_")) {
            if (word.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return sb.toString();
    }

    /** The id, e.g. {@code minecraft:stone}. */
    @Override
    public String toString() {
        return id.toString();
    }
}
