/*
 * Implements player-made warps: registers the /pwarp subcommands (create, delete, desc, blacklist)
 * and the /pwarps list/teleport command, each routed to a static handler. Every handler that
 * changes data follows one path: fetch the caller's PlayerLocations from PlayerLocationsManager,
 * look up or build a PlayerWarp, store the result with addOrUpdatePlayerWarp or removePlayerWarp,
 * call PlayerLocationsManager.save(), then send a templated message through MessageUtil.
 * Teleporting and listing read warps across all owners, while editing commands only ever see the
 * caller's own map. Creation runs its checks (name, limit, safe spot, API veto) before any cost is
 * charged, so a refused creation costs nothing.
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
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import me.andy.basicsmod.Basicsmod;
import me.andy.basicsmod.api.TeleportApi;
import me.andy.basicsmod.config.ModConfig;
import me.andy.basicsmod.config.PlayerLocationsManager;
import me.andy.basicsmod.config.UserInfoManager;
import me.andy.basicsmod.data.LocationData;
import me.andy.basicsmod.data.PlayerData;
import me.andy.basicsmod.data.PlayerLocations;
import me.andy.basicsmod.data.PlayerWarp;
import me.andy.basicsmod.util.MessageFormatter;
import me.andy.basicsmod.util.MessageUtil;
import me.andy.basicsmod.util.PaginationUtil;
import me.andy.basicsmod.util.PermissionUtil;
import me.andy.basicsmod.util.TeleportUtil;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Handles registration and execution of all player warp (/pwarp) commands.
 */
public class PwarpCommands {

    /**
     * Base permission for create, delete, desc and blacklist; also passed to
     * PermissionUtil.getPermissionLimit when working out how many warps a player may own.
     */
    public static final String PERM_CREATE = "basicsmod.pwarp.create";
    /**
     * Passed as the "unlimited" permission to getPermissionLimit in executeCreate; the string is
     * used exactly as written.
     */
    public static final String PERM_CREATE_UNLIMITED = "basicsmod.pwarps.create.unlimited";
    /**
     * Holders skip both the item cost and the console-command cost in executeCreate.
     */
    public static final String PERM_COST_FREE = "basicsmod.pwarp.costfree";
    /**
     * Gates the whole /pwarps command, including listing and teleporting by name.
     */
    public static final String PERM_PWARPS = "basicsmod.pwarps";
    /**
     * Guards only the nested owner_name argument of /pwarp delete, so plain delete still needs
     * just PERM_CREATE.
     */
    public static final String PERM_ADMIN_DELETE = "basicsmod.pwarp.admin.delete";

    // Registers all player warp commands with the server's command dispatcher.
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, boolean isPermissionsApiLoaded) {
        // Command: /pwarp
        dispatcher.register(Commands.literal("pwarp")
                // Subcommand: /pwarp create <name>
                .then(Commands.literal("create")
                        .requires(source -> CommandRegistry.checkPermission(source, PERM_CREATE, 0))
                        .then(Commands.argument("name", StringArgumentType.word())
                                .executes(PwarpCommands::executeCreate)))
                // Subcommand: /pwarp delete <name>
                .then(Commands.literal("delete")
                        .requires(source -> CommandRegistry.checkPermission(source, PERM_CREATE, 0)) // Base permission to use the command
                        .then(Commands.argument("name", StringArgumentType.word())
                                .suggests(PwarpCommands::suggestOwnPwarpNames)
                                .executes(context -> executeDelete(context, StringArgumentType.getString(context, "name")))
                                // Nested subcommand for admins
                                .then(Commands.argument("owner_name", StringArgumentType.word())
                                        .requires(source -> CommandRegistry.checkPermission(source, PERM_ADMIN_DELETE, 2))
                                        .suggests(PwarpCommands::suggestOnlinePlayerNames)
                                        .executes(context -> executeDeleteAdmin(context, StringArgumentType.getString(context, "name"), StringArgumentType.getString(context, "owner_name"))))))
                // Subcommand: /pwarp desc <name> <description>
                .then(Commands.literal("desc")
                        .requires(source -> CommandRegistry.checkPermission(source, PERM_CREATE, 0))
                        .then(Commands.argument("name", StringArgumentType.word())
                                .suggests(PwarpCommands::suggestOwnPwarpNames)
                                .then(Commands.argument("description", StringArgumentType.greedyString())
                                        .executes(PwarpCommands::executeSetDesc))))
                // Subcommand: /pwarp blacklist <...>
                .then(Commands.literal("blacklist")
                        .requires(source -> CommandRegistry.checkPermission(source, PERM_CREATE, 0))
                        .then(Commands.argument("pwarp_name", StringArgumentType.word())
                                .suggests(PwarpCommands::suggestOwnPwarpNames)
                                .then(Commands.literal("add")
                                        .then(Commands.argument("player_to_blacklist", EntityArgument.player())
                                                .executes(PwarpCommands::executeBlacklistAdd)))
                                .then(Commands.literal("remove")
                                        .then(Commands.argument("player_to_unblacklist", EntityArgument.player())
                                                .executes(PwarpCommands::executeBlacklistRemove))))));

        // Command: /pwarps [page]
        dispatcher.register(Commands.literal("pwarps")
                .requires(source -> CommandRegistry.checkPermission(source, PERM_PWARPS, 0))
                .executes(context -> executeList(context, 1))
                .then(Commands.argument("page", IntegerArgumentType.integer(1))
                        .executes(context -> executeList(context, IntegerArgumentType.getInteger(context, "page"))))
                // Executor for simple teleportation
                .then(Commands.argument("name", StringArgumentType.word())
                        .suggests(PwarpCommands::suggestAllPwarpNames)
                        .executes(PwarpCommands::executeTeleport)));
    }

    // Handles the logic for the '/pwarp create' command.
    private static int executeCreate(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // Throws CommandSyntaxException when run from the console or a command block, so creation
        // always has a player position to record.
        ServerPlayer player = context.getSource().getPlayerOrException();
        String name = StringArgumentType.getString(context, "name");
        // The same PlayerLocations instance is mutated later and then persisted by save(), so the
        // lookup must come before the add.
        PlayerLocations locations = PlayerLocationsManager.getLocationsForPlayer(player.getUUID());

        // The name check runs before the limit check, so a taken name is reported as such even
        // when the player is also at their limit.
        if (PlayerLocationsManager.isPwarpNameTaken(name)) {
            MessageUtil.sendError(player.createCommandSourceStack(), "error_pwarpNameTaken", Map.of("%pwarp_name%", name));
            return 0;
        }

        // Limit comes from permissions, falling back to the configured maximum.
        int maxPwarps = PermissionUtil.getPermissionLimit(player.createCommandSourceStack(), PERM_CREATE, PERM_CREATE_UNLIMITED, ModConfig.getMaxPwarpsPerPlayer());
        // Rejects once the player's count reaches the limit, unless their map already holds the
        // lowercased name, which would be replaced rather than added. Example: limit 3, player
        // owns "a","b","c"; creating "d" gives 3 >= 3 with no key "d", so the limit error is sent.
        if (locations.getPlayerWarps().size() >= maxPwarps && !locations.getPlayerWarps().containsKey(name.toLowerCase())) {
            MessageUtil.sendError(player.createCommandSourceStack(), "error_pwarpLimitReached", Map.of("%limit%", String.valueOf(maxPwarps)));
            return 0;
        }

        // Captures the exact current position and facing (yaw, pitch) along with the dimension id,
        // which is what teleports will later restore.
        LocationData location = new LocationData(player.level().dimension().identifier().toString(), player.getX(), player.getY(), player.getZ(), player.getYRot(), player.getXRot());
        // Only tests for a safe landing spot; the stored location is still the raw player
        // position, not the spot found.
        if (TeleportUtil.findSafeLandingSpot(player.level(), location) == null) {
            MessageUtil.sendError(player.createCommandSourceStack(), "error_pwarpUnsafeLocation");
            return 0;
        }

        // Lets other code veto the new warp through the TeleportApi hook; on refusal this method
        // sends no message of its own and returns 0.
        if (!TeleportApi.checkLocationSet(TeleportApi.BEFORE_SET_PLAYER_WARP, player, player.level().dimension(), new Vec3(player.getX(), player.getY(), player.getZ()))) {
            return 0;
        }

        // Players with the cost-free permission skip all creation costs.
        if (!CommandRegistry.checkPermission(player.createCommandSourceStack(), PERM_COST_FREE, 2)) {
            // The item cost is checked and taken first; if it fails, the command cost never runs
            // and no warp is created.
            if (ModConfig.getConfig().enablePwarpItemCost() && !handleItemCost(player)) {
                return 0; // Abort if player can't afford the item cost.
            }
            // The console-command cost has no success check, so creation continues whatever the
            // command does.
            if (ModConfig.getConfig().enablePwarpCommandCost()) {
                handleCommandCost(player);
            }
        }

        // Records the owner's UUID and current display name; the name is what /pwarps shows, and
        // it is not refreshed here later.
        PlayerWarp pwarp = new PlayerWarp(player.getUUID(), player.getName().getString(), name, location);
        // Written only after every check and cost has passed, so a failure earlier leaves stored
        // data untouched.
        locations.addOrUpdatePlayerWarp(pwarp);
        // Persists the whole manager state; without it the new warp would exist only in memory.
        PlayerLocationsManager.save();
        MessageUtil.sendMessage(player.createCommandSourceStack(), "pwarpCreated", Map.of("%pwarp_name%", name));
        return 1;
    }

    // Handles the logic for '/pwarp delete' for a player deleting their own warp.
    private static int executeDelete(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        PlayerLocations locations = PlayerLocationsManager.getLocationsForPlayer(player.getUUID());

        // Looks only in the caller's own map, so naming someone else's warp gives
        // error_pwarpNotOwner rather than deleting it.
        if (locations.removePlayerWarp(name) != null) {
            PlayerLocationsManager.save();
            MessageUtil.sendMessage(player.createCommandSourceStack(), "pwarpDeleted", Map.of("%pwarp_name%", name));
        } else {
            MessageUtil.sendError(player.createCommandSourceStack(), "error_pwarpNotOwner", Map.of("%pwarp_name%", name));
        }
        return 1;
    }

    // Handles the admin version of '/pwarp delete' for deleting another player's warp.
    private static int executeDeleteAdmin(CommandContext<CommandSourceStack> context, String pwarpName, String ownerName) {
        // Resolves online players first, then offline records, so admins can delete warps of
        // players who are not connected.
        UUID targetUuid = resolvePlayerUuid(context.getSource(), ownerName);
        if (targetUuid == null) {
            MessageUtil.sendError(context.getSource(), "error_pwarpPlayerNotFound", Map.of("%player%", ownerName));
            return 0;
        }

        // Uses the resolved UUID's map, so pwarpName must be a warp that belongs to that specific
        // owner.
        PlayerLocations locations = PlayerLocationsManager.getLocationsForPlayer(targetUuid);
        // The save happens only when something was actually removed; a miss sends
        // error_pwarpNotFound and writes nothing.
        if (locations.removePlayerWarp(pwarpName) != null) {
            PlayerLocationsManager.save();
            MessageUtil.sendMessage(context.getSource(), "pwarpAdminDeleted", Map.of("%pwarp_name%", pwarpName, "%owner%", ownerName));
        } else {
            MessageUtil.sendError(context.getSource(), "error_pwarpNotFound", Map.of("%pwarp_name%", pwarpName));
        }
        return 1;
    }

    // Handles the logic for the '/pwarp desc' command.
    private static int executeSetDesc(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        String name = StringArgumentType.getString(context, "name");
        String description = StringArgumentType.getString(context, "description");
        PlayerLocations locations = PlayerLocationsManager.getLocationsForPlayer(player.getUUID());

        // A null result covers both "no such warp" and "belongs to someone else", since only the
        // caller's map is searched.
        PlayerWarp existingPwarp = locations.getPlayerWarp(name);
        if (existingPwarp == null) {
            MessageUtil.sendError(player.createCommandSourceStack(), "error_pwarpNotOwner", Map.of("%pwarp_name%", name));
            return 0;
        }

        // The description is applied by storing the warp that withDescription returns; the greedy
        // argument lets it contain spaces.
        locations.addOrUpdatePlayerWarp(existingPwarp.withDescription(description));
        PlayerLocationsManager.save();
        MessageUtil.sendMessage(player.createCommandSourceStack(), "pwarpDescSet", Map.of("%pwarp_name%", name));
        return 1;
    }

    //  Handles the logic for the '/pwarps' (list) command.
    private static int executeList(CommandContext<CommandSourceStack> context, int page) {
        // Flattens every owner's warps into one list sorted by name, ignoring case. Example:
        // "beach", "Alpha", "cave" are listed as Alpha, beach, cave, so page boundaries stay
        // stable between calls.
        List<PlayerWarp> allPwarps = PlayerLocationsManager.getAllPlayerLocations().values().stream()
                .flatMap(loc -> loc.getPlayerWarps().values().stream())
                .sorted(Comparator.comparing(PlayerWarp::name, String.CASE_INSENSITIVE_ORDER))
                .collect(Collectors.toList());

        // PaginationUtil slices the list for the requested page and applies this formatter to each
        // entry; getPlayer() is null when the console runs the command.
        List<Component> pageContent = PaginationUtil.createPage(allPwarps, page, pwarp -> {
            MutableComponent pwarpText = Component.literal("- " + pwarp.name()).append(Component.literal(" by ")).append(Component.literal(pwarp.ownerName()));
            // Clicking a line runs "/pwarps <name>", which leads into executeTeleport with the
            // same name.
            Style style = Style.EMPTY.withClickEvent(new ClickEvent.RunCommand("/pwarps " + pwarp.name()));
            // A null or blank description falls back to the generic "Click to teleport" hover
            // text.
            if (pwarp.description() != null && !pwarp.description().isBlank()) {
                style = style.withHoverEvent(new HoverEvent.ShowText(Component.literal(pwarp.description())));
            } else {
                style = style.withHoverEvent(new HoverEvent.ShowText(Component.literal("Click to teleport")));
            }
            return pwarpText.setStyle(style);
        }, context.getSource().getPlayer(), context.getSource().getServer());

        // Each line is sent as its own chat message; false keeps the output from being broadcast
        // to other operators.
        pageContent.forEach(text -> context.getSource().sendSuccess(() -> text, false));
        return 1;
    }

    // Handles the logic for the simple '/pwarps <name>' teleport command.
    private static int executeTeleport(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        String pwarpName = StringArgumentType.getString(context, "name");

        // Searches warps of every owner by name, so any player can teleport to any warp they are
        // not blacklisted from.
        PlayerWarp pwarp = PlayerLocationsManager.getPlayerWarpByName(pwarpName);
        if (pwarp == null) {
            MessageUtil.sendError(player.createCommandSourceStack(), "error_pwarpNotFound", Map.of("%pwarp_name%", pwarpName));
            return 0;
        }

        // The blacklist holds UUID strings rather than names, so a blocked player stays blocked
        // after renaming.
        if (pwarp.blacklist().contains(player.getStringUUID())) {
            MessageUtil.sendError(player.createCommandSourceStack(), "error_pwarpBlacklisted");
            return 0;
        }

        // Placeholders are substituted before formatting, so MessageFormatter receives text that
        // already contains the warp and owner names.
        String rawMessage = MessageUtil.getRawMessage("pwarpTeleport")
                .replace("%pwarp_name%", pwarp.name())
                .replace("%owner%", pwarp.ownerName());
        // formatLines works on lists; a single-line list is passed and its only result is taken.
        Component teleportMessage = MessageFormatter.formatLines(Collections.singletonList(rawMessage), player, player.level().getServer()).get(0);
        // The actual move, the message and any landing adjustment are delegated to TeleportUtil,
        // tagged with the PLAYER_WARP context.
        TeleportUtil.safeTeleport(player, pwarp.location(), teleportMessage, TeleportApi.TeleportContext.PLAYER_WARP);
        return 1;
    }

    // Handles adding a player to a pwarp's blacklist.
    private static int executeBlacklistAdd(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        String pwarpName = StringArgumentType.getString(context, "pwarp_name");
        ServerPlayer playerToBlacklist = EntityArgument.getPlayer(context, "player_to_blacklist");
        PlayerLocations locations = PlayerLocationsManager.getLocationsForPlayer(player.getUUID());
        // Only the sender's own warps are found, so a player cannot edit the blacklist of another
        // player's warp.
        PlayerWarp pwarp = locations.getPlayerWarp(pwarpName);

        if (pwarp == null) {
            MessageUtil.sendError(player.createCommandSourceStack(), "error_pwarpNotOwner", Map.of("%pwarp_name%", pwarpName));
            return 0;
        }

        // addBlacklistedPlayer returns a warp that is then stored, and the target comes from
        // EntityArgument.player, so only an online player can be blacklisted.
        locations.addOrUpdatePlayerWarp(pwarp.addBlacklistedPlayer(playerToBlacklist.getStringUUID()));
        PlayerLocationsManager.save();
        MessageUtil.sendMessage(player.createCommandSourceStack(), "pwarpBlacklistAdded", Map.of("%target%", playerToBlacklist.getName().getString(), "%pwarp_name%", pwarpName));
        return 1;
    }

    // Handles removing a player from a pwarp's blacklist.
    private static int executeBlacklistRemove(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        String pwarpName = StringArgumentType.getString(context, "pwarp_name");
        ServerPlayer playerToUnblacklist = EntityArgument.getPlayer(context, "player_to_unblacklist");
        PlayerLocations locations = PlayerLocationsManager.getLocationsForPlayer(player.getUUID());
        // Same owner-only lookup as blacklist add; a warp owned by someone else yields
        // error_pwarpNotOwner.
        PlayerWarp pwarp = locations.getPlayerWarp(pwarpName);

        if (pwarp == null) {
            MessageUtil.sendError(player.createCommandSourceStack(), "error_pwarpNotOwner", Map.of("%pwarp_name%", pwarpName));
            return 0;
        }

        // Also takes an online player, so an offline player can only be removed from the blacklist
        // once they reconnect.
        locations.addOrUpdatePlayerWarp(pwarp.removeBlacklistedPlayer(playerToUnblacklist.getStringUUID()));
        PlayerLocationsManager.save();
        MessageUtil.sendMessage(player.createCommandSourceStack(), "pwarpBlacklistRemoved", Map.of("%target%", playerToUnblacklist.getName().getString(), "%pwarp_name%", pwarpName));
        return 1;
    }

    // Provides tab-completion suggestions for a player's own pwarps.
    private static CompletableFuture<Suggestions> suggestOwnPwarpNames(CommandContext<CommandSourceStack> context, SuggestionsBuilder builder) {
        // Suggestion providers cannot throw, so a non-player source's exception is caught instead.
        try {
            ServerPlayer player = context.getSource().getPlayerOrException();
            return SharedSuggestionProvider.suggest(PlayerLocationsManager.getLocationsForPlayer(player.getUUID()).getPlayerWarps().keySet(), builder);
        } catch (CommandSyntaxException e) {
            // The console gets no suggestions because it owns no warps.
            return Suggestions.empty();
        }
    }

    // Provides tab-completion suggestions for all available pwarps on the server.
    private static CompletableFuture<Suggestions> suggestAllPwarpNames(CommandContext<CommandSourceStack> context, SuggestionsBuilder builder) {
        // Suggests the map keys of every owner's warps, matching the global lookup executeTeleport
        // performs.
        return SharedSuggestionProvider.suggest(PlayerLocationsManager.getAllPlayerLocations().values().stream()
                .flatMap(loc -> loc.getPlayerWarps().keySet().stream()), builder);
    }

    // Provides tab-completion suggestions for online players for admin commands.
    private static CompletableFuture<Suggestions> suggestOnlinePlayerNames(CommandContext<CommandSourceStack> context, SuggestionsBuilder builder) {
        // Offers only online names, although resolvePlayerUuid also accepts names of offline
        // players typed by hand.
        return SharedSuggestionProvider.suggest(context.getSource().getServer().getPlayerList().getPlayers().stream().map(p -> p.getName().getString()), builder);
    }

    // Attempts to remove the required item cost from the player's inventory.
    private static boolean handleItemCost(ServerPlayer player) {
        // Returning true means "creation may proceed"; false means the player was told they cannot
        // pay.
        String itemIdStr = ModConfig.getConfig().pwarpCreationCostItem();
        int requiredAmount = ModConfig.getConfig().pwarpCreationCostAmount();
        // A missing or blank item id disables the item cost even when it is enabled in the config.
        if (itemIdStr == null || itemIdStr.isBlank()) return true; // No cost to apply.

        // The item registry returns its default entry, air, for an unknown id, which the next
        // check relies on.
        Item requiredItem = BuiltInRegistries.ITEM.getValue(Identifier.parse(itemIdStr));
        // Both an unknown id and an explicit air id land here; creation goes ahead uncharged, with
        // a logged warning instead of blocking players.
        if (Objects.equals(requiredItem, BuiltInRegistries.ITEM.getValue(Identifier.parse("minecraft:air")))) {
            Basicsmod.LOGGER.warn("Invalid item in pwarp cost config: " + itemIdStr);
            return true; // Don't block if config is bad.
        }

        // Counts across the whole inventory. Example: cost 5 diamonds, player holds 3; 3 < 5, so
        // the error is sent, false is returned and nothing is removed.
        if (player.getInventory().countItem(requiredItem) < requiredAmount) {
            MessageUtil.sendError(player.createCommandSourceStack(), "error_pwarpCostMissingItems",
                    Map.of("%amount%", String.valueOf(requiredAmount), "%item%", requiredItem.getName(new ItemStack(requiredItem)).getString()));
            return false;
        }

        // Removes up to requiredAmount matching items; the count check above guarantees that many
        // exist, so exactly that amount is taken.
        player.getInventory().clearOrCountMatchingItems(stack -> stack.getItem() == requiredItem, requiredAmount, player.getInventory());
        MessageUtil.sendMessage(player.createCommandSourceStack(), "pwarpCostPaid",
                Map.of("%amount%", String.valueOf(requiredAmount), "%item%", requiredItem.getName(new ItemStack(requiredItem)).getString()));
        return true;
    }

    // Executes a console command as part of the creation cost.
    private static void handleCommandCost(ServerPlayer player) {
        String command = ModConfig.getConfig().pwarpCreationCostCommand();
        // A blank command means no command cost, even when the feature is enabled.
        if (command == null || command.isBlank()) return;

        // Substitutes the player's name and UUID. Example: "give %player% stone 1" becomes "give
        // Steve stone 1" for a player named Steve.
        command = command.replace("%player%", player.getName().getString()).replace("%uuid%", player.getStringUUID());
        // Runs under the server's own command source, so the command has server-level permissions
        // rather than the player's.
        player.level().getServer().getCommands().performPrefixedCommand(player.level().getServer().createCommandSourceStack(), command);
    }

    // Attempts to resolve a player's UUID from their name for admin commands.
    private static UUID resolvePlayerUuid(CommandSourceStack source, String name) {
        // Connected players are found first, so their current name wins over stored last-known
        // names.
        ServerPlayer online = source.getServer().getPlayerList().getPlayerByName(name);
        // Returns at once so the offline scan is skipped for connected players.
        if (online != null) return online.getUUID();
        // Fallback to checking our internal UserInfo data for offline players.
        return UserInfoManager.getAllPlayerData().values().stream()
                .filter(pd -> pd.lastKnownName().equalsIgnoreCase(name))
                .map(PlayerData::playerUuid)
                .findFirst().orElse(null);
    }
}
