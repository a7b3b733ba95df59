package com.zendanex.adsdk.stats.events;

import android.content.Context;

import com.ixvonix.lib.AdUploader;
import com.ixvonix.lib.AgentHandlers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Sends the kept posts of one type again, oldest first, off the main thread; a post that fails
 * again is kept again by AdUploader.
 */
public class EventSender implements Runnable {
    private final Context context;
    private final String type;

    public EventSender(Context context, String type) {
        this.context = context;
        this.type = type;
    }

    @Override
    public void run() {
        AgentHandlers.getNormalHandler().post(new Runnable() {
            @Override
            public void run() {
                File[] files;
                synchronized (EventCounter.class) {
                    files = EventCounter.dir(type).listFiles();
                }
                if (files == null) {
                    return;
                }
                Arrays.sort(files);
                for (File file : files) {
                    try {
                        String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                        file.delete();
                        AdUploader.upload(context, content, type);
                    } catch (IOException e) {
                        file.delete();
                    }
                }
            }
        });
    }
}
