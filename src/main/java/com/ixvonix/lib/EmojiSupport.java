package com.ixvonix.lib;

/**
 * What the system font draws: emoji at all, the newest emoji, and skin-toned emoji.
 */
public final class EmojiSupport {
    private static final String BASIC_EMOJI = "\ud83d\ude00";
    private static final String NEW_EMOJI = "\ud83e\udd23";
    private static final String TONED_EMOJI = "\ud83d\udc4d\ud83c\udffb";

    private EmojiSupport() {
    }

    public static boolean hasEmojiSupport() {
        return EmojiUtils.hasGlyph(BASIC_EMOJI);
    }

    /** The system font lacks the newest emoji, which then need another style. */
    public static boolean needsFallback() {
        return !EmojiUtils.hasGlyph(NEW_EMOJI);
    }

    public static boolean hasStyleSupport() {
        return EmojiUtils.hasGlyph(TONED_EMOJI);
    }
}
