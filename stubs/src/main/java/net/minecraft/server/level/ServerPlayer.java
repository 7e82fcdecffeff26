// Stand-in for Minecraft's ServerPlayer: a player of the stand-in server (position, level, inventory, messages).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.CommandSource;
import net.minecraft.core.UUIDUtil;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.permissions.LevelBasedPermissionSet;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * A player: an offline-mode UUID from the name, a position in a level, an inventory and the messages received.
 */
public class ServerPlayer implements CommandSource {
    private final MinecraftServer server;
    private final String name;
    private final UUID uuid;
    private final Inventory inventory = new Inventory();
    private final List<Component> received = new ArrayList<>();
    private ServerLevel level;
    private double x, y, z;
    private float yRot, xRot;
    private boolean removed;

    public ServerPlayer(MinecraftServer server, String name, ServerLevel level, double x, double y, double z) {
        this.server = server;
        this.name = name;
        // The UUID always comes from the name, as in offline mode; an online-mode server uses the
        // account's UUID.
        this.uuid = UUIDUtil.createOfflinePlayerUUID(name);
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Where a player respawns besides the world spawn (a bed or anchor); the stand-in server has none. */
    public record RespawnConfig(net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> dimension, net.minecraft.core.BlockPos pos) {}

    public UUID getUUID() {
        return uuid;
    }

    public String getStringUUID() {
        return uuid.toString();
    }

    public Component getName() {
        return Component.literal(name);
    }

    public Component getDisplayName() {
        return Component.literal(name);
    }

    public ServerLevel level() {
        return level;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public int getBlockX() {
        return (int) Math.floor(x);
    }

    public int getBlockY() {
        return (int) Math.floor(y);
    }

    public int getBlockZ() {
        return (int) Math.floor(z);
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public Inventory getInventory() {
        return inventory;
    }

    @Nullable
    public RespawnConfig getRespawnConfig() {
        return null;
    }

    public boolean isRemoved() {
        return removed;
    }

    /** Marks the player removed, after leaving or dying. */
    public void setRemoved() {
        removed = true;
    }

    /** Moves the player; returns true as the teleport happened. */
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<Relative> relative, float yRot, float xRot, boolean setCamera) {
        this.level = level;
        this.x = relative.contains(Relative.X) ? this.x + x : x;
        this.y = relative.contains(Relative.Y) ? this.y + y : y;
        this.z = relative.contains(Relative.Z) ? this.z + z : z;
        this.yRot = relative.contains(Relative.Y_ROT) ? this.yRot + yRot : yRot;
        this.xRot = relative.contains(Relative.X_ROT) ? this.xRot + xRot : xRot;
        return true;
    }

    /** A command source for this player at its position, with its operator level. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, position(), new Vec2(xRot, yRot), level,
                LevelBasedPermissionSet.forLevel(server.getPlayerList().getOpLevel(uuid)), name, server, this);
    }

    /** The messages this player has received. */
    public List<Component> getReceivedMessages() {
        return received;
    }

    @Override
    public void sendSystemMessage(Component message) {
        received.add(message);
        server.deliver(name, message, false);
    }

    @Override
    public void sendFailureMessage(Component message) {
        received.add(message);
        server.deliver(name, message, true);
    }

    @Override
    public String toString() {
        return "ServerPlayer[" + name + " in " + level.dimension().identifier() + " at " + x + ", " + y + ", " + z + "]";
    }
}
