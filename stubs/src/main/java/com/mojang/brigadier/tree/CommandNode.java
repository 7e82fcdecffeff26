// Stand-in for Mojang's Brigadier CommandNode: a small working replacement for the stand-in server.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

/**
 * A node of the command tree; children are kept in the order they were added.
 *
 * @param <S> the command source type
 */
public abstract class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private Command<S> command;
    private final Predicate<S> requirement;
    private CommandNode<S> redirect;

    /**
     * Creates a node.
     *
     * @param requirement who may use the node; null means everyone
     * @param redirect    node whose children continue the parse after this one, or null
     */
    protected CommandNode(Command<S> command, Predicate<S> requirement, CommandNode<S> redirect) {
        this.command = command;
        this.requirement = requirement;
        this.redirect = redirect;
    }

    /** The node's name (literal text or argument name). */
    public abstract String getName();

    /** The children, in insertion order. */
    public Collection<CommandNode<S>> getChildren() {
        return Collections.unmodifiableCollection(children.values());
    }

    /** The child with that name, or null. */
    public CommandNode<S> getChild(String name) {
        return children.get(name);
    }

    /** The command run when input ends here, or null. */
    public Command<S> getCommand() {
        return command;
    }

    /** Who may use this node. */
    public Predicate<S> getRequirement() {
        return requirement == null ? source -> true : requirement;
    }

    /** Whether {@code source} may use (and see) this node. */
    public boolean canUse(S source) {
        return requirement == null || requirement.test(source);
    }

    /** The node parsing continues with after this one, or null. */
    public CommandNode<S> getRedirect() {
        return redirect;
    }

    /**
     * Adds a child. If one with the same name exists, merges into it: a non-null command and a non-null
     * redirect replace the old ones, the old requirement stays, and grandchildren merge the same way.
     */
    public void addChild(CommandNode<S> node) {
        if (node instanceof RootCommandNode) {
            throw new UnsupportedOperationException("Cannot add a RootCommandNode as a child");
        }
        CommandNode<S> existing = children.get(node.getName());
        if (existing == null) {
            children.put(node.getName(), node);
            return;
        }
        if (node.command != null) {
            existing.command = node.command;
        }
        // Brigadier's addChild leaves the existing redirect alone; this stub replaces it.
        if (node.redirect != null) {
            existing.redirect = node.redirect;
        }
        for (CommandNode<S> grandchild : node.getChildren()) {
            existing.addChild(grandchild);
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + getName() + "}";
    }
}
