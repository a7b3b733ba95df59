/*
 * A full-screen popup, sized to the display and centered on the anchor's window, that closes on
 * any tap on its content. The window is built once and kept until dismissPopup nulls it. Its
 * dismiss listener forwards to the callback, which is read at dismiss time, so a callback set
 * after creation still fires.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.ikeyboard.theme.petal.R;

public class LoadingPopup extends BasePopup {
    public interface LoadingCallback {
        void onDismissed();
    }

    private LoadingCallback callback;

    public LoadingPopup() {

    }

    @Override
    protected void createPopup(Context context) {
        // This guard keeps a second createPopup call from replacing a window that is already
        // built.
        if (popupWindow == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View view = layoutInflater.inflate(R.layout.loading_popupwindow_view, null);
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
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setDismissListener(new DismissAwarePopupWindow.DismissListener() {
                @Override
                public void onDismiss() {
                    // Runs before the window closes, for every dismiss() call on the window, not
                    // only those made by dismissPopup.
                    if (callback != null) {
                        callback.onDismissed();
                    }
                }
            });
        }
    }

    @Override
    protected void showPopup(View anchor) {
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
    }

    public void setCallback(LoadingCallback cb) {
        callback = cb;
    }
}
