package me.andy.basicsmod.util;

import me.lucko.fabric.api.permissions.v0.Permissions;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.permissions.LevelBasedPermissionSet;

public class PermissionUtil {
    /**
     * Boxed so that null can mean "not looked up yet"; the loader is asked once and the answer is
     * reused for every later call.
     */
    private static Boolean isPermissionsApiLoaded = null;

    private static boolean checkPermissionsApiLoaded() {
        if (isPermissionsApiLoaded == null) {
            isPermissionsApiLoaded = FabricLoader.getInstance().isModLoaded("fabric-permissions-api-v0");
        }
        return isPermissionsApiLoaded;
    }

    /**
     * Determines the numeric limit for a command based on permissions.
     * The fallback logic is as follows:
     * 1. Fabric Permissions API: Checks for a numerical node (`node.1`, `node.16`, etc.) or a general `node.unlimited`.
     * 2. Vanilla Operator Level: If Fabric API is not loaded, uses vanilla operator levels.
     * - Level 2+ also gets the defaultLimit * 2.
     * - Level 4 gets unlimited.
     * 3. Default: If only a basic permission node (`node`) is found or no permissions are found, the default is returned.
     *
     * @param source    The command source to check.
     * @param basePermission The base permission node (e.g., "basicsmod.home").
     * @param unlimitedNode The specific unlimited permission node (e.g., "basicsmod.home.unlimited").
     * @param defaultLimit The default limit to use if only the basic permission is found.
     * @return The determined numeric limit.
     */
    public static int getPermissionLimit(CommandSourceStack source, String basePermission, String unlimitedNode, int defaultLimit) {
        if (!checkPermissionsApiLoaded()) {
            return getVanillaPermissionLimit(source, defaultLimit);
        }

        // The unlimited node is checked first, so it wins over any numbered node the source also
        // holds.
        if (Permissions.check(source, unlimitedNode, false)) {
            return Integer.MAX_VALUE;
        }

        int maxAllowed = -1;
        boolean hasAnyNumericalNode = false;
        // All 256 nodes are checked and the highest granted one is kept. For example, holding
        // node.3 and node.10 gives 10. Numbers above 256 are never seen, and each call costs up to
        // 256 permission lookups.
        for (int i = 1; i <= 256; i++) {
            if (Permissions.check(source, basePermission + "." + i, false)) {
                maxAllowed = i;
                hasAnyNumericalNode = true;
            }
        }
        
        if (hasAnyNumericalNode) {
            return maxAllowed;
        }
        
        if (Permissions.check(source, basePermission, false)) {
            return defaultLimit;
        }
        

        return defaultLimit;
    }

    /**
     * Overload for permissions that support numbered nodes.
     * Maps to the master `.unlimited` node.
     */
    public static int getPermissionLimit(CommandSourceStack source, String basePermission, int defaultLimit) {
        return getPermissionLimit(source, basePermission, basePermission + ".unlimited", defaultLimit);
    }

    private static int getVanillaPermissionLimit(CommandSourceStack source, int defaultLimit) {
        // OWNER is tested before GAMEMASTER so a level-4 source gets the unlimited branch and not
        // the doubled one.
        if (checkVanillaLevel(source, LevelBasedPermissionSet.OWNER)) {
            return Integer.MAX_VALUE; // Owner gets unlimited
        } else if (checkVanillaLevel(source, LevelBasedPermissionSet.GAMEMASTER)) { // Corresponds to op level 2
            // A defaultLimit above Integer.MAX_VALUE / 2 wraps to a negative result here.
            return defaultLimit * 2; // Op level 2 gets double the default
        }
        // Normal player (level 0) gets the default and no more.
        return defaultLimit;
    }

    private static boolean checkVanillaLevel(CommandSourceStack source, LevelBasedPermissionSet required) {
        // Adding the required set leaves the source's own set unchanged only if the source already
        // holds it, meaning it is at least that level.
        return source.permissions().union(required).equals(source.permissions());
    }
}
