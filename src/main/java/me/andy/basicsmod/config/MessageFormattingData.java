/*
 * Holds every player-facing text the mod sends as one record of strings, with createDefault
 * supplying the built-in wording. The strings carry ampersand colour codes, including hex forms
 * such as "&#e0b450", and %name% placeholders that are filled per message, as WarpCommands
 * supplies %warp_name%. Components whose names begin with error_ hold the failure texts, which
 * WarpCommands sends through MessageUtil.sendError, while the others go through sendMessage. The
 * keys it passes, such as "warpSet" and "error_warpNotFound", are spelled exactly like the
 * component names here.
 */
package me.andy.basicsmod.config;

/**
 * The components are positional, so their order is tied to createDefault. Adding, removing or
 * reordering one means making the same change at the same position in the default argument list.
 * Because every component is a String, a mismatch still compiles and shifts each later text onto
 * the wrong field. Gson uses the component names as the JSON keys in the messages file, so after a
 * rename, a file written under the old name no longer matches that key.
 */
public record MessageFormattingData(
        // General
        String reloaded,
        String permissionDenied,

        // Messaging
        String msgSent,
        String msgReceived,
        String replySent,
        String replyReceived,
        String msgToggleOn,
        String msgToggleOff,
        String error_msgSelf,
        String error_msgTargetOffline,
        String error_msgTargetToggledOff,
        String error_replyNoOne,

        // PlayerList
        String playerListHeader,
        String playerListEntry,
        String error_playerListEmpty,

        // Teleportation (General)
        String backTeleport,
        String dbackTeleport,
        String error_backNoLocation,
        String error_dbackNoLocation,

        // Homes
        String homeSet,
        String homeDeleted,
        String homeTeleport,
        String homeListHeader,
        String homeListEntry,
        String homeListEmpty,
        String error_homeNotFound,
        String error_homeLimitReached,
        String error_homeSpecifyNameSet,
        String error_homeSpecifyNameDel,
        String error_homeSpecifyNameTp,
        String error_homeNoHomes,
        String adminHomeListHeader,
        String adminHomeDeleted,
        String error_adminHomePlayerNotFound,
        String error_adminHomeNoHomes,


        // Warps
        String warpSet,
        String warpDescSet,
        String warpDeleted,
        String warpTeleport,
        String error_warpNotFound,
        String error_warpCreateFirst,

        // Private Warps
        String pwarpCreated,
        String pwarpDeleted,
        String pwarpAdminDeleted,
        String pwarpDescSet,
        String pwarpBlacklistAdded,
        String pwarpBlacklistRemoved,
        String pwarpTeleport,
        String pwarpCostPaid,
        String error_pwarpNameTaken,
        String error_pwarpLimitReached,
        String error_pwarpUnsafeLocation,
        String error_pwarpNotFound,
        String error_pwarpNotOwner,
        String error_pwarpBlacklisted,
        String error_pwarpCostMissingItems,
        String error_pwarpPlayerNotFound,

        // TPA & Tags
        String tpaRequestSent,
        String tpahereRequestSent,
        String tpaRequestReceived,
        String tpahereRequestReceived,
        String tpaRequestExpiry,
        String tpaAcceptedSender,
        String tpaAcceptedTarget,
        String tpaDeniedSender,
        String tpaDeniedTarget,
        String tpaToggleOn,
        String tpaToggleOff,
        String tpaTeleporting,
        String error_tpaSelf,
        String error_tpaTargetToggledOff,
        String error_tpaNoRequestFromPlayer,
        String error_tpaMultipleRequests,
        String error_tpaNoRequests,
        String teleportConfirm,
        String error_teleportConfirmNone,
        String tagAdded,
        String tagRemoved,
        String tagListHeader,
        String tagListEntry,
        String tagListEmpty,
        String teleportAll,
        String error_teleportAllNoneFound,

        // Server Management
        String respawnPointSet,
        String error_invalidLocation,
        String topTeleport,
        String error_topNotFound,

        // Sharepos
        String shareposSelf,
        String shareposSent,
        String shareposReceived,
        String error_shareposSelf,

        // Reports
        String reportFiled,
        String reportCleared,
        String error_reportSelf,
        String error_reportLimitReached,
        String reportDetailsHeader,
        String error_reportNotFound,
        String error_reportInvalidId,
        String reportListEntry,

        // Hazard Warnings
        String teleportUnsafeWater,
        String teleportUnsafeLava,
        String teleportUnsafeGeneric,
        String error_teleportNoSafeSpot,
        String error_teleportWorldNotFound,

        // Admin Spawn
        String spawnSet,
        String spawnTeleport,

        String error_spawnNotSet,

        // Pagination
        String paginationHeader,
        String paginationFooter,
        String paginationEmpty
) {
    // Builds a new instance on each call and is used whenever the messages file is missing, empty
    // or fails to load. Placeholders are named per message: %target% and %sender% for messaging
    // and TPA, %home_name% for homes, %pwarp_name% and %owner% for player warps, %page% and
    // %total_page% in the pagination header, and %limit% in the limit errors.
    public static MessageFormattingData createDefault() {
        // The arguments follow the record's component order one for one, under the same group
        // comments. For example, the first string in the sixth group, Warps, belongs to warpSet
        // and is the text behind the "warpSet" key that WarpCommands sends after /setwarp. The
        // warpTeleport text is read raw by executeWarp, which replaces %warp_name% itself before
        // formatting.
        return new MessageFormattingData(
                // General
                "&aBasicsMod configs have been reloaded.",
                "&cYou do not have permission to use this command.",

                // Messaging
                "&#e0b450You -> %target%: &f%message%",
                "&#e0b450%sender% -> You: &f%message%",
                "&#e0b450You -> %target% (via reply): &f%message%",
                "&#e0b450%sender% -> You (via reply): &f%message%",
                "&aYou are now accepting private messages.",
                "&eYou are no longer accepting private messages.",
                "&cYou cannot send a message to yourself.",
                "&cThe player you are trying to message is not online.",
                "&c%target% is not accepting private messages.",
                "&cYou have no one to reply to.",

                // PlayerList
                "&aOnline Players (%online_players%/%max_players%):",
                "&f- %displayname%",
                "&eThere are no players online.",

                // Teleportation (General)
                "&7Returning to your last location...",
                "&7Teleporting to your last death location...",
                "&cNo previous location to go back to.",
                "&cNo death location has been recorded for you.",

                // Homes
                "&aHome '&e%home_name%&a' has been set.",
                "&aHome '&e%home_name%&a' has been deleted.",
                "&7Teleporting to home '&e%home_name%&7'...",
                "&aYour homes: ",
                "&e%home_name%",
                "&eYou have not set any homes.",
                "&cA home with that name does not exist.",
                "&cYou have reached your maximum number of homes (%limit%).",
                "&cYou have multiple homes. Please specify a name: /sethome <name>",
                "&cYou have multiple homes. Please specify which one to delete: /delhome <name>",
                "&cYou have multiple homes. Please specify which one to teleport to: /home <name>",
                "&cYou have no homes to teleport to.",
                "&6Homes of &e%player%&6: &7(click to teleport, hover for coords)",
                "&aDeleted home '&e%home_name%&a' belonging to &e%player%&a.",
                "&cNo player named '&e%player%&c' could be found.",
                "&e%player%&c has no homes set.",


                // Warps
                "&aWarp '&e%warp_name%&a' has been set.",
                "&aDescription for warp '&e%warp_name%&a' has been set.",
                "&aWarp '&e%warp_name%&a' has been deleted.",
                "&7Teleporting to warp '&e%warp_name%&7'...",
                "&cA warp with that name does not exist.",
                "&cWarp '%warp_name%' does not exist. Create it first with /setwarp %warp_name%",

                // Private Warps
                "&aPlayer warp '&e%pwarp_name%&a' has been created.",
                "&aYour pwarp '&e%pwarp_name%&a' has been deleted.",
                "&aPwarp '&e%pwarp_name%&a' by &e%owner%&a has been deleted.",
                "&aDescription for pwarp '&e%pwarp_name%&a' has been set.",
                "&a%target% has been blacklisted from your pwarp '&e%pwarp_name%&a'.",
                "&a%target% has been removed from the blacklist for your pwarp '&e%pwarp_name%&a'.",
                "&7Teleporting to pwarp '&e%pwarp_name%&7' by &e%owner%&7...",
                "&6Paid %amount% %item%.",
                "&cA pwarp with the name '&e%pwarp_name%&c' already exists.",
                "&cYou have reached your pwarp limit (%limit%).",
                "&cYou cannot create a pwarp in an unsafe location (over void or obstructed).",
                "&cA pwarp with the name '&e%pwarp_name%&c' could not be found.",
                "&cYou do not have a pwarp named '&e%pwarp_name%&c'.",
                "&cYou are not allowed to use this player warp.",
                "&cYou need %amount% %item% to create a pwarp.",
                "&cPlayer '&e%player%&c' not found.",

                // TPA & Tags
                "&aTeleport request sent to &e%target%&a.",
                "&aRequest sent to &e%target%&a for them to teleport to you.",
                "&e%sender%&a has requested to teleport to you.",
                "&e%sender%&a has requested for you to teleport to them.",
                "&7This request will expire in %timeout% seconds.",
                "&aYour teleport request to &e%target%&a was accepted.",
                "&aTeleport request from &e%sender%&a accepted.",
                "&cYour teleport request to &e%target%&c was denied.",
                "&aTeleport request from &e%sender%&a denied.",
                "&aYou are now accepting teleport requests.",
                "&eYou are no longer accepting teleport requests.",
                "&7Teleporting to &e%player%&7...",
                "&cYou cannot send a teleport request to yourself.",
                "&c%target% is not accepting teleport requests.",
                "&cNo pending teleport request from %sender%.",
                "&cYou have multiple pending requests. Please specify whose: /tpaccept <player>",
                "&cYou have no pending teleport requests.",
                "&7Teleport confirmed. Teleporting...",
                "&cYou have no pending teleport to confirm.",
                "&aAdded tag '&e%tag%&a' to &e%player%&a.",
                "&aRemoved tag '&e%tag%&a' from &e%player%&a.",
                "&aActive player tags:",
                ", ",
                "&eThere are no active player tags.",
                "&aTeleporting %count% players...",
                "&eNo players found%tag_filter% to teleport.",

                // Server Management
                "&aServer respawn point set to: &e%location%",
                "&cInvalid location specified: %location%",
                "&7Teleporting to the top...",
                "&cNo safe location found above you within 8 blocks.",

                // Sharepos
                "&eMy coordinates are: &f%coords%",
                "&7You -> &o%target%&7: &f%coords%",
                "&o%sender%&7 -> You: &f%coords%",
                "&cYou can't share your position with yourself. Just use /sharepos.",

                // Reports
                "&aYour report against %reported_player% has been filed.",
                "&aAll reports from %reporter% have been cleared.",
                "&cYou cannot report yourself.",
                "&cYou have reached your maximum of %limit% active reports.",
                "&6Report Details:",
                "&cReport not found.",
                "&cInvalid report ID format.",
                "&7[%date%] &f%reporter% &7reported &f%reported% &7for: &e%reason%",

                // Hazard Warnings
                "&eThis location is near water. Type &a/tpconfirm&e to teleport anyway.",
                "&cTeleport failed! The destination is unsafe (near lava).",
                "&cTeleport failed due to an unexpected safety issue.",
                "&cTeleport failed! No safe landing spot found (over void or obstructed).",
                "&cThe destination world could not be found.",

                // Admin Spawn
                "&aServer spawn point has been set to your current location.",
                "&7Teleporting to spawn...",
                "&cThe server spawn has not been set by an administrator.",

                // Pagination
                "&#ADD8E6--- Page &#90EE90%page%&#ADD8E6/&#90EE90%total_page% &#ADD8E6---",
                "&#ADD8E6------------------------------------",
                "&cThere are no items to display."
        );
    }
}
