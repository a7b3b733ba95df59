/*
 * Mode numbers that choose which menubar items are built and which guide is shown.
 */
package com.ixvonix.lib;

public interface ModeConstants {
    int MODE_FIRST = 1;
    int MODE_SECOND = 2;
    int MODE_THIRD = 3;
}
