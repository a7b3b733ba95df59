package com.ixvonix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bralerix.Launcher;
import com.bralerix.ui.SoundTryActivity;
import com.bralerix.widget.UltimateRecyclerView;
import com.ikeyboard.theme.petal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SoundListFragmentTest {

    @Test
    public void selectedSoundIsStoredAndClicksTheKeys() throws Exception {
        Launcher.enableIme(RuntimeEnvironment.getApplication());
        Launcher.selectIme(RuntimeEnvironment.getApplication());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // key sound off until a sound is picked
        prefs.edit().putBoolean(Config.PREF_SOUND_ON, false).commit();
        AudioHapticManager.initialize();

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SoundListFragment fragment = new SoundListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = ((UltimateRecyclerView) fragment.getView().findViewById(R.id.recycler_view)).getRecyclerView();
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        row(list, "Click").findViewById(R.id.content).performClick();

        assertEquals("Click", Config.getSoundSetting(prefs, null));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SoundTryActivity.class.getName(), next.getComponent().getClassName());

        AudioHapticManager.getInstance().updateRingerMode();
        AudioHapticManager.getInstance().playKeySound('a');
        Field poolField = AudioHapticManager.class.getDeclaredField("soundPool");
        poolField.setAccessible(true);
        SoundPool pool = (SoundPool) poolField.get(null);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.click));

        row(list, "Sound Off").findViewById(R.id.content).performClick();
        assertFalse(Config.isSoundEnabled(prefs, null));
    }

    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (title.equals(((TextView) child.findViewById(R.id.text_title)).getText().toString())) {
                return child;
            }
        }
        throw new AssertionError("no " + title);
    }
}
