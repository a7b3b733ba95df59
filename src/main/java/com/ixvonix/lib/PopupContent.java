/*
 * A panel that is shown in or hidden from a parent group, reports whether it is showing and takes
 * listeners.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface PopupContent {
    View createView(Context context);
    void show(Context context,ViewGroup parentGroup);
    void hide(ViewGroup parentGroup);
    void setListener(PanelListener listener);
    boolean isShowing();
    void removeListener(PanelListener listener);
}
