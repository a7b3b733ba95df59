/*
 * Menu entry contract: its view, show and hide hooks, click action and title.
 */
package com.ixvonix.lib;

import android.view.LayoutInflater;
import android.view.View;

public interface MenuItem2 {
    View createView(LayoutInflater inflater);
    void onShow();
    void onHide();
    ItemAction getAction();
    String getTitle();
}
