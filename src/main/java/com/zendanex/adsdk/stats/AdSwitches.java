package com.zendanex.adsdk.stats;

import android.content.Context;

import com.ixvonix.lib.AdConstants;
import com.ixvonix.lib.RemoteConfig;

/**
 * Which ad log types may be sent, from the ad config's switches; skipNetworkReadyTasks leaves the
 * work on network changes out.
 */
public class AdSwitches {
    public static boolean skipNetworkReadyTasks = false;

    public static boolean isEnabled(Context context, String type) {
        if (AdConstants.eventError.equals(type) || AdConstants.eventErrorPreload.equals(type)) {
            return RemoteConfig.getAdErrorSwitch() != 0;
        }
        if (AdConstants.eventAdGetAdResource.equals(type)) {
            return RemoteConfig.getAdGetAdResourceLogSwitch() != 0;
        }
        if (AdConstants.eventAdTracker.equals(type)) {
            return RemoteConfig.getAdTrackerLogSwitch() != 0;
        }
        return true;
    }
}
