/*
 * Offers an on-screen handle for resizing the keyboard. The constructor builds a popup holding a
 * DragScaleLayout, aligns it to the one-hand side and places it relative to the anchor's screen
 * position. The layout reports drag and reset events back here. Finishing a drag saves the new
 * height, plus the width in one-hand mode, while a reset saves the default sizes; both restart the
 * input view and refresh the KeyboardSwitcher layout. Touching the transparent area around it
 * closes the popup, and showAtView must be called to display it.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.android.inputmethod.latin.LatinIME;
import com.ikeyboard.theme.petal.R;
import com.bralerix.ikeyboarduirestruct.view.DragScaleLayout;

public class KeyboardResizePopup {

    private PopupWindow popupWindow;
    private SharedPreferences preferences;
    private Resources resources;

    public KeyboardResizePopup(final LatinIME latinIme, final View anchor) {
        preferences = PreferenceManager.getDefaultSharedPreferences(latinIme);
        resources = latinIme.getResources();
        RelativeLayout contentView = (RelativeLayout) LayoutInflater.from(latinIme).inflate(
                R.layout.popupwindow_content, null);
        View extraTransparentView = contentView.findViewById(R.id.extra_transparent);
        final DragScaleLayout scaleView = (DragScaleLayout) contentView.findViewById(R.id.scale_view);
        final RelativeLayout.LayoutParams scaleViewLayout = (RelativeLayout.LayoutParams) scaleView.getLayoutParams();
        scaleView.setLatinIme(latinIme);
        applyGravity(latinIme, scaleViewLayout);
        scaleView.setOnScaleViewEventListener(new DragScaleLayout.OnScaleViewEventListener() {
            @Override
            public void onDragStart() {
                // Reapplies the one-hand alignment from the current settings at each drag start.
                applyGravity(latinIme, scaleViewLayout);
            }

            @Override
            public void onDragEnd() {
                Config.saveKeyboardHeight(preferences, scaleView.getKeyboardHeight() + 1, latinIme);

                // Width is saved only in one-hand mode; otherwise only the height changes.
                if (Config.isOneHandEnabled(latinIme)) {
                    Config.saveKeyboardWidth(latinIme, scaleView.getKeyboardWidth());
                }
                // Restarts the current input view after the sizes are saved, then refreshes the
                // container and one-hand bars.
                latinIme.onStartInputView(latinIme.getCurrentInputEditorInfo(), false);
                KeyboardSwitcher.getInstance().updateContainerLayout();
                KeyboardSwitcher.getInstance().updateOneHandBars();
                KeyboardSwitcher.getInstance().dismissPopup();
            }

            @Override
            public void onFinish() {
                KeyboardResizePopup.this.dismiss();
            }

            @Override
            public void onRestoreDefault() {
                int keyboardHeight = KeyboardDimens.getDefaultKeyboardHeight(getResources());
                // The view is resized only when the default height differs from the current one.
                // Both default sizes are saved either way, and the width is saved even outside
                // one-hand mode.
                if (keyboardHeight != KeyboardDimens.getKeyboardHeight(latinIme)) {
                    scaleView.requestResize();
                }
                Config.saveKeyboardHeight(PreferenceManager.getDefaultSharedPreferences(latinIme),
                        keyboardHeight, latinIme);
                Config.saveKeyboardWidth(latinIme,latinIme.getResources()
                        .getDimensionPixelSize(R.dimen.DEFAULT_ONE_HAND_KEYBOARD_WIDTH));
                latinIme.onStartInputView(latinIme.getCurrentInputEditorInfo(), false);
                KeyboardResizePopup.this.dismiss();
                KeyboardSwitcher.getInstance().updateContainerLayout();
                KeyboardSwitcher.getInstance().updateOneHandBars();
                KeyboardSwitcher.getInstance().dismissPopup();
            }
        });

        extraTransparentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyboardResizePopup.this.dismiss();
                // Returns false so the touch is not consumed after dismissing.
                return false;
            }
        });

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int y = location[1];

        int statusBarHeight = AppInstallChecker.getStatusBarHeight(anchor);
        // Worked example: a 72 px status bar at density 3 gives 72 + 180 / 2 = 162, so an anchor
        // at y = 1500 puts the scale view's top margin at 1338.
        int margTop = statusBarHeight + DimenUtils.dpToPx(latinIme, 60.0F) / 2;
        scaleViewLayout.topMargin = y -  margTop;
        scaleView.setLayoutParams(scaleViewLayout);
        scaleView.setCompateMargTop(margTop);

        // Height is six fifths of the screen, multiplied first so integer division loses little; a
        // 2000 px screen gives 2400.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                AppInstallChecker.getScreenHeight(latinIme) * 6 / 5);

        // An ARGB color with zero alpha, so the background is fully transparent.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00ffffff")));
        popupWindow.setOutsideTouchable(true);
    }

    public void showAtView(View anchor) {
        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        }
    }

    private Resources getResources() {
        return resources;
    }

    public void dismiss () {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void applyGravity(Context context, RelativeLayout.LayoutParams lp) {
        if (Config.isOneHandEnabled(context)) {
            int gravity = Config.getOneHandSide(context);
            // A side value of 2 aligns right and any other value aligns left; with one-hand mode
            // off, no rule is added.
            if (gravity == 2) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else {
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
        }
    }
}
