// Stand-in for Facebook Audience Network's Ad (the served SDK does not fit the callers): an ad
// placement.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();
}
