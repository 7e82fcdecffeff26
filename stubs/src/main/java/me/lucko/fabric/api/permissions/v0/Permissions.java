// Stand-in for fabric-permissions-api's Permissions: asks the installed provider, else falls back to the default.
package me.lucko.fabric.api.permissions.v0;

import net.minecraft.commands.CommandSourceStack;

/**
 * Permission checks: the installed provider's answer, or the default when it holds nothing for the node.
 */
public final class Permissions {
    private Permissions() {}

    /** The provider's answer, else whether the source's operator level is at least {@code defaultRequiredLevel}. */
    public static boolean check(CommandSourceStack source, String permission, int defaultRequiredLevel) {
        return PermissionCheckEvent.EVENT.invoker().onPermissionCheck(source, permission)
                .orElseGet(() -> source.permissions().level() >= defaultRequiredLevel);
    }

    /** The provider's answer, else {@code defaultValue}. */
    public static boolean check(CommandSourceStack source, String permission, boolean defaultValue) {
        return PermissionCheckEvent.EVENT.invoker().onPermissionCheck(source, permission).orElse(defaultValue);
    }
}
