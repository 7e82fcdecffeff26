// Stand-in for Minecraft's LevelBasedPermissionSet: the permissions of an operator level.
package net.minecraft.server.permissions;

/**
 * The permissions of one operator level; a level includes every level below it.
 */
public final class LevelBasedPermissionSet {
    public static final LevelBasedPermissionSet ALL = new LevelBasedPermissionSet(0);
    public static final LevelBasedPermissionSet MODERATOR = new LevelBasedPermissionSet(1);
    public static final LevelBasedPermissionSet GAMEMASTER = new LevelBasedPermissionSet(2);
    public static final LevelBasedPermissionSet ADMIN = new LevelBasedPermissionSet(3);
    public static final LevelBasedPermissionSet OWNER = new LevelBasedPermissionSet(4);
    private static final LevelBasedPermissionSet[] BY_LEVEL = {ALL, MODERATOR, GAMEMASTER, ADMIN, OWNER};

    private final int level;

    private LevelBasedPermissionSet(int level) {
        this.level = level;
    }

    /** The set of a level from 0 to 4 (clamped). */
    public static LevelBasedPermissionSet forLevel(int level) {
        return BY_LEVEL[Math.max(0, Math.min(4, level))];
    }

    public int level() {
        return level;
    }

    /** The permissions of both sets: the higher level. */
    public LevelBasedPermissionSet union(LevelBasedPermissionSet other) {
        return other.level > level ? other : this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LevelBasedPermissionSet other && other.level == level;
    }

    @Override
    public int hashCode() {
        return level;
    }

    @Override
    public String toString() {
        return "LevelBasedPermissionSet[" + level + "]";
    }
}
