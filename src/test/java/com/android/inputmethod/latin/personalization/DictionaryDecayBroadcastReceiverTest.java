package com.android.inputmethod.latin.personalization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.ixvonix.lib.PersonalizationHelper;
import com.ixvonix.lib.Session;
import com.ixvonix.lib.UserHistoryDictionary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DictionaryDecayBroadcastReceiverTest {

    @Test
    public void hourlyAlarmForgetsWordsNotTypedForDays() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        // Learnt once each (state 64): one five days ago, one just now.
        File file = new File(context.getFilesDir(), "UserHistoryDictionary.en_GB.dict");
        Files.write(file.toPath(), ("w\tyesteryear\t64\t" + (now - TimeUnit.DAYS.toMillis(5)) + "\n"
                + "w\tyesterday\t64\t" + now + "\n").getBytes(StandardCharsets.UTF_8));
        UserHistoryDictionary dictionary = PersonalizationHelper.getUserHistoryDictionary(context,
                "en_GB", PreferenceManager.getDefaultSharedPreferences(context));

        DictionaryDecayBroadcastReceiver.scheduleDictionaryDecay(context);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(TimeUnit.HOURS.toMillis(1), alarm.interval);
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        String kept = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertFalse(kept, kept.contains("yesteryear"));
        assertTrue(kept, kept.contains("yesterday"));
        Session session = new Session();
        session.setTypedWord("yeste");
        assertEquals(1, dictionary.getSuggestions(session, null, null, false, null).size());
    }
}
