// Stand-in for Minecraft's MinecraftServer: a plain server that runs the mod's code (three flat levels, players, commands, ticks, tasks), not a game.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.permissions.LevelBasedPermissionSet;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The stand-in server: levels, players, commands, a task queue, and ticks that advance game time.
 */
public class MinecraftServer implements CommandSource {
    private static final int MAX_STOP_TICKS = 12000;

    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Queue<String> consoleInput = new ConcurrentLinkedQueue<>();
    private final List<String> output = Collections.synchronizedList(new ArrayList<>());
    private final Consumer<String> printer;
    private Commands commands;
    private volatile boolean running = true;

    public MinecraftServer(Consumer<String> printer) {
        this.printer = printer;
        // These three levels and their height ranges are fixed here, not loaded from the world's
        // settings.
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, -64, 319));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, 0, 255));
        levels.put(Level.END, new ServerLevel(this, Level.END, 0, 255));
    }

    /** Builds the command dispatcher (host commands first) and fires CommandRegistrationCallback. */
    public void start() {
        commands = new Commands();
        CommandRegistrationCallback.EVENT.invoker().register(commands.getDispatcher(), new CommandBuildContext(), Commands.CommandSelection.DEDICATED);
    }

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public int getMaxPlayers() {
        return playerList.getMaxPlayers();
    }

    public Commands getCommands() {
        return commands;
    }

    /** The console's command source: level 4 at the world spawn. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, worldSpawn(), new Vec2(0, 0), overworld(), LevelBasedPermissionSet.OWNER, "Server", this, null);
    }

    /** The world spawn: on the overworld's ground at 0, 0. */
    public Vec3 worldSpawn() {
        return new Vec3(0, overworld().getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING, 0, 0), 0);
    }

    /** Queues a task to run on a later tick. */
    public void execute(Runnable task) {
        // Always queued here, even when called on the server thread; Minecraft's execute can run
        // the task at once there.
        tasks.add(task);
    }

    public boolean isRunning() {
        return running;
    }

    /** Asks the server to stop after this tick. */
    public void halt() {
        running = false;
    }

    /** Queues a console line; one is handled at the start of each tick. */
    public void addConsoleInput(String line) {
        consoleInput.add(line);
    }

    public boolean hasConsoleInput() {
        return !consoleInput.isEmpty();
    }

    /** One tick: a console line, the tasks queued before it, the levels' game time, then END_SERVER_TICK. */
    public void tick() {
        // Only one console line is handled per tick here; Minecraft's dedicated server handles
        // every queued console line each tick.
        String line = consoleInput.poll();
        if (line != null) handleConsoleLine(line);
        for (int i = tasks.size(); i > 0; i--) {
            Objects.requireNonNull(tasks.poll()).run();
        }
        levels.values().forEach(ServerLevel::tick);
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /** Finishes the queued tasks (ticking while there are any) and fires SERVER_STOPPING. */
    public void stop() {
        running = false;
        for (int i = 0; i < MAX_STOP_TICKS && !tasks.isEmpty(); i++) tick();
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
    }

    /**
     * Handles a console line: {@code /<command>} runs as the console, {@code <Name> <command>}
     * runs as that player, who joins first when not online.
     */
    public void handleConsoleLine(String line) {
        line = line.stripLeading().replace("\r", "");
        if (line.isEmpty() || line.startsWith("#")) return;
        if (line.startsWith("/")) {
            commands.performPrefixedCommand(createCommandSourceStack(), line);
            return;
        }
        int space = line.indexOf(' ');
        String name = space < 0 ? line : line.substring(0, space);
        ServerPlayer player = playerList.getPlayerByName(name);
        if (player == null) player = join(name);
        if (player != null && space > 0) commands.performPrefixedCommand(player.createCommandSourceStack(), line.substring(space + 1));
    }

    /** A player joins, standing on the overworld's ground at 0, 0; fires JOIN. Null when the server is full. */
    @Nullable
    public ServerPlayer join(String name) {
        if (playerList.getPlayerCount() >= playerList.getMaxPlayers()) {
            sendFailureMessage(Component.literal(name + " could not join: the server is full"));
            return null;
        }
        Vec3 spawn = worldSpawn();
        ServerPlayer player = new ServerPlayer(this, name, overworld(), spawn.x, spawn.y, spawn.z);
        playerList.placeNewPlayer(player);
        sendSystemMessage(Component.literal(name + " joined the game"));
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new ServerGamePacketListenerImpl(player), new PacketSender() {}, this);
        return player;
    }

    /** The player dies and respawns at once at the world spawn as a new ServerPlayer; fires AFTER_RESPAWN with alive false. */
    public ServerPlayer respawn(ServerPlayer dead) {
        Vec3 spawn = worldSpawn();
        ServerPlayer respawned = new ServerPlayer(this, dead.getName().getString(), overworld(), spawn.x, spawn.y, spawn.z);
        playerList.replace(dead, respawned);
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(dead, respawned, false);
        return respawned;
    }

    /** Every line printed so far. */
    public List<String> getOutput() {
        return output;
    }

    @Override
    public void sendSystemMessage(Component message) {
        deliver("Server", message, false);
    }

    @Override
    public void sendFailureMessage(Component message) {
        deliver("Server", message, true);
    }

    /** Prints a message received by {@code who}, with its hover texts and click actions after it. */
    public void deliver(String who, Component message, boolean failure) {
        String prefix = "[" + who + "] " + (failure ? "(!) " : "");
        List<String[]> parts = new ArrayList<>();
        flatten(message, Style.EMPTY, parts);
        StringBuilder text = new StringBuilder();
        List<String> notes = new ArrayList<>();
        String[] group = null;
        for (String[] part : parts) {
            text.append(part[0]);
            if (group != null && Objects.equals(group[1], part[1]) && Objects.equals(group[2], part[2])) {
                group[0] += part[0];
                continue;
            }
            if (group != null) notes.add(describe(group));
            group = part[1] == null && part[2] == null ? null : part.clone();
        }
        if (group != null) notes.add(describe(group));
        for (String line : text.toString().split("\n", -1)) print(prefix + line);
        for (String note : notes) print("[" + who + "]     -> " + note);
    }

    private static String describe(String[] group) {
        return "\"" + group[0].strip() + "\"" + (group[1] == null ? "" : " hover: " + group[1].replace("\n", " / ")) + (group[2] == null ? "" : " click: " + group[2]);
    }

    private static void flatten(Component component, Style parent, List<String[]> parts) {
        Style style = component.getStyle().applyTo(parent);
        parts.add(new String[]{component.getText(),
                style.getHoverEvent() instanceof net.minecraft.network.chat.HoverEvent.ShowText show ? show.value().getString() : null,
                style.getClickEvent() == null ? null : style.getClickEvent().describe()});
        for (Component sibling : component.getSiblings()) flatten(sibling, style, parts);
    }

    private void print(String line) {
        output.add(line);
        printer.accept(line);
    }
}
