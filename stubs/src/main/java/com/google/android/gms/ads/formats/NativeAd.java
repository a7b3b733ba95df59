// Stand-in for Google Mobile Ads' native NativeAd (play-services-ads can't be had): the stand-in
// loaders never load one, so callers only hold the type.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
