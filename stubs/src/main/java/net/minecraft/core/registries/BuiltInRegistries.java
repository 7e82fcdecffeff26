// Stand-in for Minecraft's BuiltInRegistries, written for the stand-in server.
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * The built-in registries. Blocks and Items register themselves here; a look-up loads them first.
 */
public final class BuiltInRegistries {
    /** All blocks; unknown ids give air. */
    public static final DefaultedRegistry<Block> BLOCK = new DefaultedRegistry<>(Identifier.withDefaultNamespace("air"), Blocks::bootstrap);
    /** All items; unknown ids give air. */
    public static final DefaultedRegistry<Item> ITEM = new DefaultedRegistry<>(Identifier.withDefaultNamespace("air"), Items::bootstrap);

    private BuiltInRegistries() {}
}
