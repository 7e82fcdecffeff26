// Stand-in for Minecraft's DefaultedRegistry, written for the stand-in server.
package net.minecraft.core;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.Identifier;

/**
 * A registry that answers a default value (such as air) for unknown ids.
 * The entries are registered by their holder class (e.g. Blocks), which is loaded on the first look-up.
 *
 * @param <T> the type of the values
 */
public class DefaultedRegistry<T> implements Registry<T> {
    private final Identifier defaultKey;
    private final Runnable bootstrap;
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new LinkedHashMap<>();

    /**
     * An empty registry.
     *
     * @param defaultKey the id of the default value
     * @param bootstrap  run before each look-up (outside the lock); loading the class that registers
     *                   the values, which the JVM does once and thread-safely
     */
    public DefaultedRegistry(Identifier defaultKey, Runnable bootstrap) {
        this.defaultKey = defaultKey;
        this.bootstrap = bootstrap;
    }

    private Map<Identifier, T> loaded() {
        bootstrap.run();
        return byId;
    }

    /** Registers the value under the id and returns it; an id can be used once. */
    public synchronized <V extends T> V register(Identifier id, V value) {
        // Registrations are accepted at any time here; Minecraft's registries are frozen after
        // startup and then throw.
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration for " + id);
        }
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    /** The value for the id, or the default value when the id is unknown. */
    @Override
    public T getValue(Identifier id) {
        Map<Identifier, T> map = loaded();
        synchronized (this) {
            T value = id == null ? null : map.get(id);
            return value != null ? value : map.get(defaultKey);
        }
    }

    /** The id of the value, or the default id when the value is not registered. */
    public Identifier getKey(T value) {
        loaded();
        synchronized (this) {
            return byValue.getOrDefault(value, defaultKey);
        }
    }

    /** Whether the id is registered. */
    public boolean containsKey(Identifier id) {
        Map<Identifier, T> map = loaded();
        synchronized (this) {
            return map.containsKey(id);
        }
    }

    /** All registered ids, in registration order. */
    public Set<Identifier> keySet() {
        Map<Identifier, T> map = loaded();
        synchronized (this) {
            return Collections.unmodifiableSet(new LinkedHashSet<>(map.keySet()));
        }
    }
}
