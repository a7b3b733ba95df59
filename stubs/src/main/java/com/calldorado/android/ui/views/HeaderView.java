// Stand-in for the Calldorado caller-ID SDK's HeaderView (the SDK can't be had): the header strip on top of
// its no-result screen, the same strip as its AdvertisementView, with its height in the style.
package com.calldorado.android.ui.views;

import android.content.Context;

import com.calldorado.android.ad.listener.AdListener;

public class HeaderView extends AdvertisementView {

    public HeaderView(Context context, AdListener listener) {
        super(context, listener);
    }

    public Config getStyle() {
        return getConfig();
    }
}
