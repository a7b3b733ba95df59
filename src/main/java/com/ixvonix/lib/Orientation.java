/*
 * Orientation codes; PreviewPopup compares the keyboard's orientation with LANDSCAPE.
 */
package com.ixvonix.lib;

public interface Orientation {
    int ORIENTATION_PORTRAIT = 1;
    int ORIENTATION_LANDSCAPE = 2;
}
