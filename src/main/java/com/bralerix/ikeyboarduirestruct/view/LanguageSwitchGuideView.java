/*
 * Guide view that supplies R.layout.view_language_switch_guide through getLayoutId; its
 * constructors only forward to BaseGuideView.
 */
package com.bralerix.ikeyboarduirestruct.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.ikeyboard.theme.petal.R;
import com.bralerix.widget.BaseGuideView;

public class LanguageSwitchGuideView extends BaseGuideView {
    public LanguageSwitchGuideView(Context context) {
        super(context);
    }

    public LanguageSwitchGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LanguageSwitchGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument View constructor exists only from API 21 (LOLLIPOP), hence the TargetApi
     * marker.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LanguageSwitchGuideView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Overrides BaseGuideView's layout hook with the language-switch guide layout.
     */
    @Override
    public int getLayoutId() {
        return R.layout.view_language_switch_guide;
    }
}
