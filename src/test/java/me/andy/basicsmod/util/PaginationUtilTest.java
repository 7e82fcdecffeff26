/*
 * Checks PaginationUtil.createPage by turning each returned Component into plain text. With 25
 * items there are three pages of twelve, each opened by a "Page n/total" header and closed by a
 * dashes line. Page numbers below 1 or above the last page are clamped to the nearest page, and an
 * empty list gives a single notice line.
 */
package me.andy.basicsmod.util;

import java.util.List;
import java.util.function.Function;
import java.util.stream.IntStream;

import me.andy.basicsmod.TestServer;

import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class PaginationUtilTest {
    @Test
    void pagesHoldTwelveItemsAndClampThePageNumber() {
        TestServer.start();
        List<Integer> items = IntStream.rangeClosed(1, 25).boxed().toList();
        List<String> first = page(items, 1);
        // The 14 lines are the header, twelve items and the closing dashes line.
        assertEquals(14, first.size());
        assertEquals(List.of("--- Page 1/3 ---", "item 1"), first.subList(0, 2));
        assertEquals("item 12", first.get(12));
        assertEquals(List.of("--- Page 2/3 ---", "item 13"), page(items, 2).subList(0, 2));
        assertEquals(List.of("--- Page 3/3 ---", "item 25", "------------------------------------"), page(items, 3));
        // 25 items make ceil(25 / 12) = 3 pages, so page 99 clamps to page 3 and page 0 clamps to
        // page 1.
        assertEquals(page(items, 3), page(items, 99));
        assertEquals(first, page(items, 0));
        assertEquals(List.of("--- Page 1/1 ---", "item 1", "------------------------------------"), page(List.of(1), 2));
        assertEquals(List.of("There are no items to display."), page(List.of(), 1));
    }

    private static List<String> page(List<Integer> items, int page) {
        Function<Integer, Component> line = i -> Component.literal("item " + i);
        // The two trailing nulls go straight to createPage, and getString flattens each line so
        // the pages compare as lists of strings.
        return PaginationUtil.createPage(items, page, line, null, null).stream().map(Component::getString).toList();
    }
}
