/*
 * Keys that name the menubar items; MenubarManager builds the items with them, and the panels
 * switch on them for clicks and states.
 */
package com.ixvonix.lib;

public interface MenubarItemIds {
    String EMOJI_LETTER_ITEM = "emoji_letter";
    String BOLD_ITEM = "bold";
    String ITALIC_ITEM = "italic";
    String STRIKE_THROUGH_ITEM = "strike_through";
    String STICKER_ITEM = "sticker";
    String GIF_ITEM = "gif";
}
