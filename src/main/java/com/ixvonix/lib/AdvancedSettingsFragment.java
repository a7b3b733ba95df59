/*
 * Backs the advanced-settings screen: it builds the preference tree, binds list, checkbox and
 * seek-bar preferences to the shared preferences, and keeps their enabled state and summaries in
 * step with stored values. The preference lookups happen in onActivityCreated, after
 * onCreatePreferences has inflated the tree, so findPreference finds the inflated items. The
 * fragment registers itself as a change listener on the same SharedPreferences and unregisters in
 * onDestroy. Each change logs selected keys, asks for a backup, applies side effects for some
 * keys, and then re-runs the same refresh helpers that onResume uses.
 */
package com.ixvonix.lib;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.View;

import com.ikeyboard.theme.petal.R;
import com.bralerix.application.IMEApplication;
import com.bralerix.inputmethod.keyboard.KeyboardLayoutSet;
import com.bralerix.preference.SeekBarPreference;

public class AdvancedSettingsFragment extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Cached in onActivityCreated; the update helpers use these fields directly, so they may only
     * run after that lookup.
     */
    private ListPreference suggestionsSetting;
    private ListPreference autoCorrectionThreshold;
    private CheckBoxPreference nextWordPrediction;
    /**
     * Its entries and entry values are replaced at runtime when the preview option exists, so its
     * summary reflects whatever onActivityCreated installed.
     */
    private ListPreference previewPopupDismissDelay;

    /**
     * Callback shape a host can implement to react to a preference click; it receives the fragment
     * and the clicked preference and returns whether the click was consumed.
     */
    public interface AdvancedPreferenceClickListener {
        boolean onPreferenceItemClick(Fragment fm, Preference preference);
    }

    public static AdvancedSettingsFragment newInstance() {
        return new AdvancedSettingsFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paints the window colour behind the list and removes the dividers between rows.
        view.setBackgroundResource(R.color.window_background_color);
        setDividerHeight(0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Context context = getContext();
        // Initialises the singletons used below: AudioHapticManager.getInstance() serves the
        // vibrator check here and the vibration feedback in the seek-bar proxy.
        DefaultSubtypes.init(context);
        SubtypeUtils.init(context);
        AudioHapticManager.initialize();

        Resources res = getResources();
        final SharedPreferences preferences = getPreferenceManager().getSharedPreferences();
        // From here until onDestroy, edits by any writer of these preferences reach
        // onSharedPreferenceChanged, including writes made by the seek-bar proxies below.
        preferences.registerOnSharedPreferenceChangeListener(this);

        suggestionsSetting = (ListPreference) findPreference("show_suggestions_setting");
        autoCorrectionThreshold = (ListPreference) findPreference("auto_correction_threshold");
        nextWordPrediction = (CheckBoxPreference) findPreference("next_word_prediction");
        // Must follow the two lookups above, because it reads autoCorrectionThreshold and writes
        // nextWordPrediction.
        updateNextWordPredictionState();

        previewPopupDismissDelay = (ListPreference) findPreference("pref_key_preview_popup_dismiss_delay");
        // On a device with no vibrator, the duration slider is hidden rather than left disabled.
        if (!AudioHapticManager.getInstance().hasVibrator()) {
            findPreference("pref_vibration_duration_settings").setVisible(false);
        }
        if (!Config.hasKeyPreviewPopupOption(res)) {
            previewPopupDismissDelay.setVisible(false);
        } else {
            // The second entry value is the configured linger timeout as text; a resource value of
            // 100 would give entry values {"0", "100"}, pairing "no delay" with 0 and "default
            // delay" with 100.
            String delay = Integer.toString(
                    res.getInteger(R.integer.config_key_preview_linger_timeout));
            previewPopupDismissDelay.setEntries(new String[] {
                    res.getString(R.string.key_preview_popup_dismiss_no_delay),
                    res.getString(R.string.key_preview_popup_dismiss_default_delay),
            });
            previewPopupDismissDelay.setEntryValues(new String[] { "0", delay });
            // Seeds a missing stored value with the default, so findIndexOfValue in
            // updatePreviewDelaySummary can match a value.
            if (previewPopupDismissDelay.getValue() == null) {
                previewPopupDismissDelay.setValue(delay);
            }
            // Enabled only while the key preview popup itself is on; onSharedPreferenceChanged
            // re-evaluates this when popup_on changes.
            previewPopupDismissDelay.setEnabled(Config.isKeyPreviewPopupEnabled(preferences, res));
        }

        if (!Config.isGestureInputAvailable(res)) {
            findPreference("gesture_typing_settings").setVisible(false);
        }

        // The value proxies are installed here, before any slider dialog can open; the call after
        // them greys out the sliders whose feature is currently off.
        setupLongpressTimeoutSeekBar(preferences, res);
        setupVibrationSeekBar(preferences, res);
        setupKeypressVolumeSeekBar(preferences, res);
        updateVibrationAndVolumePreferences(preferences, getResources());
        // Redraws the rows whose visibility, entries or enabled state changed after the adapter
        // was built.
        getListView().getAdapter().notifyDataSetChanged();
    }


    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        // Only inflates the tree; every key that onActivityCreated looks up must be defined in
        // this resource.
        addPreferencesFromResource(R.xml.prefs_advanced_compat);
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        // Seek-bar preferences open their own dialog hosted by this fragment; every other type
        // falls through to the library's default dialog handling.
        if (preference instanceof SeekBarPreference) {
            ((SeekBarPreference) preference).showDialog(this);
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Summaries are rebuilt on every resume, so the screen shows values that changed while it
        // was paused.
        AnalyticsLogger.logSimpleEvent(IMEApplication.getInstance(), "settings", "show", "page");
        updateSuggestionSummary();
        updatePreviewDelaySummary();
    }

    @Override
    public void onDestroy() {
        // Unregisters before super, matching the registration in onActivityCreated, so no change
        // callback reaches a fragment being torn down.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A change under this key returns early and skips the analytics, the backup request and
        // all refreshes.
        if (key.equals("PREF_SHARE_FILE_NAME")) {
            return;
        }

        try {
            // Keys in this list are not logged. Every other key is read back as a plain Object, so
            // boolean, int, float and string values can all be turned into text.
            if (!key.equals("pref_keyboard_layout")
                    && !key.equals("emoji_recent_keys")
                    && !key.startsWith("pref_keyboard_font")
                    && !key.equals("pref_apktheme_package_name")
                    && !key.equals("last_user_dictionary_write_time")) {
                Object currValue = sharedPreferences.getAll().get(key);
                String sValue = currValue.toString();
                // Booleans are reported as on/off, so a checkbox switched to true logs "on"; other
                // types log their toString, such as "300".
                if (sValue.equals("true")) sValue = "on";
                else if (sValue.equals("false")) sValue = "off";
                switch (key) {
                    case "gesture_input":
                        AnalyticsLogger.logSimpleEventWithParam(
                                getActivity(), "settings_adv_settings",
                                "gesture_input", "item", "n", sValue);
                        break;
                    case "pref_key_block_potentially_offensive":
                        AnalyticsLogger.logSimpleEventWithParam(
                                getActivity(), "settings_adv_settings",
                                "pref_key_block_potentially_offensive", "item", "n", sValue);
                        break;
                }
            }
        }
        catch (Exception e) {
            // Any exception on the logging path is printed and swallowed, so the backup request
            // and the refreshes below still run.
            e.printStackTrace();
        }

        // Tells the platform backup service that this app's data changed, after any change that
        // was not skipped above.
        new BackupManager(getContext()).dataChanged();

        Resources res = getResources();
        switch (key) {
            case "popup_on":
                setPreferenceEnabled("pref_key_preview_popup_dismiss_delay",
                        Config.isKeyPreviewPopupEnabled(sharedPreferences, res));
                break;

            case "pref_show_language_switch_key":
                setPreferenceEnabled("pref_include_other_imes_in_language_switch_list",
                        Config.isLanguageSwitchKeyShown(sharedPreferences));
                break;
            case "keyboard_size_setting":
                // Only sets a static flag on Config; nothing is rebuilt here.
                Config.keyboardSizeChanged = true;
                break;
            case "pref_emoji_key":
                // Clears the keyboard layout cache whenever the emoji-key setting changes.
                KeyboardLayoutSet.clearKeyboardCache();
        }
        // These refreshes run for every key, not only the ones handled above, so a change made
        // anywhere keeps this screen consistent.
        updateNextWordPredictionState();
        updateSuggestionSummary();
        updatePreviewDelaySummary();
        updateVibrationAndVolumePreferences(sharedPreferences, getResources());
    }

    /**
     * Enables each slider only while its feature is on; setPreferenceEnabled ignores a preference
     * that is absent.
     */
    private void updateVibrationAndVolumePreferences(
            final SharedPreferences sp, final Resources res) {

        setPreferenceEnabled("pref_vibration_duration_settings",
                Config.isVibrationEnabled(sp, res));
        setPreferenceEnabled("pref_keypress_sound_volume",
                Config.isSoundEnabled(sp, res));
    }

    /**
     * Routes the vibration slider's reads and writes through Config and the given
     * SharedPreferences; writes store the raw progress as an int under the preference's key, and
     * the body is skipped when the preference is absent.
     */
    private void setupVibrationSeekBar(final SharedPreferences sp, final Resources res) {
        SeekBarPreference
                sp2 = (SeekBarPreference) findPreference("pref_vibration_duration_settings");
        if (sp2 != null) {
            sp2.setValueProxy(new SeekBarPreference.ValueProxy() {

                @Override
                public void writeValue(int progress, String key) {
                    sp.edit().putInt(key, progress).apply();
                }

                @Override
                public void resetValue(String key) {
                    // Reset removes the stored entry instead of writing a value.
                    sp.edit().remove(key).apply();
                }

                @Override
                public int readValue(String key) {
                    return Config.readVibrationDuration(sp, res);
                }

                @Override
                public int readDefaultValue(String key) {
                    return Config.readDefaultVibrationDuration(res);
                }

                @Override
                public String getValueText(int progress) {
                    // A negative progress is shown with the system-default label; any other value
                    // goes through the milliseconds format, so 25 is formatted with the text "25".
                    if (progress < 0) {
                        return res.getString(R.string.settings_system_default);
                    }
                    return res.getString(R.string.abbreviation_unit_milliseconds,
                            String.valueOf(progress));
                }

                @Override
                public void onValueFeedback(int progress) {
                    // Vibrates for the selected duration as feedback for the chosen value.
                    AudioHapticManager.getInstance().vibrate(progress);
                }
            });
        }
    }

    /**
     * Same wiring as the vibration slider but for the long-press timeout: there is no negative
     * system-default label, and no feedback is given.
     */
    private void setupLongpressTimeoutSeekBar(final SharedPreferences sp, final Resources res) {
        SeekBarPreference sp2 = (SeekBarPreference) findPreference("pref_key_longpress_timeout");
        if (sp2 != null) {
            sp2.setValueProxy(new SeekBarPreference.ValueProxy() {
                @Override
                public void writeValue(int progress, String key) {
                    sp.edit().putInt(key, progress).apply();
                }

                @Override
                public void resetValue(String key) {
                    sp.edit().remove(key).apply();
                }

                @Override
                public int readValue(String key) {
                    return Config.readLongPressTimeout(sp, res);
                }

                @Override
                public int readDefaultValue(String key) {
                    return Config.readDefaultLongPressTimeout(res);
                }

                @Override
                public String getValueText(int progress) {
                    return res.getString(R.string.abbreviation_unit_milliseconds,
                            String.valueOf(progress));
                }

                @Override
                public void onValueFeedback(int progress) {
                    // Ignore.
                }
            });
        }
    }

    /**
     * The volume slider works in whole percent while storage holds a float fraction; it returns
     * before touching AudioManager when the preference is absent.
     */
    private void setupKeypressVolumeSeekBar(final SharedPreferences sp, final Resources res) {
        SeekBarPreference sp2 = (SeekBarPreference) findPreference("pref_keypress_sound_volume");
        if (sp2 == null)
            return;
        final AudioManager am = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        sp2.setValueProxy(new SeekBarPreference.ValueProxy() {
            // Scale between slider progress and the stored fraction: progress 50 is stored as
            // 0.5f, and a stored 0.25f reads back as 25. floatToVolume truncates, so 0.333f reads
            // back as 33.
            private static final float MAX_VOLUME = 100.0f;

            private float volumeToFloat(int volume) {
                return volume / MAX_VOLUME;
            }

            private int floatToVolume(float volume) {
                return (int) (volume * MAX_VOLUME);
            }

            @Override
            public void writeValue(int progress, String key) {
                sp.edit().putFloat(key, volumeToFloat(progress)).apply();
            }

            @Override
            public void resetValue(String key) {
                sp.edit().remove(key).apply();
            }

            @Override
            public int readValue(String key) {
                return floatToVolume(Config.readKeypressSoundVolume(sp, res));
            }

            @Override
            public int readDefaultValue(String key) {
                return floatToVolume(Config.readDefaultKeypressSoundVolume(res));
            }

            @Override
            public String getValueText(int progress) {
                // A negative progress shows the system-default label; otherwise the bare integer
                // is shown, such as "40".
                return progress < 0 ? res.getString(R.string.settings_system_default)
                        : Integer.toString(progress);
            }

            @Override
            public void onValueFeedback(int progress) {
                // Plays the standard keypress effect at the chosen level; progress 80 plays at
                // 0.8.
                am.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, volumeToFloat(progress));
            }
        });
    }

    /**
     * Keys that are not in the current preference tree are ignored.
     */
    private void setPreferenceEnabled(final String key, final boolean enabled) {
        final Preference pref = findPreference(key);
        if (pref != null) {
            pref.setEnabled(enabled);
        }
    }

    /**
     * Next-word prediction is disabled while auto-correction holds the "off" value from resources,
     * and enabled for any other value.
     */
    private void updateNextWordPredictionState() {
        String noAutoCorrectionValue = getResources().getString(
                R.string.auto_correction_threshold_mode_index_off);
        String currentChosenAutoCorrectionValue = autoCorrectionThreshold.getValue();
        nextWordPrediction.setEnabled(
                !currentChosenAutoCorrectionValue.equals(noAutoCorrectionValue));
    }


    /**
     * Maps the stored value to its label by position: findIndexOfValue gives the value's index
     * among the preference's entry values, and that index reads the resource array, so both arrays
     * must share order and length.
     */
    private void updateSuggestionSummary() {
        String[] entries = getResources().getStringArray(R.array.prefs_suggestion_visibilities);
        suggestionsSetting.setSummary(entries[suggestionsSetting.findIndexOfValue(suggestionsSetting.getValue())]);
    }

    /**
     * Reads the preference's own entries, which onActivityCreated may have replaced at runtime;
     * the summary is left unchanged when there are no entries.
     */
    private void updatePreviewDelaySummary() {
        final ListPreference lp = previewPopupDismissDelay;
        CharSequence[] entries = lp.getEntries();
        if (entries != null && entries.length > 0) {
            lp.setSummary(entries[lp.findIndexOfValue(lp.getValue())]);
        }
    }
}
