package me.andy.basicsmod.event;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import me.andy.basicsmod.Basicsmod;
import me.andy.basicsmod.api.TeleportApi;
import me.andy.basicsmod.command.UtilityCommands;
import me.andy.basicsmod.config.ModConfig;
import me.andy.basicsmod.config.UserInfoManager;
import me.andy.basicsmod.data.LocationData;
import me.andy.basicsmod.util.TeleportUtil;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.LevelBasedPermissionSet;

/**
 * Registers the respawn, join and end-of-tick handlers; a first-join teleport is queued on join
 * and carried out at the end of the server tick.
 */
public class PlayerEventHandler {

    // A set to hold UUIDs of players who need their first teleport to spawn.
    private static final Set<UUID> pendingFirstJoins = new HashSet<>();

    /**
     * Each call adds another set of listeners, so this must run once per server start.
     */
    public static void register() {
        // Handles players who are respawning.
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
            // After a death, oldPlayer still stands where the player died: keep it for /dback.
            if (!alive) {
                LocationData deathLocation = new LocationData(oldPlayer.level().dimension().identifier().toString(), oldPlayer.getX(), oldPlayer.getY(), oldPlayer.getZ(), oldPlayer.getYRot(), oldPlayer.getXRot());
                // The death spot is stored only when this check accepts it; the check gets the
                // dimension key and position of the old player, not of the respawned one.
                if (TeleportApi.checkBeforeSaveDeathLocation(newPlayer, TeleportApi.TeleportContext.DEATH_BACK, new TeleportApi.Coordinates(oldPlayer.level().dimension(), oldPlayer.position()))) {
                    UserInfoManager.updatePlayerData(UserInfoManager.getPlayerData(newPlayer).withLastDeathLocation(deathLocation));
                }
            }
            // "vanilla:spawn" and "vanilla" are compared ignoring case; any other value is
            // resolved as a location string, with /spawn as the fallback.
            String respawnSetting = ModConfig.getRespawnPoint();

            if (respawnSetting.equalsIgnoreCase("vanilla:spawn")) {
                // A player with a respawn point of their own keeps the vanilla respawn; only
                // players without one are sent to /spawn.
                if (newPlayer.getRespawnConfig() != null) {
                    return;
                }
                LocationData spawnLocation = ModConfig.getSpawnLocation();
                // With no spawn configured, the player stays where vanilla respawned them.
                if (spawnLocation != null) {
                    TeleportUtil.forceTeleport(newPlayer, spawnLocation);
                }
            } else if (respawnSetting.equalsIgnoreCase("vanilla")) {
                return; // Do nothing for vanilla behavior.
            } else {
                // The location is resolved with the server's command source, not the player's, so
                // player permissions play no part.
                var source = newPlayer.level().getServer().createCommandSourceStack();
                var destination = UtilityCommands.resolveLocation(source, respawnSetting);
                if (destination != null) {
                    TeleportUtil.forceTeleport(newPlayer, destination);
                } else {
                    Basicsmod.LOGGER.warn("Invalid respawnPoint '{}' in config. Falling back to /spawn.", respawnSetting);
                    LocationData spawnLocation = ModConfig.getSpawnLocation();
                    if (spawnLocation != null) {
                        TeleportUtil.forceTeleport(newPlayer, spawnLocation);
                    }
                }
            }
        });

        // This event fires for every join.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            ServerPlayer player = handler.player;
            UUID playerUuid = player.getUUID();

            // A player without stored data has never joined before.
            boolean isFirstJoinEver = !UserInfoManager.playerDataExists(playerUuid);

            // First join is judged by missing stored data, and that data is only created in the
            // tick handler after /spawn runs, so a player who leaves or whose /spawn fails counts
            // as first-join again next time.
            if (isFirstJoinEver) {
                Basicsmod.LOGGER.info("Detected true first join for {}. Scheduling teleport to spawn.",
                        player.getName().getString());
                // Add the player to a set to be processed later in a safe context.
                pendingFirstJoins.add(playerUuid);
            }
        });

        // Use END_SERVER_TICK to process the queue safely after all joins for a tick have finished.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            if (pendingFirstJoins.isEmpty()) {
                return;
            }

            // Create a copy to avoid concurrent modification exceptions.
            Set<UUID> toProcess = new HashSet<>(pendingFirstJoins);

            for (UUID playerUuid : toProcess) {
                // The player may have left between the join event and the end of the tick.
                ServerPlayer onlinePlayer = server.getPlayerList().getPlayer(playerUuid);
                if (onlinePlayer == null) {
                    Basicsmod.LOGGER.warn("Scheduled first join teleport for player with UUID {} failed: player disconnected.", playerUuid);
                    pendingFirstJoins.remove(playerUuid);
                    continue;
                }

                // The player name goes into the command text unquoted; the command runs with owner
                // permission so it works whatever the player may use.
                try {
                    // Execute the "spawn" command with elevated permissions.
                    server.getCommands().getDispatcher().execute(
                            "spawn " + onlinePlayer.getName().getString() + " no",
                            server.createCommandSourceStack().withPermission(LevelBasedPermissionSet.OWNER)
                    );

                    // After teleporting, create their data by calling getPlayerData.
                    // This ensures the data file is created, marking them as known.
                    UserInfoManager.getPlayerData(onlinePlayer);
                    UserInfoManager.save();

                    Basicsmod.LOGGER.info("Successfully executed /spawn for first-time player {}.", onlinePlayer.getName().getString());
                } catch (CommandSyntaxException e) {
                    // No player data is created on this path, so the player will be queued again
                    // on their next join.
                    Basicsmod.LOGGER.error("Failed to execute /spawn for first-time player {}: {}", onlinePlayer.getName().getString(), e.getMessage());
                }

                // Remove the player from the queue whether the teleport succeeded or failed.
                pendingFirstJoins.remove(playerUuid);
            }
        });
    }
}
