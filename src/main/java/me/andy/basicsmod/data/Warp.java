/*
 * Server warp with a name, location and an optional alias and description. The constructor rejects
 * a blank or null name and a null location, while alias and description are not checked. The
 * shorter constructors leave the missing optional fields null.
 */
package me.andy.basicsmod.data;

import org.jetbrains.annotations.Nullable;

public record Warp(
        String name,
        LocationData location,
        @Nullable
        String alias,
        @Nullable
        String description
) {
    public Warp {
        if (name == null || name.isBlank()) {
            throw new IllegalArgumentException("Warp name cannot be null or blank.");
        }
        if (location == null) {
            throw new IllegalArgumentException("Warp location cannot be null.");
        }
    }

    public Warp(String name, LocationData location) {
        this(name, location, null, null);
    }
    public Warp(String name, LocationData location, @Nullable String alias) {
        this(name, location, alias, null);
    }

    @Nullable
    public String alias() {
        return alias;
    }

    /**
     * Gets the optional description of the warp.
     * @return The description, or null if none is set.
     */
    @Nullable
    public String description() {
        return description;
    }
}
