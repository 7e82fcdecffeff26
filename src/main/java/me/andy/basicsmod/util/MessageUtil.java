/*
 * Sends message templates looked up by key. getRawMessage reads the template through reflection on
 * the field of that name in the loaded message data. Placeholders are then replaced as plain text,
 * and MessageFormatter turns the result into chat components, sent as normal or failure feedback.
 */
package me.andy.basicsmod.util;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import me.andy.basicsmod.Basicsmod;
import me.andy.basicsmod.config.MessageFormattingData;
import me.andy.basicsmod.config.MessageFormattingManager;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class MessageUtil {
    /**
     * Keys are replaced literally, in map order and before formatting, so any & codes or tags
     * inside a placeholder value get formatted too.
     */
    public static void sendMessage(CommandSourceStack source, String key, Map<String, String> placeholders) {
        String rawMessage = getRawMessage(key);
        for (Map.Entry<String, String> entry : placeholders.entrySet()) {
            rawMessage = rawMessage.replace(entry.getKey(), entry.getValue());
        }
        List<Component> formattedLines = MessageFormatter.formatLines(
                Collections.singletonList(rawMessage),
                source.getPlayer(),
                source.getServer()
        );
        for (Component line : formattedLines) {
            // Passing false means the feedback is not broadcast to operators.
            source.sendSuccess(() -> line, false);
        }
    }

    public static void sendPlayerMessage(ServerPlayer player, String key, Map<String, String> placeholders) {
        sendMessage(player.createCommandSourceStack(), key, placeholders);
    }

    public static void sendError(CommandSourceStack source, String key, Map<String, String> placeholders) {
        String rawMessage = getRawMessage(key);
        for (Map.Entry<String, String> entry : placeholders.entrySet()) {
            rawMessage = rawMessage.replace(entry.getKey(), entry.getValue());
        }
        List<Component> formattedLines = MessageFormatter.formatLines(
                Collections.singletonList(rawMessage),
                source.getPlayer(),
                source.getServer()
        );
        for (Component line : formattedLines) {
            source.sendFailure(line);
        }
    }

    public static void sendMessage(CommandSourceStack source, String key) {
        sendMessage(source, key, Collections.emptyMap());
    }

    public static void sendError(CommandSourceStack source, String key) {
        sendError(source, key, Collections.emptyMap());
    }

    /**
     * Sends the text as a plain literal, with no & codes, tags or auto-linking applied.
     */
    public static void sendSimpleMessage(CommandSourceStack source, String text) {
        source.sendSuccess(() -> Component.literal(text), false);
    }

    /**
     * key must be the exact name of a field declared on MessageFormattingData, and the value is
     * read from the current messages object. A missing field gives a red placeholder template
     * instead of throwing, so callers still send something visible.
     */
    public static String getRawMessage(String key) {
        try {
            Field field = MessageFormattingData.class.getDeclaredField(key);
            field.setAccessible(true);
            return (String) field.get(MessageFormattingManager.getMessages());
        } catch (NoSuchFieldException e) {
            Basicsmod.LOGGER.error("[BasicsMod] FATAL: Message key '{}' does not exist in MessageFormattingData.java. This is a developer error.", key);
            return "&c[Missing Message Key: " + key + "]";
        } catch (IllegalAccessException e) {
            Basicsmod.LOGGER.error("[BasicsMod] FATAL: Could not access message key '{}' via reflection. This should not happen.", key, e);
            return "&c[Message Access Error: " + key + "]";
        }
    }
}
