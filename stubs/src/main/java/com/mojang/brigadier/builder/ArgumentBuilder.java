// Stand-in for Mojang's Brigadier ArgumentBuilder: a small working replacement for the stand-in server.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.Collection;
import java.util.function.Predicate;

/**
 * Fluent builder for a command node and its children.
 *
 * @param <S> the command source type
 * @param <T> the concrete builder type
 */
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final RootCommandNode<S> arguments = new RootCommandNode<>();
    private Command<S> command;
    private Predicate<S> requirement;
    private CommandNode<S> target;

    /** This builder, typed. */
    protected abstract T getThis();

    /** Adds a child built from {@code argument}. */
    public T then(ArgumentBuilder<S, ?> argument) {
        return then(argument.build());
    }

    /** Adds a child node. */
    public T then(CommandNode<S> argument) {
        if (target != null) {
            throw new IllegalStateException("Cannot add children to a redirected node");
        }
        arguments.addChild(argument);
        return getThis();
    }

    /** The children added so far. */
    public Collection<CommandNode<S>> getArguments() {
        return arguments.getChildren();
    }

    /** Sets the command run when input ends at this node. */
    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    /** The command, or null. */
    public Command<S> getCommand() {
        return command;
    }

    /** Restricts the node to sources passing {@code requirement}. */
    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return getThis();
    }

    /** The requirement (everyone if never set). */
    public Predicate<S> getRequirement() {
        // Real Brigadier starts the requirement as an always-true predicate; this stub keeps null
        // until one is set.
        return requirement == null ? source -> true : requirement;
    }

    /** The requirement, or null if never set (kept as "not set" in the node for merging). */
    protected Predicate<S> getRequirementOrNull() {
        return requirement;
    }

    /** After this node, parsing continues with {@code target}'s children. */
    public T redirect(CommandNode<S> target) {
        if (!arguments.getChildren().isEmpty()) {
            throw new IllegalStateException("Cannot redirect a node with children");
        }
        // Unlike real Brigadier, no redirect modifier or fork flag is kept.
        this.target = target;
        return getThis();
    }

    /** The redirect target, or null. */
    public CommandNode<S> getRedirect() {
        return target;
    }

    /** Builds the node with its children. */
    public abstract CommandNode<S> build();

    /** Adds the collected children to a freshly built node. */
    protected <N extends CommandNode<S>> N withChildren(N node) {
        for (CommandNode<S> child : getArguments()) {
            node.addChild(child);
        }
        return node;
    }
}
