/*
 * Registers the player home commands (/sethome, /delhome, /home, /homes), an admin list-and-delete
 * subtree under /homes delete, and an internal teleport command that the admin list's click events
 * run. Homes live in a PlayerLocations object keyed by owner UUID and fetched from
 * PlayerLocationsManager. Every path that changes a home edits that object and then calls
 * PlayerLocationsManager.save(). The no-argument variants count the caller's homes and either
 * forward to the named variant or send an error. Admin paths turn a typed player name into a UUID
 * through resolvePlayerUuid and then share teleportToHome and the removeHome/save steps with the
 * player paths.
 */
package me.andy.basicsmod.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import me.andy.basicsmod.api.TeleportApi;
import me.andy.basicsmod.config.ModConfig;
import me.andy.basicsmod.config.PlayerLocationsManager;
import me.andy.basicsmod.config.UserInfoManager;
import me.andy.basicsmod.data.Home;
import me.andy.basicsmod.data.LocationData;
import me.andy.basicsmod.data.PlayerData;
import me.andy.basicsmod.data.PlayerLocations;
import me.andy.basicsmod.util.MessageFormatter;
import me.andy.basicsmod.util.MessageUtil;
import me.andy.basicsmod.util.PermissionUtil;
import me.andy.basicsmod.util.TeleportUtil;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import static net.minecraft.commands.Commands.argument;
import static net.minecraft.commands.Commands.literal;

public class HomeCommands {
    /**
     * Base node for all four player commands, checked with default OP level 0, so when the
     * permissions API is absent every source passes. It is also the base node that
     * PermissionUtil.getPermissionLimit uses to work out the home count limit.
     */
    public static final String PERM_HOME_BASE = "basicsmod.home";
    /**
     * Passed to PermissionUtil.getPermissionLimit as its unlimited-node argument when computing
     * the home limit in executeSetHomeNamed.
     */
    public static final String PERM_HOME_UNLIMITED = "basicsmod.homes.unlimited";
    /**
     * Gates both the /homes delete subtree and /basicsmodinternal admin_home_tp, with a fallback
     * of vanilla OP level 2.
     */
    public static final String PERM_HOME_MANAGE = "basicsmod.homes.manage";

    /**
     * Each player command has a bare form that runs its *Default handler and a form with a single
     * word() name argument, so home names cannot contain spaces. Name suggestions for /home and
     * /delhome come from the executor's own homes. Suggestions for the admin subtree come from
     * online players and then from the named target's homes.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, boolean isPermissionsApiLoaded) {
        // /sethome [name]
        dispatcher.register(literal("sethome")
                .requires(source -> CommandRegistry.checkPermission(source, PERM_HOME_BASE, 0))
                .executes(HomeCommands::executeSetHomeDefault)
                .then(argument("name", StringArgumentType.word())
                        .executes(ctx -> executeSetHomeNamed(ctx, StringArgumentType.getString(ctx, "name")))));

        // /delhome [name]
        dispatcher.register(literal("delhome")
                .requires(source -> CommandRegistry.checkPermission(source, PERM_HOME_BASE, 0))
                .executes(HomeCommands::executeDelHomeDefault)
                .then(argument("name", StringArgumentType.word()).suggests(HomeCommands::suggestPlayerHomes)
                        .executes(ctx -> executeDelHomeNamed(ctx, StringArgumentType.getString(ctx, "name")))));

        // /home [name]
        dispatcher.register(literal("home")
                .requires(source -> CommandRegistry.checkPermission(source, PERM_HOME_BASE, 0))
                .executes(HomeCommands::executeHomeDefault)
                .then(argument("name", StringArgumentType.word()).suggests(HomeCommands::suggestPlayerHomes)
                        .executes(ctx -> executeHomeNamed(ctx, StringArgumentType.getString(ctx, "name")))));

        // /homes and its admin subcommand
        dispatcher.register(literal("homes")
                .requires(source -> CommandRegistry.checkPermission(source, PERM_HOME_BASE, 0))
                .executes(HomeCommands::executeListHomes)
                // Admin subcommand
                .then(literal("delete")
                        .requires(source -> CommandRegistry.checkPermission(source, PERM_HOME_MANAGE, 2))
                        // List all homes for a player
                        .then(argument("playername", StringArgumentType.word())
                                .suggests(HomeCommands::suggestOnlinePlayerNames)
                                .executes(ctx -> executeAdminListHomes(ctx,
                                        StringArgumentType.getString(ctx, "playername")))
                                // Delete a specific home
                                .then(argument("homename", StringArgumentType.word())
                                        .suggests(HomeCommands::suggestTargetPlayerHomes)
                                        .executes(ctx -> executeAdminDeleteHome(ctx,
                                                StringArgumentType.getString(ctx, "playername"),
                                                StringArgumentType.getString(ctx, "homename")))))));

        // /basicsmodinternal admin_home_tp <uuid> <homename>: what a click in the admin home list runs
        dispatcher.register(literal("basicsmodinternal")
                .then(literal("admin_home_tp")
                        .requires(source -> CommandRegistry.checkPermission(source, PERM_HOME_MANAGE, 2))
                        .then(argument("uuid", StringArgumentType.word())
                                .then(argument("homename", StringArgumentType.word())
                                        .executes(ctx -> teleportToHome(ctx.getSource().getPlayerOrException(),
                                                UUID.fromString(StringArgumentType.getString(ctx, "uuid")),
                                                StringArgumentType.getString(ctx, "homename")))))));
    }

    /**
     * Creates a home at the player's current position, or replaces one of the same name, provided
     * the home limit and any BEFORE_SET_HOME listener allow it.
     */
    private static int executeSetHomeNamed(CommandContext<CommandSourceStack> ctx, String homeName) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        // The limit is resolved against a source built from the player, so it reflects the
        // player's own permissions and not those of the original command source.
        int maxHomes = PermissionUtil.getPermissionLimit(player.createCommandSourceStack(), PERM_HOME_BASE, PERM_HOME_UNLIMITED, ModConfig.getMaxHomesPerPlayer());

        PlayerLocations playerLocations = PlayerLocationsManager.getLocationsForPlayer(player.getUUID());

        // The limit blocks only new names. If the player is at the limit and the lowercased name
        // is already a key, the command goes through. Example: with maxHomes 3 and homes a, b and
        // c, "/sethome B" passes the check and "/sethome d" gets error_homeLimitReached.
        if (playerLocations.getHomes().size() >= maxHomes && !playerLocations.getHomes().containsKey(homeName.toLowerCase())) {
            MessageUtil.sendError(player.createCommandSourceStack(), "error_homeLimitReached", Map.of("%limit%", String.valueOf(maxHomes)));
            return 0;
        }

        // Stores the dimension id as a string together with position, yaw and pitch, so a later
        // teleport can restore facing as well as place.
        LocationData location = new LocationData(
                player.level().dimension().identifier().toString(),
                player.getX(), player.getY(), player.getZ(),
                player.getYRot(), player.getXRot()
        );

        // Fire SetHome event
        if (!TeleportApi.checkLocationSet(TeleportApi.BEFORE_SET_HOME, player, player.level().dimension(), new Vec3(player.getX(), player.getY(), player.getZ()))) {
            // Returning before addOrUpdateHome means a cancelled event leaves nothing stored and
            // nothing saved.
            return 0; // Action was canceled
        }

        playerLocations.addOrUpdateHome(new Home(homeName, location));
        // Saving right after the change keeps the stored data in step with memory. Skipping it
        // would leave the home only in memory.
        PlayerLocationsManager.save();

        MessageUtil.sendMessage(player.createCommandSourceStack(), "homeSet", Map.of("%home_name%", homeName));
        return 1;
    }

    private static int executeSetHomeDefault(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        PlayerLocations locations = PlayerLocationsManager.getLocationsForPlayer(ctx.getSource().getPlayerOrException().getUUID());
        // A bare /sethome only creates a home called "home" when the player has none. Once any
        // home exists, a name has to be given.
        if (locations.getHomes().isEmpty()) { return executeSetHomeNamed(ctx, "home"); }
        MessageUtil.sendError(ctx.getSource(), "error_homeSpecifyNameSet");
        return 0;
    }

    private static int executeDelHomeNamed(CommandContext<CommandSourceStack> ctx, String homeName) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        // removeHome returns non-null only when a home was removed, so the data is saved only
        // after a real change.
        if (PlayerLocationsManager.getLocationsForPlayer(player.getUUID()).removeHome(homeName) != null) {
            PlayerLocationsManager.save();
            MessageUtil.sendMessage(player.createCommandSourceStack(), "homeDeleted", Map.of("%home_name%", homeName));
        } else {
            MessageUtil.sendError(player.createCommandSourceStack(), "error_homeNotFound");
            return 0;
        }
        return 1;
    }

    private static int executeDelHomeDefault(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        PlayerLocations locations = PlayerLocationsManager.getLocationsForPlayer(ctx.getSource().getPlayerOrException().getUUID());
        // With exactly one home, a bare /delhome deletes it using its map key. With zero it
        // reports no homes, and with two or more it asks for a name.
        if (locations.getHomes().size() == 1) return executeDelHomeNamed(ctx, locations.getHomes().keySet().iterator().next());
        if (locations.getHomes().isEmpty()) { MessageUtil.sendError(ctx.getSource(), "error_homeNoHomes"); return 0; }
        MessageUtil.sendError(ctx.getSource(), "error_homeSpecifyNameDel");
        return 0;
    }

    private static int executeHomeNamed(CommandContext<CommandSourceStack> ctx, String homeName) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        // For /home the owner and the teleported player are the same, so the player's own UUID is
        // passed as the owner.
        return teleportToHome(player, player.getUUID(), homeName);
    }

    /** Teleports the player to a home of the owner (their own for /home, another player's for an admin). */
    private static int teleportToHome(ServerPlayer player, UUID ownerUuid, String homeName) {
        // Looks the home up under ownerUuid, which is not necessarily the teleported player's
        // UUID. This lets the admin click path reach another player's home.
        Home home = PlayerLocationsManager.getLocationsForPlayer(ownerUuid).getHome(homeName);

        if (home == null) {
            MessageUtil.sendError(player.createCommandSourceStack(), "error_homeNotFound");
            return 0;
        }

        // The placeholder is filled in before formatting, so MessageFormatter sees the final text.
        // formatLines is given a one-element list, which is why element 0 is the arrival message.
        String rawMessage = MessageUtil.getRawMessage("homeTeleport").replace("%home_name%", homeName);
        // Format the message shown on arrival
        Component formattedMessage = MessageFormatter.formatLines(Collections.singletonList(rawMessage), player, player.level().getServer()).get(0);

        // Actual movement is left to TeleportUtil.safeTeleport, which receives the home's stored
        // location, the arrival message and the HOME context.
        TeleportUtil.safeTeleport(
                player,
                home.location(),
                formattedMessage,
                TeleportApi.TeleportContext.HOME
        );

        // Returns 1 once safeTeleport has been called, whatever that call did.
        return 1;
    }

    private static int executeHomeDefault(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        PlayerLocations locations = PlayerLocationsManager.getLocationsForPlayer(ctx.getSource().getPlayerOrException().getUUID());
        // Follows the same count rule as the bare /delhome: one home is used directly, none is an
        // error, and several require a name.
        if (locations.getHomes().size() == 1) return executeHomeNamed(ctx, locations.getHomes().keySet().iterator().next());
        if (locations.getHomes().isEmpty()) { MessageUtil.sendError(ctx.getSource(), "error_homeNoHomes"); return 0; }
        MessageUtil.sendError(ctx.getSource(), "error_homeSpecifyNameTp");
        return 0;
    }

    private static int executeListHomes(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        Map<String, Home> homes = PlayerLocationsManager.getLocationsForPlayer(player.getUUID()).getHomes();
        if (homes.isEmpty()) {
            MessageUtil.sendMessage(player.createCommandSourceStack(), "homeListEmpty");
        } else {
            // Wraps each home name in the homeListEntry template and joins the results with ", "
            // into one string. For example, homes base and farm become entry(base), entry(farm),
            // which is then formatted as a single line under the header.
            String homesList = homes.keySet().stream().map(name -> MessageUtil.getRawMessage("homeListEntry").replace("%home_name%", name)).collect(Collectors.joining(", "));

            MessageUtil.sendMessage(player.createCommandSourceStack(), "homeListHeader");
            List<Component> formattedLines = MessageFormatter.formatLines(Collections.singletonList(homesList), player, player.level().getServer());
            formattedLines.forEach(player::sendSystemMessage);
        }
        return 1;
    }

    /**
     * Lists all homes of a target player for admin inspection.
     * Each home is rendered as a clickable line that runs
     * {@code /basicsmodinternal admin_home_tp} for that home.
     *
     * @param playerName the player name to inspect
     * @return 1 on success, 0 if player or homes are missing
     */
    private static int executeAdminListHomes(CommandContext<CommandSourceStack> ctx, String playerName) throws CommandSyntaxException {
        CommandSourceStack source = ctx.getSource();

        // Resolves the name first, so an unknown player gets a specific error and never reaches an
        // empty PlayerLocations lookup.
        UUID targetUuid = resolvePlayerUuid(source, playerName);
        if (targetUuid == null) {
            MessageUtil.sendError(source, "error_adminHomePlayerNotFound", Map.of("%player%", playerName));
            return 0;
        }

        Map<String, Home> homes = PlayerLocationsManager.getLocationsForPlayer(targetUuid).getHomes();
        if (homes.isEmpty()) {
            // Both an unknown player and a known player with no homes return 0, but each sends its
            // own message.
            MessageUtil.sendError(source, "error_adminHomeNoHomes", Map.of("%player%", playerName));
            return 0;
        }

        MessageUtil.sendMessage(source, "adminHomeListHeader", Map.of("%player%", playerName));
        // Per-home clickable lines. Each click runs the UUID-keyed teleport command.
        for (Map.Entry<String, Home> entry : homes.entrySet()) {
            String name = entry.getKey();
            LocationData loc = entry.getValue().location();
            // The hover text shows the world id and coordinates to one decimal place, so an x of
            // 12.36 appears as "X: 12.4".
            String coords = String.format("%s  (X: %.1f, Y: %.1f, Z: %.1f)", loc.worldId(), loc.x(), loc.y(), loc.z());
            // The click command carries the owner's UUID, not the name. This way the teleport does
            // not repeat the name lookup, and it still reaches homes of players who are offline.
            MutableComponent line = Component.literal("  - " + name)
                    .setStyle(Style.EMPTY
                            .withClickEvent(new ClickEvent.RunCommand("/basicsmodinternal admin_home_tp " + targetUuid + " " + name))
                            .withHoverEvent(new HoverEvent.ShowText(Component.literal(coords))));
            // Passing false to sendSuccess means the line goes only to the admin running the
            // command and is not broadcast to other operators.
            source.sendSuccess(() -> line, false);
        }
        // This footer is built as a literal string and does not come from the message templates.
        source.sendSuccess(() -> Component.literal("  Click a home to teleport there. Use /homes delete " + playerName + " <name> to remove one."), false);
        return 1;
    }

    /**
     * Force-deletes a specific home on the target player. Same backing data structure as
     * {@link #executeDelHomeNamed}, but operates on a UUID resolved from the supplied player name.
     * The confirmation message names the target so the admin can verify the intended player.
     */
    private static int executeAdminDeleteHome(CommandContext<CommandSourceStack> ctx, String playerName, String homeName) throws CommandSyntaxException {
        CommandSourceStack source = ctx.getSource();

        UUID targetUuid = resolvePlayerUuid(source, playerName);
        if (targetUuid == null) {
            MessageUtil.sendError(source, "error_adminHomePlayerNotFound", Map.of("%player%", playerName));
            return 0;
        }

        PlayerLocations locations = PlayerLocationsManager.getLocationsForPlayer(targetUuid);
        // Unlike the player path, this removes the home from the target's PlayerLocations. The
        // data is saved only when something was actually removed.
        if (locations.removeHome(homeName) != null) {
            PlayerLocationsManager.save();
            // The confirmation names both the home and the target player, so the admin can check
            // the result.
            MessageUtil.sendMessage(source, "adminHomeDeleted", Map.of("%home_name%", homeName, "%player%", playerName));
        } else {
            MessageUtil.sendError(source, "error_homeNotFound");
            return 0;
        }
        return 1;
    }

    /**
     * Suggests the executor's own home names. A non-player source such as the console makes
     * getPlayerOrException throw, and then no suggestions are offered.
     */
    private static CompletableFuture<Suggestions> suggestPlayerHomes(CommandContext<CommandSourceStack> ctx, SuggestionsBuilder builder) {
        try {
            ServerPlayer player = ctx.getSource().getPlayerOrException();
            return SharedSuggestionProvider.suggest(PlayerLocationsManager.getLocationsForPlayer(player.getUUID()).getHomes().keySet(), builder);
        } catch (CommandSyntaxException e) {
            return Suggestions.empty();
        }
    }

    /**
     * Tab-completion source for the {@code <playername>} argument of {@code /homes delete}.
     * Lists currently online players; offline names still work when typed, since the UUID
     * lookup happens at run-time via {@link #resolvePlayerUuid}.
     */
    private static CompletableFuture<Suggestions> suggestOnlinePlayerNames(CommandContext<CommandSourceStack> ctx, SuggestionsBuilder builder) {
        // Only online players are offered, but any name typed by hand is still accepted and
        // resolved when the command runs.
        return SharedSuggestionProvider.suggest(
                ctx.getSource().getServer().getPlayerList().getPlayers().stream().map(p -> p.getName().getString()),
                builder);
    }

    /**
     * Tab-completion source for the {@code <homename>} argument of {@code /homes delete <player> <home>}.
     * Reads the {@code <playername>} argument from the same context and looks up that
     * player's saved homes via {@link PlayerLocationsManager}.
     */
    private static CompletableFuture<Suggestions> suggestTargetPlayerHomes(CommandContext<CommandSourceStack> ctx, SuggestionsBuilder builder) {
        try {
            // Reads the already-typed playername argument from the same context, so the home
            // suggestions follow whichever player was named.
            String playerName = StringArgumentType.getString(ctx, "playername");
            UUID targetUuid = resolvePlayerUuid(ctx.getSource(), playerName);
            if (targetUuid == null) return Suggestions.empty();
            return SharedSuggestionProvider.suggest(
                    PlayerLocationsManager.getLocationsForPlayer(targetUuid).getHomes().keySet(),
                    builder);
        } catch (Exception ignored) {
            // Any failure, such as an unresolvable name or the argument not yet being readable,
            // gives an empty suggestion list and not an error.
            return Suggestions.empty();
        }
    }

    /**
     * Resolves a player name to their UUID. Tries online players first, then
     * sweeps {@link UserInfoManager#getAllPlayerData()} for a match by the cached last-known name.
     * Returns null when no match is found.
     */
    private static UUID resolvePlayerUuid(CommandSourceStack source, String name) {
        // An online player with this name takes priority over the stored records.
        ServerPlayer online = source.getServer().getPlayerList().getPlayerByName(name);
        if (online != null) return online.getUUID();
        // Otherwise, walks every stored PlayerData record and returns the first whose
        // lastKnownName matches the name ignoring case. When two records share a name, iteration
        // order decides which one is returned.
        for (PlayerData pd : UserInfoManager.getAllPlayerData().values()) {
            if (pd.lastKnownName().equalsIgnoreCase(name)) {
                return pd.playerUuid();
            }
        }
        // A null result makes the admin handlers send error_adminHomePlayerNotFound and makes home
        // suggestions come back empty.
        return null;
    }
}
