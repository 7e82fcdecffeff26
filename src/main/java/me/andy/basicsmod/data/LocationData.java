package me.andy.basicsmod.data;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * A position and facing in a world named by its dimension id string, such as
 * "minecraft:overworld".
 */
public record LocationData(
        String worldId,
        double x,
        double y,
        double z,
        float yaw,
        float pitch
) {

    /**
     * Gets the ResourceKey for the world this location is in.
     *
     * @return The ResourceKey<Level> corresponding to the stored worldId.
     */
    public ResourceKey<Level> getWorldRegistryKey() {
        // worldId is parsed on every call, so an id that is not a valid identifier fails here.
        return ResourceKey.create(Registries.DIMENSION, Identifier.parse(worldId));
    }

    /**
     * Creates a simple string representation of this location for display.
     * Example: "[minecraft:overworld: 10.0, 64.0, -200.0]"
     */
    public String toSimpleString() {
        // Shows one decimal place, so x = 10.04 prints as 10.0.
        return String.format("[%s: %.1f, %.1f, %.1f]", worldId, x, y, z);
    }
}
