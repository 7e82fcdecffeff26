// Stand-in for Minecraft's PlayerList: the online players and the operators.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

/**
 * The online players (at most 20) and the operator level of each player.
 */
public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, Integer> ops = new HashMap<>();

    public List<ServerPlayer> getPlayers() {
        return Collections.unmodifiableList(players);
    }

    @Nullable
    public ServerPlayer getPlayer(UUID uuid) {
        for (ServerPlayer player : players) {
            if (player.getUUID().equals(uuid)) return player;
        }
        return null;
    }

    @Nullable
    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players) {
            if (player.getName().getString().equalsIgnoreCase(name)) return player;
        }
        return null;
    }

    public int getMaxPlayers() {
        // Fixed at 20 here; Minecraft reads max-players from the server properties.
        return 20;
    }

    public int getPlayerCount() {
        return players.size();
    }

    /** Adds a joining player. */
    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
    }

    /** Removes a player who left; the player is marked removed. */
    public void remove(ServerPlayer player) {
        players.remove(player);
        player.setRemoved();
    }

    /** Puts the respawned player in place of the dead one. */
    public void replace(ServerPlayer dead, ServerPlayer respawned) {
        players.set(players.indexOf(dead), respawned);
        dead.setRemoved();
    }

    public void op(UUID uuid, int level) {
        ops.put(uuid, level);
    }

    public void deop(UUID uuid) {
        ops.remove(uuid);
    }

    /** The operator level of the player, 0 when not an operator. */
    public int getOpLevel(UUID uuid) {
        return ops.getOrDefault(uuid, 0);
    }
}
