// Stand-in for Google Mobile Ads' VideoController (play-services-ads can't be had): no ad has video.
package com.google.android.gms.ads;

public final class VideoController {
    public boolean hasVideoContent() {
        return false;
    }
}
