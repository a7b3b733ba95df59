package com.zendanex.adsdk.nativeads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bralerix.ad.AdSlots;
import com.ixvonix.lib.AdCallbacks;
import com.ixvonix.lib.AdConstants;
import com.ixvonix.lib.AgentHandlers;
import com.ixvonix.lib.RemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import localserver.LocalServer;
import localserver.LogServer;

@RunWith(RobolectricTestRunner.class)
public class KoalaBannerAdViewTest {

    @Test
    public void bannerSlotAsksTheAdServerAndShowsNothingWithoutAnAd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalServer.start();
        int asked = LocalServer.hits("api.adserver.example", "/api/getADResource");
        KoalaBannerAdView view = new KoalaBannerAdView(app);
        // the ad service is a stand-in: the server has no ad, so the banner's load-failed path runs
        assertEquals(1025, load(app, view));
        assertEquals(0, view.getChildCount());
        assertTrue(LocalServer.hits("api.adserver.example", "/api/getADResource") > asked);
    }

    @Test
    public void anAdAnswerWithANewConfigTimeFetchesTheConfigWhoseSwitchesAreObeyed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalServer.start();
        // a new process: no config time seen yet; the getADResource log switch off until the config says
        RemoteConfig.lastAdConfigTime = 0;
        ReflectionHelpers.setStaticField(RemoteConfig.class, "adGetAdResourceLogSwitch", 0);
        int asked = LocalServer.hits("api.adplatform.example", "/api/getADConfig");
        int logs = LogServer.received().size();
        assertEquals(1025, load(app, new KoalaBannerAdView(app)));
        assertTrue(LocalServer.hits("api.adplatform.example", "/api/getADConfig") > asked);
        // the config turns the switch on: the ad answer is logged
        shadowOf(AgentHandlers.getNormalHandler().getLooper()).idle();
        List<String> sent = LogServer.received().subList(logs, LogServer.received().size());
        assertTrue(sent.toString(), sent.toString().contains(AdConstants.typeAdGetAdResource));
    }

    /** Loads the banner slot's ad and waits for its answer: the failure code (-1 when loaded). */
    private static int load(Application app, KoalaBannerAdView view) throws Exception {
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
        return failure.get();
    }
}
