// Stand-in for Minecraft's TicketType (chunk loading tickets), written for the stand-in server.
package net.minecraft.server.level;

/**
 * A kind of chunk ticket, known by its name.
 */
public final class TicketType {
    /** A ticket without a more specific reason. */
    public static final TicketType UNKNOWN = new TicketType("unknown");
    /** Keeps the spawn area loaded. */
    public static final TicketType PLAYER_SPAWN = new TicketType("player_spawn");
    /** A chunk forced to stay loaded. */
    public static final TicketType FORCED = new TicketType("forced");

    /**
     * Only a name; Minecraft's ticket types also carry a timeout.
     */
    private final String name;

    private TicketType(String name) {
        this.name = name;
    }

    /** The name, e.g. "unknown". */
    public String name() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
