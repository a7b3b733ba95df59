/*
 * A PopupWindow that runs an optional listener before each dismissal and refuses to show over a
 * parent that is missing or has no window token.
 */
package com.ixvonix.lib;

import android.view.View;
import android.widget.PopupWindow;

public class DismissAwarePopupWindow extends PopupWindow {
    public interface DismissListener {
        void onDismiss();
    }

    private DismissListener dismissListener;

    public DismissAwarePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    /**
     * call dismiss listener before dismiss
     */
    @Override
    public void dismiss() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        super.dismiss();
    }

    /**
     * shows only when the parent has a window token
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // A parent without a window token is not attached to a window yet, so the show request is
        // dropped and nothing retries it.
        if (parent != null && parent.getWindowToken() != null){
            super.showAtLocation(parent, gravity, x, y);
        }
    }

    public void setDismissListener(DismissListener listener) {
        dismissListener = listener;
    }
}
