// Stand-in for Mojang's Brigadier LiteralArgumentBuilder: a small working replacement for the stand-in server.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.tree.LiteralCommandNode;

/**
 * Builds a {@link LiteralCommandNode}.
 *
 * @param <S> the command source type
 */
public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    /** Creates a builder for the word {@code literal}. */
    protected LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    /** Starts a literal node. */
    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    @Override
    protected LiteralArgumentBuilder<S> getThis() {
        return this;
    }

    /** The word. */
    public String getLiteral() {
        return literal;
    }

    @Override
    public LiteralCommandNode<S> build() {
        // Unlike Brigadier, no redirect modifier or fork flag is passed.
        return withChildren(new LiteralCommandNode<>(literal, getCommand(), getRequirementOrNull(), getRedirect()));
    }
}
