// Stand-in for Facebook Audience Network's internal image cache (the served SDK does not fit the
// project's com.facebook.ads.internal.d.b): no ad is ever loaded, so there are no ad images to cache.
package com.facebook.ads.internal.d;

import android.content.Context;

public class c {
    private static final c sInstance = new c();

    public static c a(Context context) {
        return sInstance;
    }

    public void a(String url) {
    }
}
