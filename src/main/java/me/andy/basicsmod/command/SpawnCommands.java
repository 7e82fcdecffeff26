/*
 * Lets operators save one server-wide spawn point in ModConfig and sends players there, either
 * themselves or, for operators, another player. /setspawn records the caller's dimension, position
 * and facing, and /spawn reads that location back and force-teleports through TeleportUtil with
 * the SPAWN context. Adding "no" after /spawn <target> stops every message to the target.
 */
package me.andy.basicsmod.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collections;

import me.andy.basicsmod.api.TeleportApi;
import me.andy.basicsmod.config.ModConfig;
import me.andy.basicsmod.data.LocationData;
import me.andy.basicsmod.util.MessageFormatter;
import me.andy.basicsmod.util.MessageUtil;
import me.andy.basicsmod.util.TeleportUtil;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Registers and executes commands related to spawning functionality.
 */
public class SpawnCommands {
    /** Permission for standard spawn access. */
    public static final String PERM_SPAWN = "basicsmod.spawn";
    /** Permission for setting the global spawn point. */
    public static final String PERM_SETSPAWN = "basicsmod.setspawn";

    /**
     * Registers /spawn and /setspawn commands.
     *
     * @param dispatcher The command dispatcher.
     * @param isPermissionsApiLoaded Whether a permission API is active.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, boolean isPermissionsApiLoaded) {
        // /setspawn
        dispatcher.register(Commands.literal("setspawn").requires(source -> CommandRegistry.checkPermission(source, PERM_SETSPAWN, 2)).executes(SpawnCommands::executeSetSpawn));

        // /spawn
        dispatcher.register(Commands.literal("spawn")
                .requires(source -> CommandRegistry.checkPermission(source, PERM_SPAWN, 0))
                .executes(context -> executeSpawnSelf(context, true)) // /spawn
                .then(Commands.argument("target", EntityArgument.player()).requires(source -> CommandRegistry.checkPermission(source, PERM_SPAWN, 2)) // /spawn <target>
                        .executes(context -> executeSpawnTarget(context, EntityArgument.getPlayer(context, "target"), true)).then(Commands.literal("no")
                        .executes(context -> executeSpawnTarget(context, EntityArgument.getPlayer(context, "target"), false))))); // /spawn <target> no
    }

    /** Executes /setspawn. Sets spawn at player's current location. */
    private static int executeSetSpawn(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // Non-player sources are rejected here, because the location is taken from the caller.
        ServerPlayer player = context.getSource().getPlayerOrException();
        // The dimension is stored as its identifier string, and yaw (getYRot) and pitch (getXRot)
        // are saved so arrivals face the same way.
        LocationData newSpawnLocation = new LocationData(player.level().dimension().identifier().toString(), player.getX(), player.getY(), player.getZ(), player.getYRot(), player.getXRot());
        // Replaces any spawn location saved earlier.
        ModConfig.setSpawnLocation(newSpawnLocation);
        MessageUtil.sendMessage(player.createCommandSourceStack(), "spawnSet");
        return 1;
    }

    /** Executes /spawn for self. */
    private static int executeSpawnSelf(CommandContext<CommandSourceStack> context, boolean sendMessage) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        // The command tree always passes true here, so players who run /spawn for themselves
        // always get messages.
        teleportPlayerToSpawn(player, sendMessage);
        return 1;
    }

    /** Executes /spawn for another player. */
    private static int executeSpawnTarget(CommandContext<CommandSourceStack> context, ServerPlayer targetPlayer, boolean sendMessage) {
        // Only the target is messaged and the command source gets no feedback. The result is 1 in
        // every case, since teleportPlayerToSpawn returns nothing.
        teleportPlayerToSpawn(targetPlayer, sendMessage);
        return 1;
    }

    /** Helper to teleport a player to the configured spawn point. */
    private static void teleportPlayerToSpawn(ServerPlayer player, boolean showMessage) {
        LocationData spawnLocation = ModConfig.getSpawnLocation();
        // With no spawn saved, nobody moves. The error appears only when messages are on, so
        // /spawn <target> no ends quietly.
        if (spawnLocation == null) {
            if (showMessage) MessageUtil.sendError(player.createCommandSourceStack(), "error_spawnNotSet");
            return;
        }
        if (showMessage) {
            String rawMessage = MessageUtil.getRawMessage("spawnTeleport");
            // The notice is formatted for the player being moved and sent before the teleport
            // call.
            Component message = MessageFormatter.formatLines(Collections.singletonList(rawMessage), player, player.level().getServer()).get(0);
            player.sendSystemMessage(message);
        }
        // Spawn uses forceTeleport with the SPAWN context, whereas accepted TPA requests go
        // through safeTeleport.
        TeleportUtil.forceTeleport(player, spawnLocation, TeleportApi.TeleportContext.SPAWN);
    }
}
