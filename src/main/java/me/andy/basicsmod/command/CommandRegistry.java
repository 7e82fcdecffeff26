package me.andy.basicsmod.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import me.andy.basicsmod.Basicsmod;
import me.andy.basicsmod.config.ModConfig;
import me.andy.basicsmod.event.ReloadCallback;
import me.lucko.fabric.api.permissions.v0.Permissions;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.permissions.LevelBasedPermissionSet;

import static net.minecraft.commands.Commands.argument;
import static net.minecraft.commands.Commands.literal;

/**
 * Registers every command of the mod and holds the shared permission check the command classes
 * call.
 */
public class CommandRegistry {
    /**
     * Set by registerCommands and cleared for good after the first failed Permissions API call, so
     * all later checks use the vanilla OP level until registerCommands runs again.
     */
    public static boolean isPermissionsApiLoaded = false;

    /**
     * With the Permissions API loaded, defaultOpLevel is its fallback when no node is set; any
     * Throwable from the API turns it off for every later check, not just this one.
     */
    public static boolean checkPermission(CommandSourceStack source, String permissionNode, int defaultOpLevel) {
        if (isPermissionsApiLoaded) {
            try {
                return Permissions.check(source, permissionNode, defaultOpLevel);
            } catch (Throwable e) {
                Basicsmod.LOGGER.error("Error using Fabric Permissions API for permission '{}'. Falling back to vanilla OP check. Error: {}", permissionNode, e.getMessage());
                isPermissionsApiLoaded = false;
                return checkLeveledPermission(source, defaultOpLevel);
            }
        } else {
            if (defaultOpLevel == 0) return true;

            return checkLeveledPermission(source, defaultOpLevel);
        }
    }

    /**
     * Vanilla-only check: only levels 1 to 4 restrict anything, and 0 or any other value lets the
     * source through.
     */
    private static boolean checkLeveledPermission(CommandSourceStack source, int requiredLevel) {
        // Level 0 means no permission is required.
        if (requiredLevel == 0) {
            return true;
        }

        // Translate the integer OP level to the matching permission set.
        LevelBasedPermissionSet requiredPermissionSet = switch (requiredLevel) {
            case 1 -> LevelBasedPermissionSet.MODERATOR;
            case 2 -> LevelBasedPermissionSet.GAMEMASTER;
            case 3 -> LevelBasedPermissionSet.ADMIN;
            case 4 -> LevelBasedPermissionSet.OWNER;
            default -> null;
        };

        // Unknown level: there is no set to check against, so the check passes.
        if (requiredPermissionSet == null) {
            return true;
        }

        // Check if the player's current set of permissions includes the required set.
        // The union of the two sets should be identical to the player's set if they qualify.
        return source.permissions().union(requiredPermissionSet).equals(source.permissions());
    }

    /**
     * Must run before any requires predicate is evaluated, because those predicates read
     * isPermissionsApiLoaded.
     */
    public static void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        // This check must be done first
        isPermissionsApiLoaded = FabricLoader.getInstance().isModLoaded("fabric-permissions-api-v0");
        Basicsmod.LOGGER.info("Fabric Permissions API loaded: {}", isPermissionsApiLoaded);

        // /basicsmod -> Shows main help page
        // /basicsmod <page> -> Shows specific help page
        // /basicsmod reload -> Admin only
        dispatcher.register(literal("basicsmod")
                .requires(source -> checkPermission(source, "basicsmod.help", 0))
                .executes(ctx -> BasicsModCommand.showHelpPage(ctx, 1)) // Default to page 1
                .then(argument("page", IntegerArgumentType.integer(1))
                        .executes(ctx -> BasicsModCommand.showHelpPage(ctx, IntegerArgumentType.getInteger(ctx, "page")))
                )
                .then(literal("reload")
                        .requires(source -> checkPermission(source, "basicsmod.admin", 2)) // Vanilla OP Level 2
                        .executes(BasicsModCommand::reloadConfigs)
                )
        );

        // Register the alias
        dispatcher.register(literal("bm")
                .requires(source -> checkPermission(source, "basicsmod.help", 0))
                .executes(ctx -> BasicsModCommand.showHelpPage(ctx, 1)) // Default to page 1
                .then(argument("page", IntegerArgumentType.integer(1))
                        .executes(ctx -> BasicsModCommand.showHelpPage(ctx, IntegerArgumentType.getInteger(ctx, "page")))
                )
                .then(literal("reload")
                        .requires(source -> checkPermission(source, "basicsmod.admin", 2))
                        .executes(ctx -> { BasicsModCommand.reloadConfigs(ctx); ReloadCallback.EVENT.invoker().onReload(ctx.getSource()); return 1; })
                )
        );
        
        // Each class gets the flag's value at this moment; a later reset by checkPermission does
        // not reach this boolean argument.
        BasicsModCommand.register(dispatcher);
        SpawnCommands.register(dispatcher, isPermissionsApiLoaded);
        HomeCommands.register(dispatcher, isPermissionsApiLoaded);
        BackCommands.register(dispatcher, isPermissionsApiLoaded);
        WarpCommands.register(dispatcher, isPermissionsApiLoaded);
        TpaCommands.register(dispatcher, isPermissionsApiLoaded);
        UtilityCommands.register(dispatcher, isPermissionsApiLoaded);
        PwarpCommands.register(dispatcher, isPermissionsApiLoaded);
        PlayerInfoCommands.register(dispatcher, isPermissionsApiLoaded);
        
        // The config is read once here, so these commands exist only if the option was on at
        // registration.
        if (ModConfig.getConfig().overrideVanillaMsg()) {
            MessageCommands.register(dispatcher, isPermissionsApiLoaded);
        }
        
        ReportCommands.register(dispatcher, isPermissionsApiLoaded);
        PlayerListCommand.register(dispatcher, isPermissionsApiLoaded);

        // Register the /basicsmod reload command
        dispatcher.register(literal("basicsmod")
                .then(literal("reload")
                        .requires(source -> checkLeveledPermission(source, 4)) // Check for OWNER permissions
                        .executes(ctx -> {
                            // The core reload finishes before the event fires, so hooked mods are
                            // told only after it returns.
                            BasicsModCommand.reloadConfigs(ctx); // This still reloads our core configs
                            // Fire the event to allow other mods to hook in
                            ReloadCallback.EVENT.invoker().onReload(ctx.getSource());
                            return 1; // Success
                        })
                )
        );
    }
}
