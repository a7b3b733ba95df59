/*
 * Single-method callback interface; implementers react through onThemeChanged.
 */
package com.ixvonix.lib;

public interface ChangeListener {
    void onThemeChanged();
}
