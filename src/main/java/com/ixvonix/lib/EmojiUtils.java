package com.ixvonix.lib;

import android.graphics.Paint;
import android.text.TextUtils;

/**
 * Parses the entries of the emoji arrays. An entry is "codes", "codes|outputCodes" or
 * "codes|outputCodes|minSdk": codes are hex code points joined by commas; the first part is what
 * the key shows, the second (empty: the same) what it types, the third the lowest SDK that
 * draws it.
 */
public final class EmojiUtils {

    private EmojiUtils() {
    }

    private static String[] parts(String spec) {
        return spec.split("\\|", -1);
    }

    private static String toText(String codes) {
        StringBuilder sb = new StringBuilder();
        for (String hex : codes.split(",")) {
            if (!hex.isEmpty()) {
                sb.appendCodePoint(Integer.parseInt(hex.trim(), 16));
            }
        }
        return sb.toString();
    }

    private static String outputCodes(String spec) {
        String[] parts = parts(spec);
        return parts.length > 1 && !TextUtils.isEmpty(parts[1]) ? parts[1] : parts[0];
    }

    /** The first non-empty part: the code name that the key's drawable is named after. */
    public static String getBaseName(String spec) {
        for (String part : parts(spec)) {
            if (!part.isEmpty()) {
                return part;
            }
        }
        return spec;
    }

    public static String getLabel(String spec, int category) {
        return toText(getBaseName(spec));
    }

    /** The single code point that the key types, or CODE_TEXT (-4) for a sequence. */
    public static int getCode(String spec) {
        String codes = outputCodes(spec);
        if (codes.indexOf(',') < 0) {
            return Integer.parseInt(codes.trim(), 16);
        }
        return KeyboardConstants.CODE_TEXT;
    }

    /** The text that a sequence types; null for a single code point, which goes by its code. */
    public static String getOutputText(String spec) {
        String codes = outputCodes(spec);
        return codes.indexOf(',') < 0 ? null : toText(codes);
    }

    public static int getMinSdkVersion(String spec) {
        String[] parts = parts(spec);
        if (parts.length < 3) {
            return 0;
        }
        try {
            return Integer.parseInt(parts[2].trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The emoji of an entry as text, e.g. getEmoji("1f60a", -1). */
    public static String getEmoji(String spec, int category) {
        return getLabel(spec, category);
    }

    /** Whether the system font draws the text as one glyph. */
    public static boolean hasGlyph(String text) {
        return new Paint().hasGlyph(text);
    }
}
