/*
 * Handles teleport requests between players: /tpa asks to travel to a target, and /tpahere asks
 * the target to come to the sender. The target answers with /tpaccept or /tpdeny (or the aliases
 * /tpyes and /tpno) and may name the requester. sendRequest stores a TeleportRequest in
 * TpaManager, and the accept and deny handlers find it by the answering player's UUID and the
 * optional name, act on it, then remove it. Each player's tpaEnabled flag in PlayerData, flipped
 * by /tpatoggle, is checked whenever a request is sent to them.
 */
package me.andy.basicsmod.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collections;
import java.util.Map;

import me.andy.basicsmod.api.TeleportApi;
import me.andy.basicsmod.config.ModConfig;
import me.andy.basicsmod.config.TpaManager;
import me.andy.basicsmod.config.UserInfoManager;
import me.andy.basicsmod.data.LocationData;
import me.andy.basicsmod.data.PlayerData;
import me.andy.basicsmod.data.TeleportRequest;
import me.andy.basicsmod.util.MessageFormatter;
import me.andy.basicsmod.util.MessageUtil;
import me.andy.basicsmod.util.TeleportUtil;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

/**
 * Registers and executes all TPA-related commands.
 */
public class TpaCommands {

    /** Permission for standard TPA access. */
    public static final String PERM_TPA = "basicsmod.tpa";
    /** Permission to bypass target toggle checks (blocking). */
    public static final String PERM_ADMIN_BYPASS = "basicsmod.block.admin";

    /**
     * Registers /tpa, /tpahere, /tpaccept, /tpyes, /tpdeny, /tpno, and /tpatoggle.
     *
     * @param dispatcher The command dispatcher.
     * @param isPermissionsApiLoaded Whether a permission API is active.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, boolean isPermissionsApiLoaded) {
        // --- Accept/Deny Commands ---
        dispatcher.register(Commands.literal("tpaccept").requires(source -> CommandRegistry.checkPermission(source, PERM_TPA, 0))
                .executes(context -> executeAccept(context, null))
                .then(Commands.argument("requester", StringArgumentType.word()).executes(context -> executeAccept(context, StringArgumentType.getString(context, "requester")))));
        // Alias of /tpaccept with the same tree. The optional requester is a plain word that
        // TpaManager matches, not an entity selector.
        dispatcher.register(Commands.literal("tpyes").requires(source -> CommandRegistry.checkPermission(source, PERM_TPA, 0))
                .executes(context -> executeAccept(context, null))
                .then(Commands.argument("requester", StringArgumentType.word()).executes(context -> executeAccept(context, StringArgumentType.getString(context, "requester")))));
        // A bare /tpdeny passes a null name to the lookup, and a given name narrows it to that
        // requester.
        dispatcher.register(Commands.literal("tpdeny").requires(source -> CommandRegistry.checkPermission(source, PERM_TPA, 0))
                .executes(context -> executeDeny(context, null))
                .then(Commands.argument("requester", StringArgumentType.word()).executes(context -> executeDeny(context, StringArgumentType.getString(context, "requester")))));
        // Alias of /tpdeny.
        dispatcher.register(Commands.literal("tpno").requires(source -> CommandRegistry.checkPermission(source, PERM_TPA, 0))
                .executes(context -> executeDeny(context, null))
                .then(Commands.argument("requester", StringArgumentType.word()).executes(context -> executeDeny(context, StringArgumentType.getString(context, "requester")))));

        // --- Request Commands ---
        dispatcher.register(Commands.literal("tpa").requires(source -> CommandRegistry.checkPermission(source, PERM_TPA, 0))
                .then(Commands.argument("target", EntityArgument.player()).executes(context -> executeTpa(context, EntityArgument.getPlayer(context, "target")))));
        // Both request commands need an online target player, and the sender must also be a
        // player.
        dispatcher.register(Commands.literal("tpahere").requires(source -> CommandRegistry.checkPermission(source, PERM_TPA, 0))
                .then(Commands.argument("target", EntityArgument.player()).executes(context -> executeTpaHere(context, EntityArgument.getPlayer(context, "target")))));

        // --- Toggle Command ---
        dispatcher.register(Commands.literal("tpatoggle").requires(source -> CommandRegistry.checkPermission(source, PERM_TPA, 0)).executes(TpaCommands::executeToggle));
    }

    /** Executes /tpa <target>. */
    private static int executeTpa(CommandContext<CommandSourceStack> context, ServerPlayer target) throws CommandSyntaxException {
        // Once the request is accepted, the sender is the one who moves.
        return sendRequest(context.getSource().getPlayerOrException(), target, TeleportRequest.RequestType.TPA);
    }

    /** Executes /tpahere <target>. */
    private static int executeTpaHere(CommandContext<CommandSourceStack> context, ServerPlayer target) throws CommandSyntaxException {
        // Same path as /tpa, but on acceptance the target is moved to the sender.
        return sendRequest(context.getSource().getPlayerOrException(), target, TeleportRequest.RequestType.TPAHERE);
    }

    /** Helper method to send a teleport request. */
    private static int sendRequest(ServerPlayer requester, ServerPlayer target, TeleportRequest.RequestType type) {
        // Self-requests are refused before anything is stored.
        if (requester.equals(target)) {
            MessageUtil.sendError(requester.createCommandSourceStack(), "error_tpaSelf");
            return 0;
        }

        PlayerData targetData = UserInfoManager.getPlayerData(target);
        // The bypass check runs against the requester, with level 2 passed to checkPermission.
        boolean canBypass = CommandRegistry.checkPermission(requester.createCommandSourceStack(), PERM_ADMIN_BYPASS, 2);

        // A request is refused only when both conditions hold: the target has TPA off and the
        // requester lacks bypass. So a target with tpaEnabled false still gets requests from a
        // holder of basicsmod.block.admin.
        if (!targetData.tpaEnabled() && !canBypass) {
            MessageUtil.sendError(requester.createCommandSourceStack(), "error_tpaTargetToggledOff", Map.of("%target%", target.getName().getString()));
            return 0;
        }

        // The request records its type, both UUIDs, the requester's name and the creation time in
        // milliseconds. Accept and deny later find it through the target's UUID.
        TpaManager.addRequest(new TeleportRequest(type, requester.getUUID(), requester.getName().getString(), target.getUUID(), System.currentTimeMillis()));

        // %timeout% is the configured timeout in seconds and appears in the expiry notice. This
        // one map fills every message below.
        Map<String, String> placeholders = Map.of("%sender%", requester.getName().getString(), "%target%", target.getName().getString(), "%timeout%", String.valueOf(ModConfig.getTpaRequestTimeoutSeconds()));

        // The type only picks message keys here; who moves is decided at accept time.
        if (type == TeleportRequest.RequestType.TPA) {
            MessageUtil.sendMessage(requester.createCommandSourceStack(), "tpaRequestSent", placeholders);
            MessageUtil.sendPlayerMessage(target, "tpaRequestReceived", placeholders);
        } else { // TPAHERE
            MessageUtil.sendMessage(requester.createCommandSourceStack(), "tpahereRequestSent", placeholders);
            MessageUtil.sendPlayerMessage(target, "tpahereRequestReceived", placeholders);
        }
        // This notice goes to the target for both request types, after the request message.
        MessageUtil.sendPlayerMessage(target, "tpaRequestExpiry", placeholders);
        return 1;
    }

    /** Executes /tpaccept or /tpyes. */
    private static int executeAccept(CommandContext<CommandSourceStack> context, @Nullable String requesterName) throws CommandSyntaxException {
        // The player answering is the request's target, so the lookup runs against their UUID.
        ServerPlayer target = context.getSource().getPlayerOrException();
        TeleportRequest request = TpaManager.findRequest(target.getUUID(), requesterName);

        if (request == null) {
            // Which error is shown: a named requester with no match gets the per-player error.
            // Without a name, more than one pending request gets the multiple-requests error (for
            // example, two pending and a bare /tpaccept). Otherwise the target is told there are
            // no requests.
            if (requesterName != null) MessageUtil.sendError(target.createCommandSourceStack(), "error_tpaNoRequestFromPlayer", Map.of("%sender%", requesterName));
            else if (TpaManager.getRequestsFor(target.getUUID()).size() > 1) MessageUtil.sendError(target.createCommandSourceStack(), "error_tpaMultipleRequests");
            else MessageUtil.sendError(target.createCommandSourceStack(), "error_tpaNoRequests");
            return 0;
        }

        // The requester must be online at this moment; their stored UUID is looked up in the
        // server's player list.
        ServerPlayer requester = context.getSource().getServer().getPlayerList().getPlayer(request.requesterUuid());
        if (requester == null) {
            MessageUtil.sendError(target.createCommandSourceStack(), "error_msgTargetOffline");
            // A request whose requester is offline is discarded, so it cannot be accepted later.
            TpaManager.removeRequest(request);
            return 0;
        }

        Map<String, String> placeholders = Map.of("%sender%", requester.getName().getString(), "%target%", target.getName().getString());
        // Both players are told about the acceptance before the teleport call.
        MessageUtil.sendPlayerMessage(target, "tpaAcceptedTarget", placeholders);
        MessageUtil.sendMessage(requester.createCommandSourceStack(), "tpaAcceptedSender", placeholders);

        // For TPA the requester moves to the target, and for TPAHERE the target moves to the
        // requester. Example: A sends /tpahere to B and B accepts, so B is teleported to A.
        ServerPlayer playerToTeleport = (request.requestType() == TeleportRequest.RequestType.TPA) ? requester : target;
        ServerPlayer destinationPlayer = (request.requestType() == TeleportRequest.RequestType.TPA) ? target : requester;

        // The destination is a snapshot of the destination player's dimension, position and facing
        // at the moment of acceptance.
        LocationData destination = new LocationData(destinationPlayer.level().dimension().identifier().toString(), destinationPlayer.getX(), destinationPlayer.getY(), destinationPlayer.getZ(), destinationPlayer.getYRot(), destinationPlayer.getXRot());

        // %player% becomes the destination's name before formatting, and the message is formatted
        // for the player being moved.
        String rawMessage = MessageUtil.getRawMessage("tpaTeleporting").replace("%player%", destinationPlayer.getName().getString());
        Component teleportMessage = MessageFormatter.formatLines(Collections.singletonList(rawMessage), playerToTeleport, playerToTeleport.level().getServer()).get(0);

        TeleportUtil.safeTeleport(playerToTeleport, destination, teleportMessage, TeleportApi.TeleportContext.TPA);
        // The request is removed after the teleport call, so each request is acted on once.
        TpaManager.removeRequest(request);
        return 1;
    }

    /** Executes /tpdeny or /tpno. */
    private static int executeDeny(CommandContext<CommandSourceStack> context, @Nullable String requesterName) throws CommandSyntaxException {
        ServerPlayer target = context.getSource().getPlayerOrException();
        TeleportRequest request = TpaManager.findRequest(target.getUUID(), requesterName);

        if (request == null) {
            // Uses the same error choice as accept.
            if (requesterName != null) MessageUtil.sendError(target.createCommandSourceStack(), "error_tpaNoRequestFromPlayer", Map.of("%sender%", requesterName));
            else if (TpaManager.getRequestsFor(target.getUUID()).size() > 1) MessageUtil.sendError(target.createCommandSourceStack(), "error_tpaMultipleRequests");
            else MessageUtil.sendError(target.createCommandSourceStack(), "error_tpaNoRequests");
            return 0;
        }

        ServerPlayer requester = context.getSource().getServer().getPlayerList().getPlayer(request.requesterUuid());
        // The stored requester name is used so the messages still name the requester when they are
        // offline.
        Map<String, String> placeholders = Map.of("%sender%", request.requesterName(), "%target%", target.getName().getString());

        // The requester is told only if online, and the request is removed in either case.
        if (requester != null) MessageUtil.sendMessage(requester.createCommandSourceStack(), "tpaDeniedSender", placeholders);
        MessageUtil.sendPlayerMessage(target, "tpaDeniedTarget", placeholders);

        TpaManager.removeRequest(request);
        return 1;
    }

    /** Executes /tpatoggle. */
    private static int executeToggle(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        PlayerData playerData = UserInfoManager.getPlayerData(player);
        // Flips the flag. withTpaEnabled produces a PlayerData with the new value, which
        // updatePlayerData stores, and the confirmation key follows the new value.
        boolean newStatus = !playerData.tpaEnabled();
        UserInfoManager.updatePlayerData(playerData.withTpaEnabled(newStatus));
        MessageUtil.sendMessage(player.createCommandSourceStack(), newStatus ? "tpaToggleOn" : "tpaToggleOff");
        return 1;
    }
}
