package me.andy.basicsmod.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import me.andy.basicsmod.config.ModConfig;
import me.andy.basicsmod.util.MessageFormatter;
import me.andy.basicsmod.util.MessageUtil;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;

/**
 * Registers the /playerlist command and its configured aliases.
 */
public class PlayerListCommand {
    public static final String PERM_PLAYERLIST = "basicsmod.playerlist";
    private static final String DISPLAY_NAME_SENTINEL = "\u0000";

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, boolean isPermissionsApiLoaded) {
        // Register the primary "playerlist" name (default is allowed)
        dispatcher.register(Commands.literal("playerlist")
                .requires(source -> CommandRegistry.checkPermission(source, PERM_PLAYERLIST, 0))
                .executes(PlayerListCommand::executePlayerList));

        // Register any additional aliases defined in the config
        List<String> aliases = ModConfig.getPlayerlistAliases();
        if (aliases != null) {
            for (String alias : aliases) {
                if (alias != null && !alias.isBlank()) {
                    dispatcher.register(Commands.literal(alias)
                            .requires(source -> CommandRegistry.checkPermission(source, PERM_PLAYERLIST, 0))
                            .executes(PlayerListCommand::executePlayerList));
                }
            }
        }
    }

    private static int executePlayerList(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        List<ServerPlayer> onlinePlayers = source.getServer().getPlayerList().getPlayers();

        if (onlinePlayers.isEmpty()) {
            MessageUtil.sendMessage(source, "error_playerListEmpty");
            return 1;
        }

        MessageUtil.sendMessage(source, "playerListHeader", Map.of(
            "%online_players%", String.valueOf(onlinePlayers.size()),
            "%max_players%", String.valueOf(source.getServer().getMaxPlayers())
        ));

        String rawTemplate = MessageUtil.getRawMessage("playerListEntry");
        String sentinelTemplate = rawTemplate.replace("%displayname%", DISPLAY_NAME_SENTINEL);
        String[] parts = sentinelTemplate.split(DISPLAY_NAME_SENTINEL, -1);

        for (ServerPlayer player : onlinePlayers) {
            MutableComponent line = Component.empty();
            
            if (!parts[0].isEmpty()) {
                List<Component> prefix = MessageFormatter.formatLines(Collections.singletonList(parts[0]), player, source.getServer());
                for(Component c : prefix) line = line.append(c);
            }
            
            line = line.append(player.getDisplayName());
            
            if (parts.length > 1 && !parts[1].isEmpty()) {
                List<Component> suffix = MessageFormatter.formatLines(Collections.singletonList(parts[1]), player, source.getServer());
                for(Component c : suffix) line = line.append(c);
            }
            
            Component finalLine = line;
            source.sendSuccess(() -> finalLine, false);
        }

        return 1;
    }
}
