/*
 * Holds fourteen integer badge fields read from JSON, and separately reads and writes per-feature
 * badge states in a shared digit string. The static helpers index that string,
 * Config.redDotStates, by RedDotsType ordinal: getRedDot and setRedDot turn a type into its
 * ordinal and call readRedDots or writeRedDots. After each successful write, the preference stored
 * under "msg" and Config.redDotStates hold the same string. The static helpers never touch the
 * instance fields.
 */
package com.bralerix.sugartable.pushmsg.models;

import android.text.TextUtils;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.ixvonix.lib.Config;
import com.ixvonix.lib.PreferenceUtils;
import com.bralerix.application.IMEApplication;

@JsonObject
public class PushMsgRedDots {
    /**
     * Each field maps to the JSON key of the same name; this class has no ORM table.
     */
    @JsonField
    private int kbTheme;
    @JsonField
    private int kbEmojiFont;
    @JsonField
    private int apTheme;
    @JsonField
    private int apFont;
    @JsonField
    private int apSound;
    @JsonField
    private int apEmoji;
    @JsonField
    private int apSticker;
    @JsonField
    private int kbGif;
    @JsonField
    private int kbSticker;
    @JsonField
    private int kbEmojiArt;
    @JsonField
    private int kbEmotion;
    @JsonField
    private int menuCoolfont;
    @JsonField
    private int menuStyle;
    @JsonField
    private int stickerRight;

    public int getKbEmojiArt() {
        return kbEmojiArt;
    }

    public void setKbEmojiArt(int kbEmojiArt) {
        this.kbEmojiArt = kbEmojiArt;
    }

    public int getKbEmotion() {
        return kbEmotion;
    }

    public void setKbEmotion(int kbEmotion) {
        this.kbEmotion = kbEmotion;
    }

    public int getKbGif() {
        return kbGif;
    }

    public void setKbGif(int kbGif) {
        this.kbGif = kbGif;
    }

    public int getKbSticker() {
        return kbSticker;
    }

    public void setKbSticker(int kbSticker) {
        this.kbSticker = kbSticker;
    }
    public int getMenuCoolfont() {
        return menuCoolfont;
    }

    public void setMenuCoolfont(int menuCoolfont) {
        this.menuCoolfont = menuCoolfont;
    }

    public int getMenuStyle() {
        return menuStyle;
    }

    public void setMenuStyle(int menuStyle) {
        this.menuStyle = menuStyle;
    }

    public int getStickerRight() {
        return stickerRight;
    }

    public void setStickerRight(int stickerRight) {
        this.stickerRight = stickerRight;
    }

    public int getKbTheme() {
        return kbTheme;
    }

    public void setKbTheme(int kbTheme) {
        this.kbTheme = kbTheme;
    }

    public int getKbEmojiFont() {
        return kbEmojiFont;
    }

    public void setKbEmojiFont(int emoji) {
        this.kbEmojiFont = emoji;
    }

    public int getApTheme() {
        return apTheme;
    }

    public void setApTheme(int apTheme) {
        this.apTheme = apTheme;
    }

    public int getApFont() {
        return apFont;
    }

    public void setApFont(int apFont) {
        this.apFont = apFont;
    }

    public int getApSound() {
        return apSound;
    }

    public void setApSound(int apSound) {
        this.apSound = apSound;
    }

    public int getApEmoji() {
        return apEmoji;
    }

    public void setApEmoji(int apEmoji) {
        this.apEmoji = apEmoji;
    }

    public int getApSticker() {
        return apSticker;
    }

    public void setApSticker(int apSticker) {
        this.apSticker = apSticker;
    }

    /**
     * The position in the string is the enum's ordinal. RD_AP_THEME, for example, is ordinal 2 and
     * reads the third character, so reordering the constants changes which character each type
     * reads.
     */
    public static int getRedDot(RedDotsType type) {
        int index = type.ordinal();
        return readRedDots(index);
    }

    /**
     * Only the values 1 and 2 are stored; writeRedDots ignores any other value without signalling.
     */
    public static void setRedDot(RedDotsType type, int val) {
        int index = type.ordinal();
        writeRedDots(index, val);
    }

    // Each character of the stored string holds the state digit of one RedDotsType, by ordinal.
    public static void writeRedDots(int idx, int val) {
        IMEApplication context = IMEApplication.getInstance();
        String preNum = Config.redDotStates;
        // Nothing is written when the string is null or empty, the value is not 1 or 2, or the
        // index falls outside the string. The string is never lengthened here, so it must already
        // cover every type to be written.
        if (TextUtils.isEmpty(preNum) || !isRDValid(val) || idx < 0 || idx >= preNum.length()) {
            return;
        }
        StringBuilder sb = new StringBuilder(preNum);
        // Deleting one character and inserting a single digit keeps the length unchanged. For
        // example, "1111" with idx 2 and val 2 becomes "1121".
        sb.deleteCharAt(idx);
        sb.insert(idx, val);
        // Stores the new string in preferences, then updates Config.redDotStates so later reads
        // see it without reloading.
        PreferenceUtils.putString(context, "msg", sb.toString());
        Config.redDotStates = sb.toString();
    }

    /**
     * Returns the digit at idx, or -1 when the string is null, empty or too short. With "1121",
     * idx 2 gives 2 and idx 4 gives -1. A non-digit character makes parseInt throw, and idx must
     * not be negative; ordinals never are.
     */
    public static int readRedDots(int idx) {
        String preNum = Config.redDotStates;
        if (TextUtils.isEmpty(preNum) || preNum.length() <= idx) {
            return -1;
        }
        return Integer.parseInt(String.valueOf(preNum.charAt(idx)));
    }

    /**
     * The only accepted states are 1 and 2.
     */
    private static boolean isRDValid(int badge) {
        return badge == 2 || badge == 1;
    }

    /**
     * The declaration order fixes each type's position in the digit string and differs from the
     * JSON key order.
     */
    public enum RedDotsType {
        RD_KB_THEME,
        RD_KB_EMOJIFONT,
        RD_AP_THEME,
        RD_AP_FONT,
        RD_AP_SOUND,
        RD_AP_EMOJI,
        RD_AP_STICKER,
        RD_KB_GIF,
        RD_KB_STICKER,
        RD_KB_EMOJIART,
        RD_KB_EMOTION,
        RD_MENU_COOLFONT,
        RD_MENU_STYLE,
        RD_STICKER_RIGHT,
    }

    @Override
    public String toString() {
        return "PushMsgRedDots{" +
                "kbTheme=" + kbTheme +
                ", kbEmojiFont=" + kbEmojiFont +
                ", apTheme=" + apTheme +
                ", apFont=" + apFont +
                ", apSound=" + apSound +
                ", apEmoji=" + apEmoji +
                ", apSticker=" + apSticker +
                ", kbGif=" + kbGif +
                ", kbSticker=" + kbSticker +
                ", kbEmojiArt=" + kbEmojiArt +
                ", kbEmotion=" + kbEmotion +
                ", menuCoolfont=" + menuCoolfont +
                ", menuStyle=" + menuStyle +
                ", stickerRight=" + stickerRight +
                '}';
    }

}
