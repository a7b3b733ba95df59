package com.bralerix.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.bralerix.model.app.Sound;
import com.ixvonix.lib.PairCallback;
import com.ixvonix.lib.SoundPackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApkMonitorReceiverTest {

    private void send(String action, String pkg) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action, Uri.parse("package:" + pkg)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void soundPackagesComeAndGoOnceEach() {
        final List<String> heard = new ArrayList<String>();
        PairCallback listener = new PairCallback() {
            @Override
            public void onResult(String action, String packageName) {
                heard.add(action + " " + packageName);
            }
        };
        ApkMonitorReceiver.addListener(listener);
        send(Intent.ACTION_PACKAGE_ADDED, "com.ikeyboard.sound.piano");
        send(Intent.ACTION_PACKAGE_ADDED, "com.ikeyboard.sound.piano");
        List<Sound> sounds = SoundPackageManager.getInstance().getSounds();
        assertEquals(1, sounds.size());
        assertEquals(3, sounds.get(0).type);

        send(Intent.ACTION_PACKAGE_REMOVED, "com.ikeyboard.sound.piano");
        assertEquals(0, SoundPackageManager.getInstance().getSounds().size());
        assertEquals(3, heard.size());
        assertEquals(Intent.ACTION_PACKAGE_REMOVED + " com.ikeyboard.sound.piano", heard.get(2));
        ApkMonitorReceiver.removeListener(listener);
    }
}
