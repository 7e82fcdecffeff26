// Stand-in for Minecraft's BlockState, written for the stand-in server.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A block as placed in the world. The stand-in has no properties, so a state is just its block.
 */
public class BlockState {
    private final Block block;

    /** The state of the given block; normally got through {@link Block#defaultBlockState()}. */
    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    /** Whether this is a state of the given block. */
    public boolean is(Block other) {
        return block == other;
    }

    /** Whether this is air. */
    public boolean isAir() {
        return block == Blocks.AIR;
    }

    /** The block's collision shape, block-local; the same at every position. */
    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
        // Level and pos are ignored; in Minecraft some blocks' collision shapes depend on them.
        return block.collisionShape();
    }

    /** Whether the block stops movement (its collision shape is not empty). */
    public boolean blocksMotion() {
        return !block.collisionShape().isEmpty();
    }

    /** Whether the block counts as solid. */
    public boolean isSolid() {
        return block.isSolid();
    }

    /** Whether placing a block may replace this one. */
    public boolean canBeReplaced() {
        return block.isReplaceable();
    }

    /** Whether the block is a fluid (water, lava). */
    public boolean liquid() {
        return block.isLiquid();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockState s && s.block == block;
    }

    @Override
    public int hashCode() {
        return block.hashCode();
    }

    @Override
    public String toString() {
        return "Block{" + block + "}";
    }
}
