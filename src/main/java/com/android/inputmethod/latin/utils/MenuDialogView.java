package com.android.inputmethod.latin.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ikeyboard.theme.petal.R;

/**
 * Fills a menu dialog's layout (popup_menu_edittheme): its title, its message, and the listener
 * of its two buttons.
 */
public class MenuDialogView {
    private final View contentView;

    public MenuDialogView(Context context, View contentView) {
        this.contentView = contentView;
    }

    public void setTitle(String title) {
        ((TextView) contentView.findViewById(R.id.menu_title)).setText(title);
    }

    public void setContent(int messageId, View.OnClickListener listener) {
        ((TextView) contentView.findViewById(R.id.menu_content)).setText(messageId);
        contentView.findViewById(R.id.menu_btn_ok).setOnClickListener(listener);
        contentView.findViewById(R.id.menu_btn_cancel).setOnClickListener(listener);
    }
}
