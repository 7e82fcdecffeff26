package me.andy.basicsmod.api;

import java.util.Collections;
import java.util.function.Function;

import me.andy.basicsmod.Basicsmod;
import me.andy.basicsmod.util.MessageFormatter;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Public API for BasicsMod teleportation events.
 *
 * <p>All events are registered via Fabric's {@code Event} system. Subscribe from any mod
 * using the standard Fabric callback pattern:</p>
 *
 * <pre>{@code
 * // Example: protect a worldguard region from teleports
 * TeleportApi.BEFORE_TELEPORT.register((player, ctx, origin, dest) -> {
 *     if (isInProtectedRegion(dest)) {
 *         return TeleportApi.TeleportResult.deny("This region is protected.");
 *     }
 *     return TeleportApi.TeleportResult.allow();
 * });
 *
 * // Example: start a cooldown after a teleport
 * TeleportApi.AFTER_TELEPORT.register((player, ctx, origin, dest) -> {
 *     cooldowns.put(player.getStringUUID(), now + COOLDOWN_MS);
 * });
 * }</pre>
 *
 * <h2>Event ordering</h2>
 * Callbacks are invoked in registration order.  For the deny-capable BEFORE_* events every
 * callback is invoked and the first denial wins.  For SAVE events any single
 * block short-circuits.
 */
public final class TeleportApi {

    /**
     * Holder for static events and helpers only; it is never instantiated.
     */
    private TeleportApi() {}

    // -------------------------------------------------------------------------
    // Enums and value types
    // -------------------------------------------------------------------------

    /**
     * The kind of teleport.
     *
     * <p>Use {@link TeleportContext#OTHER}
     * for teleports that fit none of the other kinds.</p>
     */
    public enum TeleportContext {
        /**
         * {@code /back} command.
         */
        BACK,
        /**
         * {@code /dback} (death return) command.
         */
        DEATH_BACK,

        /**
         * Home teleport.
         */
        HOME,
        /**
         * Spawn teleport.
         */
        SPAWN,
        /**
         * Server warp teleport.
         */
        WARP,
        /**
         * Player warp teleport.
         */
        PLAYER_WARP,
        /**
         * Teleport request.
         */
        TPA,
        /**
         * Teleport to the top.
         */
        TOP,
        /**
         * Confirmed teleport.
         */
        TP_CONFIRM,
        /**
         * Teleport of all players.
         */
        TP_ALL,
        /**
         * Any other teleport.
         */
        OTHER
    }

    /**
     * A snapshot of a world position: dimension + exact coordinates.
     * <p>
     *     Use this to compare origins and destinations in teleport events.
     * </p>
     * <p> Example usage:</p>
     * <pre>{@code
     * TeleportApi.Coordinates origin = ...;
     * TeleportApi.Coordinates destination = ...;
     * double distance = Math.sqrt(
     *      Math.pow(origin.x() - destination.x(), 2) +
     *      Math.pow(origin.y() - destination.y(), 2) +
     *      Math.pow(origin.z() - destination.z(), 2)
     * );
     * }</pre>
     * @param world the world key (e.g. {@code minecraft:the_nether})
     * @param pos   the exact world coordinates at the time of the event
     */
    public record Coordinates(ResourceKey<Level> world, Vec3 pos) {
        /**
         * Returns the x-coordinate of this position.
         */
        public double x() {
            return pos.x;
        }

        /**
         * Returns the y-coordinate of this position.
         */
        public double y() {
            return pos.y;
        }

        /**
         * Returns the z-coordinate of this position.
         */
        public double z() {
            return pos.z;
        }

        @Override
        public @NotNull String toString() {
            // Formats with the default locale and two decimals per axis. Example: the overworld at
            // (10, 64, -3.5) prints "minecraft:overworld [10.00, 64.00, -3.50]". Some locales use
            // a comma as the decimal separator.
            return String.format("%s [%.2f, %.2f, %.2f]",
                    world.identifier().toString(), pos.x, pos.y, pos.z);
        }
    }

    /**
     * Result returned by {@link #BEFORE_TELEPORT}.
     * Construct with {@link #allow()} to permit the teleport, or {@link #deny(String)}
     * to cancel it and show the player a message.
     */
    public static final class TeleportResult {
        /**
         * One shared instance is returned by every allow() call, and its deny message is null.
         */
        private static final TeleportResult ALLOW = new TeleportResult(true, null);
        private final boolean allowed;
        @Nullable private final String denyMessage;

        /**
         * The constructor is private so results come only from allow() or deny(), which keeps
         * denyMessage null whenever the result is allowed.
         */
        private TeleportResult(boolean allowed, @Nullable String denyMessage) {
            this.allowed      = allowed;
            this.denyMessage = denyMessage;
        }

        /**
         * Allows the teleport to proceed.
         *
         * @return singleton allow result
         */
        public static TeleportResult allow() { return ALLOW; }

        /**
         * Cancels the teleport and sends {@code message} to the player.
         * The message is formatted with BasicsMod's color-code system ({@code &} codes).
         *
         * @param message why the teleport was denied (a blank message shows a default message)
         */
        public static TeleportResult deny(@NotNull String message) {
            // Each denial is a new instance holding the message. The message is not checked here;
            // null or blank is replaced by a default only when it is sent.
            return new TeleportResult(false, message);
        }

        /**
         * Returns {@code true} if the teleport is allowed to proceed.
         */
        public boolean isAllowed() { return allowed; }

        /**
         * Returns {@code true} if the teleport is denied.
         */
        public boolean isDenied() { return !allowed; }

        /**
         * Returns the message to send to the player if the teleport is denied, or {@code null} if allowed.
         */
        @Nullable public String getDenyMessage() { return denyMessage; }
    }

    /**
     * Result returned by {@link #BEFORE_SAVE_LAST_LOCATION} and {@link #BEFORE_SAVE_DEATH_LOCATION}.
     * Return {@link #block()} to prevent the coordinate snapshot from being overwritten.
     */
    public static final class SaveResult {
        /**
         * Both outcomes are shared singletons because a SaveResult holds no message.
         */
        private static final SaveResult ALLOW = new SaveResult(true);
        private static final SaveResult BLOCK = new SaveResult(false);
        private final boolean save;

        private SaveResult(boolean save) { this.save = save; }

        /**
         * Allows the save to proceed.
         *
         * @return singleton allow result
         */
        public static SaveResult allow() {
            return ALLOW;
        }

        /**
         * Blocks the save so the previous value is kept.
         *
         * @return singleton block result
         */
        public static SaveResult block() {
            return BLOCK;
        }

        /**
         * Returns {@code true} if the save is allowed to proceed.
         */
        public boolean isSaveAllowed() { return save; }

        /**
         * Returns {@code true} if the save is blocked.
         */
        public boolean isBlocked()     { return !save; }
    }

    /**
     * Result returned by {@link #BEFORE_BACK_USE} and {@link #BEFORE_DBACK_USE}.
     * Return {@link #deny(String)} to prevent the stored location from being used.
     */
    public static final class UseResult {
        private static final UseResult ALLOW = new UseResult(true, null);
        private final boolean allowed;
        @Nullable private final String denyMessage;

        private UseResult(boolean allowed, @Nullable String denyMessage) {
            this.allowed      = allowed;
            this.denyMessage = denyMessage;
        }

        /**
         * Allows the stored location to be used.
         *
         * @return singleton allow result
         */
        public static UseResult allow() {
            return ALLOW;
        }

        /**
         * Blocks the stored location and sends {@code message} to the player.
         * The message is formatted with BasicsMod's color-code system ({@code &} codes).
         *
         * @param message why the stored location was denied (a blank message shows a default message)
         */
        public static UseResult deny(@NotNull String message) {
            return new UseResult(false, message);
        }

        /**
         * Returns {@code true} if the stored location is allowed to be used.
         */
        public boolean isAllowed(){
            return allowed;
        }

        /**
         * Returns {@code true} if the stored location is denied.
         */
        public boolean isDenied() {
            return !allowed;
        }

        /**
         * Returns the message to send to the player if the stored location is denied, or {@code null} if allowed.
         */
        @Nullable
        public String getDenyMessage() {
            return denyMessage;
        }
    }

    /**
     * Result returned by {@link #BEFORE_SET_HOME}, {@link #BEFORE_SET_WARP}, and
     * {@link #BEFORE_SET_PLAYER_WARP}.
     * Return {@link #deny(String)} to prevent the location from being saved.
     */
    public static final class LocationResult {
        private static final LocationResult ALLOW = new LocationResult(true, null);
        private final boolean allowed;
        @Nullable private final String denyMessage;

        private LocationResult(boolean allowed, @Nullable String denyMessage) {
            this.allowed      = allowed;
            this.denyMessage = denyMessage;
        }

        /**
         * Allows the location to be set.
         *
         * @return singleton allow result
         */
        public static LocationResult allow() {
            return ALLOW;
        }

        /**
         * Blocks the location and sends {@code message} to the player.
         * The message is formatted with BasicsMod's color-code system ({@code &} codes).
         *
         * @param message why the location was denied (a blank message shows a default message)
         */
        public static LocationResult deny(@NotNull String message) {
            return new LocationResult(false, message);
        }

        /**
         * Returns {@code true} if the location is allowed to be set.
         */
        public boolean isAllowed() {
            return allowed;
        }

        /**
         * Returns {@code true} if the location is denied.
         */
        public boolean isDenied() {
            return !allowed;
        }

        /**
         * Returns the message to send to the player if the location is denied, or {@code null} if allowed.
         */
        @Nullable
        public String getDenyMessage() {
            return denyMessage;
        }
    }

    // -------------------------------------------------------------------------
    // Event definitions
    // -------------------------------------------------------------------------

    // ---- Pre-teleport hook -------------------------------------------------

    /**
     * Fired before a player teleports.
     * Any callback can veto the teleport by returning {@link TeleportResult#deny(String)}.
     * All callbacks are still invoked; the first denial is the result, and
     * {@link #checkBeforeTeleport} sends its message to the player.
     */
    public static final Event<BeforeTeleport> BEFORE_TELEPORT =
            EventFactory.createArrayBacked(BeforeTeleport.class, buildBeforeTeleportInvoker());

    /**
     * Pre-teleport callback.
     */
    @FunctionalInterface
    public interface BeforeTeleport {
        /**
         * Called right before the player is teleported.
         *
         * @param player      the player being teleported
         * @param context     the kind of teleport
         * @param origin      where the player currently is
         * @param destination where the player is about to go
         * @return {@link TeleportResult#allow()} to let the teleport proceed, or
         * {@link TeleportResult#deny(String)} to cancel it
         */
        @NotNull
        TeleportResult check(ServerPlayer player, TeleportContext context,
                             Coordinates origin, Coordinates destination);
    }

    // ---- Notification hook -------------------------------------------------

    /**
     * Fired after a teleport has completed successfully. Also fires for {@link TeleportContext#OTHER}.
     *
     * <p>Use this event when you need to <em>react</em> to a completed teleport rather than
     * veto one that hasn't started, e.g. to start a cooldown timer.</p>
     *
     * <p><strong>Do not deny here.</strong> The teleport has already happened. If you need to veto
     * a teleport use {@link #BEFORE_TELEPORT} instead.</p>
     */
    public static final Event<AfterTeleport> AFTER_TELEPORT =
            EventFactory.createArrayBacked(AfterTeleport.class, listeners ->
                    (player, context, origin, destination) -> {
                        // There is no catch per listener, so an exception ends this loop early;
                        // fireAfterTeleport catches it once for the whole event.
                        for (AfterTeleport l : listeners) l.onTeleport(player, context, origin, destination);
                    });

    /**
     * Post-teleport callback.
     */
    @FunctionalInterface
    public interface AfterTeleport {
        /**
         * Called after the player has been successfully teleported.
         *
         * @param player      the player that was teleported
         * @param context     the kind of teleport
         * @param origin      the location the player teleported <em>from</em>
         * @param destination the location the player teleported <em>to</em>
         */
        void onTeleport(ServerPlayer player, TeleportContext context,
                        Coordinates origin, Coordinates destination);
    }

    // ---- Save hooks --------------------------------------------------------

    /**
     * Fired before a player's <strong>last location</strong> snapshot is written.
     * Return {@link SaveResult#block()} to prevent the snapshot from overwriting
     * the existing value.
     *
     * <p>Blocking this event does <em>not</em> cancel the teleport; it only prevents
     * the recorded origin from being updated.</p>
     */
    public static final Event<BeforeSaveLocation> BEFORE_SAVE_LAST_LOCATION =
            EventFactory.createArrayBacked(BeforeSaveLocation.class, buildSaveInvoker());

    /**
     * Fired before a player's <strong>death-back</strong> location snapshot is written.
     * Return {@link SaveResult#block()} to keep the previous death-back location.
     */
    public static final Event<BeforeSaveLocation> BEFORE_SAVE_DEATH_LOCATION =
            EventFactory.createArrayBacked(BeforeSaveLocation.class, buildSaveInvoker());

    /**
     * Pre-save callback for location snapshots.
     */
    @FunctionalInterface
    public interface BeforeSaveLocation {
        /**
         * @param player  the player whose location would be saved
         * @param context the command that triggered the save
         * @param snapshot the location that would be saved
         * @return {@link SaveResult#allow()} to let the snapshot be written, or
         * {@link SaveResult#block()} to discard it
         */
        @NotNull
        SaveResult check(ServerPlayer player, TeleportContext context, Coordinates snapshot);
    }

    // ---- Back / DBack usage hooks ------------------------------------------

    /**
     * Fired before a player uses <strong>/back</strong> to teleport to a stored location.
     * Return {@link UseResult#deny(String)} to block the teleport and show
     * the provided message to the player.
     * <p>This event will fire before the teleport happens, allowing you to block it based on the stored location.</p>
     */
    public static final Event<BeforeUseStoredLocation> BEFORE_BACK_USE =
            EventFactory.createArrayBacked(BeforeUseStoredLocation.class, buildUseInvoker());

    /**
     * Fired before a player uses <strong>/dback</strong> to teleport to their death location.
     * Return {@link UseResult#deny(String)} to block the teleport and show
     * the provided message to the player.
     * <p>This event will fire before the teleport happens, allowing you to block it based on the stored location.</p>
     */
    public static final Event<BeforeUseStoredLocation> BEFORE_DBACK_USE =
            EventFactory.createArrayBacked(BeforeUseStoredLocation.class, buildUseInvoker());

    /**
     * Callback for attempting to use a stored location (e.g. {@code /back}, {@code /dback}).
     */
    @FunctionalInterface
    public interface BeforeUseStoredLocation {
        /**
         * @param player      the player trying to use the stored location
         * @param stored The stored location they are trying to use.
         * @return {@link UseResult#allow()} to let the teleport proceed, or
         * {@link UseResult#deny(String)} to cancel it
         */
        @NotNull
        UseResult check(ServerPlayer player, Coordinates stored);
    }

    // ---- Location set hooks ------------------------------------------------

    /**
     * Fired before a player sets a home.
     * Return {@link LocationResult#deny(String)} to prevent the home from
     * being saved and show the player the message.
     *
     * @see #checkLocationSet(Event, ServerPlayer, ResourceKey, Vec3)
     */
    public static final Event<LocationCheck> BEFORE_SET_HOME =
            EventFactory.createArrayBacked(LocationCheck.class, buildLocationInvoker());

    /**
     * Fired before a server warp is set.
     * Return {@link LocationResult#deny(String)} to prevent the warp from
     * being saved and show the player the message.
     *
     * @see #checkLocationSet(Event, ServerPlayer, ResourceKey, Vec3)
     */
    public static final Event<LocationCheck> BEFORE_SET_WARP =
            EventFactory.createArrayBacked(LocationCheck.class, buildLocationInvoker());

    /**
     * Fired before a player sets a player warp.
     * Return {@link LocationResult#deny(String)} to prevent the warp from
     * being saved and show the player the message.
     *
     * @see #checkLocationSet(Event, ServerPlayer, ResourceKey, Vec3)
     */
    public static final Event<LocationCheck> BEFORE_SET_PLAYER_WARP =
            EventFactory.createArrayBacked(LocationCheck.class, buildLocationInvoker());


    /**
     * Pre-set callback for home/warp/player-warp locations.
     */
    @FunctionalInterface
    public interface LocationCheck {
        /**
         * Checks whether the player may set a location at the given world pos.
         *
         * @param player the player setting the location
         * @param world  the world the location is in
         * @param pos    the exact position being saved
         * @return {@link LocationResult#allow()} to let the location be saved, or
         * {@link LocationResult#deny(String)} to cancel it
         */
        @NotNull LocationResult check(ServerPlayer player, ResourceKey<Level> world, Vec3 pos);
    }

    // -------------------------------------------------------------------------
    // Helpers that fire the events
    // -------------------------------------------------------------------------

    /**
     * Fires {@link #BEFORE_TELEPORT} and returns {@code true} if the teleport is allowed.
     * Sends the denial message to the player if denied.
     *
     * @param player      the player being teleported
     * @param context     the kind of teleport
     * @param origin      origin location
     * @param destination destination location
     * @return {@code true} if the teleport should proceed, {@code false} to cancel
     */
    public static boolean checkBeforeTeleport(ServerPlayer player, TeleportContext context,
                                              Coordinates origin, Coordinates destination) {
        // On denial the player is already messaged here, so callers need only stop on false.
        TeleportResult r = BEFORE_TELEPORT.invoker().check(player, context, origin, destination);
        if (r.isDenied()) {
            sendMessage(player, r.getDenyMessage(), "&cTeleport was blocked.");
            return false;
        }
        return true;
    }

    /**
     * Fires {@link #BEFORE_SAVE_LAST_LOCATION} and returns {@code true} if the save is allowed.
     * @param player  the player whose location would be saved
     * @param context the command that triggered the save
     * @param snapshot the location that would be saved
     * @return {@code true} if the snapshot should be written, {@code false} to discard it
     */
    public static boolean checkBeforeSaveLastLocation(ServerPlayer player, TeleportContext context,
                                                      Coordinates snapshot) {
        // No message is sent on a block; the caller just skips writing the snapshot.
        return BEFORE_SAVE_LAST_LOCATION.invoker().check(player, context, snapshot).isSaveAllowed();
    }

    /**
     * Fires {@link #BEFORE_SAVE_DEATH_LOCATION} and returns {@code true} if the save is allowed.
     * @param player  the player whose death location would be saved
     * @param context the command that triggered the save
     * @param snapshot the death location that would be saved
     * @return {@code true} if the snapshot should be written, {@code false} to keep the old death-back entry
     */
    public static boolean checkBeforeSaveDeathLocation(ServerPlayer player, TeleportContext context,
                                                       Coordinates snapshot) {
        // This is a separate event from the last-location save, so a listener registered on one is
        // never asked about the other.
        return BEFORE_SAVE_DEATH_LOCATION.invoker().check(player, context, snapshot).isSaveAllowed();
    }

    /**
     * Fires {@link #BEFORE_BACK_USE} and returns {@code true} if the teleport is allowed.
     * @param player the player attempting to use the stored location
     * @param stored the stored location they are trying to use
     * @return {@code true} if the teleport should proceed, {@code false} to cancel
     */
    public static boolean checkBeforeBackUse(ServerPlayer player, Coordinates stored) {
        // /back and /dback have separate events and fallback texts, so a listener on
        // BEFORE_BACK_USE never sees /dback uses.
        UseResult r = BEFORE_BACK_USE.invoker().check(player, stored);
        if (r.isDenied()) {
            sendMessage(player, r.getDenyMessage(), "&c/back is not available for that location.");
            return false;
        }
        return true;
    }

    /** Fires {@link #BEFORE_DBACK_USE} and returns {@code true} if the teleport is allowed.
     * @param player the player attempting to use the stored location
     * @param stored the stored location they are trying to use
     * @return {@code true} if the teleport should proceed, {@code false} to cancel
     */
    public static boolean checkBeforeDBackUse(ServerPlayer player, Coordinates stored) {
        UseResult r = BEFORE_DBACK_USE.invoker().check(player, stored);
        if (r.isDenied()) {
            sendMessage(player, r.getDenyMessage(), "&c/dback is not available for that location.");
            return false;
        }
        return true;
    }

    /** Fires the given location-set event and returns {@code true} if the location is allowed.
     * @param event  the specific location-set event to fire (e.g. BEFORE_SET_HOME)
     * @param player the player setting the location
     * @param world  the world the location is in
     * @param pos    the exact position being saved
     * @return {@code true} if the location should be saved, {@code false} to cancel
     */
    public static boolean checkLocationSet(Event<LocationCheck> event, ServerPlayer player,
                                           ResourceKey<Level> world, Vec3 pos) {
        // The event passed in decides which listeners run. All three set-events share the same
        // fallback text when a denial has no message.
        LocationResult r = event.invoker().check(player, world, pos);
        if (r.isDenied()) {
            sendMessage(player, r.getDenyMessage(), "&cThis location is restricted.");
            return false;
        }
        return true;
    }

    /**
     * Fires {@link #AFTER_TELEPORT} for all teleport contexts, including {@code OTHER}.
     * Exceptions thrown by listeners are logged.
     * @param player      the player that was teleported
     * @param context     the kind of teleport
     * @param origin      the location the player teleported <em>from</em>
     * @param destination the location the player teleported <em>to</em>
     */
    public static void fireAfterTeleport(ServerPlayer player, TeleportContext context,
                                         Coordinates origin, Coordinates destination) {
        // The AFTER_TELEPORT invoker loop has no catch of its own, so one throwing listener skips
        // every listener registered after it. This catch only keeps the exception from reaching
        // the code that teleported. The before-check helpers have no such catch, so listener
        // exceptions there reach their caller.
        try {
            AFTER_TELEPORT.invoker().onTeleport(player, context, origin, destination);
        } catch (Throwable t) {
            // Passing t as the last argument makes SLF4J log the stack trace. If getMessage() is
            // null, the placeholder prints "null".
            Basicsmod.LOGGER.error("[BasicsMod] An AFTER_TELEPORT listener threw: {}", t.getMessage(), t);
        }
    }

    /**
     * Shared by all deny paths; each one supplies its own fallback text.
     */
    private static void sendMessage(ServerPlayer player, @Nullable String msg, String fallback) {
        // A null or blank denial message falls back to the caller's default. Example: deny("   ")
        // from a BEFORE_TELEPORT listener shows "&cTeleport was blocked.".
        String text = (msg != null && !msg.isBlank()) ? msg : fallback;
        // The text goes through MessageFormatter so & color codes apply. Each resulting line is
        // sent as its own system message.
        MessageFormatter.formatLines(Collections.singletonList(text), player, player.level().getServer())
                .forEach(player::sendSystemMessage);
    }

    // -------------------------------------------------------------------------
    // Invoker helpers — first denial wins, save blocks short-circuit
    // -------------------------------------------------------------------------

    private static Function<BeforeTeleport[], BeforeTeleport> buildBeforeTeleportInvoker() {
        // Every listener is called even after one denies, so listeners that react to attempts
        // still see each one. With no listeners the loop does nothing and the shared allow result
        // is returned.
        return listeners -> (player, context, origin, destination) -> {
            TeleportResult first = null;
            for (BeforeTeleport l : listeners) {
                TeleportResult r = l.check(player, context, origin, destination);
                // Only the earliest denial is kept; later denials are still evaluated but their
                // messages are dropped. Example: A allows, B denies "x", C denies "y", and the
                // player sees "x". A listener returning null throws NullPointerException here.
                if (r.isDenied() && first == null) first = r;
            }
            return first != null ? first : TeleportResult.allow();
        };
    }

    private static Function<BeforeSaveLocation[], BeforeSaveLocation> buildSaveInvoker() {
        // Unlike the other invokers, this one stops at the first block, so listeners registered
        // after it are never called for that save. A block carries no message, so the player is
        // shown nothing.
        return listeners -> (player, context, snapshot) -> {
            for (BeforeSaveLocation l : listeners)
                if (l.check(player, context, snapshot).isBlocked()) return SaveResult.block();
            return SaveResult.allow();
        };
    }

    private static Function<BeforeUseStoredLocation[], BeforeUseStoredLocation> buildUseInvoker() {
        return listeners -> (player, stored) -> {
            // Same first-denial-wins rule as the teleport invoker: all listeners run, the earliest
            // denial's message is kept, and no listeners means allow.
            UseResult first = null;
            for (BeforeUseStoredLocation l : listeners) {
                UseResult r = l.check(player, stored);
                if (r.isDenied() && first == null) first = r;
            }
            return first != null ? first : UseResult.allow();
        };
    }

    private static Function<LocationCheck[], LocationCheck> buildLocationInvoker() {
        return listeners -> (player, world, pos) -> {
            // Same first-denial-wins rule: every location check runs even after one denies.
            LocationResult first = null;
            for (LocationCheck l : listeners) {
                LocationResult r = l.check(player, world, pos);
                if (r.isDenied() && first == null) first = r;
            }
            return first != null ? first : LocationResult.allow();
        };
    }
}
