package com.ixvonix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.torberio.fontsdk.FontCenter;
import com.torberio.fontsdk.bean.Font;
import com.torberio.fontsdk.callback.FontDownloadCallBack;
import com.torberio.fontsdk.callback.IHttpCallBack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class FontJobTest {

    private final List<Font> listed = new ArrayList<Font>();
    private final Map<String, String> results = new ConcurrentHashMap<String, String>();

    @Before
    public void setUp() {
        LocalServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void listsDownloadsAndInstallsServerFonts() throws Exception {
        FontCenter.getInstance().getCateFontListFromServer(new IHttpCallBack() {
            @Override
            public void onSuccess(Object data) {
                listed.addAll(FontCenter.getInstance().getFonts((List<Font>) data));
            }

            @Override
            public void onErr(String msg) {
                results.put("list", "error " + msg);
            }
        }, "en");
        waitFor(() -> !listed.isEmpty() || results.containsKey("list"));
        assertEquals(2, listed.size());

        FontDownloadCallBack callBack = new FontDownloadCallBack() {
            public void onStart(String key) { }
            public void waited(String key) { }
            public void paused(String key) { }
            public void onUpgrade(String key, int complete, int total) { }
            public void onSucceed(String key, String savePath) { results.put(key, "ok"); }
            public void onFailed(String key, int code, String msg) { results.put(key, "failed " + code); }
            public void canceled(String key) { }
        };
        FontManager manager = new FontManager(RuntimeEnvironment.getApplication());
        for (Font font : listed) {
            manager.startFontDownload(callBack, font);
        }
        waitFor(() -> results.size() == 2);
        assertEquals("ok", results.get("1001"));
        // the catalogue names an archive the server does not have
        assertTrue(results.get("1002").startsWith("failed"));

        List<Font> downloaded = FontCenter.getInstance().getDownloadedFonts();
        assertEquals(1, downloaded.size());
        Font font = downloaded.get(0);
        assertEquals("Mono Oblique", font.getFontName());
        assertTrue(new File(font.getEnLocalPath()).length() > 0);
        assertTrue(manager.isFontReady(font));
    }

    @Test
    public void catalogueComesFromItsCacheForADay() throws Exception {
        String path = "/cdndata/sdkapi/appAllFont";
        int before = LocalServer.hits("cdn5.fontapi.example", path);
        FontManager manager = new FontManager(RuntimeEnvironment.getApplication());
        IHttpCallBack callBack = new IHttpCallBack() {
            @Override
            public void onSuccess(Object data) {
                results.put("n" + results.size(), "ok");
            }

            @Override
            public void onErr(String msg) {
                results.put("n" + results.size(), "error");
            }
        };
        manager.getAllFontsGrouped(callBack, "de");
        waitFor(() -> results.size() == 1);
        manager.getAllFontsGrouped(callBack, "de");
        waitFor(() -> results.size() == 2);
        assertEquals(before + 1, LocalServer.hits("cdn5.fontapi.example", path));

        for (File file : RuntimeEnvironment.getApplication().getCacheDir().listFiles()) {
            file.setLastModified(System.currentTimeMillis() - 25 * 60 * 60 * 1000L);
        }
        manager.getAllFontsGrouped(callBack, "de");
        waitFor(() -> results.size() == 3);
        assertEquals(before + 2, LocalServer.hits("cdn5.fontapi.example", path));
        assertEquals("ok", results.get("n2"));
    }
}
