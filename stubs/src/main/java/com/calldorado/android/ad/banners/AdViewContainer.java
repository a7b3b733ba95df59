// Stand-in for the Calldorado caller-ID SDK's AdViewContainer (the SDK can't be had): the empty frame an ad
// banner would go in.
package com.calldorado.android.ad.banners;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AdViewContainer extends RelativeLayout {
    public AdViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
