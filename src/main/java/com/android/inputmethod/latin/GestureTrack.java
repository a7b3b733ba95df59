package com.android.inputmethod.latin;

/**
 * The points of a gesture stroke, in the arrays the engine takes.
 */
public class GestureTrack {
    private int[] xCoordinates = new int[0];
    private int[] yCoordinates = new int[0];
    private int[] times = new int[0];

    public int[] getXCoordinates() {
        return xCoordinates;
    }

    public int[] getYCoordinates() {
        return yCoordinates;
    }

    public int[] getTimes() {
        return times;
    }

    public int getPointCount() {
        return xCoordinates.length;
    }
}
