/*
 * Builds one page of a list as chat lines. The page is a formatted header, up to twelve items
 * rendered by the caller's formatter, and a formatted footer, with %page% and %total_page% filled
 * in.
 */
package me.andy.basicsmod.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import me.andy.basicsmod.config.MessageFormattingManager;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

public class PaginationUtil {

    private static final int ITEMS_PER_PAGE = 12;

    public static <T> List<Component> createPage(List<T> items, int page, Function<T, Component> formatter, @Nullable ServerPlayer player, @Nullable MinecraftServer server) {
        // An empty list gives only the empty-list message, with no header or footer.
        if (items.isEmpty()) {
            String emptyMessage = MessageFormattingManager.getMessages().paginationEmpty();
            return MessageFormatter.formatLines(Collections.singletonList(emptyMessage), player, server);
        }

        // For example, 25 items give ceil(25 / 12) = 3 pages.
        int totalPages = (int) Math.ceil((double) items.size() / ITEMS_PER_PAGE);
        // Requested pages are clamped, so 0 or below shows page 1 and, with 3 pages, page 10 shows
        // page 3.
        int currentPage = Math.max(1, Math.min(page, totalPages));
        List<Component> pageContent = new ArrayList<>();

        String rawHeader = MessageFormattingManager.getMessages().paginationHeader()
                .replace("%page%", String.valueOf(currentPage))
                .replace("%total_page%", String.valueOf(totalPages));
        pageContent.addAll(MessageFormatter.formatLines(Collections.singletonList(rawHeader), player, server));

        // With 25 items, page 3 runs from index 24 to min(36, 25) = 25, so it shows one item.
        int startIndex = (currentPage - 1) * ITEMS_PER_PAGE;
        int endIndex = Math.min(startIndex + ITEMS_PER_PAGE, items.size());
        for (int i = startIndex; i < endIndex; i++) {
            pageContent.add(formatter.apply(items.get(i)));
        }

        String rawFooter = MessageFormattingManager.getMessages().paginationFooter()
                .replace("%page%", String.valueOf(currentPage))
                .replace("%total_page%", String.valueOf(totalPages));
        pageContent.addAll(MessageFormatter.formatLines(Collections.singletonList(rawFooter), player, server));

        return pageContent;
    }
}
