package com.zendanex.adsdk.nativeads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bralerix.ad.AdSlots;
import com.ixvonix.lib.AdCallbacks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class KoalaBannerAdViewTest {

    @Test
    public void bannerSlotAsksTheAdServerAndShowsNothingWithoutAnAd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalServer.start();
        int asked = LocalServer.hits("api.adserver.example", "/api/getADResource");
        KoalaBannerAdView view = new KoalaBannerAdView(app);
        final AtomicInteger failure = new AtomicInteger();
        view.loadAd(app, BannerAdConfig.create(AdSlots.CUSTOM_THEME_BANNER), new AdCallbacks.BannerListener() {
            @Override
            public void onBannerLoaded(KoalaBannerAdView bannerView) {
                failure.set(-1);
            }

            @Override
            public void onBannerFailed(String error, int code) {
                failure.set(code);
            }

            @Override
            public void onBannerShown() {
            }
        });
        long end = System.currentTimeMillis() + 60000;
        while (failure.get() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // the ad service is a stand-in: the server has no ad, so the banner's load-failed path runs
        assertEquals(1025, failure.get());
        assertEquals(0, view.getChildCount());
        assertTrue(LocalServer.hits("api.adserver.example", "/api/getADResource") > asked);
    }
}
