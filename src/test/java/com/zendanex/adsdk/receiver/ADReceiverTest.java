package com.zendanex.adsdk.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import com.ixvonix.lib.AdConstants;
import com.ixvonix.lib.AdEventReporter2;
import com.ixvonix.lib.AgentHandlers;
import com.ixvonix.lib.NativeAdInfo;
import com.zendanex.adsdk.nativeads.NativeAdCache;
import com.zendanex.adsdk.stats.events.EventCounter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;

import localserver.LocalServer;
import localserver.LogServer;

@RunWith(RobolectricTestRunner.class)
public class ADReceiverTest {

    private static void idleAll() {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(AgentHandlers.getNormalHandler().getLooper()).idle();
    }

    @Test
    public void installOfAClickedAdIsReported() {
        Application app = RuntimeEnvironment.getApplication();
        LocalServer.start();
        NativeAdInfo ad = new NativeAdInfo();
        ad.setTargetPackage("com.example.game");
        ad.setPlacement("theme_banner");
        ad.setAdId("ad7");
        NativeAdCache.getClickedAds().put(ad, System.currentTimeMillis());

        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game"));
        // delivered to the receiver as the host does for its manifest entry
        new ADReceiver().onReceive(app, added);
        idleAll();

        assertTrue(NativeAdCache.getClickedAds().isEmpty());
        String log = LogServer.received().toString();
        assertTrue(log, log.contains(AdConstants.typeAdInstall));
    }

    @Test
    public void failedAdLogIsKeptAndSentWhenTheNetworkIsBack() {
        Application app = RuntimeEnvironment.getApplication();
        LocalServer.stop();
        AdEventReporter2.postAdEvent(app, AdConstants.eventAdClick, "theme_banner", "ad9", AdConstants.logTypeClick,
                new HashMap<String, String>());
        idleAll();
        assertEquals(1, EventCounter.getPendingCount(AdConstants.eventAdClick));

        LocalServer.start();
        int before = LogServer.received().size();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleAll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        idleAll();

        assertEquals(0, EventCounter.getPendingCount(AdConstants.eventAdClick));
        String log = LogServer.received().subList(before, LogServer.received().size()).toString();
        assertTrue(log, log.contains("type=adclick"));
    }
}
