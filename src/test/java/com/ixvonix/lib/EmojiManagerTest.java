package com.ixvonix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EmojiManagerTest {

    private static void loadAndWait(EmojiManager manager, Context context) throws InterruptedException {
        manager.loadEmojis(context.getResources());
        long end = System.currentTimeMillis() + 60000;
        while (!manager.isLoaded() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("emoji did not load", manager.isLoaded());
    }

    @Test
    public void loadsThePagesAndRemembersARecentEmojiAcrossLoads() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        EmojiManager manager = EmojiManager.getInstance();
        loadAndWait(manager, context);
        // recents first, then the eight categories of the newer set, then the emoticons
        List<Integer> ids = manager.getCategoryIds();
        assertEquals(Integer.valueOf(0), ids.get(0));
        assertEquals(Integer.valueOf(9), ids.get(1));
        assertEquals(Integer.valueOf(17), ids.get(ids.size() - 1));
        EmojiKey grinning = manager.getCategories().get(1).get(0);
        assertEquals(0x1f600, grinning.getCode());
        assertEquals("\ud83d\ude00", EmojiManager.getKeyText(grinning));
        // a flag is a sequence: typed as text
        List<EmojiKey> flags = manager.getCategories().get(ids.indexOf(16));
        assertEquals(KeyboardConstants.CODE_TEXT, flags.get(0).getCode());
        assertEquals("\ud83c\uddfa\ud83c\uddf8", flags.get(0).getOutputText());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        manager.addRecent(flags.get(0), prefs);
        manager.addRecent(grinning, prefs);
        loadAndWait(manager, context);
        List<EmojiKey> recents = manager.getRecentEmojis();
        // newest first, then the trailing blank key
        assertEquals(3, recents.size());
        assertEquals(0x1f600, recents.get(0).getCode());
        assertEquals("\ud83c\uddfa\ud83c\uddf8", recents.get(1).getOutputText());
        assertFalse(recents.get(0) == grinning);
    }
}
