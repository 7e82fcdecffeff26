/*
 * Registers server commands for confirming a pending teleport, inspecting a player's LuckPerms
 * nodes, adding and removing teleport tags on players, listing every stored tag, teleporting all
 * online players (optionally only those with one tag), and setting the configured respawn point.
 * Each executor reads its Brigadier arguments, hands storage to the manager classes, and replies
 * through MessageUtil keys or chat components built inline. The tpall and respawnpoint commands
 * share one destination parser, resolveLocation, and one suggestion provider that offers the same
 * forms the parser accepts. Tags live in the per-player data held by UserInfoManager, so the tpall
 * filter sees whatever tptag and untag last stored.
 */
package me.andy.basicsmod.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import me.andy.basicsmod.api.TeleportApi;
import me.andy.basicsmod.config.ModConfig;
import me.andy.basicsmod.config.PendingTeleportManager;
import me.andy.basicsmod.config.PlayerLocationsManager;
import me.andy.basicsmod.config.ServerWarpsManager;
import me.andy.basicsmod.config.UserInfoManager;
import me.andy.basicsmod.data.LocationData;
import me.andy.basicsmod.data.PlayerWarp;
import me.andy.basicsmod.data.Warp;
import me.andy.basicsmod.util.MessageUtil;
import me.andy.basicsmod.util.TeleportUtil;

import net.fabricmc.loader.api.FabricLoader;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.model.user.User;
import net.luckperms.api.node.Node;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

import static net.minecraft.commands.Commands.argument;
import static net.minecraft.commands.Commands.literal;

/**
 * Holds only static members; nothing here keeps state between calls, and every lasting change goes
 * through ModConfig, UserInfoManager or the teleport helpers.
 */
public class UtilityCommands {

    // Permissions
    public static final String PERM_TPCONFIRM = "basicsmod.tpconfirm";
    /**
     * The tag-related nodes share the basicsmod.tptag prefix, including the one that guards tpall,
     * so a wildcard grant on that prefix also unlocks mass teleporting.
     */
    public static final String PERM_TPTAG_SELF = "basicsmod.tptag.manage";
    public static final String PERM_TPTAG_OTHERS = "basicsmod.tptag.others";
    public static final String PERM_TPTAG_LIST = "basicsmod.tptag.list";
    public static final String PERM_TPALL = "basicsmod.tptag.all";
    public static final String PERM_CHECKPERM = "basicsmod.checkperm";
    public static final String PERM_RESPAWNPOINT_SET = "basicsmod.respawnpoint.set";

    /**
     * Each requirement passes a permission node plus a numeric level to
     * CommandRegistry.checkPermission; checkperm and tpall use 4, the commands that act on others
     * or set the respawn point use 2, and self-service commands use 0.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, boolean isPermissionsApiLoaded) {

        dispatcher.register(literal("tpconfirm")
                .requires(source -> CommandRegistry.checkPermission(source, PERM_TPCONFIRM, 0))
                .executes(UtilityCommands::executeTpConfirm));

        // The bare player form gives a summary of node prefixes, while the list form shows full
        // keys for one prefix; the summary builds clickable lines that run the list form.
        dispatcher.register(
                literal("checkperm")
                        .requires(source -> CommandRegistry.checkPermission(source, PERM_CHECKPERM, 4))
                        .then(
                                argument("player", EntityArgument.player())
                                        .executes(UtilityCommands::executeCheckPermSummary)
                        )
                        .then(
                                literal("list")
                                        .then(
                                                argument("player", EntityArgument.player())
                                                        .then(
                                                                argument("modname", StringArgumentType.word())
                                                                        .executes(UtilityCommands::executeCheckPermList)
                                                        )
                                        )
                        )
        );

        // The requirement sits on the tag argument rather than the literal, and the nested player
        // argument has its own stricter check, so a source lacking the others node can only reach
        // the form that tags itself.
        dispatcher.register(literal("tptag")
                .then(argument("tag", StringArgumentType.word())
                        .requires(source -> CommandRegistry.checkPermission(source, PERM_TPTAG_SELF, 0))
                        .executes(ctx -> executeTag(ctx, null))
                        .then(argument("player", EntityArgument.player())
                                .requires(source -> CommandRegistry.checkPermission(source, PERM_TPTAG_OTHERS, 2))
                                .executes(ctx -> executeTag(ctx, EntityArgument.getPlayer(ctx, "player")))
                        )
                )
        );
        dispatcher.register(literal("untag")
                .then(argument("tag", StringArgumentType.word())
                        .requires(source -> CommandRegistry.checkPermission(source, PERM_TPTAG_SELF, 0))
                        .executes(ctx -> executeUntag(ctx, null))
                        .then(argument("player", EntityArgument.player())
                                .requires(source -> CommandRegistry.checkPermission(source, PERM_TPTAG_OTHERS, 2))
                                .executes(ctx -> executeUntag(ctx, EntityArgument.getPlayer(ctx, "player")))
                        )
                )
        );

        dispatcher.register(literal("tptags")
                .requires(source -> CommandRegistry.checkPermission(source, PERM_TPTAG_LIST, 0))
                .executes(UtilityCommands::executeListTags));

        // The destination is a greedy string so coordinates with spaces and a trailing tag word
        // arrive as one value, which executeTpAll then splits itself.
        dispatcher.register(literal("tpall")
                .requires(source -> CommandRegistry.checkPermission(source, PERM_TPALL, 4))
                .then(argument("destination", StringArgumentType.greedyString())
                        .suggests(UtilityCommands::suggestLocations)
                        .executes(ctx -> executeTpAll(ctx, StringArgumentType.getString(ctx, "destination")))
                )
        );

        dispatcher.register(literal("respawnpoint")
                .requires(source -> CommandRegistry.checkPermission(source, PERM_RESPAWNPOINT_SET, 2))
                .then(argument("location", StringArgumentType.greedyString())
                        .suggests(UtilityCommands::suggestLocations)
                        .executes(UtilityCommands::executeSetRespawnPoint)
                )
        );
    }

    /**
     * Stores the location as text in ModConfig rather than as resolved data, so warp, pwarp and
     * spawn entries stay symbolic and are read again wherever the config value is used.
     */
    private static int executeSetRespawnPoint(CommandContext<CommandSourceStack> ctx) {
        String locationStr = StringArgumentType.getString(ctx, "location");

        // The vanilla keywords never resolve, because they match no prefix and split into one
        // part, so the next check lets them through explicitly before an unresolved string is
        // treated as an error.
        LocationData locationData = resolveLocation(ctx.getSource(), locationStr);
        if (locationData == null && (locationStr.equalsIgnoreCase("vanilla") || locationStr.equalsIgnoreCase("vanilla:spawn"))) {
            // vanilla keywords are accepted without a resolvable location
        } else if (locationData == null) {
            MessageUtil.sendError(ctx.getSource(), "error_invalidLocation", Map.of("%location%", locationStr));
            return 0;
        }

        // Relative coordinates are turned into absolute ones at the executor's position so the
        // stored value does not shift with whoever reads it later; for example, an executor at
        // 100, 64, -30 entering "~ ~5 ~" stores "100.0 69.0 -30.0". The locationData here is
        // non-null, since neither vanilla keyword contains a tilde.
        if (locationStr.contains("~")) locationStr = locationData.x() + " " + locationData.y() + " " + locationData.z();
        ModConfig.setRespawnPoint(locationStr);
        MessageUtil.sendMessage(ctx.getSource(), "respawnPointSet", Map.of("%location%", locationStr));
        return 1;
    }

    /**
     * Offers every form resolveLocation accepts plus the vanilla keywords, including each server
     * warp as warp:name and each player warp from all players as pwarp:name, with no filtering
     * against what has been typed so far.
     */
    private static CompletableFuture<Suggestions> suggestLocations(CommandContext<CommandSourceStack> context, SuggestionsBuilder builder) {
        builder.suggest("vanilla");
        builder.suggest("vanilla:spawn");
        builder.suggest("spawn");
        builder.suggest("~ ~ ~");
        ServerWarpsManager.getAllWarps().stream().map(Warp::name).forEach(name -> builder.suggest("warp:" + name));
        PlayerLocationsManager.getAllPlayerLocations().values().stream()
                .flatMap(loc -> loc.getPlayerWarps().values().stream())
                .map(PlayerWarp::name)
                .forEach(name -> builder.suggest("pwarp:" + name));
        return builder.buildFuture();
    }

    /**
     * Checks that LuckPerms is loaded before touching LuckPermsProvider, so the command fails with
     * a message instead of erroring when the mod is absent.
     */
    private static int executeCheckPermSummary(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        if (!FabricLoader.getInstance().isModLoaded("luckperms")) {
            context.getSource().sendFailure(Component.literal("This command requires the LuckPerms mod to be installed on the server."));
            return 0;
        }
        ServerPlayer targetPlayer = EntityArgument.getPlayer(context, "player");
        String playerName = targetPlayer.getName().getString();
        // getUser looks up only users LuckPerms currently holds, so a null result is reported
        // rather than triggering a load.
        User user = LuckPermsProvider.get().getUserManager().getUser(targetPlayer.getUUID());
        if (user == null) {
            context.getSource().sendFailure(Component.literal("Could not retrieve permission data for that player."));
            return 0;
        }
        // Prefixes are collected in a case-insensitive sorted set, so "basicsmod" and "BasicsMod"
        // become one entry and lines come out alphabetically; for example, the key
        // basicsmod.tpconfirm contributes "basicsmod", shown as "Basicsmod".
        SortedSet<String> modNames = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        user.getNodes().stream()
                .map(Node::getKey)
                .filter(key -> key.contains("."))
                .map(key -> key.split("\\.")[0])
                .filter(modName -> !List.of("luckperms", "group", "meta").contains(modName.toLowerCase()))
                .forEach(modNames::add);
        if (modNames.isEmpty()) {
            context.getSource().sendSuccess(() -> Component.literal(playerName + " has no specific mod permissions to display.").withStyle(ChatFormatting.YELLOW), false);
            return 1;
        }
        context.getSource().sendSuccess(() -> Component.literal(playerName).withStyle(ChatFormatting.GOLD)
                .append(Component.literal(" has the following permission nodes:").withStyle(ChatFormatting.YELLOW)), false);
        for (String modName : modNames) {
            String commandToRun = String.format("/checkperm list %s %s", playerName, modName);
            // The final withStyle merges a click and hover style into the whole line, so clicking
            // either the mod name or the grey text runs the list command for that prefix.
            MutableComponent line = Component.literal(modName.substring(0, 1).toUpperCase() + modName.substring(1).toLowerCase())
                            .withStyle(ChatFormatting.GREEN)
                            .append(Component.literal(" " + playerName + " permissions").withStyle(ChatFormatting.GRAY))
                            .withStyle(Style.EMPTY.withClickEvent(new ClickEvent.RunCommand(commandToRun))
                                    .withHoverEvent(new HoverEvent.ShowText(Component.literal("Click to see the list"))));
            // The line is built before the lambda and captured by it, because sendSuccess takes a
            // supplier of the component.
            context.getSource().sendSuccess(() -> line, false);
        }
        return 1;
    }

    private static int executeCheckPermList(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        if (!FabricLoader.getInstance().isModLoaded("luckperms")) {
            context.getSource().sendFailure(Component.literal("This command requires the LuckPerms mod to be installed on the server."));
            return 0;
        }
        ServerPlayer targetPlayer = EntityArgument.getPlayer(context, "player");
        String playerName = targetPlayer.getName().getString();
        String modName = StringArgumentType.getString(context, "modname");
        User user = LuckPermsProvider.get().getUserManager().getUser(targetPlayer.getUUID());
        if (user == null) {
            context.getSource().sendFailure(Component.literal("Could not retrieve permission data for that player."));
            return 0;
        }
        // Matching adds the dot to the prefix, so "basics" does not pick up basicsmod.* keys; keys
        // are then sorted in case-sensitive natural order.
        List<String> permissionsForMod = user.getNodes().stream()
                .map(Node::getKey)
                .filter(key -> key.toLowerCase().startsWith(modName.toLowerCase() + "."))
                .sorted()
                .toList();
        if (permissionsForMod.isEmpty()) {
            context.getSource().sendSuccess(() -> Component.literal(playerName + " has no permissions for mod '" + modName + "'.").withStyle(ChatFormatting.YELLOW), false);
            return 1;
        }
        // The heading capitalises only the first letter of the typed name and lowercases the rest,
        // whatever case the stored keys use.
        String formattedModName = modName.substring(0, 1).toUpperCase() + modName.substring(1).toLowerCase();
        context.getSource().sendSuccess(() -> Component.literal(formattedModName).withStyle(ChatFormatting.GOLD)
                .append(Component.literal(" Permissions for ").withStyle(ChatFormatting.YELLOW))
                .append(Component.literal(playerName).withStyle(ChatFormatting.GOLD)), false);
        for (String perm : permissionsForMod) {
            context.getSource().sendSuccess(() -> Component.literal("- ").append(Component.literal(perm).withStyle(ChatFormatting.WHITE)), false);
        }
        return 1;
    }

    /**
     * Only a player can confirm, since getPlayerOrException throws for console sources; a null
     * result from PendingTeleportManager means nothing is waiting to be confirmed.
     */
    private static int executeTpConfirm(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        LocationData pendingLocation = PendingTeleportManager.consumePendingTeleport(player.getUUID());
        if (pendingLocation == null) {
            MessageUtil.sendError(player.createCommandSourceStack(), "error_teleportConfirmNone");
            return 0;
        }
        // The confirmation message is sent before the teleport, and the teleport is tagged
        // TP_CONFIRM so TeleportUtil can tell it apart from other causes.
        MessageUtil.sendMessage(player.createCommandSourceStack(), "teleportConfirm");
        TeleportUtil.teleportPlayer(player, pendingLocation, null, TeleportApi.TeleportContext.TP_CONFIRM);
        return 1;
    }

    /**
     * With no target the source's own player is tagged, which throws for console sources; the
     * player's data is read, given the extra tag, and the result is passed back to
     * updatePlayerData to be stored.
     */
    private static int executeTag(CommandContext<CommandSourceStack> context, @Nullable ServerPlayer target) throws CommandSyntaxException {
        ServerPlayer playerToTag = target != null ? target : context.getSource().getPlayerOrException();
        String tag = StringArgumentType.getString(context, "tag");
        UserInfoManager.updatePlayerData(UserInfoManager.getPlayerData(playerToTag).withAddedTag(tag));
        MessageUtil.sendMessage(context.getSource(), "tagAdded", Map.of("%tag%", tag, "%player%", playerToTag.getName().getString()));
        return 1;
    }

    /**
     * Mirrors executeTag, storing the player's data with the tag taken out; the reply is the same
     * whether or not the player had that tag.
     */
    private static int executeUntag(CommandContext<CommandSourceStack> context, @Nullable ServerPlayer target) throws CommandSyntaxException {
        ServerPlayer playerToUntag = target != null ? target : context.getSource().getPlayerOrException();
        String tag = StringArgumentType.getString(context, "tag");
        UserInfoManager.updatePlayerData(UserInfoManager.getPlayerData(playerToUntag).withoutTag(tag));
        MessageUtil.sendMessage(context.getSource(), "tagRemoved", Map.of("%tag%", tag, "%player%", playerToUntag.getName().getString()));
        return 1;
    }

    /**
     * Merges the tags of every player known to UserInfoManager, not only online ones, into a set
     * so a tag shared by several players is listed once, in no defined order.
     */
    private static int executeListTags(CommandContext<CommandSourceStack> context) {
        Collection<String> allTags = UserInfoManager.getAllPlayerData().values().stream()
                .flatMap(data -> data.tpTags().stream())
                .collect(Collectors.toSet());
        if (allTags.isEmpty()) {
            MessageUtil.sendMessage(context.getSource(), "tagListEmpty");
        } else {
            MessageUtil.sendMessage(context.getSource(), "tagListHeader");
            context.getSource().sendSuccess(() -> Component.literal(String.join(", ", allTags)), false);
        }
        return 1;
    }

    private static int executeTpAll(CommandContext<CommandSourceStack> context, String rawArgument) {
        CommandSourceStack source = context.getSource();
        // A trailing word is taken as a tag filter only when it cannot be part of a destination:
        // it has no colon, is not "spawn", is not a plain number and does not start with a tilde.
        // For example, "warp:hub builders" gives destination "warp:hub" with tag "builders", "10
        // 64 -20" stays whole, and "10 64 -20 builders" gives those coordinates filtered by
        // "builders".
        String[] parts = rawArgument.split(" ");
        String destinationPart = parts[0];
        String tagForFilter = null;

        if (parts.length > 1) {
            String lastPart = parts[parts.length - 1];
            if (!lastPart.contains(":") && !lastPart.equalsIgnoreCase("spawn") && !lastPart.matches("-?\\d+(\\.\\d+)?") && !lastPart.startsWith("~")) {
                tagForFilter = lastPart;
                destinationPart = String.join(" ", Arrays.copyOf(parts, parts.length - 1));
            } else {
                // When the last word looks like part of a location, the whole argument is the
                // destination again, since parts[0] alone would hold only the first coordinate.
                destinationPart = rawArgument;
            }
        }

        // The filter is copied into a final variable because the stream lambda below can only
        // capture effectively final locals.
        final String finalTagForFilter = tagForFilter;
        LocationData destination = resolveLocation(source, destinationPart);
        if (destination == null) {
            MessageUtil.sendError(source, "error_invalidLocation", Map.of("%location%", destinationPart));
            return 0;
        }
        // The online player list is copied first with toList, so the count in the message and the
        // loop both use the same players.
        List<ServerPlayer> playersToTeleport = source.getServer().getPlayerList().getPlayers().stream()
                .filter(p -> finalTagForFilter == null || UserInfoManager.getPlayerData(p).hasTag(finalTagForFilter))
                .toList();
        if (playersToTeleport.isEmpty()) {
            // An empty filter string fills the placeholder when no tag was given, so one message
            // key covers both the filtered and unfiltered cases.
            MessageUtil.sendMessage(source, "error_teleportAllNoneFound", Map.of("%tag_filter%", (finalTagForFilter != null ? " with tag '" + finalTagForFilter + "'" : "")));
            return 0;
        }
        MessageUtil.sendMessage(source, "teleportAll", Map.of("%count%", String.valueOf(playersToTeleport.size())));
        for (ServerPlayer player : playersToTeleport) {
            TeleportUtil.teleportPlayer(player, destination, null, TeleportApi.TeleportContext.TP_ALL);
        }
        // Returns the number of players moved as the command result, and 0 when none were found or
        // the destination failed to resolve.
        return playersToTeleport.size();
    }

    /**
     * Returns null for anything it cannot resolve, including a missing warp name and a string that
     * is neither a known prefix nor exactly three space-separated parts.
     */
    @Nullable
    public static LocationData resolveLocation(CommandSourceStack source, String destStr) {
        if (destStr.equalsIgnoreCase("spawn")) {
            return ModConfig.getSpawnLocation();
        } else if (destStr.toLowerCase().startsWith("warp:")) {
            return Optional.ofNullable(ServerWarpsManager.getWarp(destStr.substring(5))).map(Warp::location).orElse(null);
        } else if (destStr.toLowerCase().startsWith("pwarp:")) {
            return Optional.ofNullable(PlayerLocationsManager.getPlayerWarpByName(destStr.substring(6))).map(PlayerWarp::location).orElse(null);
        } else {
            String[] coordParts = destStr.split(" ");
            // Coordinates are resolved against the source's position, and the result uses the
            // source's dimension and rotation, passing the rotation's y value before its x value.
            if (coordParts.length == 3) {
                try {
                    Vec3 sourcePos = source.getPosition();
                    double x = parseCoord(coordParts[0], sourcePos.x());
                    double y = parseCoord(coordParts[1], sourcePos.y());
                    double z = parseCoord(coordParts[2], sourcePos.z());
                    return new LocationData(source.getLevel().dimension().identifier().toString(), x, y, z, source.getRotation().y, source.getRotation().x);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * A leading tilde makes the value relative to current, and a bare tilde means no offset; with
     * current 10.0, "~5" gives 15.0, "~" gives 10.0 and "7" gives 7.0.
     */
    private static double parseCoord(String s, double current) throws NumberFormatException {
        return s.startsWith("~") ? current + (s.length() > 1 ? Double.parseDouble(s.substring(1)) : 0.0) : Double.parseDouble(s);
    }
}
