/*
 * Implements player-to-player private messaging: /msg (aliased as /tell and /w) sends to a named
 * online player, /reply (aliased as /r) answers the last conversation partner, and /msg toggle
 * switches whether a player accepts new messages. Both the msg and reply handlers read and rewrite
 * each player's PlayerData through UserInfoManager, storing the other party's UUID as the last
 * messaged player so either side can later use /reply. The shared sendMessage helper logs the text
 * and then delivers it to both sender and recipient, using different message keys for replies.
 */
package me.andy.basicsmod.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.Map;
import java.util.UUID;

import me.andy.basicsmod.config.MessageLogger;
import me.andy.basicsmod.config.UserInfoManager;
import me.andy.basicsmod.data.PlayerData;
import me.andy.basicsmod.util.MessageUtil;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.server.level.ServerPlayer;

public class MessageCommands {
    public static final String PERM_MSG = "basicsmod.msg";
    public static final String PERM_MSG_TOGGLE = "basicsmod.msg.toggle";

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, boolean isPermissionsApiLoaded) {
        // --- Handler for /msg ---
        LiteralArgumentBuilder<CommandSourceStack> msgCommandBuilder = Commands.literal("msg")
            .requires(source -> CommandRegistry.checkPermission(source, PERM_MSG, 0))
            .then(Commands.argument("target", EntityArgument.player())
                .then(Commands.argument("message", StringArgumentType.greedyString())
                    .executes(MessageCommands::executeMsg)))
            // --- The /msg toggle subcommand ---
            .then(Commands.literal("toggle")
                .requires(source -> CommandRegistry.checkPermission(source, PERM_MSG_TOGGLE, 0))
                .executes(MessageCommands::executeMsgToggle));

        // The registered node is kept so the alias literals below can redirect to it; a redirect
        // forwards parsing to this node's children, so "/tell <target> <message>" and "/tell
        // toggle" behave like their /msg forms.
        LiteralCommandNode<CommandSourceStack> msgNode = dispatcher.register(msgCommandBuilder);

        dispatcher.register(Commands.literal("tell").redirect(msgNode));
        dispatcher.register(Commands.literal("w").redirect(msgNode));

        // --- Handler for /reply ---
        LiteralArgumentBuilder<CommandSourceStack> replyCommand = Commands.literal("reply")
                .requires(source -> CommandRegistry.checkPermission(source, PERM_MSG, 0))
                .then(Commands.argument("message", StringArgumentType.greedyString()).executes(MessageCommands::executeReply));

        LiteralCommandNode<CommandSourceStack> replyNode = dispatcher.register(replyCommand);
        dispatcher.register(Commands.literal("r").redirect(replyNode));
    }

    private static int executeMsg(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // Throws if the command is run by a non-player source such as the console, since every
        // branch needs a sender record.
        ServerPlayer sender = context.getSource().getPlayerOrException();
        ServerPlayer target = EntityArgument.getPlayer(context, "target");
        String message = StringArgumentType.getString(context, "message");

        // Rejected before any data is read or written, which also guarantees the two updates below
        // touch two different players' records.
        if (sender.equals(target)) {
            MessageUtil.sendError(sender.createCommandSourceStack(), "error_msgSelf");
            return 0;
        }

        PlayerData targetData = UserInfoManager.getPlayerData(target);
        if (!targetData.privateMessagesEnabled()) {
            MessageUtil.sendError(sender.createCommandSourceStack(), "error_msgTargetToggledOff", Map.of("%target%", target.getName().getString()));
            return 0;
        }

        PlayerData senderData = UserInfoManager.getPlayerData(sender);
        // Both sides are pointed at each other, so after A messages B, A's /reply goes to B and
        // B's /reply goes to A.
        UserInfoManager.updatePlayerData(senderData.withLastMessagedPlayer(target.getUUID()));
        UserInfoManager.updatePlayerData(targetData.withLastMessagedPlayer(sender.getUUID()));

        sendMessage(sender, target, message, false);

        return 1;
    }

    private static int executeReply(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer sender = context.getSource().getPlayerOrException();
        String message = StringArgumentType.getString(context, "message");
        
        // Null when this player has never exchanged a message or their reply target was cleared
        // below.
        UUID replyToUuid = UserInfoManager.getPlayerData(sender).lastMessagedPlayerUuid();

        if (replyToUuid == null) {
            MessageUtil.sendError(sender.createCommandSourceStack(), "error_replyNoOne");
            return 0;
        }

        // The lookup only finds players currently online; a stored UUID for someone who has logged
        // out yields null.
        ServerPlayer target = context.getSource().getServer().getPlayerList().getPlayer(replyToUuid);
        if (target == null) {
            MessageUtil.sendError(sender.createCommandSourceStack(), "error_msgTargetOffline");
            // Also clear the offline player as the reply target
            UserInfoManager.updatePlayerData(UserInfoManager.getPlayerData(sender).withLastMessagedPlayer(null));
            return 0;
        }

        // Replies don't check whether the target has toggled their messages off.
        
        UserInfoManager.updatePlayerData(UserInfoManager.getPlayerData(sender).withLastMessagedPlayer(target.getUUID()));
        // Player data is fetched again for each update rather than reused, so each write starts
        // from the record as it currently stands.
        UserInfoManager.updatePlayerData(UserInfoManager.getPlayerData(target).withLastMessagedPlayer(sender.getUUID()));
        
        // Passing true selects the reply message keys instead of the normal send keys.
        sendMessage(sender, target, message, true);

        return 1;
    }

    /**
     * Toggles the player's ability to receive private messages.
     */
    private static int executeMsgToggle(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        PlayerData playerData = UserInfoManager.getPlayerData(player);

        // Toggle the current state
        boolean newStatus = !playerData.privateMessagesEnabled();
        // The new state is saved before the confirmation is sent; for example, a player with
        // messages enabled gets newStatus false, which is stored and then answered with
        // "msgToggleOff".
        UserInfoManager.updatePlayerData(playerData.withPrivateMessagesEnabled(newStatus));

        if (newStatus) {
            MessageUtil.sendMessage(player.createCommandSourceStack(), "msgToggleOn");
        } else {
            MessageUtil.sendMessage(player.createCommandSourceStack(), "msgToggleOff");
        }

        return 1;
    }

    // --- Helper method: logs the message and sends it to both players ---
    private static void sendMessage(ServerPlayer sender, ServerPlayer target, String message, boolean isReply) {
        // Logging happens first and unconditionally, so every delivered message is recorded
        // regardless of how the templates render.
        MessageLogger.logMessage(sender, target, message);
        
        // One placeholder map serves both deliveries, so sender and recipient see the same names
        // and text.
        Map<String, String> placeholders = Map.of(
            "%sender%", sender.getName().getString(),
            "%target%", target.getName().getString(),
            "%message%", message
        );
        
        MessageUtil.sendPlayerMessage(sender, isReply ? "replySent" : "msgSent", placeholders);
        // With isReply true the sender gets "replySent" and the target "replyReceived"; otherwise
        // "msgSent" and "msgReceived".
        MessageUtil.sendPlayerMessage(target, isReply ? "replyReceived" : "msgReceived", placeholders);
    }
}
