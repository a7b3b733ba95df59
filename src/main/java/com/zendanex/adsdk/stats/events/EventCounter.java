package com.zendanex.adsdk.stats.events;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The ad log posts that could not be sent, kept per type in files until EventSender sends them
 * again.
 */
public class EventCounter {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    static File dir(String type) {
        return new File(sContext.getFilesDir(), "ad_pending/" + type);
    }

    public static synchronized void save(Context context, String type, String content) {
        init(context);
        File dir = dir(type);
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + "_" + System.nanoTime());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            file.delete();
        }
    }

    public static synchronized int getPendingCount(String type) {
        if (sContext == null) {
            return 0;
        }
        File[] files = dir(type).listFiles();
        return files == null ? 0 : files.length;
    }
}
