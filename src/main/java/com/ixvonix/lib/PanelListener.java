/*
 * Callback told when a panel starts showing or hiding; it receives that panel.
 */
package com.ixvonix.lib;

public interface PanelListener {
    void onPanelChanged(PopupContent popup);

}
