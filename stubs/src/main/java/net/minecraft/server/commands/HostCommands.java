// Stand-in for the vanilla commands the stand-in server's console uses: op, deop, tp, kill, setblock, give, kick, complete, stop.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collections;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import static net.minecraft.commands.Commands.argument;
import static net.minecraft.commands.Commands.literal;

/**
 * The host's commands, registered before any mod's.
 */
public final class HostCommands {
    private HostCommands() {}

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Takes a bare name plus an optional level capped at 4, and records it under the name's
        // offline UUID, unlike Minecraft's /op, which takes player profiles and has no level
        // argument.
        dispatcher.register(literal("op").requires(s -> s.permissions().level() >= 3)
                .then(argument("name", StringArgumentType.word())
                        .executes(ctx -> op(ctx, 4))
                        .then(argument("level", IntegerArgumentType.integer(0))
                                .executes(ctx -> op(ctx, IntegerArgumentType.getInteger(ctx, "level"))))));
        dispatcher.register(literal("deop").requires(s -> s.permissions().level() >= 3)
                .then(argument("name", StringArgumentType.word()).executes(ctx -> {
                    String name = StringArgumentType.getString(ctx, "name");
                    ctx.getSource().getServer().getPlayerList().deop(UUIDUtil.createOfflinePlayerUUID(name));
                    return reply(ctx, "Made " + name + " no longer a server operator");
                })));
        // Coordinates must be plain numbers, optionally followed by a dimension id, so relative ~
        // or ^ forms fail to parse, unlike Minecraft's /tp, which accepts them and has no
        // dimension argument.
        dispatcher.register(literal("tp").requires(s -> s.permissions().level() >= 2)
                .then(argument("player", EntityArgument.player())
                        .then(argument("where", StringArgumentType.greedyString()).executes(HostCommands::teleport))));
        dispatcher.register(literal("kill").requires(s -> s.permissions().level() >= 2)
                .then(argument("player", EntityArgument.player()).executes(ctx -> {
                    ServerPlayer player = EntityArgument.getPlayer(ctx, "player");
                    // Respawns the player at once as a new ServerPlayer, rather than killing an
                    // entity as Minecraft's /kill does.
                    ctx.getSource().getServer().respawn(player);
                    return reply(ctx, "Killed " + player.getName().getString());
                })));
        dispatcher.register(literal("setblock").requires(s -> s.permissions().level() >= 2)
                .then(argument("where", StringArgumentType.greedyString()).executes(HostCommands::setBlock)));
        dispatcher.register(literal("give").requires(s -> s.permissions().level() >= 2)
                .then(argument("player", EntityArgument.player())
                        .then(argument("item", StringArgumentType.word())
                                .executes(ctx -> give(ctx, 1))
                                .then(argument("count", IntegerArgumentType.integer(1))
                                        .executes(ctx -> give(ctx, IntegerArgumentType.getInteger(ctx, "count")))))));
        // There is no reason argument, unlike Minecraft's /kick.
        dispatcher.register(literal("kick").requires(s -> s.permissions().level() >= 3)
                .then(argument("player", EntityArgument.player()).executes(ctx -> {
                    ServerPlayer player = EntityArgument.getPlayer(ctx, "player");
                    ctx.getSource().getServer().getPlayerList().remove(player);
                    return reply(ctx, "Kicked " + player.getName().getString() + " (" + player.getName().getString() + " left the game)");
                })));
        dispatcher.register(literal("complete").requires(s -> s.permissions().level() >= 4)
                .then(argument("player", EntityArgument.player())
                        .then(argument("partial", StringArgumentType.greedyString()).executes(ctx -> {
                            String partial = StringArgumentType.getString(ctx, "partial");
                            ServerPlayer player = EntityArgument.getPlayer(ctx, "player");
                            String input = partial.startsWith("/") ? partial.substring(1) : partial;
                            return reply(ctx, "Completions: " + String.join(", ", dispatcher.complete(input, player.createCommandSourceStack())));
                        }))));
        dispatcher.register(literal("stop").requires(s -> s.permissions().level() >= 4).executes(ctx -> {
            ctx.getSource().getServer().halt();
            return reply(ctx, "Stopping the server");
        }));
    }

    private static int reply(CommandContext<CommandSourceStack> ctx, String text) {
        ctx.getSource().sendSuccess(() -> Component.literal(text), true);
        return 1;
    }

    private static int op(CommandContext<CommandSourceStack> ctx, int level) {
        String name = StringArgumentType.getString(ctx, "name");
        ctx.getSource().getServer().getPlayerList().op(UUIDUtil.createOfflinePlayerUUID(name), Math.min(level, 4));
        return reply(ctx, "Made " + name + " a server operator (level " + Math.min(level, 4) + ")");
    }

    /** Reads {@code x y z [dimension]}; the level is the source's when no dimension is given. */
    private static ServerLevel levelArgument(CommandContext<CommandSourceStack> ctx, String[] parts, int index) throws CommandSyntaxException {
        if (parts.length <= index) return ctx.getSource().getLevel();
        ServerLevel level = ctx.getSource().getServer().getLevel(ResourceKey.create(Registries.DIMENSION, Identifier.parse(parts[index])));
        if (level == null) throw new CommandSyntaxException("Unknown dimension: " + parts[index]);
        return level;
    }

    private static double[] coordinates(String[] parts, int count) throws CommandSyntaxException {
        if (parts.length < count) throw new CommandSyntaxException("Expected " + count + " coordinates");
        double[] values = new double[count];
        try {
            for (int i = 0; i < count; i++) values[i] = Double.parseDouble(parts[i]);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Invalid coordinate: " + e.getMessage());
        }
        return values;
    }

    private static int teleport(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.getPlayer(ctx, "player");
        String[] parts = StringArgumentType.getString(ctx, "where").split(" ");
        double[] xyz = coordinates(parts, 3);
        ServerLevel level = levelArgument(ctx, parts, 3);
        player.teleportTo(level, xyz[0], xyz[1], xyz[2], Collections.emptySet(), player.getYRot(), player.getXRot(), false);
        return reply(ctx, "Teleported " + player.getName().getString() + " to " + xyz[0] + ", " + xyz[1] + ", " + xyz[2] + " in " + level.dimension().identifier());
    }

    private static int setBlock(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        String[] parts = StringArgumentType.getString(ctx, "where").split(" ");
        double[] xyz = coordinates(parts, 3);
        if (parts.length < 4) throw new CommandSyntaxException("Expected a block");
        Identifier id = Identifier.parse(parts[3]);
        Block block = BuiltInRegistries.BLOCK.getValue(id);
        if (block == Blocks.AIR && !id.getPath().equals("air")) throw new CommandSyntaxException("Unknown block: " + id);
        ServerLevel level = levelArgument(ctx, parts, 4);
        BlockPos pos = BlockPos.containing(xyz[0], xyz[1], xyz[2]);
        // Always places the block's default state, with no mode or block-state properties, unlike
        // Minecraft's /setblock.
        level.setBlock(pos, block.defaultBlockState());
        return reply(ctx, "Changed the block at " + pos.getX() + ", " + pos.getY() + ", " + pos.getZ() + " to " + id);
    }

    private static int give(CommandContext<CommandSourceStack> ctx, int count) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.getPlayer(ctx, "player");
        Identifier id = Identifier.parse(StringArgumentType.getString(ctx, "item"));
        Item item = BuiltInRegistries.ITEM.getValue(id);
        if (item == Items.AIR) throw new CommandSyntaxException("Unknown item: " + id);
        // The item is looked up by its bare id only, while Minecraft's /give also accepts item
        // components.
        player.getInventory().add(new ItemStack(item, count));
        return reply(ctx, "Gave " + count + " [" + item.getName(new ItemStack(item)).getString() + "] to " + player.getName().getString());
    }
}
