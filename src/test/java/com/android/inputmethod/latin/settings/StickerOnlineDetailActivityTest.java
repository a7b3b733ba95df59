package com.android.inputmethod.latin.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.bralerix.model.sticker.StickerOnLineEntry;
import com.ikeyboard.theme.petal.R;
import com.ixvonix.lib.DownloadInfo;
import com.ixvonix.lib.DownloadListenerAdapter;
import com.ixvonix.lib.DownloadManager;
import com.ixvonix.lib.DownloadTask2;
import com.ixvonix.lib.Md5Util;
import com.ixvonix.lib.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class StickerOnlineDetailActivityTest {

    static class Ended extends DownloadListenerAdapter {
        volatile String how;

        @Override
        public void onFinished(DownloadTask2 task, DownloadInfo info) {
            how = "finished";
        }

        @Override
        public void onFailed(DownloadTask2 task, DownloadInfo info) {
            how = "failed";
        }

        @Override
        public void onError(DownloadTask2 task, DownloadInfo info, int errorCode) {
            how = "error " + errorCode;
        }
    }

    @Test
    public void downloadUnpacksThePackIntoTheStickerFolder() throws Exception {
        LocalServer.start();
        StickerOnLineEntry entry = new StickerOnLineEntry();
        entry.stickerName = "Animals";
        entry.stickerDownloadUrl = "http://api.keyboard.example/files/stickers/animals.zip";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerOnlineDetailActivity.class)
                .putExtra("sticker_data", entry);
        StickerOnlineDetailActivity activity = Robolectric.buildActivity(StickerOnlineDetailActivity.class, intent)
                .setup().get();

        activity.findViewById(R.id.download_button).performClick();
        Ended ended = new Ended();
        DownloadManager.getInstance().findTaskByUrl(entry.stickerDownloadUrl).addListener(ended);
        File dir = new File(StoragePaths.getStickerDirPath(activity) + Md5Util.md5(entry.stickerDownloadUrl));
        // The pack is unzipped on its own thread once the download has ended.
        long end = System.currentTimeMillis() + 60000;
        while ((ended.how == null || dir.list() == null || dir.list().length < 2)
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("finished", ended.how);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.done_icon).getVisibility());
        assertEquals(2, dir.list().length);
        assertTrue(new File(dir, "sticker_1.png").length() > 0);
    }
}
