/*
 * Provides /top, which moves a player to the highest surface in their current column, and
 * /shareposition (also registered as /sharepos), which reports the player's block coordinates
 * either to themselves or to another online player. /top builds a destination from the heightmap,
 * hands it to TeleportUtil to pick a landing spot, and only teleports if one is found. The
 * position commands format the coordinates once and send them through message templates with name
 * and coordinate placeholders. Each handler returns 1 on success and 0 when it sends an error.
 */
package me.andy.basicsmod.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collections;
import java.util.Map;

import me.andy.basicsmod.data.LocationData;
import me.andy.basicsmod.util.MessageFormatter;
import me.andy.basicsmod.util.MessageUtil;
import me.andy.basicsmod.util.TeleportUtil;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Groups player information commands like /top and /shareposition.
 */
public class PlayerInfoCommands {
    public static final String PERM_TOP = "basicsmod.top";
    public static final String PERM_SHAREPOS = "basicsmod.sharepos";

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, boolean isPermissionsApiLoaded) {
        // Unlike the other commands in this class, /top passes 2 rather than 0 as the last
        // argument to the permission check.
        dispatcher.register(Commands.literal("top")
                .requires(source -> CommandRegistry.checkPermission(source, PERM_TOP, 2))
                .executes(PlayerInfoCommands::executeTop));

        dispatcher.register(Commands.literal("shareposition")
                .requires(source -> CommandRegistry.checkPermission(source, PERM_SHAREPOS, 0))
                .executes(PlayerInfoCommands::executeSharePositionSelf)
                .then(Commands.argument("target", EntityArgument.player())
                        .executes(context -> executeSharePositionToOther(context, EntityArgument.getPlayer(context, "target")))));

        // Registered as a full duplicate of /shareposition instead of a redirect, so any change to
        // one tree must be repeated in the other.
        dispatcher.register(Commands.literal("sharepos")
                .requires(source -> CommandRegistry.checkPermission(source, PERM_SHAREPOS, 0))
                .executes(PlayerInfoCommands::executeSharePositionSelf)
                .then(Commands.argument("target", EntityArgument.player())
                        .executes(context -> executeSharePositionToOther(context, EntityArgument.getPlayer(context, "target")))));
    }

    private static int executeTop(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        ServerLevel world = player.level();
        // The MOTION_BLOCKING heightmap gives the Y just above the highest block in this X/Z
        // column that blocks movement or holds fluid, so leaves and water count as the top.
        int topY = world.getHeight(Heightmap.Types.MOTION_BLOCKING, player.getBlockX(), player.getBlockZ());

        // Exact X/Z and the player's yaw and pitch are kept, so only the height changes; topY is
        // widened from int to double.
        LocationData destination = new LocationData(world.dimension().identifier().toString(), player.getX(), topY, player.getZ(), player.getYRot(), player.getXRot());
        LocationData safeSpot = TeleportUtil.findSafeLandingSpot(world, destination);

        // A null result means TeleportUtil found no acceptable spot, and the player stays where
        // they are.
        if (safeSpot == null) {
            MessageUtil.sendError(player.createCommandSourceStack(), "error_topNotFound");
            return 0;
        }

        String rawMessage = MessageUtil.getRawMessage("topTeleport");
        // The raw template is formatted as a one-line list with this player as context, and the
        // first resulting component becomes the teleport message.
        Component teleportMessage = MessageFormatter.formatLines(Collections.singletonList(rawMessage), player, player.level().getServer()).get(0);
        TeleportUtil.safeTeleportStrict(player, safeSpot, teleportMessage);
        return 1;
    }

    private static int executeSharePositionSelf(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        // Block coordinates are floored positions, so a player at X 12.7 reports 12 and one at X
        // -0.5 reports -1; the dimension is shown by its identifier, such as minecraft:overworld.
        String coords = String.format("X: %d, Y: %d, Z: %d (%s)",
                player.getBlockX(), player.getBlockY(), player.getBlockZ(), player.level().dimension().identifier());
        MessageUtil.sendMessage(player.createCommandSourceStack(), "shareposSelf", Map.of("%coords%", coords));
        return 1;
    }

    private static int executeSharePositionToOther(CommandContext<CommandSourceStack> context, ServerPlayer target) throws CommandSyntaxException {
        ServerPlayer sender = context.getSource().getPlayerOrException();
        // Sending your position to yourself is refused here; the no-argument form covers that
        // case.
        if (sender.equals(target)) {
            MessageUtil.sendError(sender.createCommandSourceStack(), "error_shareposSelf");
            return 0;
        }

        String coords = String.format("X: %d, Y: %d, Z: %d (%s)",
                sender.getBlockX(), sender.getBlockY(), sender.getBlockZ(), sender.level().dimension().identifier());

        // The recipient is told first, then the sender gets a confirmation naming the target, both
        // with the same coordinate string.
        MessageUtil.sendPlayerMessage(target, "shareposReceived", Map.of(
                "%sender%", sender.getName().getString(),
                "%coords%", coords
        ));

        MessageUtil.sendPlayerMessage(sender, "shareposSent", Map.of(
                "%target%", target.getName().getString(),
                "%coords%", coords
        ));
        return 1;
    }
}
