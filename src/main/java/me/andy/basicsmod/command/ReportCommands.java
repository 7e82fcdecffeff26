/*
 * Provides player reports: /report files a report against another online player, /reportlist shows
 * stored reports one page at a time, and /reportclear asks ReportManager to clear the reports
 * filed by one player. ReportManager holds all report state, so these handlers only check input,
 * build Report records and format output. Filing is capped per reporter, and each listed entry has
 * a click action that runs an internal command to show the report's full text.
 */
package me.andy.basicsmod.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import me.andy.basicsmod.config.ModConfig;
import me.andy.basicsmod.config.ReportManager;
import me.andy.basicsmod.data.Report;
import me.andy.basicsmod.util.MessageFormatter;
import me.andy.basicsmod.util.MessageUtil;
import me.andy.basicsmod.util.PaginationUtil;
import me.andy.basicsmod.util.PermissionUtil;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.server.level.ServerPlayer;

public class ReportCommands {

    public static final String PERM_REPORT = "basicsmod.report";
    /**
     * Guards /reportlist and /reportclear. It is also the node PermissionUtil reads when it sizes
     * a reporter's report limit.
     */
    public static final String PERM_REPORTS_ADMIN = "basicsmod.reports";

    /**
     * In /report, reason is a single word and text takes the rest of the input. A bare /reportlist
     * shows page 1, and an explicit page must be at least 1.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, boolean isPermissionsApiLoaded) {
        // /report <player> <reason> <text>
        dispatcher.register(Commands.literal("report").requires(source -> CommandRegistry.checkPermission(source, PERM_REPORT, 0))
                .then(Commands.argument("player", EntityArgument.player()).then(Commands.argument("reason", StringArgumentType.word()).then(Commands.argument("text", StringArgumentType.greedyString()).executes(ReportCommands::executeReport)))));
        // /reportlist
        dispatcher.register(Commands.literal("reportlist").requires(source -> CommandRegistry.checkPermission(source, PERM_REPORTS_ADMIN, 2))
                .executes(context -> executeReportList(context, 1)).then(Commands.argument("page", IntegerArgumentType.integer(1)).executes(context -> executeReportList(context, IntegerArgumentType.getInteger(context, "page")))));
        // /reportclear <reporter>
        dispatcher.register(Commands.literal("reportclear").requires(source -> CommandRegistry.checkPermission(source, PERM_REPORTS_ADMIN, 2))
                .then(Commands.argument("reporter", EntityArgument.player()).executes(ReportCommands::executeReportClear)));
    }

    private static int executeReport(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // getPlayerOrException throws for non-player sources such as the console, so only players
        // can file reports.
        ServerPlayer reporter = context.getSource().getPlayerOrException();
        ServerPlayer reported = EntityArgument.getPlayer(context, "player");
        String reason = StringArgumentType.getString(context, "reason");
        String text = StringArgumentType.getString(context, "text");

        // Self-reports are refused before the limit check, so they never count toward the
        // reporter's total.
        if (reporter.equals(reported)) {
            MessageUtil.sendError(reporter.createCommandSourceStack(), "error_reportSelf");
            return 0;
        }

        // Example: if the resolved limit is 3 and the reporter already has 3 stored reports, 3 >=
        // 3 holds and the fourth report is refused with %limit% set to 3.
        int maxReports = PermissionUtil.getPermissionLimit(reporter.createCommandSourceStack(), PERM_REPORTS_ADMIN, ModConfig.getConfig().defaultReportLimit());
        if (ReportManager.getReportCountFromPlayer(reporter.getUUID()) >= maxReports) {
            MessageUtil.sendError(reporter.createCommandSourceStack(), "error_reportLimitReached", Map.of("%limit%", String.valueOf(maxReports)));
            return 0;
        }

        // Names are stored as strings next to the UUIDs so the list can show them later, and the
        // timestamp is in epoch milliseconds.
        Report report = new Report(reporter.getUUID(), reporter.getName().getString(), reported.getUUID(), reported.getName().getString(), reason, text, System.currentTimeMillis());
        ReportManager.addReport(report);
        MessageUtil.sendMessage(reporter.createCommandSourceStack(), "reportFiled", Map.of("%reported_player%", reported.getName().getString()));
        return 1;
    }

    private static int executeReportList(CommandContext<CommandSourceStack> context, int page) {
        CommandSourceStack source = context.getSource();
        String templateCandidate = MessageUtil.getRawMessage("reportListEntry");
        // The fallback template keeps every placeholder, so entries still render and also flag the
        // missing key.
        String rawLineTemplate = templateCandidate != null ? templateCandidate : "&c[FATAL ERROR: Missing Message Key: reportListEntry] [%date%] %reporter% reported %reported% for: %reason%";

        List<Component> pageContent = PaginationUtil.createPage(
                ReportManager.getReports(),
                page,
                report -> {
                    // Formats in the JVM's default time zone. A new SimpleDateFormat is built for
                    // each entry rather than sharing one instance.
                    String date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(report.timestamp()));
                    // Plain text substitution; a placeholder the template lacks leaves that
                    // replace with no effect.
                    String rawLine = rawLineTemplate
                            .replace("%date%", date)
                            .replace("%reporter%", report.reporterName())
                            .replace("%reported%", report.reportedName())
                            .replace("%reason%", report.reason());

                    Component line = MessageFormatter.formatLines(Collections.singletonList(rawLine), source.getPlayer(), source.getServer()).get(0);
                    // Copies the formatted component and adds to its existing style a hover hint
                    // and a click that runs the internal show_report command with the report's
                    // UUID.
                    return line.copy().setStyle(line.getStyle()
                            .withHoverEvent(new HoverEvent.ShowText(Component.literal("Click to view full report text")))
                            .withClickEvent(new ClickEvent.RunCommand("/basicsmodinternal show_report " + report.reportId().toString()))
                    );
                },
                source.getPlayer(),
                source.getServer()
        );

        // false stops this feedback from being broadcast to other operators.
        pageContent.forEach(line -> source.sendSuccess(() -> line, false));
        return 1;
    }

    private static int executeReportClear(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // EntityArgument.player resolves only online players, so this command clears reports only
        // for a reporter who is currently online.
        ServerPlayer reporterToClear = EntityArgument.getPlayer(context, "reporter");
        ReportManager.clearReportsFromPlayer(reporterToClear.getUUID());
        MessageUtil.sendMessage(context.getSource(), "reportCleared", Map.of("%reporter%", reporterToClear.getName().getString()));
        return 1;
    }
}
