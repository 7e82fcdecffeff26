// Stand-in for Mojang's Brigadier RequiredArgumentBuilder: a small working replacement for the stand-in server.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.tree.ArgumentCommandNode;

/**
 * Builds an {@link ArgumentCommandNode}.
 *
 * @param <S> the command source type
 * @param <T> the argument value type
 */
public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
    private final String name;
    private final ArgumentType<T> type;
    private SuggestionProvider<S> suggestionsProvider;

    private RequiredArgumentBuilder(String name, ArgumentType<T> type) {
        this.name = name;
        this.type = type;
    }

    /** Starts an argument node named {@code name} parsed by {@code type}. */
    public static <S, T> RequiredArgumentBuilder<S, T> argument(String name, ArgumentType<T> type) {
        return new RequiredArgumentBuilder<>(name, type);
    }

    /** Sets the completion provider. */
    public RequiredArgumentBuilder<S, T> suggests(SuggestionProvider<S> provider) {
        this.suggestionsProvider = provider;
        return this;
    }

    @Override
    protected RequiredArgumentBuilder<S, T> getThis() {
        return this;
    }

    /** The argument type. */
    public ArgumentType<T> getType() {
        return type;
    }

    @Override
    public ArgumentCommandNode<S, T> build() {
        // Unlike Brigadier, no redirect modifier or fork flag is passed.
        return withChildren(new ArgumentCommandNode<>(name, type, getCommand(), getRequirementOrNull(),
                getRedirect(), suggestionsProvider));
    }
}
