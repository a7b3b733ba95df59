package com.bralerix.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.inputmethod.online.ThemeOnlineDetailActivity;
import com.bralerix.model.app.Theme;

import java.util.ArrayList;

/**
 * The detail screen of a server theme, opened from a theme card: the online detail screen fed
 * with a Theme.
 */
public class ThemeDetailActivity extends ThemeOnlineDetailActivity {

    public static Intent createIntent(Context context, Theme theme, String from) {
        Bundle bundle = new Bundle();
        bundle.putInt("theme_themeid", theme.id);
        bundle.putString("theme_name", theme.name);
        ArrayList<String> pics = new ArrayList<String>();
        if (theme.preview != null) {
            pics.add(theme.preview);
        } else if (theme.icon != null) {
            pics.add(theme.icon);
        }
        bundle.putStringArrayList("theme_pic_id", pics);
        bundle.putString("theme_package_name", theme.pkgName);
        if (theme.author != null) {
            bundle.putString("author", theme.author.name);
        }
        bundle.putString("theme_size", theme.size);
        bundle.putString("theme_package_desc", theme.description != null ? theme.description : "");
        bundle.putString("theme_mark", String.valueOf(theme.startNumber));
        bundle.putString("cate_id", from);
        Intent intent = new Intent(context, ThemeDetailActivity.class);
        intent.putExtra("theme_data", bundle);
        return intent;
    }
}
