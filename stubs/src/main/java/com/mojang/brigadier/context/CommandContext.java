// Stand-in for Mojang's Brigadier CommandContext: a small working replacement for the stand-in server.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What a command sees when it runs: the source, the input and the parsed arguments.
 *
 * @param <S> the command source type
 */
public class CommandContext<S> {
    private final S source;
    private final String input;
    private final Map<String, Object> arguments;
    private final Command<S> command;
    private final List<CommandNode<S>> nodes;

    /** Creates a context; the dispatcher builds these, hosts may too. */
    public CommandContext(S source, String input, Map<String, Object> arguments, Command<S> command,
                          List<CommandNode<S>> nodes) {
        this.source = source;
        this.input = input;
        this.arguments = Collections.unmodifiableMap(new LinkedHashMap<>(arguments));
        this.command = command;
        this.nodes = List.copyOf(nodes);
    }

    /** The command source. */
    public S getSource() {
        return source;
    }

    /** The full input being run or completed. */
    public String getInput() {
        return input;
    }

    /** The command that runs (null while completing). */
    public Command<S> getCommand() {
        return command;
    }

    /** The nodes matched, in order. */
    public List<CommandNode<S>> getNodes() {
        return nodes;
    }

    /** Whether an argument with that name was parsed. */
    public boolean hasArgument(String name) {
        return arguments.containsKey(name);
    }

    /** A parsed argument by name; throws IllegalArgumentException if missing or of another type. */
    public <V> V getArgument(String name, Class<V> clazz) {
        if (!arguments.containsKey(name)) {
            throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        }
        Object value = arguments.get(name);
        // A primitive class such as int.class always fails here, unlike Brigadier, which maps it
        // to its wrapper.
        if (!clazz.isInstance(value)) {
            throw new IllegalArgumentException("Argument '" + name + "' is defined as "
                    + (value == null ? "null" : value.getClass().getSimpleName()) + ", not " + clazz.getSimpleName());
        }
        return clazz.cast(value);
    }
}
