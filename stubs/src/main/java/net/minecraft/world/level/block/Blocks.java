// Stand-in for Minecraft's Blocks, written for the stand-in server.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The blocks the stand-in knows, each registered in {@link BuiltInRegistries#BLOCK}.
 */
public final class Blocks {
    public static final Block AIR = register("air", Shapes.empty(), false, true, false);
    public static final Block STONE = full("stone");
    public static final Block DIRT = full("dirt");
    public static final Block GRASS_BLOCK = full("grass_block");
    public static final Block BEDROCK = full("bedrock");
    public static final Block OAK_PLANKS = full("oak_planks");
    public static final Block GLASS = full("glass");
    /**
     * This stub always gives the bottom-half shape, while in Minecraft a slab's collision shape
     * follows its state (bottom, top or double).
     */
    public static final Block OAK_SLAB = register("oak_slab", Shapes.box(0, 0, 0, 1, 0.5, 1), true, false, false);
    public static final Block WATER = register("water", Shapes.empty(), false, true, true);
    public static final Block LAVA = register("lava", Shapes.empty(), false, true, true);
    public static final Block FIRE = register("fire", Shapes.empty(), false, true, false);
    public static final Block SWEET_BERRY_BUSH = register("sweet_berry_bush", Shapes.empty(), false, false, false);
    /**
     * This stub's cactus box reaches the full block height, while Minecraft's cactus collision box
     * stops at 15/16.
     */
    public static final Block CACTUS = register("cactus", Shapes.box(1 / 16.0, 0, 1 / 16.0, 15 / 16.0, 1, 15 / 16.0), true, false, false);
    public static final Block MAGMA_BLOCK = full("magma_block");
    public static final Block TORCH = register("torch", Shapes.empty(), false, false, false);
    public static final Block OAK_FENCE = register("oak_fence", Shapes.box(6 / 16.0, 0, 6 / 16.0, 10 / 16.0, 1.5, 10 / 16.0), true, false, false);

    private Blocks() {}

    /** Does nothing but make sure the blocks above are created and registered. */
    public static void bootstrap() {
    }

    private static Block full(String path) {
        return register(path, Shapes.block(), true, false, false);
    }

    private static Block register(String path, VoxelShape shape, boolean solid, boolean replaceable, boolean liquid) {
        Identifier id = Identifier.withDefaultNamespace(path);
        return BuiltInRegistries.BLOCK.register(id, new Block(id, shape, solid, replaceable, liquid));
    }
}
