/*
 * Registers the /setwarp, /delwarp, /warp and /warps commands on a Brigadier dispatcher and runs
 * each one against the shared warp store in ServerWarpsManager. Creating or editing a warp builds
 * a new Warp value and passes it to addOrUpdateWarp, copying over whichever fields the command
 * does not change. Teleporting looks the warp up by its typed name, formats a confirmation line
 * and passes it with the stored location to TeleportUtil.safeTeleport. Listing sorts all warps and
 * renders one page of clickable lines, and the delete and teleport commands share one provider
 * that suggests the current warp names.
 */
package me.andy.basicsmod.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import me.andy.basicsmod.api.TeleportApi;
import me.andy.basicsmod.config.ServerWarpsManager;
import me.andy.basicsmod.data.LocationData;
import me.andy.basicsmod.data.Warp;
import me.andy.basicsmod.util.MessageFormatter;
import me.andy.basicsmod.util.MessageUtil;
import me.andy.basicsmod.util.PaginationUtil;
import me.andy.basicsmod.util.TeleportUtil;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public class WarpCommands {

    /**
     * PERM_SETWARP guards both creating and deleting warps, and PERM_WARP guards both teleporting
     * and listing.
     */
    public static final String PERM_WARP = "basicsmod.warp";
    public static final String PERM_SETWARP = "basicsmod.setwarp";

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, boolean isPermissionsApiLoaded) {
        // The name is a single word, so it cannot contain spaces, while the description takes the
        // rest of the line; for example "/setwarp hub desc Main lobby area" stores "Main lobby
        // area" on the existing warp "hub" and does not create a new one.
        dispatcher.register(Commands.literal("setwarp")
                .requires(source -> CommandRegistry.checkPermission(source, PERM_SETWARP, 2))
                .then(Commands.argument("name", StringArgumentType.word())
                        .executes(WarpCommands::executeSetWarp)
                        // Syntax: /setwarp <name> desc <description>
                        .then(Commands.literal("desc")
                                .then(Commands.argument("description", StringArgumentType.greedyString())
                                        .executes(WarpCommands::executeSetWarpDescription)))));

        dispatcher.register(Commands.literal("delwarp")
                .requires(source -> CommandRegistry.checkPermission(source, PERM_SETWARP, 2))
                .then(Commands.argument("name", StringArgumentType.word())
                        .suggests(WarpCommands::suggestWarps)
                        .executes(WarpCommands::executeDelWarp)));

        dispatcher.register(Commands.literal("warp")
                .requires(source -> CommandRegistry.checkPermission(source, PERM_WARP, 0))
                .then(Commands.argument("name", StringArgumentType.word())
                        .suggests(WarpCommands::suggestWarps)
                        .executes(WarpCommands::executeWarp)));

        // Without an argument the list opens on page 1; the page argument has a minimum of 1, so
        // "/warps 0" is rejected by the parser before executeListWarps runs.
        dispatcher.register(Commands.literal("warps")
                .requires(source -> CommandRegistry.checkPermission(source, PERM_WARP, 0))
                .executes(context -> executeListWarps(context, 1))
                .then(Commands.argument("page", IntegerArgumentType.integer(1))
                        .executes(context -> executeListWarps(context, IntegerArgumentType.getInteger(context, "page")))));
    }

    private static int executeSetWarp(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // Throws for a non-player source such as the console, because the warp position, yaw and
        // pitch are taken from the caller.
        ServerPlayer player = context.getSource().getPlayerOrException();
        String name = StringArgumentType.getString(context, "name");
        LocationData location = new LocationData(
                player.level().dimension().identifier().toString(),
                player.getX(), player.getY(), player.getZ(), player.getYRot(), player.getXRot()
        );

        // Listeners of TeleportApi.BEFORE_SET_WARP can veto the spot; on a veto the command
        // returns 0 without storing anything or sending a reply from here.
        if (!TeleportApi.checkLocationSet(TeleportApi.BEFORE_SET_WARP, player, player.level().dimension(), new Vec3(player.getX(), player.getY(), player.getZ()))) return 0;

        // Running /setwarp again on an existing name only moves that warp: the old alias and
        // description are copied into the replacement, while a new warp starts with both set to
        // null.
        Warp existingWarp = ServerWarpsManager.getWarp(name);
        ServerWarpsManager.addOrUpdateWarp(new Warp(name, location, existingWarp != null ? existingWarp.alias() : null, existingWarp != null ? existingWarp.description() : null));
        MessageUtil.sendMessage(player.createCommandSourceStack(), "warpSet", Map.of("%warp_name%", name));
        return 1;
    }

    /**
     * Needs no player, so it also works from the console, but it only edits an existing warp; an
     * unknown name gets the error_warpCreateFirst message and returns 0.
     */
    private static int executeSetWarpDescription(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        String name = StringArgumentType.getString(context, "name");
        String description = StringArgumentType.getString(context, "description");

        Warp existingWarp = ServerWarpsManager.getWarp(name);
        if (existingWarp == null) {
            MessageUtil.sendError(context.getSource(), "error_warpCreateFirst", Map.of("%warp_name%", name));
            return 0;
        }

        ServerWarpsManager.addOrUpdateWarp(new Warp(existingWarp.name(), existingWarp.location(), existingWarp.alias(), description));
        MessageUtil.sendMessage(context.getSource(), "warpDescSet", Map.of("%warp_name%", name));
        return 1;
    }

    private static int executeDelWarp(CommandContext<CommandSourceStack> context) {
        String name = StringArgumentType.getString(context, "name");
        // The return value of removeWarp picks the reply: non-null counts as deleted, and null
        // counts as not found.
        if (ServerWarpsManager.removeWarp(name) != null) {
            MessageUtil.sendMessage(context.getSource(), "warpDeleted", Map.of("%warp_name%", name));
        } else {
            MessageUtil.sendError(context.getSource(), "error_warpNotFound");
        }
        return 1;
    }

    private static int executeWarp(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        String name = StringArgumentType.getString(context, "name");
        Warp warp = ServerWarpsManager.getWarp(name);
        if (warp == null) {
            MessageUtil.sendError(player.createCommandSourceStack(), "error_warpNotFound");
            return 0;
        }
        // The placeholder is filled with the name as typed, and the single formatted line is given
        // to safeTeleport instead of being sent from here.
        String rawMessage = MessageUtil.getRawMessage("warpTeleport").replace("%warp_name%", name);
        Component teleportMessage = MessageFormatter.formatLines(Collections.singletonList(rawMessage), player, player.level().getServer()).get(0);
        TeleportUtil.safeTeleport(player, warp.location(), teleportMessage, TeleportApi.TeleportContext.WARP);
        return 1;
    }

    private static int executeListWarps(CommandContext<CommandSourceStack> context, int page) {
        // The sort ignores case, so "alpha", "Beta", "gamma" keep that order, where natural String
        // order would give "Beta", "alpha", "gamma".
        List<Warp> warps = ServerWarpsManager.getAllWarps().stream()
                .sorted(Comparator.comparing(Warp::name, String.CASE_INSENSITIVE_ORDER))
                .collect(Collectors.toList());

        // Each entry reads "- name", and clicking it runs "/warp name"; a hover tooltip is added
        // only when the description is non-null and not blank.
        List<Component> pageContent = PaginationUtil.createPage(warps, page, warp -> {
            MutableComponent warpText = Component.literal("- " + warp.name());
            Style style = Style.EMPTY.withClickEvent(new ClickEvent.RunCommand("/warp " + warp.name()));
            if (warp.description() != null && !warp.description().isBlank()) {
                style = style.withHoverEvent(new HoverEvent.ShowText(Component.literal(warp.description())));
            }
            return warpText.setStyle(style);
        }, context.getSource().getPlayer(), context.getSource().getServer());
        // Each line is sent as its own message, and the false flag keeps the output from being
        // broadcast to other operators.
        pageContent.forEach(text -> context.getSource().sendSuccess(() -> text, false));
        return 1;
    }

    private static CompletableFuture<Suggestions> suggestWarps(CommandContext<CommandSourceStack> context, SuggestionsBuilder builder) {
        // Offers every stored warp name, and Brigadier filters them against the text already
        // typed.
        return SharedSuggestionProvider.suggest(ServerWarpsManager.getAllWarps().stream().map(Warp::name), builder);
    }
}
