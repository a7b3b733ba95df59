package com.ixvonix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class RatePopupManagerTest {

    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void emojiPickShowsThePopupOnceADayAndRateOpensTheStore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RatePopupManager manager = new RatePopupManager();

        manager.tryShowRatePopup(activity, RatePopupManager.RateSource.EMOJI_SOURCE);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(1, PreferenceUtils.getInt(activity, "rate_show_times"));

        // the same day: no second popup
        dialog.dismiss();
        manager.tryShowRatePopup(activity, RatePopupManager.RateSource.EMOJI_SOURCE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, PreferenceUtils.getInt(activity, "rate_show_times"));

        // later days: emoji picks show it on the 1st, 3rd and 5th try of a week
        PreferenceUtils.putLong(activity, "rate_last_show_time", 0L);
        manager.tryShowRatePopup(activity, RatePopupManager.RateSource.EMOJI_SOURCE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        manager.tryShowRatePopup(activity, RatePopupManager.RateSource.EMOJI_SOURCE);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // rate: the store page of this app, and the popup never comes back
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Intent store = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        assertTrue(PreferenceUtils.getBoolean(activity, "rate_popup"));
    }

    @Test
    public void excludedCountryAndUntrackedSourceShowNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RatePopupManager manager = new RatePopupManager();
        manager.tryShowRatePopup(activity, "rate_hide_kb_sound");
        Locale.setDefault(new Locale("id", "ID"));
        manager.tryShowRatePopup(activity, RatePopupManager.RateSource.EMOJI_SOURCE);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, PreferenceUtils.getInt(activity, "rate_show_times"));
    }
}
