package com.ixvonix.lib;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Makes a loadable URL of a link given with or without its scheme.
 */
public class UrlHelper {

    public static String buildUrl(String url) {
        if (!TextUtils.isEmpty(url) && TextUtils.isEmpty(Uri.parse(url).getScheme())) {
            return "http://" + url;
        }
        return url;
    }
}
