/*
 * Sets up the mod when Fabric loads it. It first initializes configuration and data managers, then
 * registers commands, player event handlers and a server-stopping hook. The managers are
 * initialized before any command or handler is registered. The stopping hook saves locations,
 * warps, user info and reports.
 */
package me.andy.basicsmod;

import me.andy.basicsmod.command.CommandRegistry;
import me.andy.basicsmod.config.MessageFormattingManager;
import me.andy.basicsmod.config.MessageLogger;
import me.andy.basicsmod.config.ModConfig;
import me.andy.basicsmod.config.PlayerLocationsManager;
import me.andy.basicsmod.config.ReportManager;
import me.andy.basicsmod.config.ServerWarpsManager;
import me.andy.basicsmod.config.UserInfoManager;
import me.andy.basicsmod.event.PlayerEventHandler;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Basicsmod implements ModInitializer {
    public static final String MOD_ID = "basicsmod";

    /**
     * Shared logger named after MOD_ID; other classes, such as TeleportApi, log through it.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        LOGGER.info("Initializing BasicsMod...");

        // Initialize configuration loaders first
        ModConfig.initialize();
        MessageFormattingManager.initialize();
        PlayerLocationsManager.initialize();
        ServerWarpsManager.initialize();
        UserInfoManager.initialize();
        ReportManager.initialize();
        MessageLogger.initialize();


        // Register all commands
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            // Runs each time Fabric fires command registration, adding the commands to the
            // dispatcher that event supplies.
            CommandRegistry.registerCommands(dispatcher);
        });

        // Register player event handlers
        PlayerEventHandler.register();
        // Register server lifecycle events
        ServerLifecycleEvents.SERVER_STOPPING.register((server) -> {
            // Runs while the server is stopping, calling each manager's save in turn.
            LOGGER.info("BasicsMod is saving data...");
            PlayerLocationsManager.save();
            ServerWarpsManager.save();
            UserInfoManager.save();
            ReportManager.save();
        });

        LOGGER.info("BasicsMod has been initialized.");
    }
}
