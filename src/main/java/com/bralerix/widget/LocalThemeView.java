package com.bralerix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.bralerix.model.CustomTheme2;
import com.ikeyboard.theme.petal.R;
import com.ixvonix.lib.ThemeManager;

/**
 * A local theme card: preview, name, a mark on the applied theme, an edit button for custom
 * themes and a delete button shown after a long press.
 */
public class LocalThemeView extends SingleThemeView {

    private View editView;
    private View deleteView;

    public LocalThemeView(Context context) {
        super(context);
    }

    public LocalThemeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        editView = findViewById(R.id.edit_button_action);
        deleteView = findViewById(R.id.delete_button_action);
    }

    public void setData(Object item) {
        ThemeManager manager = ThemeManager.getInstance();
        setTitle(manager.getItemName(item));
        imageView.setImageDrawable(manager.getPreviewDrawable(item));
        actionView.setVisibility(manager.getItemType(item) == ThemeManager.TYPE_PRESET ? VISIBLE : INVISIBLE);
        editView.setVisibility(item instanceof CustomTheme2 ? VISIBLE : GONE);
        deleteView.setVisibility(GONE);
    }

    public void showDeleteAction() {
        deleteView.setVisibility(VISIBLE);
    }

    @Override
    public void setOnActionClickListener(final OnActionClickListener listener) {
        super.setOnActionClickListener(listener);
        OnClickListener click = listener == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onActionClick(v);
            }
        };
        editView.setOnClickListener(click);
        deleteView.setOnClickListener(click);
    }
}
