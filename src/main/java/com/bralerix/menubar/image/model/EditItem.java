package com.bralerix.menubar.image.model;

/**
 * Text near the cursor with the colours a sticker or GIF frame draws it in.
 */
public class EditItem {
    public String text;
    public int textColor;
    public int backgroundColor;
}
