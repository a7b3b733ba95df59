package com.ixvonix.lib;

/**
 * Called when a menu card is tapped, with the tapped item.
 */
public interface ItemAction {
    void onAction(MenuItem2 item);
}
