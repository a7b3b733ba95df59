/*
 * A full-screen popup, sized to the display and centered on the anchor's window, that is dismissed
 * by a tap anywhere on its content. Unlike LoadingPopup, it sets no background drawable and has no
 * dismiss callback.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.ikeyboard.theme.petal.R;

public class NoNetworkPopup extends BasePopup {
    @Override
    protected void createPopup(Context context) {
        // Builds the window only once. dismissPopup nulls it, so a later show through PopupManager
        // builds a fresh one.
        if (popupWindow == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View view = layoutInflater.inflate(R.layout.no_network_popupwindow_view, null);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPopup();
                }
            });
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            popupWindow = new DismissAwarePopupWindow(view, metrics.widthPixels, metrics.heightPixels);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        }
    }

    @Override
    protected void showPopup(View anchor) {
        // A second show request is ignored while the window is up.
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
    }
}
