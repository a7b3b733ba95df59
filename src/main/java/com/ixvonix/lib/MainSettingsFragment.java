/*
 * Backs the main settings screen: it builds the preference tree, removes options the device or
 * configuration cannot support, and wires click handlers that hand navigation to the host or start
 * other screens. All setup happens in onCreatePreferences, which also registers the fragment as a
 * SharedPreferences listener; onDestroy unregisters it. The host activity must implement
 * SettingsPreferenceClickListener, because onAttach casts to it and the advanced-settings click
 * forwards to it; onDetach clears it. Each preference change logs selected keys, requests a backup
 * and toggles the preferences that depend on it.
 */
package com.ixvonix.lib;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceGroup;
import android.util.Log;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.ikeyboard.theme.petal.R;
import com.bralerix.application.IMEApplication;
import com.bralerix.inputmethod.keyboard.KeyboardLayoutSet;
import com.bralerix.preference.SeekBarPreference;
import com.obtetix.lib.cw.ativities.CWSettingsActivity;
import com.bralerix.ui.SettingsActivity;

import java.util.TreeSet;

public class MainSettingsFragment extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Implemented by the host activity; it receives this fragment and the clicked preference and
     * returns whether the click was consumed.
     */
    public interface SettingsPreferenceClickListener {
        boolean onPreferenceItemClick(Fragment fm, Preference preference);
    }

    private static final String TAG = "SettingsFragment";

    /**
     * Set in onAttach and cleared in onDetach, so it is only usable while the fragment is
     * attached.
     */
    private SettingsPreferenceClickListener callback;

    /**
     * The three checkbox fields are cached so they can be removed from the general group when
     * their feature is unsupported.
     */
    private CheckBoxPreference voiceInputKeyPreference;
    private CheckBoxPreference vibrateOnPreference;
    private CheckBoxPreference popupOnPreference;

    private static final boolean unused = false;
    /**
     * True on API 18 and lower, where the dictionary entry always gets in-app fragment routing and
     * createPersonalDictionaryIntent targets SettingsActivity instead of the system action.
     */
    private static final boolean useLegacySettingsActivity = Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2;

    public static MainSettingsFragment newInstance() {
        return new MainSettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundResource(R.color.window_background_color);
        setDividerHeight(0);
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        addPreferencesFromResource(R.xml.prefs_compat);
        // These lookups must follow addPreferencesFromResource, because findPreference searches
        // the inflated tree.
        vibrateOnPreference = (CheckBoxPreference) findPreference("vibrate_on");
        popupOnPreference  = (CheckBoxPreference) findPreference("popup_on");
        voiceInputKeyPreference = (CheckBoxPreference) findPreference("pref_voice_input_key");

        final Resources res = getResources();
        final Context context = getActivity();
        // Initialises the singletons used later: AudioHapticManager for the vibrator check below,
        // and DefaultSubtypes for the voice-input check in onResume.
        DefaultSubtypes.init(context);
        AudioHapticManager.initialize();
        final SharedPreferences sp = getPreferenceManager().getSharedPreferences();
        sp.registerOnSharedPreferenceChangeListener(this);
        PreferenceGroup generalSettings = (PreferenceGroup) this
                .findPreference("general_settings");

        // Removal takes the preference out of the tree rather than hiding it; onResume can also
        // remove the voice key.
        if (!res.getBoolean(R.bool.config_enable_show_voice_key_option)) {
            generalSettings.removePreference(voiceInputKeyPreference);
        }

        PreferenceGroup advSettings = (PreferenceGroup) findPreference("pref_advanced_settings");
        // Logs the tap, then hands navigation to the host; the callback's return value becomes
        // this listener's result.
        advSettings.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                AnalyticsLogger.logSimpleEvent(getActivity(), "settings", "adv_settings", "item");

                return callback.onPreferenceItemClick(MainSettingsFragment.this, preference);
            }
        });

        if (!AudioHapticManager.getInstance().hasVibrator()) {
            generalSettings.removePreference(vibrateOnPreference);
        }
        if (!Config.hasKeyPreviewPopupOption(res)) {
            generalSettings.removePreference(popupOnPreference);
        }

        // Sets the initial state; onSharedPreferenceChanged updates it when the language-switch
        // key is toggled.
        setPreferenceEnabled("pref_include_other_imes_in_language_switch_list",
                Config.isLanguageSwitchKeyShown(sp));

        final Preference pref = findPreference("edit_personal_dictionary");
        final Intent intent = pref.getIntent();
        // In-app fragment routing is set up when running at the legacy API level, or when no
        // activity can handle the preference's own intent.
        if (useLegacySettingsActivity || context.getPackageManager().resolveActivity(intent,
                PackageManager.MATCH_DEFAULT_ONLY /* flags */) == null) {
            updatePersonalDictionaryPreference(pref);
        }

        // A click starts the system user-dictionary settings unless an in-app dictionary fragment
        // is configured. A failure, such as no activity found, is logged rather than crashing the
        // screen.
        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                // When updatePersonalDictionaryPreference assigned a fragment, returning false
                // lets the preference framework open that fragment instead of the system screen.
                if (preference.getFragment() != null) {
                    return false;
                }
                try {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_USER_DICTIONARY_SETTINGS);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    startActivity(intent);
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
                return true;
            }
        });


        // Optional entry, wired only if the inflated tree contains it; its title and summary come
        // from another library's string resources, and a tap opens CWSettingsActivity.
        Preference pref2 = findPreference("pref_clean_window_settings");
        if (pref2 != null) {
            pref2.setTitle(getResources().getString(com.obtetix.lib.cw.R.string.cw_setting_auto_clean));
            pref2.setSummary(getResources().getString(com.obtetix.lib.cw.R.string.cw_setting_auto_clean_desc));
            pref2.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    try {
                        Intent intent = new Intent();
                        // The application instance supplies the package for the explicit
                        // component, while startActivity is the fragment's own method.
                        intent.setClass(IMEApplication.getInstance(), CWSettingsActivity.class);
                        startActivity(intent);
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                    return true;
                }
            });
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Throws ClassCastException when the host does not implement the listener, so attaching to
        // any other activity fails immediately.
        callback = (SettingsPreferenceClickListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        callback = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsLogger.logSimpleEvent(IMEApplication.getInstance(), "settings", "show", "page");

        // Re-checked on every resume; if the preference was already removed, removePreference
        // simply returns false.
        if (!DefaultSubtypes.getInstance().hasVoiceInput()) {
            PreferenceGroup generalSettings = (PreferenceGroup) findPreference("general_settings");
            generalSettings.removePreference(voiceInputKeyPreference);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super, matching the registration in onCreatePreferences.
        getPreferenceManager().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);

        super.onDestroy();
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        if (preference instanceof SeekBarPreference) {
            ((SeekBarPreference) preference).showDialog(this);
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    /**
     * Keys that are not present in this tree are ignored.
     */
    private void setPreferenceEnabled(final String key, final boolean enabled) {
        final Preference pref = findPreference(key);
        if (pref != null) {
            pref.setEnabled(enabled);
        }
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sp, final String key) {
        // Callbacks can arrive while the fragment is detached; with no activity there is no
        // context for logging or for BackupManager, so the change is dropped.
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            Log.w(TAG, "onSharedPreferenceChanged called before activity starts.");
            return;
        }

        if (key.equals("PREF_SHARE_FILE_NAME")) {
            return;
        }

        // Same exclusion filter and on/off conversion as the advanced screen; an exception here is
        // printed and does not stop the backup request below.
        try {
            if (!key.equals("pref_keyboard_layout")
                    && !key.equals("emoji_recent_keys")
                    && !key.startsWith("pref_keyboard_font")
                    && !key.equals("pref_apktheme_package_name")
                    && !key.equals("last_user_dictionary_write_time")) {
                Object currValue = sp.getAll().get(key);
                String sValue = currValue.toString();
                if (sValue.equals("true")) sValue = "on";
                else if (sValue.equals("false")) sValue = "off";
                switch (key) {
                    case "auto_cap":
                        AnalyticsLogger.logSimpleEventWithParam(
                                getActivity(), "settings",
                                "auto_cap", "item", "n", sValue);
                        break;
                    case "vibrate_on":
                        AnalyticsLogger.logSimpleEventWithParam(
                                getActivity(), "settings",
                                "vibrate_on", "item", "n", sValue);
                        break;
                    case "sound_on":
                        AnalyticsLogger.logSimpleEventWithParam(
                                getActivity(), "settings",
                                "sound_on", "item", "n", sValue);
                        break;
                    case "popup_on":
                        AnalyticsLogger.logSimpleEventWithParam(
                                getActivity(), "settings",
                                "popup_on", "item", "n", sValue);
                        break;
                    case "pref_emoji_key":
                        AnalyticsLogger.logSimpleEventWithParam(
                                getActivity(), "settings",
                                "pref_emoji_key", "item", "n", sValue);
                        break;
                    case "pref_push_key":
                        AnalyticsLogger.logSimpleEventWithParam(
                                getActivity(), "settings",
                                "pref_push_key", "item", "n", sValue);
                        break;
                    // These two keys are logged under the advanced-settings category, the same
                    // labels AdvancedSettingsFragment uses for them.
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
            e.printStackTrace();
        }

        final BackupManager bm = new BackupManager(activity);
        bm.dataChanged();

        final Resources res = getResources();
        // Unlike the advanced screen, nothing is refreshed here beyond toggling dependents,
        // setting the size flag and clearing the layout cache.
        if (key.equals("popup_on")) {
            setPreferenceEnabled("pref_key_preview_popup_dismiss_delay",
                    Config.isKeyPreviewPopupEnabled(sp, res));
        } else if (key.equals("pref_show_language_switch_key")) {
            setPreferenceEnabled("pref_include_other_imes_in_language_switch_list",
                    Config.isLanguageSwitchKeyShown(sp));
        } else if (key.equals("keyboard_size_setting")) {
            Config.keyboardSizeChanged = true;
        } else if (key.equals("pref_emoji_key")) {
            KeyboardLayoutSet.clearKeyboardCache();
        }
    }

    /**
     * Chooses how the dictionary entry opens, based on the locale set: null removes the entry,
     * zero or one locale opens PersonalDictionaryFragment directly, and two or more open the
     * locale picker.
     */
    private void updatePersonalDictionaryPreference(final Preference pref) {
        final FragmentActivity activity = getActivity();
        final TreeSet<String> localeList = PersonalDictionaryLocaleFragment.getUserDictionaryLocales(activity);
        if (localeList == null) {
            getPreferenceScreen().removePreference(pref);
        } else {
            if (localeList.size() <= 1) {
                pref.setFragment(PersonalDictionaryFragment.class.getName());
                if (localeList.size() == 1) {
                    // Set arguments for the fragment
                    String locale = (String) localeList.toArray()[0];
                    pref.getExtras().putString("locale", locale);
                }
            } else {
                pref.setFragment(PersonalDictionaryLocaleFragment.class.getName());
            }
        }
    }

    /**
     * Legacy API levels get an explicit SettingsActivity intent showing the locale picker
     * fragment; newer levels get the system user-dictionary action. FLAG_ACTIVITY_NEW_TASK lets a
     * caller outside an activity start it.
     */
    public static Intent createPersonalDictionaryIntent(final Context context) {
        final Intent intent = new Intent();
        if (useLegacySettingsActivity) {
            intent.setClass(context, SettingsActivity.class);
            intent.putExtra(":android:show_fragment",
                    PersonalDictionaryLocaleFragment.class.getName());
        } else {
            intent.setAction(Settings.ACTION_USER_DICTIONARY_SETTINGS);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
