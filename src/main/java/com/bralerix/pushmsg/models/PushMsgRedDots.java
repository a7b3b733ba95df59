/*
 * Keeps seven int red-dot flags, two for keyboard items and five for app items, in a single Sugar
 * ORM row. The static getRedDot and setRedDot always work on the row with id 1 and map each
 * RedDotsType constant to one field. No code here creates that row, so without row 1 reads return
 * -1 and writes do nothing. The seven-int constructor builds an instance with every flag filled
 * in.
 */
package com.bralerix.pushmsg.models;

import com.orm.SugarRecord;
import com.orm.dsl.Table;

@Table
public class PushMsgRedDots extends SugarRecord
{
    /**
     * Each constant selects one int field in getRedDot and setRedDot. A constant added without a
     * matching case would make getRedDot return -1 and make setRedDot save the row unchanged.
     */
    public enum RedDotsType
    {
        RD_KB_THEME,
        RD_KB_EMOJIFONT,
        RD_AP_THEME,
        RD_AP_FONT,
        RD_AP_SOUND,
        RD_AP_EMOJI,
        RD_AP_STICKER
    };

    private int kbTheme;    //键盘-theme
    private int kbEmojiFont;//键盘-Emoji字体
    private int apTheme;	//App-theme
    private int apFont;	//App-font
    private int apSound;	//App-sound
    private int apEmoji;	//App-emoji
    private int apSticker;	//App-sticker

    public PushMsgRedDots()
    {

    }

    public PushMsgRedDots(int kbTheme, int kbEmojiFont, int apTheme, int apFont, int apSound, int apEmoji, int apSticker) {
        this.kbTheme = kbTheme;
        this.kbEmojiFont = kbEmojiFont;
        this.apTheme = apTheme;
        this.apFont = apFont;
        this.apSound = apSound;
        this.apEmoji = apEmoji;
        this.apSticker = apSticker;
    }

    /**
     * Returns -1 when row 1 does not exist; otherwise it returns the selected field, e.g.
     * RD_AP_FONT with apFont stored as 2 returns 2. When the row exists, a null redDotsType throws
     * from the switch on the enum.
     */
    public static int getRedDot(RedDotsType redDotsType)
    {
        int ret = -1;
        // The id is fixed at 1: all seven flags live in this one row.
        PushMsgRedDots red = PushMsgRedDots.findById(PushMsgRedDots.class, 1);
        if(red != null)
        {
            switch (redDotsType)
            {
                case RD_KB_THEME:
                {
                    ret = red.getKbTheme();
                    break;
                }
                case RD_KB_EMOJIFONT:
                {
                    ret = red.getKbEmojiFont();
                    break;
                }
                case RD_AP_THEME:
                {
                    ret = red.getApTheme();
                    break;
                }
                case RD_AP_FONT:
                {
                    ret = red.getApFont();
                    break;
                }
                case RD_AP_SOUND:
                {
                    ret = red.getApSound();
                    break;
                }
                case RD_AP_EMOJI:
                {
                    ret = red.getApEmoji();
                    break;
                }
                case RD_AP_STICKER:
                {
                    ret = red.getApSticker();
                    break;
                }
            }
        }

        return ret;
    }

    /**
     * Writes one flag into row 1 and saves the row; does nothing if the row is missing.
     */
    public static void setRedDot(RedDotsType redDotsType, int value)
    {
        // Only 1 and 2 are accepted; any other value, such as 0 or -1, returns before the lookup,
        // so no flag can be set to anything else through this method.
        if(value != 2 && value != 1)
            return;

        PushMsgRedDots red = PushMsgRedDots.findById(PushMsgRedDots.class, 1);
        if(red != null)
        {
            switch (redDotsType)
            {
                case RD_KB_THEME:
                {
                    red.setKbTheme(value);
                    break;
                }
                case RD_KB_EMOJIFONT:
                {
                    red.setKbEmojiFont(value);
                    break;
                }
                case RD_AP_THEME:
                {
                    red.setApTheme(value);
                    break;
                }
                case RD_AP_FONT:
                {
                    red.setApFont(value);
                    break;
                }
                case RD_AP_SOUND:
                {
                    red.setApSound(value);
                    break;
                }
                case RD_AP_EMOJI:
                {
                    red.setApEmoji(value);
                    break;
                }
                case RD_AP_STICKER:
                {
                    red.setApSticker(value);
                    break;
                }
            }

            // Saves the whole row, so the other six fields are written back with the values just
            // read.
            red.save();
        }
    }

    public int getApEmoji() {
        return apEmoji;
    }

    public int getApFont() {
        return apFont;
    }

    public int getApSound() {
        return apSound;
    }

    public int getApSticker() {
        return apSticker;
    }

    public int getApTheme() {
        return apTheme;
    }

    public int getKbEmojiFont() {
        return kbEmojiFont;
    }

    public int getKbTheme() {
        return kbTheme;
    }

    public void setApEmoji(int apEmoji) {
        this.apEmoji = apEmoji;
    }

    public void setApFont(int apFont) {
        this.apFont = apFont;
    }

    public void setApSound(int apSound) {
        this.apSound = apSound;
    }

    public void setApSticker(int apSticker) {
        this.apSticker = apSticker;
    }

    public void setApTheme(int apTheme) {
        this.apTheme = apTheme;
    }

    public void setKbEmojiFont(int kbEmojiFont) {
        this.kbEmojiFont = kbEmojiFont;
    }

    public void setKbTheme(int kbTheme) {
        this.kbTheme = kbTheme;
    }

}
