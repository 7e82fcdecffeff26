// Stand-in for Mojang's Brigadier CommandDispatcher: a small working replacement for the stand-in server.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;

/**
 * Holds the command tree, runs inputs against it and completes partial inputs.
 * Words are separated by single spaces; a literal child matching the next word wins, otherwise
 * argument children are tried in the order added, backtracking when the rest of the input fails.
 *
 * @param <S> the command source type
 */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root;

    /** Creates a dispatcher with an empty tree. */
    public CommandDispatcher() {
        this(new RootCommandNode<>());
    }

    /** Creates a dispatcher over an existing tree. */
    public CommandDispatcher(RootCommandNode<S> root) {
        this.root = root;
    }

    /** The root of the tree. */
    public RootCommandNode<S> getRoot() {
        return root;
    }

    /** Adds a top-level literal, merging into an existing one of the same name; returns the node in the tree. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> built = command.build();
        root.addChild(built);
        // The stub returns the node held in the tree, which after a merge is the earlier node of
        // that name. Brigadier's register returns the freshly built node instead.
        return root.getChild(built.getName()) instanceof LiteralCommandNode<S> node ? node : built;
    }

    /** Parses {@code input} (without a leading "/") and runs the matched command, returning its result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = walk(root, input, 0, source, new LinkedHashMap<>(), new ArrayList<>());
        return context.getCommand().run(context);
    }

    /** The sorted, de-duplicated completions for the last partial word of {@code input}. */
    public List<String> complete(String input, S source) {
        Set<String> out = new TreeSet<>(String.CASE_INSENSITIVE_ORDER.thenComparing(Comparator.naturalOrder()));
        collect(root, input, 0, source, new LinkedHashMap<>(), new ArrayList<>(), out);
        return new ArrayList<>(out);
    }

    // node has consumed input up to cursor; the next character is a space or the input has ended
    private CommandContext<S> walk(CommandNode<S> node, String input, int cursor, S source,
                                   Map<String, Object> args, List<CommandNode<S>> nodes) throws CommandSyntaxException {
        CommandNode<S> target = node.getRedirect() != null ? node.getRedirect() : node;
        if (cursor >= input.length()) {
            // When input ends at a node with no command of its own, the stub falls back to the
            // redirect target's command. Brigadier takes only the last node's command, so input
            // that ends at a plain redirect fails there.
            Command<S> command = node.getCommand() != null ? node.getCommand() : target.getCommand();
            if (command == null) {
                throw new CommandSyntaxException(node == root ? "Unknown or incomplete command"
                        : "Unknown or incomplete command, see below for error", input, cursor);
            }
            return new CommandContext<>(source, input, args, command, nodes);
        }
        int start = node == root ? cursor : cursor + 1;
        int end = input.indexOf(' ', start);
        end = end < 0 ? input.length() : end;
        CommandNode<S> literal = target.getChild(input.substring(start, end));
        if (literal instanceof LiteralCommandNode && literal.canUse(source)) {
            return walk(literal, input, end, source, args, append(nodes, literal));
        }
        CommandSyntaxException best = null;
        for (CommandNode<S> child : target.getChildren()) {
            if (!(child instanceof ArgumentCommandNode<S, ?> argument) || !child.canUse(source)) {
                continue;
            }
            StringReader reader = new StringReader(input);
            reader.setCursor(start);
            try {
                Object value = argument.getType().parse(reader);
                int after = reader.getCursor();
                if (after < input.length() && input.charAt(after) != ' ') {
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data",
                            input, after);
                }
                Map<String, Object> nextArgs = new LinkedHashMap<>(args);
                nextArgs.put(child.getName(), value);
                // The stub returns the first argument branch whose whole remaining walk succeeds,
                // and only surfaces a failure after every branch has failed.
                return walk(child, input, after, source, nextArgs, append(nodes, child));
            } catch (CommandSyntaxException e) {
                if (best == null || e.getCursor() > best.getCursor()) {
                    best = e;
                }
            }
        }
        if (best != null) {
            throw best;
        }
        throw node == root ? new CommandSyntaxException("Unknown or incomplete command", input, end)
                : new CommandSyntaxException("Incorrect argument for command", input, start);
    }

    private void collect(CommandNode<S> node, String input, int cursor, S source, Map<String, Object> args,
                         List<CommandNode<S>> nodes, Set<String> out) {
        if (cursor >= input.length() && node != root) {
            return;
        }
        CommandNode<S> target = node.getRedirect() != null ? node.getRedirect() : node;
        int start = node == root ? cursor : cursor + 1;
        int space = input.indexOf(' ', start);
        if (space >= 0) {
            CommandNode<S> literal = target.getChild(input.substring(start, space));
            if (literal instanceof LiteralCommandNode && literal.canUse(source)) {
                collect(literal, input, space, source, args, append(nodes, literal), out);
                return;
            }
        }
        String partial = input.substring(start).toLowerCase(Locale.ROOT);
        for (CommandNode<S> child : target.getChildren()) {
            if (!child.canUse(source)) {
                continue;
            }
            if (child instanceof LiteralCommandNode) {
                String name = child.getName();
                if (space < 0 && !name.isEmpty() && name.toLowerCase(Locale.ROOT).startsWith(partial)) {
                    out.add(name);
                }
            } else if (child instanceof ArgumentCommandNode<S, ?> argument) {
                if (space < 0) {
                    offer(argument, input, start, source, args, nodes, out);
                    continue;
                }
                StringReader reader = new StringReader(input);
                reader.setCursor(start);
                try {
                    Object value = argument.getType().parse(reader);
                    int after = reader.getCursor();
                    if (after >= input.length()) {
                        offer(argument, input, start, source, args, nodes, out);
                    } else if (input.charAt(after) == ' ') {
                        Map<String, Object> nextArgs = new LinkedHashMap<>(args);
                        nextArgs.put(child.getName(), value);
                        collect(child, input, after, source, nextArgs, append(nodes, child), out);
                    }
                } catch (CommandSyntaxException e) {
                    // this branch does not parse: nothing to offer from it
                }
            }
        }
    }

    private void offer(ArgumentCommandNode<S, ?> argument, String input, int start, S source,
                       Map<String, Object> args, List<CommandNode<S>> nodes, Set<String> out) {
        CommandContext<S> context = new CommandContext<>(source, input, args, null, nodes);
        SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
        SuggestionProvider<S> provider = argument.getCustomSuggestions();
        try {
            CompletableFuture<Suggestions> future = provider != null
                    ? provider.getSuggestions(context, builder)
                    : argument.getType().listSuggestions(context, builder);
            for (Suggestion suggestion : future.join().getList()) {
                String partial = input.substring(Math.min(suggestion.getStart(), input.length()));
                if (suggestion.getText().toLowerCase(Locale.ROOT).startsWith(partial.toLowerCase(Locale.ROOT))) {
                    out.add(suggestion.getText());
                }
            }
        } catch (CommandSyntaxException | RuntimeException e) {
            // a failing provider offers nothing
        }
    }

    private static <S> List<CommandNode<S>> append(List<CommandNode<S>> nodes, CommandNode<S> node) {
        List<CommandNode<S>> result = new ArrayList<>(nodes);
        result.add(node);
        return result;
    }
}
