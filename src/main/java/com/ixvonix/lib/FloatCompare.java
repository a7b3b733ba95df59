/*
 * Treats two floats as equal when they differ by less than 0.001.
 */
package com.ixvonix.lib;

public class FloatCompare {
    private final static float EPSILON = 0.001F;
    public static boolean nearlyEqual(float a, float b) {
        return Math.abs(a - b) < EPSILON;
    }
}
