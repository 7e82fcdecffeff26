/*
 * Holds the server settings as an immutable record whose constructor replaces missing or
 * out-of-range values with fallbacks.
 */
package me.andy.basicsmod.config;

import java.util.List;

import me.andy.basicsmod.data.LocationData;

import org.jetbrains.annotations.Nullable;

public record ConfigData(
        @Nullable LocationData spawnLocation,
        String respawnPoint,
        int maxHomesPerPlayer,
        int maxPwarpsPerPlayer,
        int defaultReportLimit,
        int tpaRequestTimeoutSeconds,
        @Nullable String pwarpCreationCostItem,
        @Nullable String pwarpCreationCostCommand,
        int pwarpCreationCostAmount,
        boolean enablePwarpItemCost,
        boolean enablePwarpCommandCost,
        boolean overrideVanillaMsg,
        List<String> playerlistAliases,
        String lavaHazardMode,
        String waterHazardMode,
        int lavaCheckRadius
) {
    /**
     * Zero is handled per field: a home, pwarp or report limit of 0 is kept and only negatives are
     * replaced (-3 homes becomes 1), but a timeout or lava radius of 0 becomes 60 or 5. The spawn
     * location and the cost fields are kept as given.
     */
    public ConfigData {
        if (respawnPoint == null) respawnPoint = "vanilla:spawn";
        if (maxHomesPerPlayer < 0) maxHomesPerPlayer = 1;
        if (maxPwarpsPerPlayer < 0) maxPwarpsPerPlayer = 1;

        if (defaultReportLimit < 0) {
            defaultReportLimit = 5;
        }
        if (tpaRequestTimeoutSeconds <= 0) {
            tpaRequestTimeoutSeconds = 60;
        }
        if (playerlistAliases == null) {
            playerlistAliases = List.of("plist", "online");
        }
        if (lavaHazardMode == null) lavaHazardMode = "confirm";
        if (waterHazardMode == null) waterHazardMode = "confirm";
        if (lavaCheckRadius <= 0) lavaCheckRadius = 5;
    }

    /**
     * Uses the same fallbacks, fills in the item and command pwarp costs with both enable flags
     * set to false, and sets overrideVanillaMsg to true.
     */
    public static ConfigData createDefault() {
        return new ConfigData(null, "vanilla:spawn", 1, 1, 5, 60, "minecraft:diamond", "/eco take %player% 500", 1, false, false, true, List.of("plist", "online"), "confirm", "confirm", 5);
    }
}
