/*
 * Base for popups that preview a generated item and let the user send it or cancel. The window is
 * built once and covers the display, with a layout chosen from the keyboard's orientation at that
 * moment. Showing the window starts the subclass's loading, and any dismissal, whether by tap,
 * cancel or send, cancels the load task still pending. Subclasses supply the loading, the send
 * action and an analytics category, and they update imageView, failedView and sendView when
 * loading ends.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.android.inputmethod.latin.LatinIME;
import com.ikeyboard.theme.petal.R;
import com.bralerix.widget.RatioImageView;

public abstract class PreviewPopup extends BasePopup implements View.OnClickListener {
    private View rootView;
    protected RatioImageView imageView;
    protected View failedView;
    protected AppCompatTextView sendView;

    private AppCompatTextView cancelView;

    /**
     * Subclasses must store their running task here so that dismissal can cancel it.
     */
    protected AsyncTask loadTask;

    @Override
    protected void createPopup(Context context) {
        if (popupWindow == null) {
            int layout;
            // Orientation is read only when the window is first built, so later rotations keep the
            // first layout.
            if (LatinIME.instance.getOrientation() == Orientation.ORIENTATION_LANDSCAPE) {
                layout = R.layout.layout_gif_preview_popup_window_land;
            } else {
                layout = R.layout.layout_gif_preview_popup_window;
            }

            rootView = LayoutInflater.from(context).inflate(layout, null);
            // Tapping the backdrop dismisses the popup; the cancel and send views have their own
            // handling in onClick.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPopup();
                }
            });

            imageView = (RatioImageView) rootView.findViewById(com.facebook.ads.R.id.image);
            failedView = rootView.findViewById(R.id.failed_view);
            cancelView = (AppCompatTextView) rootView.findViewById(R.id.cancel);
            sendView = (AppCompatTextView) rootView.findViewById(R.id.send);

            cancelView.setOnClickListener(this);
            sendView.setOnClickListener(this);

            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            popupWindow = new DismissAwarePopupWindow(rootView, displayMetrics.widthPixels, displayMetrics.heightPixels);

            // close when click outside the window
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);

            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            // Cancelling the task means its late result goes to onCancelled instead of the
            // dismissed popup; clearing the field makes a later dismissal skip this step.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (loadTask != null) {
                        loadTask.cancel(true);
                        loadTask = null;
                    }
                }
            });
        }
    }

    @Override
    protected void showPopup(View parent) {
        if (popupWindow != null) {

            // Loading starts only when the window goes from hidden to shown, so repeated calls
            // start no extra tasks.
            if (!popupWindow.isShowing()) {
                popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
                startLoading(parent.getContext());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismissPopup();
                break;
            case R.id.send:
                // Dismissing first cancels any load still running; sendItem then uses whatever
                // result the subclass stored from a load that finished.
                dismissPopup();

                sendItem(v);
                // An empty category means no send event is logged.
                if (!TextUtils.isEmpty(getCategory())) {
                    AnalyticsLogger.logEvent(v.getContext(), "keyboard_menubar", "send", "item", "category", getCategory());
                }
                break;
        }
    }

    /**
     * Called each time the popup is shown; implementations should assign loadTask.
     */
    abstract void startLoading(Context context);

    abstract void sendItem(View v);

    abstract String getCategory();
}
