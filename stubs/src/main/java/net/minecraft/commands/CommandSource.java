// Stand-in for Minecraft's CommandSource: whoever receives a command's output.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

/**
 * Receives the output of commands: a player or the server console.
 */
public interface CommandSource {
    /** Receives a message. */
    void sendSystemMessage(Component message);

    /** Receives a failure message (shown marked as one). */
    void sendFailureMessage(Component message);
}
