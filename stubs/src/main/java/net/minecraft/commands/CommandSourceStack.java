// Stand-in for Minecraft's CommandSourceStack: who runs a command, where, with which permissions.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.LevelBasedPermissionSet;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The source of a command: a player or the console, its position, rotation, level and permissions.
 */
public class CommandSourceStack {
    private final CommandSource source;
    private final Vec3 position;
    private final Vec2 rotation;
    private final ServerLevel level;
    private final LevelBasedPermissionSet permissions;
    private final String textName;
    private final MinecraftServer server;
    @Nullable private final ServerPlayer player;

    public CommandSourceStack(CommandSource source, Vec3 position, Vec2 rotation, ServerLevel level,
                              LevelBasedPermissionSet permissions, String textName, MinecraftServer server,
                              @Nullable ServerPlayer player) {
        this.source = source;
        this.position = position;
        this.rotation = rotation;
        this.level = level;
        this.permissions = permissions;
        this.textName = textName;
        this.server = server;
        this.player = player;
    }

    /** The same source with other permissions. */
    public CommandSourceStack withPermission(LevelBasedPermissionSet permissions) {
        return new CommandSourceStack(source, position, rotation, level, permissions, textName, server, player);
    }

    public LevelBasedPermissionSet permissions() {
        return permissions;
    }

    @Nullable
    public ServerPlayer getPlayer() {
        return player;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    /**
     * This stub answers only the player; in Minecraft the source's entity can be any entity, not
     * just a player.
     */
    @Nullable
    public ServerPlayer getEntity() {
        return player;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public Vec3 getPosition() {
        return position;
    }

    public Vec2 getRotation() {
        return rotation;
    }

    public String getTextName() {
        return textName;
    }

    /**
     * broadcastToOps is ignored in this stub, so only this source receives the message; in
     * Minecraft a true value also sends the feedback to the other operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        source.sendSystemMessage(message.get());
    }

    public void sendFailure(Component message) {
        source.sendFailureMessage(message);
    }

    public void sendSystemMessage(Component message) {
        source.sendSystemMessage(message);
    }
}
