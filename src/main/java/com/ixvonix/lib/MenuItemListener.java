/*
 * Callback that receives the menu item that was clicked.
 */
package com.ixvonix.lib;

public interface MenuItemListener {
    void onItemClick(MenuItem3 item);
}
