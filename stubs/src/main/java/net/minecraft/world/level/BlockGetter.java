// Stand-in for Minecraft's BlockGetter, written for the stand-in server.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Something blocks can be read from, such as a level.
 */
public interface BlockGetter {
    /** The block state at the position. */
    BlockState getBlockState(BlockPos pos);
}
