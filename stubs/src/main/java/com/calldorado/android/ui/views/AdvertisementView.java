// Stand-in for the Calldorado caller-ID SDK's AdvertisementView (the SDK can't be had): the header strip on
// top of its screens, with the SDK's title.
package com.calldorado.android.ui.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.calldorado.android.ThemeManager;
import com.calldorado.android.ad.listener.AdListener;

import core.StringTable;

public class AdvertisementView extends TextView {
    private final Config config = new Config();

    public AdvertisementView(Context context, AdListener listener) {
        super(context);
        setGravity(Gravity.CENTER);
        setText(StringTable.getInstance().headerText);
        setTextColor(ThemeManager.getInstance(context).getHeaderTextColor());
        setBackgroundColor(ThemeManager.getInstance(context).getHeaderColor());
    }

    public Config getConfig() {
        return config;
    }

    public static class Config {
        /** Height in dp. */
        public int getHeight() {
            return 48;
        }
    }
}
