/*
 * Registers /back and /dback, each gated by its own permission node. They teleport the player to
 * the last location or last death location stored in their PlayerData. Both handlers take the same
 * path: read the stored location, send an error and return 0 if there is none, then build
 * TeleportApi coordinates from it so TeleportApi can veto the trip. Only then do they announce and
 * teleport. The two differ in the teleport helper and the TeleportContext they pass.
 */
package me.andy.basicsmod.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import me.andy.basicsmod.api.TeleportApi;
import me.andy.basicsmod.config.UserInfoManager;
import me.andy.basicsmod.data.LocationData;
import me.andy.basicsmod.data.PlayerData;
import me.andy.basicsmod.util.MessageUtil;
import me.andy.basicsmod.util.TeleportUtil;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public class BackCommands {

    public static final String PERM_BACK = "basicsmod.back";
    public static final String PERM_DBACK = "basicsmod.back.death";

    /**
     * Both nodes are checked with a level argument of 0. The isPermissionsApiLoaded flag is not
     * read here.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, boolean isPermissionsApiLoaded) {
        dispatcher.register(Commands.literal("back")
                .requires(source -> CommandRegistry.checkPermission(source, PERM_BACK, 0))
                .executes(BackCommands::executeBack));

        dispatcher.register(Commands.literal("dback")
                .requires(source -> CommandRegistry.checkPermission(source, PERM_DBACK, 0))
                .executes(BackCommands::executeDBack));
    }

    private static int executeBack(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // Throws CommandSyntaxException when the source is not a player, such as the server
        // console, so neither command runs without a player.
        ServerPlayer player = context.getSource().getPlayerOrException();
        PlayerData playerData = UserInfoManager.getPlayerData(player);
        LocationData destination = playerData.lastLocation();

        if (destination == null) {
            MessageUtil.sendError(player.createCommandSourceStack(), "error_backNoLocation");
            return 0;
        }

        // The veto check sees only the stored world key and x/y/z position.
        TeleportApi.Coordinates stored = new TeleportApi.Coordinates(destination.getWorldRegistryKey(), new Vec3(destination.x(), destination.y(), destination.z()));
        // A false result ends the command with 0 before the announcement or any teleport.
        if (!TeleportApi.checkBeforeBackUse(player, stored)) {
            return 0;
        }

        // The confirmation goes out before the teleport call, so it is sent even though the move
        // happens afterwards.
        MessageUtil.sendMessage(player.createCommandSourceStack(), "backTeleport");
        TeleportUtil.teleportPlayer(player, destination, null, TeleportApi.TeleportContext.BACK);
        return 1;
    }

    private static int executeDBack(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        PlayerData playerData = UserInfoManager.getPlayerData(player);
        LocationData deathLocation = playerData.lastDeathLocation();

        if (deathLocation == null) {
            MessageUtil.sendError(player.createCommandSourceStack(), "error_dbackNoLocation");
            return 0;
        }

        TeleportApi.Coordinates stored = new TeleportApi.Coordinates(deathLocation.getWorldRegistryKey(), new Vec3(deathLocation.x(), deathLocation.y(), deathLocation.z()));
        if (!TeleportApi.checkBeforeDBackUse(player, stored)) {
            return 0;
        }

        MessageUtil.sendMessage(player.createCommandSourceStack(), "dbackTeleport");
        // Unlike /back, this goes through TeleportUtil.safeTeleport and is tagged DEATH_BACK.
        TeleportUtil.safeTeleport(player, deathLocation, null, TeleportApi.TeleportContext.DEATH_BACK);
        return 1;
    }
}
