/*
 * Builds the paged help menu and registers the internal subcommands that show help pages and
 * report details. It also holds a handler that reloads the config managers. initializeHelpPages
 * assembles four built-in pages and swaps a placeholder on page 1 for a line that depends on
 * whether basicsmodplus is loaded. It then appends pages from every basicsmod:helppages entrypoint
 * and freezes the result in ALL_HELP_PAGES. register runs that initialization before adding the
 * basicsmodinternal command, so showHelpPage normally only clamps the page number and formats each
 * line through MessageFormatter.
 */
package me.andy.basicsmod.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import me.andy.basicsmod.Basicsmod;
import me.andy.basicsmod.api.HelpPageProvider;
import me.andy.basicsmod.config.MessageFormattingManager;
import me.andy.basicsmod.config.ModConfig;
import me.andy.basicsmod.config.PlayerLocationsManager;
import me.andy.basicsmod.config.ReportManager;
import me.andy.basicsmod.config.ServerWarpsManager;
import me.andy.basicsmod.config.UserInfoManager;
import me.andy.basicsmod.data.Report;
import me.andy.basicsmod.util.MessageFormatter;
import me.andy.basicsmod.util.MessageUtil;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

public class BasicsModCommand {

    public static final String PERM_HELP = "basicsmod.help";
    public static final String PERM_ADMIN = "basicsmod.admin";
    /**
     * Checked on the internal page subcommand with a level argument of 0, whereas the reports node
     * below is checked with 2 on show_report.
     */
    public static final String PERM_INTERNAL_PAGE = "basicsmod.help.page";
    public static final String PERM_INTERNAL_REPORT = "basicsmod.reports";

    /**
     * Index 0 holds page 1. An empty list means the pages have not been built yet; that is the
     * only state initializeHelpPages will act on. Once it has run, the field holds an immutable
     * list of at least one page: either the assembled pages or a single error page.
     */
    private static List<List<String>> ALL_HELP_PAGES = Collections.emptyList();

    // Page 1 of the help menu; %%BASICSMODPLUS_LINK%% is replaced during initialization
    private static final List<String> PAGE1_HELP_LINES = List.of(
            "",
            "",
            "&6&m                    &r  &6BasicsMod Helpful Commands:  &6&m                    ",
            "&7➡                                                                         {click the commands to auto fill your chat}<action:suggest_command,:)>",
            "&a/setspawn {Set a /spawn location.}<action:suggest_command,/setspawn>",
            "&a/sethome 'name' {Set a /home location.}<action:suggest_command,/sethome >",
            "&a/setwarp 'name' {Set a /warp location.}<action:suggest_command,/setwarp >",
            "&a/pwarp create 'name' {Set a player warp location.}<action:suggest_command,/pwarp create >",
            "&eClick me to see more on locations:{}<action:run_command,/basicsmod 2>",
            "&7➡                                                                         {click the commands to auto fill your chat}<action:suggest_command,:)>",
            "&a/msg 'player' 'text' /reply 'text' {Private message a player.}<action:suggest_command,/msg >",
            "&a/back /dback {Teleport back location, death location.}<action:suggest_command,/back>",
            "&a/tpa /tpahere {Teleport requesting tp to eachother.}<action:suggest_command,/tpa >",
            "&a/tptag {Tag a player for teleport}<action:suggest_command,/tptag>",
            "&eClick me to see more on teleporting:{}<action:run_command,/basicsmod 3>",
            "&7➡                                                                         {click the commands to auto fill your chat}<action:suggest_command,:)>",
            "&a/online /reportlist /checkperm {See a list of online players                See a list of reports made                See a list of a players permissions}<action:suggest_command,/online>",
            "&d/basicsmod reload{Reloads all BasicsMod configs after edits.}<action:suggest_command,/bm reload>",
            "&eClick me to see more on admin help:{}<action:run_command,/basicsmod 4>",
            "%%BASICSMODPLUS_LINK%%",
            "&e/bm is an Alias :)                       &6[BasicsMod Help Link]{This is my discord i dont have a github etc yet will look into it :)}<action:open_url,https://chat.example/invite>",
            "&7➡                                                                         {click the commands to auto fill your chat}<action:suggest_command,:)>"
    );

    /**
     * Page 2 covers spawn, homes, warps and player warps. Like the other built-in pages, it is
     * kept as raw markup and converted to chat components only when showHelpPage formats it.
     */
    private static final List<String> PAGE2_HELP_LINES = List.of(
            "",
            "",
            "&6&m                    &r  &6BasicsMod Helpful Commands:  &6&m                    ",
            "&7➡                                                                         {click the chat commands to auto fill your chat}<action:suggest_command,:)>",
            "&a/setspawn {Set a /spawn location.}<action:suggest_command,/setspawn>",
            "&a/spawn {Teleport to the spawn location.}<action:suggest_command,/spawn>",
            "&7➡                                                                         {click the chat commands to auto fill your chat}<action:suggest_command,:)>",
            "&a/sethome 'name' {Set a /home location.}<action:suggest_command,/sethome >",
            "&a/home 'name' {Teleport to your home location.}<action:suggest_command,/home >",
            "&a/homes {List of your homes.}<action:suggest_command,/homes>",
            "&a/delhome 'name' {Delete a home location.}<action:suggest_command,/delhome >",
            "&7➡                                                                         {click the chat commands to auto fill your chat}<action:suggest_command,:)>",
            "&a/setwarp 'name' {Set a /warp location.}<action:suggest_command,/setwarp >",
            "&a/warp 'name' {Teleport to a warp location.}<action:suggest_command,/warp >",
            "&a/warps {List of all warps.}<action:suggest_command,/warps>",
            "&a/delwarp 'name' {Delete a warp location.}<action:suggest_command,/delwarp >",
            "&7➡                                                                         {click the chat commands to auto fill your chat}<action:suggest_command,:)>",
            "&a/pwarp create 'name' {Set a /pwarp location.}<action:suggest_command,/pwarp create >",
            "&a/pwarp desc 'name' 'text' {Set a pwarp description for /pwarps.}<action:suggest_command,/pwarp desc >",
            "&a/pwarp blacklist 'name' 'player' {Blacklist someone from your pwarps.}<action:suggest_command,/pwarp blacklist >",
            "&a/pwarp delete 'name' {Delete a pwarp location.}<action:suggest_command,/pwarp delete >",
            "&7➡                                                                         {click the chat commands to auto fill your chat}<action:suggest_command,:)>"
    );

    /**
     * Page 3 covers messaging and the back and teleport commands, including the tag-based /tpall.
     */
    private static final List<String> PAGE3_HELP_LINES = List.of(
            "",
            "",
            "&6&m                    &r  &6BasicsMod Helpful Commands:  &6&m                    ",
            "&7➡                                                                         {click the chat commands to auto fill your chat}<action:suggest_command,:)>",
            "&a/msg 'player' 'text' {Private message a player.}<action:suggest_command,/msg >",
            "&a/reply 'text' {Reply to the last message.}<action:suggest_command,/reply >",
            "&a/msg toggle {Toggle accepting messages.}<action:suggest_command,/msg toggle>",
            "&a/back {Teleport to your last location.}<action:suggest_command,/back>",
            "&a/dback {Teleport to your last death location.}<action:suggest_command,/dback>",
            "&a/tpa 'player' {Request to teleport to them.}<action:suggest_command,/tpa >",
            "&a/tpahere 'player' {Request them to teleport to you.}<action:suggest_command,/tpahere >",
            "&a/tpaccept {Accept a player's tp request.}<action:suggest_command,/tpaccept>",
            "&a/tpdeny {Deny a player's tp request.}<action:suggest_command,/tpdeny>",
            "&a/tpatoggle {Toggle accepting tp requests.}<action:suggest_command,/tpatoggle>",
            "&a/tpconfirm {Confirm teleport to an unsafe location.}<action:suggest_command,/tpconfirm>",
            "&a/tptag 'tag' 'player' {Tag a player with 'tag'.}<action:suggest_command,/tptag >",
            "&a/tptags {See all active player tags.}<action:suggest_command,/tptags>",
            "&a/untag 'tag' 'player' {Untag a player's specific tag.}<action:suggest_command,/untag >",
            "&a/tpall 'destination' 'tag' {Teleports everyone with 'tag',      'destinations': spawn, warp:'name', pwarp:'name', ~ ~ ~.}<action:suggest_command,/tpall >",
            "&a/sharepos 'name' {Share your coordinates in /msg.}<action:suggest_command,/sharepos >",
            "&a/top {Teleport to the highest block above you.}<action:suggest_command,/top>",
            "&7➡                                                                         {click the chat commands to auto fill your chat}<action:suggest_command,:)>"
    );

    /**
     * Page 4 covers admin tools such as online lists, permission checks, reports and respawn
     * points.
     */
    private static final List<String> PAGE4_HELP_LINES = List.of(
            "",
            "",
            "&6&m                    &r  &6BasicsMod Helpful Commands:  &6&m                    ",
            "&7➡                                                                         {click the chat commands to auto fill your chat}<action:suggest_command,:)>",
            "&a/online {List of all online players.}<action:suggest_command,/online>",
            "&a/checkperm 'player' {Check the player's permission nodes.}<action:suggest_command,/checkperm >",
            "&a/report 'player' 'reason' 'text' {Report a player.}<action:suggest_command,/report >",
            "&a/reportlist {See a list of all reports made.}<action:suggest_command,/reportlist>",
            "&a/reportclear 'player' {Delete all reports made by this player.}<action:suggest_command,/reportclear >",
            "&a/respawnpoint 'destination' {Control where players spawn after death.}<action:suggest_command,/respawnpoint >",
            "&7➡                                                                         {click the chat commands to auto fill your chat}<action:suggest_command,:)>"
    );

    /**
     * Builds ALL_HELP_PAGES once. It runs from register and again from showHelpPage if the list is
     * still empty.
     */
    private static void initializeHelpPages() {
        // Stops a second call from rebuilding the pages or appending provider pages twice.
        if (!ALL_HELP_PAGES.isEmpty()) return;
        try {
            Basicsmod.LOGGER.info("Initializing BasicsMod help pages...");
            // PAGE1_HELP_LINES comes from List.of and cannot be changed, so page 1 is rebuilt into
            // a new list with the placeholder swapped.
            List<String> dynamicPage1 = new ArrayList<>();
            // If basicsmodplus is loaded, the line runs a command for page 5. Otherwise it becomes
            // a red prompt that opens a download page.
            String basicsPlusLink = FabricLoader.getInstance().isModLoaded("basicsmodplus") ?
                    "&eClick me to see more on BasicsModPlus:{}<action:run_command,/basicsmod 5>" :
                    "&cConsider installing BasicsModPlus: Click Me{}<action:open_url,https://mods.example/mod/basics-plus>";

            // Every line goes through replace, but only the line holding the placeholder changes;
            // the others are copied unchanged.
            for (String line : PAGE1_HELP_LINES) {
                dynamicPage1.add(line.replace("%%BASICSMODPLUS_LINK%%", basicsPlusLink));
            }

            // List order sets the page numbers: the four built-ins become pages 1 to 4, and
            // provider pages start at page 5. With no providers there are exactly four pages, so a
            // request for 5 is clamped to page 4.
            List<List<String>> tempCombinedPages = new ArrayList<>();
            tempCombinedPages.add(dynamicPage1);
            tempCombinedPages.add(PAGE2_HELP_LINES);
            tempCombinedPages.add(PAGE3_HELP_LINES);
            tempCombinedPages.add(PAGE4_HELP_LINES);

            // Each provider may contribute any number of pages. They are appended in the order the
            // loader returns the entrypoints.
            List<HelpPageProvider> providers = FabricLoader.getInstance().getEntrypoints("basicsmod:helppages", HelpPageProvider.class);
            if (!providers.isEmpty()) {
                Basicsmod.LOGGER.info("Found {} help page provider(s). Integrating pages.", providers.size());
                // A provider whose getHelpPages returns null makes addAll throw, which drops the
                // whole build into the catch below.
                for (HelpPageProvider provider : providers) tempCombinedPages.addAll(provider.getHelpPages());
            }
            // List.copyOf makes the outer list immutable and rejects null entries, so a null page
            // from a provider also ends in the catch.
            ALL_HELP_PAGES = List.copyOf(tempCombinedPages);
            Basicsmod.LOGGER.info("Total help pages loaded: {}", ALL_HELP_PAGES.size());
        } catch (Throwable e) {
            Basicsmod.LOGGER.error("CRITICAL ERROR during BasicsMod help page initialization.", e);
            ALL_HELP_PAGES = List.of(List.of("", "&c----------------------------------------------------", "&cAn internal error occurred while loading help pages.", "&cPlease contact server administrator and check console for details.", "&c----------------------------------------------------", ""));
        }
    }


    /**
     * Pages are built before the command tree is registered, so the first help request finds them
     * ready.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        initializeHelpPages();

        dispatcher.register(Commands.literal("basicsmodinternal")
                // Internal paginator command
                .then(Commands.literal("page")
                        .requires(source -> CommandRegistry.checkPermission(source, PERM_INTERNAL_PAGE, 0))
                        .then(Commands.argument("page_num", IntegerArgumentType.integer(1))
                                .executes(context -> showHelpPage(context, IntegerArgumentType.getInteger(context, "page_num")))))
                // Internal report detail command
                .then(Commands.literal("show_report")
                        .requires(source -> CommandRegistry.checkPermission(source, PERM_INTERNAL_REPORT, 2))
                        .then(Commands.argument("report_id", StringArgumentType.word())
                                .executes(BasicsModCommand::showReportDetails)))
        );
    }

    /**
     * Public, so other callers may pass any int; the clamping below keeps out-of-range numbers
     * usable.
     */
    public static int showHelpPage(CommandContext<CommandSourceStack> context, int pageNum) {
        try {
            // The build always leaves at least one page, so this branch only runs if
            // initializeHelpPages has not been called yet.
            if (ALL_HELP_PAGES.isEmpty()) {
                Basicsmod.LOGGER.warn("ALL_HELP_PAGES was empty. Re-attempting initialization.");
                initializeHelpPages();
                if (ALL_HELP_PAGES.isEmpty()) {
                    context.getSource().sendFailure(Component.literal("Help pages could not be loaded."));
                    return 0;
                }
            }

            int totalPages = ALL_HELP_PAGES.size();
            // Clamps into 1..totalPages. For example, with 4 pages, a request for 7 gives
            // min(7,4)=4, and a request for 0 or less becomes 1.
            int actualPageNum = Math.max(1, Math.min(pageNum, totalPages));
            // Page numbers are 1-based, so page N is read from index N-1.
            List<String> rawHelpLines = ALL_HELP_PAGES.get(actualPageNum - 1);

            // getPlayer returns null when the source is not a player, such as the console, and
            // that null is passed straight to the formatter.
            List<Component> formattedLines = MessageFormatter.formatLines(rawHelpLines, context.getSource().getPlayer(), context.getSource().getServer());

            for (Component line : formattedLines) {
                // The false flag keeps these lines from being broadcast to operators; only the
                // caller sees them.
                context.getSource().sendSuccess(() -> line, false);
            }
            return 1;
        } catch (Throwable e) {
            Basicsmod.LOGGER.error("ERROR executing /basicsmod help command.", e);
            context.getSource().sendFailure(Component.literal("An internal error occurred displaying help. Check console."));
            return 0;
        }
    }

    /**
     * Reloads each manager in a fixed sequence. If one throws, the managers after it are skipped
     * while the earlier reloads stay in effect.
     */
    public static int reloadConfigs(CommandContext<CommandSourceStack> context) {
        try {
            ModConfig.loadConfig();
            PlayerLocationsManager.load();
            ServerWarpsManager.load();
            UserInfoManager.load();
            ReportManager.load();
            MessageFormattingManager.load();
            // The success message is sent only after every load has returned without throwing.
            MessageUtil.sendMessage(context.getSource(), "reloaded");
            return 1;
        } catch (Throwable e) {
            Basicsmod.LOGGER.error("ERROR executing /basicsmod reload command.", e);
            context.getSource().sendFailure(Component.literal("An internal error occurred reloading configs. Check console."));
            return 0;
        }
    }

    /**
     * Expects report_id to be a UUID string. StringArgumentType.word() accepts letters, digits and
     * hyphens, so a standard UUID text passes the parser.
     */
    public static int showReportDetails(CommandContext<CommandSourceStack> context) {
        try {
            String reportIdStr = StringArgumentType.getString(context, "report_id");
            try {
                // UUID.fromString throws IllegalArgumentException for malformed text, which the
                // inner catch maps to an invalid-id message.
                UUID reportId = UUID.fromString(reportIdStr);
                Report report = ReportManager.findReportById(reportId);
                // A well-formed id that matches no stored report gets a separate not-found error.
                if (report == null) {
                    MessageUtil.sendError(context.getSource(), "error_reportNotFound");
                    return 0;
                }
                MessageUtil.sendMessage(context.getSource(), "reportDetailsHeader");
                // Only the report's text is printed under the header.
                MessageUtil.sendSimpleMessage(context.getSource(), report.text());
                return 1;
            } catch (IllegalArgumentException e) {
                MessageUtil.sendError(context.getSource(), "error_reportInvalidId");
                return 0;
            }
        } catch (Throwable e) {
            Basicsmod.LOGGER.error("ERROR executing /basicsmod show_report command.", e);
            context.getSource().sendFailure(Component.literal("An internal error occurred showing report. Check console."));
            return 0;
        }
    }
}
