/*
 * Base for popups tracked by PopupManager. Subclasses build popupWindow in createPopup and display
 * it in showPopup. dismissPopup closes the window, ignoring failures, then unregisters the popup
 * and drops the window, so the next show through PopupManager builds it again.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.view.View;

public abstract class BasePopup {

    protected DismissAwarePopupWindow popupWindow;

    protected abstract void createPopup(Context context);
    protected abstract void showPopup(View anchor);

    protected void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            try {
                popupWindow.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        PopupManager.getInstance().removePopup(this);
        popupWindow = null;
    }

    public boolean isShowing() {
        return popupWindow == null ? false : popupWindow.isShowing();
    }
}
