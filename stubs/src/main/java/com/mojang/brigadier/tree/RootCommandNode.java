// Stand-in for Mojang's Brigadier RootCommandNode: a small working replacement for the stand-in server.
package com.mojang.brigadier.tree;

/**
 * The nameless root of a command tree.
 *
 * @param <S> the command source type
 */
public class RootCommandNode<S> extends CommandNode<S> {
    /** Creates an empty root. */
    public RootCommandNode() {
        super(null, null, null);
    }

    @Override
    public String getName() {
        return "";
    }
}
