package com.obtetix.lib.cw.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.obtetix.lib.cw.utils.CWPackagesUtil;
import com.obtetix.lib.cw.utils.CWSharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CWSyncTimeWithPeerServiceTest {

    private static void send(Messenger peer, int what, Bundle bundle) throws Exception {
        peer.send(Message.obtain(null, what, 0, 0, bundle));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bundle value(int what, long value) {
        Bundle bundle = new Bundle();
        bundle.putLong(Integer.toString(what), value);
        return bundle;
    }

    @Test
    public void aPeerKeepsTheLatestShowTimeTheHighestCountAndTheLongerPackageList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CWSyncTimeWithPeerService service = Robolectric.buildService(CWSyncTimeWithPeerService.class).create().get();
        Messenger peer = new Messenger(service.onBind(new Intent()));
        long now = System.currentTimeMillis();

        send(peer, 3, value(3, now));
        send(peer, 3, value(3, now - 1000));
        assertEquals(now, CWSharedPreferencesUtils.getLong(app, "KEY_CLEAN_WINDOW_LAST_SHOW_TIME", 0));

        send(peer, 6, value(6, 2));
        send(peer, 6, value(6, 1));
        assertEquals(2, CWSharedPreferencesUtils.getLong(app, "KEY_CLEAN_WINDOW_SHOW_COUNT", 0));

        send(peer, 5, value(5, now));
        assertEquals(now, CWSharedPreferencesUtils.getLong(app, "KEY_UNINSTALL_ALL_WINDOW_LAST_SHOW_TIME", 0));

        Bundle list = new Bundle();
        list.putString("4", "{\"packages\":[\"com.ikeyboard.theme.petal\",\"com.ikeyboard.emoji.one\"]}");
        send(peer, 4, list);
        assertEquals(2, CWPackagesUtil.getInstalledThemePackages(app).packages.size());
    }

    @Test
    public void aPeerShowTimeFromAnEarlierDayKeepsTheLaterLocalOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CWSyncTimeWithPeerService service = Robolectric.buildService(CWSyncTimeWithPeerService.class).create().get();
        Messenger peer = new Messenger(service.onBind(new Intent()));
        long now = System.currentTimeMillis();

        send(peer, 3, value(3, now));
        send(peer, 3, value(3, now - 2 * 24 * 60 * 60 * 1000L));
        assertEquals(now, CWSharedPreferencesUtils.getLong(app, "KEY_CLEAN_WINDOW_LAST_SHOW_TIME", 0));
    }
}
