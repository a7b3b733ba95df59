// Stand-in for Facebook Audience Network's internal file cache (the served SDK does not fit the
// project's com.facebook.ads.internal.d.b): no ad is ever loaded, so no ad file is kept and none is
// found.
package com.facebook.ads.internal.d;

import android.content.Context;

public class d {
    private static final d sInstance = new d();

    public static d a(Context context) {
        return sInstance;
    }

    public void a(String url) {
    }

    public String b(String url) {
        return null;
    }
}
