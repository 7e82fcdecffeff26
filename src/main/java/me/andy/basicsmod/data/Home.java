/*
 * Named home location; construction rejects a null or blank name and a null location.
 */
package me.andy.basicsmod.data;

public record Home(String name, LocationData location) {
    public Home {
        if (name == null || name.isBlank()) {
            throw new IllegalArgumentException("Home name cannot be null or blank.");
        }
        if (location == null) {
            throw new IllegalArgumentException("Home location cannot be null.");
        }
    }
}
