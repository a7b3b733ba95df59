/*
 * Builds a settings screen with two switches and keeps each in sync with stored state. The battery
 * switch is read from and written to shared preferences by this activity, which also logs a
 * tracker event. The auto-clean switch is read and written through CWSettingsManager. Each
 * switch's container is shown or hidden from CWConfig flags.
 */
package com.obtetix.lib.cw.ativities;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import com.obtetix.lib.cw.CWConfig;
import com.obtetix.lib.cw.R;
import com.obtetix.lib.cw.manager.CWSettingsManager;
import com.obtetix.lib.cw.tracker.CWTracker;
import com.obtetix.lib.cw.utils.CWSharedPreferencesUtils;

public class CWSettingsActivity extends CWBaseActivity implements CompoundButton.OnCheckedChangeListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cw_activity_settings);

        View boostContainer = findViewById(R.id.boostContainer);
        View auto_clean_container = findViewById(R.id.auto_clean_container);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        SwitchCompat btn_battry = (SwitchCompat) findViewById(R.id.btn_battry);
        btn_battry.setOnCheckedChangeListener(this);
        // The listener is attached first, so if the saved value differs from the switch's current
        // state, this call runs onCheckedChanged, rewriting both keys and logging an event.
        btn_battry.setChecked(CWSharedPreferencesUtils.getBoolean(this, "pref_key_battry", true));

        SwitchCompat btn_auto_clean = (SwitchCompat) findViewById(R.id.btn_auto_clean);
        // Auto-clean views are null-checked, so a layout without them still opens without a
        // NullPointerException.
        if (btn_auto_clean != null){
            btn_auto_clean.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean open) {
                    CWSettingsManager.updateCleanWindowSetting(CWSettingsActivity.this, open);
                }
            });
            btn_auto_clean.setChecked(CWSettingsManager.getCleanWindowSetting(this));
        }

        if (boostContainer != null) {
            boostContainer.setVisibility(CWConfig.getShowBatteryAd() ? View.VISIBLE : View.GONE);
        }

        if (auto_clean_container != null){
            // The second argument, true, is passed as the default to CWConfig.getShowCleanWindow.
            auto_clean_container.setVisibility(CWConfig.getShowCleanWindow(this, true) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        CWSharedPreferencesUtils.setBoolean(this, "pref_key_battry", isChecked);
        // Both keys always receive the same value.
        CWSharedPreferencesUtils.setBoolean(this, "pref_key_battry_lock", isChecked);
        // Unchecking sends the label "battery_switch-false".
        CWTracker.onEvent(this, "battery_window", "battery_switch-" + String.valueOf(isChecked));
    }
}
