package com.torberio.fontsdk.bean;

import java.util.ArrayList;

/**
 * A font category of the catalogue with its fonts.
 */
public class Category {

    private String categoryId;
    private String name;
    private int count;
    private String previewUrl;
    private ArrayList<Font> fonts;

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public ArrayList<Font> getFonts() {
        return fonts;
    }

    public void setFonts(ArrayList<Font> fonts) {
        this.fonts = fonts;
    }
}
