// Stand-in for Mojang's Brigadier Command: a small working replacement for the stand-in server.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * The action run when a command node is reached at the end of the input.
 *
 * @param <S> the command source type
 */
@FunctionalInterface
public interface Command<S> {
    /** Conventional "success" result. */
    int SINGLE_SUCCESS = 1;

    /** Runs the command and returns its result. */
    int run(CommandContext<S> context) throws CommandSyntaxException;
}
