package me.andy.basicsmod.event;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.commands.CommandSourceStack;

/**
 * A custom event that is fired on a reload.
 * This allows different parts of the mod to react to the reload.
 */
public interface ReloadCallback {
    /**
     * The event that other classes can listen to.
     */
    Event<ReloadCallback> EVENT = EventFactory.createArrayBacked(ReloadCallback.class,
            (listeners) -> (source) -> {
                // Listeners run in registration order; an exception thrown by one stops the rest
                // from running.
                for (ReloadCallback listener : listeners) {
                    listener.onReload(source);
                }
            });

    /**
     * The method that will be called when the event is fired.
     * @param source The command source passed to the event.
     */
    void onReload(CommandSourceStack source);
}
