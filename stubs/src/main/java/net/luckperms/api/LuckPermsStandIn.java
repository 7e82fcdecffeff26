// Stand-in for the LuckPerms mod behind its real API (net.luckperms:api): an in-memory LuckPerms registered with
// LuckPermsProvider, the provider that answers fabric-permissions-api's checks, and the admin command `lp`.
package net.luckperms.api;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.Function;

import me.lucko.fabric.api.permissions.v0.PermissionCheckEvent;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.luckperms.api.model.user.User;
import net.luckperms.api.model.user.UserManager;
import net.luckperms.api.node.Node;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.chat.Component;

import static net.minecraft.commands.Commands.argument;
import static net.minecraft.commands.Commands.literal;

/**
 * LuckPerms with fabric-permissions-api: each player's nodes, held in memory, set by {@code lp user <player> permission set|unset <node>}.
 */
public final class LuckPermsStandIn {
    /** The nodes of each player; every user starts in the default group, as in LuckPerms. */
    private static final Map<UUID, Set<String>> NODES = new HashMap<>();

    private LuckPermsStandIn() {}

    /** Installs both mods: they are reported loaded, the API is registered, checks are answered and {@code lp} is registered with the commands. */
    public static void install() {
        FabricLoader.getInstance().addMod("luckperms");
        FabricLoader.getInstance().addMod("fabric-permissions-api-v0");
        UserManager users = proxy(UserManager.class, "UserManager", "getUser", new Class<?>[]{UUID.class}, args -> user((UUID) args[0]));
        LuckPermsProvider.register(proxy(LuckPerms.class, "LuckPerms", "getUserManager", new Class<?>[0], args -> users));
        // A node the player holds is granted; otherwise nothing is answered and the check's default applies.
        PermissionCheckEvent.EVENT.register((source, permission) -> source.getPlayer() != null
                && nodes(source.getPlayer().getUUID()).contains(permission) ? Optional.of(true) : Optional.empty());
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> dispatcher.register(literal("lp")
                .requires(source -> source.permissions().level() >= 4)
                .then(literal("user").then(argument("player", StringArgumentType.word()).then(literal("permission")
                        .then(literal("set").then(argument("node", StringArgumentType.word()).executes(ctx -> setNode(ctx, true))))
                        .then(literal("unset").then(argument("node", StringArgumentType.word()).executes(ctx -> setNode(ctx, false)))))))));
    }

    private static Set<String> nodes(UUID uuid) {
        return NODES.computeIfAbsent(uuid, key -> new TreeSet<>(Set.of("group.default")));
    }

    private static int setNode(CommandContext<CommandSourceStack> ctx, boolean set) {
        String name = StringArgumentType.getString(ctx, "player");
        String node = StringArgumentType.getString(ctx, "node");
        // Real LuckPerms finds the user by name; here the name's offline-mode UUID is used, so a
        // player with another UUID never gets the node.
        Set<String> nodes = nodes(UUIDUtil.createOfflinePlayerUUID(name));
        if (set ? !nodes.add(node) : !nodes.remove(node)) {
            ctx.getSource().sendFailure(Component.literal("[LP] " + name + (set ? " already has " : " does not have ") + node + " set."));
            return 0;
        }
        ctx.getSource().sendSuccess(() -> Component.literal("[LP] " + (set ? "Set " + node + " to true for " : "Unset " + node + " for ") + name + "."), true);
        return 1;
    }

    private static User user(UUID uuid) {
        return proxy(User.class, "User(" + uuid + ")", "getNodes", new Class<?>[0],
                args -> nodes(uuid).stream().map(key -> proxy(Node.class, key, "getKey", new Class<?>[0], none -> key)).toList());
    }

    /** An instance of an API interface answering one member, toString (the label), equals and hashCode (by label); any other member is unsupported. */
    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, String label, String member, Class<?>[] parameters, Function<Object[], Object> answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, method, args) -> {
            String signature = method.getName() + Arrays.toString(method.getParameterTypes());
            if (signature.equals(member + Arrays.toString(parameters))) return answer.apply(args);
            return switch (signature) {
                case "toString[]" -> label;
                case "hashCode[]" -> label.hashCode();
                case "equals[class java.lang.Object]" -> type.isInstance(args[0]) && Proxy.isProxyClass(args[0].getClass()) && label.equals(args[0].toString());
                // Real LuckPerms objects implement every member; here all but one member and the
                // Object methods throw.
                default -> throw new UnsupportedOperationException(type.getSimpleName() + "." + method.getName() + " is not part of the LuckPerms stand-in");
            };
        });
    }
}
