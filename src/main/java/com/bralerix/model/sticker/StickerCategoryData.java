package com.bralerix.model.sticker;

/**
 * A local sticker source: an app's icon, its name and the folder holding its images.
 */
public class StickerCategoryData {
    public int icon;
    public String name;
    public String path;

    public StickerCategoryData(int icon, String name, String path) {
        this.icon = icon;
        this.name = name;
        this.path = path;
    }
}
