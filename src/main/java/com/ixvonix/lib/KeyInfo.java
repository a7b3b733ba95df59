package com.ixvonix.lib;

import android.graphics.drawable.Drawable;

/**
 * One key of a {@link Keyboard}: what it shows, what it sends and where it sits.
 */
public class KeyInfo {
    public static final int BACKGROUND_TYPE_NORMAL = 1;
    public static final int BACKGROUND_TYPE_FUNCTIONAL = 2;

    public static final int EDGE_LEFT = 1;
    public static final int EDGE_RIGHT = 2;
    public static final int EDGE_TOP = 4;
    public static final int EDGE_BOTTOM = 8;

    private final String label;
    private final String hintLabel;
    private final int iconId;
    private final int code;
    private final String outputText;
    public final int x;
    public final int y;
    public final int width;
    public final int height;
    public final int labelFlags;
    public final int backgroundType;
    public final String[] moreKeys;
    public int edgeFlags;
    private boolean pressed;

    public KeyInfo(KeyboardParams params, String label, String hintLabel, int iconId, int code,
                   String outputText, int x, int y, int width, int height, int labelFlags,
                   int backgroundType, String[] moreKeys) {
        this.label = label;
        this.hintLabel = hintLabel;
        this.iconId = iconId;
        this.code = code;
        this.outputText = outputText;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.labelFlags = labelFlags;
        this.backgroundType = backgroundType;
        this.moreKeys = moreKeys;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public String getHintLabel() {
        return hintLabel;
    }

    public String getOutputText() {
        return outputText;
    }

    /**
     * The key's icon at the given alpha (0-255), or null for a key that shows a label.
     */
    public Drawable getIcon(KeyIconSet iconSet, int alpha) {
        Drawable icon = iconSet.getIconDrawable(iconId);
        if (icon != null) {
            icon.setAlpha(alpha);
        }
        return icon;
    }

    public Drawable getDimmedDrawable(KeyDrawParams drawParams, int alpha) {
        return null;
    }

    public boolean isSpacer() {
        return false;
    }

    public boolean contains(int px, int py) {
        return px >= x && px < x + width && py >= y && py < y + height;
    }

    /**
     * Squared distance from the point to the key's rectangle; 0 inside it.
     */
    public int squaredDistanceToEdge(int px, int py) {
        int dx = px < x ? x - px : (px >= x + width ? px - (x + width - 1) : 0);
        int dy = py < y ? y - py : (py >= y + height ? py - (y + height - 1) : 0);
        return dx * dx + dy * dy;
    }

    public void markAsLeftEdge(KeyboardParams params) {
        edgeFlags |= EDGE_LEFT;
    }

    public void markAsRightEdge(KeyboardParams params) {
        edgeFlags |= EDGE_RIGHT;
    }

    public void markAsTopEdge(KeyboardParams params) {
        edgeFlags |= EDGE_TOP;
    }

    public void markAsBottomEdge(KeyboardParams params) {
        edgeFlags |= EDGE_BOTTOM;
    }

    public void onPressed() {
        pressed = true;
    }

    public void onReleased() {
        pressed = false;
    }

    public boolean isPressed() {
        return pressed;
    }

    @Override
    public String toString() {
        return label != null ? label : String.valueOf(code);
    }

    /**
     * Empty room between keys; it takes no touches.
     */
    public static class Spacer extends KeyInfo {
        public Spacer(KeyboardParams params, int x, int y, int width, int height) {
            super(params, null, null, 0, KeyboardConstants.CODE_UNSPECIFIED, null, x, y, width,
                    height, 0, 0, null);
        }

        @Override
        public boolean isSpacer() {
            return true;
        }
    }
}
