/*
 * A hint popup pinned to the bottom center of the anchor's window, which closes when its close
 * view is tapped. PopupManager drives it: createPopup inflates the layout and wires the close
 * view, then showPopup shows it if it is not already up. newInstance replaces the static reference
 * to the latest popup, and dismissal clears that reference.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obtetix.lib.cw.R;

public class EmojiHintPopup extends BasePopup implements View.OnClickListener {
    private static EmojiHintPopup instance;

    private View hintView;

    public static EmojiHintPopup newInstance() {
        instance = new EmojiHintPopup();
        return instance;
    }

    private EmojiHintPopup() {
    }

    @Override
    protected void createPopup(Context context) {
        inflateHintView(context);
        popupWindow = new DismissAwarePopupWindow(hintView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.transparent));
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Declares that the popup does not need the input method, so it may extend over the input
        // method's area.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
    }

    @Override
    protected void showPopup(View anchor) {
        if (popupWindow != null && !popupWindow.isShowing() && anchor != null) {
            popupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    @Override
    public void onClick(View target) {
        switch (target.getId()) {
            case com.ikeyboard.theme.petal.R.id.popup3_close:
                // Logs the close tap, then dismisses, which also unregisters the popup from
                // PopupManager.
                AnalyticsLogger.logEvent(target.getContext(), "emoji_popup_compatible_apology",
                        "close", "item");
                dismissPopup();
                break;
        }
    }

    @Override
    protected void dismissPopup() {
        super.dismissPopup();
        // Clears the static reference after every dismissal, whichever popup it points to.
        if (instance != null) {
            instance = null;
        }
    }

    public View inflateHintView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        hintView = inflater.inflate(com.ikeyboard.theme.petal.R.layout.emoji_hint_popup, null);
        View closeText = hintView.findViewById(com.ikeyboard.theme.petal.R.id.popup3_close);
        closeText.setOnClickListener(this);
        return hintView;
    }
}
