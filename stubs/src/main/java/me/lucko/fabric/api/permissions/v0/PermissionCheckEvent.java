// Stand-in for fabric-permissions-api's PermissionCheckEvent: where a permissions provider answers checks.
package me.lucko.fabric.api.permissions.v0;

import java.util.Optional;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.commands.CommandSourceStack;

/**
 * Asked for every permission check; a provider answers true or false, or empty when it holds nothing for the node.
 */
@FunctionalInterface
public interface PermissionCheckEvent {
    Event<PermissionCheckEvent> EVENT = EventFactory.createArrayBacked(PermissionCheckEvent.class, listeners -> (source, permission) -> {
        for (PermissionCheckEvent listener : listeners) {
            Optional<Boolean> value = listener.onPermissionCheck(source, permission);
            if (value.isPresent()) return value;
        }
        return Optional.empty();
    });

    /**
     * Answers an Optional, where the library uses a TriState.
     */
    Optional<Boolean> onPermissionCheck(CommandSourceStack source, String permission);
}
