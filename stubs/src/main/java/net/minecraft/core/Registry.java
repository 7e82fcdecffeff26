// Stand-in for Minecraft's Registry: values looked up by id.
package net.minecraft.core;

import net.minecraft.resources.Identifier;

/**
 * A registry of values by id.
 *
 * @param <T> the type of the values
 */
public interface Registry<T> {
    /** The value for the id; a defaulted registry answers its default value for an unknown id. */
    T getValue(Identifier id);
}
