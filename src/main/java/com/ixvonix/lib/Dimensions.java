package com.ixvonix.lib;

/**
 * A width and a height in pixels: of a view or of the content it scales (ScaleMatrixHelper).
 */
public class Dimensions {
    private final int width;
    private final int height;

    public Dimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
