package com.ixvonix.lib;

/**
 * Text sizes and colours with which a keyboard view draws its keys.
 */
public final class KeyDrawParams {
    public float labelSize;
    public float hintLabelSize;
    public int textColor;
    public int hintColor;
    public int keyColor;
    public int functionalKeyColor;
    public int pressedKeyColor;

    /**
     * Sizes follow the key height: labels take half of it, hints a quarter.
     */
    public void updateParams(int keyHeight) {
        labelSize = keyHeight * 0.5f;
        hintLabelSize = keyHeight * 0.25f;
    }
}
