/*
 * Turns configurable message strings into Minecraft chat components. formatLines produces one
 * component per input line and centres lines that start with &+. parseSingleLine tokenizes a line
 * with TOKENIZER_PATTERN, keeping a running style for & colour and format codes, and buffers plain
 * text that it flushes as styled segments before each other token. Hover blocks and action tags
 * decorate the last non-blank segment flushed, and plain runs that look like web addresses get
 * open-URL click events.
 */
package me.andy.basicsmod.util;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.andy.basicsmod.Basicsmod;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

public class MessageFormatter {

    // & is excluded from the plain text group [^&{<\[]+ so formatting codes are always tokenized
    private static final Pattern TOKENIZER_PATTERN = Pattern.compile(
            // Group 1: Hex Color (&#RRGGBB)
            "(?:&#([0-9a-fA-F]{6}))|" +
                    // Group 2: Vanilla Format/Color/Reset (&colorcode or &r)
                    "(?:&([0-9a-fk-orA-FK-OR]))|" +
                    // Group 3: Newline (&=)
                    "(&=)|" +
                    // Groups 4 & 5: Hover Text ({...})
                    "(\\{(.*?)\\})|" +
                    // Groups 6, 7, 8: Action Tag (<action:TYPE,VALUE>)
                    "(<action:(\\w+),([^>]*?)>)|" +
                    // Group 9: Plain Text Token (Includes Alphanumeric chars)
                    "([^&{<\\[]+)"
    );
    /**
     * Target width in characters for &+ centring; the padding is half the gap, so a 7-character
     * line gets (53 - 7) / 2 = 23 leading spaces, and a line of 53 or more gets none.
     */
    private static final int APPROX_CHAT_LINE_WIDTH_CHARS = 53;

    private static boolean isNullOrWhitespace(String s) {
        return s == null || s.trim().isEmpty();
    }

    /**
     * Sees a whole trimmed plain-text run, so example.co.uk/news matches the third form,
     * example.com/a-b fails because the tail allows no hyphen, and visit example.com fails because
     * of the space.
     */
    private static boolean isLikelyUrlCandidate(String text) {
        if (isNullOrWhitespace(text)) {
            return false;
        }
        return text.matches("(?i)^(https?|ftp)://.*") ||
                text.matches("(?i)^www\\..+\\..+") ||
                (text.contains(".") && !text.contains(" ") && text.matches("(?i)^[a-z0-9.-]+\\.(com|org|net|gov|edu|io|gl|gg|me|dev|app|xyz|co|uk|de|ca|us|info|biz|ly|tv|eu|asia|mobi|name|pro|tel|ws)(?:\\.[a-z]{2})?([/?#\\p{Alnum}]*)?$"));
    }

    private static String ensureUrlScheme(String url) {
        if (url == null) return "";
        String trimmedUrl = url.trim();
        if (trimmedUrl.matches("(?i)^(https?|ftp)://.*")) {
            return trimmedUrl;
        }
        return "http://" + trimmedUrl;
    }

    /**
     * A null list yields an empty list, and a null entry yields an empty component, so the output
     * stays index-aligned with the input.
     */
    public static List<Component> formatLines(List<String> rawLines, @Nullable ServerPlayer player, @Nullable MinecraftServer server) {
        List<Component> formattedTexts = new ArrayList<>();
        if (rawLines == null) return formattedTexts;

        for (String rawLine : rawLines) {
            if (rawLine == null) {
                formattedTexts.add(Component.empty());
                continue;
            }
            if (rawLine.startsWith("&+")) {
                String contentLine = rawLine.substring(2);
                MutableComponent textComponent = parseSingleLine(contentLine, player, server, false);
                // Width is counted in characters of the parsed text, not rendered pixels, after
                // removing markup that survived parsing as literal text.
                String textForWidthCalculation = stripFormattingForLength(textComponent.getString());
                int textWidth = textForWidthCalculation.length();
                int paddingNeeded = Math.max(0, (APPROX_CHAT_LINE_WIDTH_CHARS - textWidth) / 2);
                formattedTexts.add(Component.literal(" ".repeat(paddingNeeded)).append(textComponent));
            } else {
                formattedTexts.add(parseSingleLine(rawLine, player, server, false));
            }
        }
        return formattedTexts;
    }

    /**
     * The flag is true only for the recursive call on hover text; in that mode hover blocks and
     * action tags are emitted as literal text and nothing is auto-linked, so hover text cannot
     * carry its own hovers or clicks.
     */
    private static MutableComponent parseSingleLine(String rawLine, @Nullable ServerPlayer player, @Nullable MinecraftServer server, boolean isParsingForHoverTextContentItself) {
        MutableComponent baseComponent = Component.literal("");
        if (rawLine == null || rawLine.isEmpty()) {
            return baseComponent;
        }

        Matcher matcher = TOKENIZER_PATTERN.matcher(rawLine);
        Style currentStyle = Style.EMPTY;
        // Any colour, format or newline token clears this, and an action tag consumes it, while a
        // hover does not. So Click{Go home}<action:run_command,/spawn> puts both on the Click
        // segment, but Click&a<action:run_command,/spawn> leaves the tag as literal text.
        MutableComponent activeInteractiveTarget = null;
        StringBuilder pendingPlainText = new StringBuilder(); // Accumulate plain text here
        int lastEnd = 0;

        while (matcher.find()) {
            // Append any text skipped between the last match and this one
            if (matcher.start() > lastEnd) {
                // Characters that no alternative matches land here as plain text, such as [, a
                // lone & before an invalid code, or a { or < that does not form a tag.
                pendingPlainText.append(rawLine, lastEnd, matcher.start());
            }

            // ---> Flush accumulated plain text before processing the current formatting token <---
            if (pendingPlainText.length() > 0) {
                String textToFlush = pendingPlainText.toString();
                MutableComponent segment = Component.literal(textToFlush).setStyle(currentStyle);

                // Check if the accumulated plain text is a URL candidate
                if (isLikelyUrlCandidate(textToFlush.trim()) && !isParsingForHoverTextContentItself) {
                    if (segment.getStyle().getClickEvent() == null) { // Don't override explicit tags
                        try {
                            segment.setStyle(segment.getStyle().withClickEvent(new ClickEvent.OpenUrl(new URI(ensureUrlScheme(textToFlush.trim())))));
                        } catch (URISyntaxException e) {
                            Basicsmod.LOGGER.debug("[BasicsMod] Failed to auto-link URL '{}': {}", textToFlush.trim(), e.getMessage());
                        }
                    }
                }
                baseComponent.append(segment);

                // Update interactive target only after flushing text
                if (!textToFlush.trim().isEmpty()) {
                    activeInteractiveTarget = segment;
                }
                // Clear the buffer for the next sequence of plain text
                pendingPlainText.setLength(0);
            }
            // ---> End plain text flush <---

            // Now process the matched token
            // Get group contents first
            String hexValG1 = matcher.group(1);
            String vanillaValG2 = matcher.group(2);
            String newlineOpG3 = matcher.group(3);
            String hoverBlockFullG4 = matcher.group(4);
            String hoverBlockContentG5 = matcher.group(5);
            String actionTagFullG6 = matcher.group(6);
            String actionTypeG7 = matcher.group(7);
            String actionValueG8 = matcher.group(8);
            String plainTextTokenContentG9 = matcher.group(9);

            // --- Process token types ---
            if (hexValG1 != null) {
                try {
                    // getOrThrow turns a failed parse into an exception, which is caught and
                    // logged, leaving the style unchanged.
                    currentStyle = currentStyle.withColor(TextColor.parseColor("#" + hexValG1).getOrThrow());
                } catch (Exception e) { Basicsmod.LOGGER.warn("[BasicsMod] Invalid hex color code: {}", hexValG1, e); }
                activeInteractiveTarget = null;
            } else if (vanillaValG2 != null && !vanillaValG2.isEmpty()) {
                // The pattern accepts either case, so lowercasing lets &L and &l both mean bold;
                // &r drops every colour and format at once.
                char c = vanillaValG2.toLowerCase().charAt(0);
                if (c == 'r') { currentStyle = Style.EMPTY; }
                else { ChatFormatting mcFormatting = ChatFormatting.getByCode(c); if (mcFormatting != null) { currentStyle = applyMinecraftFormatting(currentStyle, mcFormatting); } }
                activeInteractiveTarget = null;
            } else if (newlineOpG3 != null) { // &=
                // The newline is its own unstyled literal, but currentStyle carries on to the text
                // after it.
                baseComponent.append(Component.literal("\n").setStyle(Style.EMPTY));
                activeInteractiveTarget = null;
            } else if (hoverBlockFullG4 != null) { // {...}
                if (isParsingForHoverTextContentItself) { baseComponent.append(Component.literal(hoverBlockFullG4).setStyle(currentStyle)); }
                else if (activeInteractiveTarget != null && hoverBlockContentG5 != null) {
                    // The first } closes the block, so hover text cannot contain }, and a later
                    // hover on the same target replaces the earlier one.
                    Component parsedHoverContent = parseSingleLine(hoverBlockContentG5, player, server, true);
                    activeInteractiveTarget.setStyle(activeInteractiveTarget.getStyle().withHoverEvent(new HoverEvent.ShowText(parsedHoverContent)));
                } else { baseComponent.append(Component.literal(hoverBlockFullG4).setStyle(currentStyle)); }
            } else if (actionTagFullG6 != null) { // <action:...>
                if (isParsingForHoverTextContentItself) { baseComponent.append(Component.literal(actionTagFullG6).setStyle(currentStyle)); }
                else if (activeInteractiveTarget != null && actionTypeG7 != null && actionValueG8 != null) {
                    // The value runs up to the first > and may contain commas, as in
                    // <action:suggest_command,/msg a,b>. If no event can be built, the target is
                    // still consumed and the tag produces no output.
                    ClickEvent ce = createClickEvent(actionTypeG7, actionValueG8);
                    if (ce != null) { activeInteractiveTarget.setStyle(activeInteractiveTarget.getStyle().withClickEvent(ce)); }
                    activeInteractiveTarget = null; // Action tag applied, consume target
                } else { baseComponent.append(Component.literal(actionTagFullG6).setStyle(currentStyle)); }
            } else if (plainTextTokenContentG9 != null) {
                // Buffer plain text; it is flushed before the next token or after the loop
                pendingPlainText.append(plainTextTokenContentG9);
            }
            // --- End Token Processing ---

            lastEnd = matcher.end();
        }

        // ---> Flush any remaining accumulated plain text after the loop finishes <---
        if (pendingPlainText.length() > 0) {
            String textToFlush = pendingPlainText.toString();
            MutableComponent segment = Component.literal(textToFlush).setStyle(currentStyle);

            if (isLikelyUrlCandidate(textToFlush.trim()) && !isParsingForHoverTextContentItself) {
                if (segment.getStyle().getClickEvent() == null) { // Don't override explicit tags
                    try {
                        segment.setStyle(segment.getStyle().withClickEvent(new ClickEvent.OpenUrl(new URI(ensureUrlScheme(textToFlush.trim())))));
                    } catch (URISyntaxException e) {
                        Basicsmod.LOGGER.debug("[BasicsMod] Failed to auto-link URL '{}': {}", textToFlush.trim(), e.getMessage());
                    }
                }
            }
            baseComponent.append(segment);
        }
        // ---> End final plain text flush <---

        // Append any unmatched text remaining after the last token
        if (lastEnd < rawLine.length()) {
            baseComponent.append(Component.literal(rawLine.substring(lastEnd)).setStyle(currentStyle));
        }

        return baseComponent;
    }

    /**
     * The type is matched case-insensitively after trimming. The value is passed through untouched
     * except for open_url, where it is trimmed and given a scheme. A non-numeric change_page
     * value, a bad URI or an unknown type is logged and gives null.
     */
    private static ClickEvent createClickEvent(String actionType, String value) {
        String lowerActionType = actionType.toLowerCase().trim();
        try {
            return switch (lowerActionType) {
                case "run_command" -> new ClickEvent.RunCommand(value);
                case "suggest_command" -> new ClickEvent.SuggestCommand(value);
                case "open_url" -> new ClickEvent.OpenUrl(new URI(ensureUrlScheme(value)));
                case "change_page" -> new ClickEvent.ChangePage(Integer.parseInt(value));
                case "copy_to_clipboard" -> new ClickEvent.CopyToClipboard(value);
                default -> {
                    Basicsmod.LOGGER.warn("[BasicsMod] Unknown click action type: {}", actionType);
                    yield null;
                }
            };
        } catch (URISyntaxException | NumberFormatException e) {
            Basicsmod.LOGGER.warn("[BasicsMod] Error creating ClickEvent for action {} with value '{}': {}", actionType, value, e.getMessage());
            return null;
        }
    }

    private static Style applyMinecraftFormatting(Style style, ChatFormatting formatting) {
        if (formatting == null) {
            return style;
        }
        // The first 16 ChatFormatting constants are the colours, so these replace only the colour
        // and keep earlier bold or italic; &l&c and &c&l both give bold red.
        if (formatting.ordinal() < 16) {
            return style.withColor(formatting);
        }
        switch (formatting) {
            case BOLD -> style = style.withBold(true);
            case ITALIC -> style = style.withItalic(true);
            case UNDERLINE -> style = style.withUnderlined(true);
            case STRIKETHROUGH -> style = style.withStrikethrough(true);
            case OBFUSCATED -> style = style.withObfuscated(true);
            case RESET -> { }
            default -> { }
        }
        return style;
    }

    /**
     * Works on the parsed component's string, where tokens are already consumed, so it strips only
     * markup left as literal text, such as a hover block or action tag that had no target.
     */
    private static String stripFormattingForLength(String text) {
        if (text == null) return "";
        String temp = text;
        temp = temp.replaceAll("(?i)&[0-9a-fk-or]|&#[0-9a-fA-F]{6}|&= ?", "");
        temp = temp.replaceAll("\\{.*?\\}", "");
        temp = temp.replaceAll("<action:.*?>", "");
        return temp;
    }
}
