// Stand-in for Minecraft's Items, written for the stand-in server.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * The items the stand-in knows, each registered in {@link BuiltInRegistries#ITEM}.
 */
public final class Items {
    public static final Item AIR = register("air");
    public static final Item DIAMOND = register("diamond");
    public static final Item GOLD_INGOT = register("gold_ingot");
    public static final Item IRON_INGOT = register("iron_ingot");
    public static final Item EMERALD = register("emerald");
    public static final Item DIRT = register("dirt");
    public static final Item STONE = register("stone");

    private Items() {}

    /** Does nothing but make sure the items above are created and registered. */
    public static void bootstrap() {
    }

    private static Item register(String path) {
        Identifier id = Identifier.withDefaultNamespace(path);
        return BuiltInRegistries.ITEM.register(id, new Item(id));
    }
}
