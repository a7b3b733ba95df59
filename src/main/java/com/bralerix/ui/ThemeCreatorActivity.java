package com.bralerix.ui;

import android.content.Context;
import android.content.Intent;

import com.android.inputmethod.latin.settings.customtheme.CustomThemeActivity2;
import com.bralerix.model.CustomTheme2;
import com.ixvonix.lib.ThemeManager;

/**
 * The custom theme creator: the tabbed editor, opened empty or on one of the user's themes.
 */
public class ThemeCreatorActivity extends CustomThemeActivity2 {

    public static Intent createIntent(Context context) {
        return new Intent(context, ThemeCreatorActivity.class);
    }

    /** The editor finds the theme by its place among the custom themes. */
    public static Intent createIntent(Context context, CustomTheme2 theme) {
        Intent intent = createIntent(context);
        ThemeManager manager = ThemeManager.getInstance();
        for (int i = 0; i < manager.getCustomCount(); i++) {
            Object item = manager.getItem(ThemeManager.TYPE_CUSTOM, i);
            if (item instanceof CustomTheme2 && ((CustomTheme2) item).timeStamp == theme.timeStamp) {
                intent.putExtra("sKeyEditThemePos", i);
                break;
            }
        }
        return intent;
    }
}
