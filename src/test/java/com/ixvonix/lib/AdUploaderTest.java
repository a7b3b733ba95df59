package com.ixvonix.lib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import localserver.LocalServer;
import localserver.LogServer;

@RunWith(RobolectricTestRunner.class)
public class AdUploaderTest {

    @Test
    public void adEventAndErrorArePackedAndPostedToTheLogServer() {
        Application app = RuntimeEnvironment.getApplication();
        LocalServer.start();
        Map<String, String> extra = new HashMap<>();
        extra.put("slot", "theme");
        AdEventReporter2.postAdEvent(app, AdConstants.eventAdClick, "theme_banner", "ad42", AdConstants.logTypeClick, extra);
        AdEventReporter2.reportError(app, new IllegalStateException("banner view gone"));
        shadowOf(AgentHandlers.getNormalHandler().getLooper()).idle();

        String log = LogServer.received().toString();
        // ad events travel Blowfish-encrypted with the RSA-wrapped key; errors as a deflated plain line
        assertTrue(log, log.contains("ad type=adclick duid=" + DeviceInfo.getDuid(app)));
        assertTrue(log, log.contains("sdk=" + AdConstants.sdkVersion));
        assertTrue(log, log.matches("(?s).*type=adclick.*encrypted \\d+ bytes, key 128 bytes.*"));
        assertTrue(log, log.matches("(?s).*ad type=error .* deflated .*banner view gone.*"));
    }
}
