// Stand-in for Fabric API's Event: listeners registered in order, called through one invoker.
package net.fabricmc.fabric.api.event;

/**
 * An event: listeners are registered and the invoker calls them.
 *
 * @param <T> the listener type
 */
public abstract class Event<T> {
    protected volatile T invoker;

    /** The listener that calls every registered listener. */
    public final T invoker() {
        return invoker;
    }

    /** Registers a listener. */
    public abstract void register(T listener);
}
