// Stand-in for Mojang's Brigadier LiteralCommandNode: a small working replacement for the stand-in server.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;

import java.util.function.Predicate;

/**
 * A node matching one fixed word.
 *
 * @param <S> the command source type
 */
public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    /** Creates a literal node; a null requirement means "not set". */
    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement, CommandNode<S> redirect) {
        super(command, requirement, redirect);
        this.literal = literal;
    }

    /** The word this node matches. */
    public String getLiteral() {
        return literal;
    }

    @Override
    public String getName() {
        return literal;
    }
}
