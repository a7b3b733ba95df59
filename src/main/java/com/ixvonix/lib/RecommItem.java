package com.ixvonix.lib;

import com.bralerix.application.IMEApplication;

/**
 * One recommendation shown in the theme popup.
 */
public class RecommItem {
    public RecommType type;
    public String key;
    public String name;
    public String icon;
    public String pkgName;

    /** Reports a show or click of this item at the given stamp. */
    public void track(String op, int index) {
        AnalyticsLogger.logEvent(IMEApplication.getInstance(), "theme_popup", "recommend", op,
                "index", index + ":" + (key == null ? "" : key));
    }
}
