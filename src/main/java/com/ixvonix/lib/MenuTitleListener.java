/*
 * Receives the title to show while a panel is open, and a reset.
 */
package com.ixvonix.lib;

public interface MenuTitleListener {
    void setTitle(String title);
    void resetTitle();
}
