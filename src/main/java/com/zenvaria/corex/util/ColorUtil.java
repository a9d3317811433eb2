/*
 * Turns '&'-style color markup into section-sign codes, strips it, or detects it. colorize handles
 * six-digit &#RRGGBB hex first, then three-digit &#RGB, then the classic & codes. The six-digit
 * pass must come first, since the short pattern would otherwise match the first three digits of a
 * six-digit code.
 */
package com.zenvaria.corex.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.ChatColor;

public final class ColorUtil {

    private static final Pattern HEX_PATTERN = Pattern.compile("&#([A-Fa-f0-9]{6})");
    private static final Pattern HEX_SHORT_PATTERN = Pattern.compile("&#([A-Fa-f0-9]{3})");

    private ColorUtil() {
    }

    public static String colorize(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }

        String result = text;

        // Handle hex colors (&#RRGGBB)
        Matcher hexMatcher = HEX_PATTERN.matcher(result);
        StringBuilder hexBuffer = new StringBuilder();

        while (hexMatcher.find()) {
            String hexColor = hexMatcher.group(1);
            // parseHexColor prefixes §x and puts a section sign before each digit, so "ff8800"
            // becomes §x§f§f§8§8§0§0.
            String replacement = parseHexColor(hexColor);
            hexMatcher.appendReplacement(hexBuffer, replacement);
        }
        hexMatcher.appendTail(hexBuffer);
        result = hexBuffer.toString();

        // Handle short hex colors (&#RGB)
        Matcher shortHexMatcher = HEX_SHORT_PATTERN.matcher(result);
        StringBuilder shortBuffer = new StringBuilder();

        while (shortHexMatcher.find()) {
            String shortHex = shortHexMatcher.group(1);
            // Convert RGB to RRGGBB
            String fullHex = "" + shortHex.charAt(0) + shortHex.charAt(0) +
                    shortHex.charAt(1) + shortHex.charAt(1) +
                    shortHex.charAt(2) + shortHex.charAt(2);
            String replacement = parseHexColor(fullHex);
            shortHexMatcher.appendReplacement(shortBuffer, replacement);
        }
        shortHexMatcher.appendTail(shortBuffer);
        result = shortBuffer.toString();

        // Handle standard color codes
        result = ChatColor.translateAlternateColorCodes('&', result);

        return result;
    }

    private static String parseHexColor(String hex) {
        StringBuilder builder = new StringBuilder("§x");
        for (char c : hex.toCharArray()) {
            builder.append('§').append(c);
        }
        return builder.toString();
    }

    public static String stripColor(String text) {
        if (text == null) {
            return null;
        }

        // Remove hex colors
        String result = HEX_PATTERN.matcher(text).replaceAll("");
        result = HEX_SHORT_PATTERN.matcher(result).replaceAll("");

        // Remove standard color codes
        result = ChatColor.stripColor(ChatColor.translateAlternateColorCodes('&', result));

        return result;
    }

    public static boolean hasColor(String text) {
        if (text == null) {
            return false;
        }
        // True when translating & codes changes the text, when a section sign is already present,
        // or when either hex form appears.
        return !ChatColor.translateAlternateColorCodes('&', text).equals(text) || text.contains("§") || HEX_PATTERN.matcher(text).find() || HEX_SHORT_PATTERN.matcher(text).find();
    }
}
