package com.ixvonix.lib;

/**
 * Finds the key under a touch point, or the nearest one when the point falls between keys.
 */
public class KeyDetector {
    private Keyboard keyboard;
    private int correctionX;
    private int correctionY;

    public void setKeyboard(Keyboard keyboard, float correctionX, float correctionY) {
        this.keyboard = keyboard;
        this.correctionX = (int) correctionX;
        this.correctionY = (int) correctionY;
    }

    public Keyboard getKeyboard() {
        return keyboard;
    }

    public KeyInfo getKeyAt(int x, int y) {
        if (keyboard == null) {
            return null;
        }
        int touchX = x + correctionX;
        int touchY = y + correctionY;
        KeyInfo nearest = null;
        int nearestDistance = Integer.MAX_VALUE;
        for (KeyInfo key : keyboard.keys) {
            if (key.isSpacer()) {
                continue;
            }
            int distance = key.squaredDistanceToEdge(touchX, touchY);
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = key;
            }
        }
        return nearest;
    }
}
