/*
 * A preference dialog that edits an integer setting with a seek bar. The bar runs from 0 to max
 * minus min, with progress offset by min, and every value is clamped and snapped to stepValue
 * before it is shown or stored. Reading, writing, labels and defaults all go through the
 * preference's ValueProxy. The proxy is either set directly or looked up from the target fragment
 * when the view binds. OK writes the snapped value, the neutral button resets to the default, and
 * Cancel changes nothing. Releasing the thumb sends the value as live feedback.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.PreferenceDialogFragmentCompat;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.ikeyboard.theme.petal.R;
import com.bralerix.preference.SeekBarPreference;

public class SeekBarDialogFragment extends PreferenceDialogFragmentCompat implements SeekBar.OnSeekBarChangeListener {

    private int maxValue;
    private int minValue;
    private int stepValue;
    private TextView valueText;
    private SeekBar seekBar;
    private SeekBarPreference.ValueProxy valueProxy;

    /**
     * PreferenceDialogFragmentCompat reads the "key" argument to find its preference. The limits
     * travel in the same bundle, so they survive fragment recreation.
     */
    public static SeekBarDialogFragment newInstance(String key, int maxValue, int minValue, int stepValue) {
        SeekBarDialogFragment fragment = new SeekBarDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        bundle.putInt("max_value", maxValue);
        bundle.putInt("min_value", minValue);
        bundle.putInt("step_value", stepValue);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, which copies the dialog layout and the other dialog
        // attributes from the preference.
        getPreference().setDialogLayoutResource(R.layout.seek_bar_dialog);
        super.onCreate(savedInstanceState);
        maxValue = getArguments().getInt("max_value");
        minValue = getArguments().getInt("min_value");
        stepValue = getArguments().getInt("step_value");
    }

    public void setValueProxy(SeekBarPreference.ValueProxy valueProxy) {
        this.valueProxy = valueProxy;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public String getKey2() {
        return getPreference().getKey();
    }

    public void setSummary2 (String summary) {
        getPreference().setSummary(summary);
    }

    @Override
    protected View onCreateDialogView(Context context) {
        View view = super.onCreateDialogView(context);
        if (null != view) {
            seekBar = (SeekBar) view.findViewById(R.id.seek_bar_dialog_bar);
            // With min 10 and max 100, the bar spans 0 to 90, and progress 0 means 10.
            seekBar.setMax(maxValue - minValue);
            seekBar.setOnSeekBarChangeListener(this);
            valueText = (TextView) view.findViewById(R.id.seek_bar_dialog_value);
        }
        return view;
    }

    private int toProgress(int value) {
        return value - minValue;
    }

    private int toValue(int progress) {
        return minValue + progress;
    }

    /**
     * Clamps to [min, max], then rounds down to a multiple of stepValue counted from zero, but
     * never below min. For example, step 10 turns 47 into 40.
     */
    private int clampToStep(int value) {
        value = Math.min(maxValue, Math.max(minValue, value));
        if (stepValue > 1) {
            // The remainder is taken from zero, not from min. With min 5 and step 10, 7 becomes 0
            // and is lifted back to 5, while 47 becomes 40.
            int remainder = value % stepValue;
            value = Math.max(minValue, value - remainder);
        }

        return value;
    }

    private int progressToStepValue(int progress) {
        int value = toValue(progress);
        value = clampToStep(value);

        return value;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);

        // The proxy is a plain field, so it is absent when none was set, for example after the
        // fragment is recreated. It is then looked up through the target fragment, and a report is
        // logged whether or not that lookup succeeds.
        if (valueProxy == null) {
            Fragment fragment = getTargetFragment();
            if (fragment instanceof PreferenceFragmentCompat) {
                PreferenceFragmentCompat settingsFragment = (PreferenceFragmentCompat) fragment;
                SeekBarPreference pref = (SeekBarPreference) settingsFragment.findPreference(getKey2());
                if (pref != null) {
                    valueProxy = pref.getValueProxy();
                }
            }
            StringBuilder sb = new StringBuilder();
            sb.append("mValueProxy is null in SeekBarDialogFragment.onBindDialogView!");
            sb.append(String.format("%nin fragment:%1$s, the key is %2$s%n",
                    null != fragment ? fragment.getClass().getSimpleName() : "null", getKey2()));
            if (valueProxy == null) {
                sb.append("it is still null!");
            } else {
                sb.append("it is not null now.");
            }
            Crashlytics.logException(new Exception(sb.toString()));
        }
        if (null != valueProxy) {
            String key = getKey2();
            int value = valueProxy.readValue(key);
            valueText.setText(valueProxy.getValueText(value));
            // The text shows the stored value as read, while the bar takes its clamped, snapped
            // position.
            seekBar.setProgress(toProgress(clampToStep(value)));
        }
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        // All three buttons route to onClick below.
        builder.setPositiveButton(com.obtetix.lib.cw.R.string.action_ok, this)
                .setNegativeButton(com.obtetix.lib.cw.R.string.cancel, this)
                .setNeutralButton(R.string.button_default, this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // super.onClick records the pressed button; all writes happen here, not in onDialogClosed.
        super.onClick(dialog, which);
        if (null == valueProxy) {
            return;
        }
        String key = getKey2();
        if (which == DialogInterface.BUTTON_NEUTRAL) {
            // The summary shows the default value before resetValue restores it.
            int defaultValue = valueProxy.readDefaultValue(key);
            setSummary2(valueProxy.getValueText(defaultValue));
            valueProxy.resetValue(key);
        } else if (which == DialogInterface.BUTTON_POSITIVE) {
            int value = progressToStepValue(seekBar.getProgress());
            setSummary2(valueProxy.getValueText(value));
            valueProxy.writeValue(value, key);
        }
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int value = progressToStepValue(progress);
        if (null != valueProxy) {
            valueText.setText(valueProxy.getValueText(value));
        }

        // Programmatic changes snap the bar to the stepped position. The nested call sees a
        // progress that is already snapped, so setProgress reports no further change and the
        // recursion stops. User drags keep the raw bar position; only the text snaps.
        if (!fromUser) {
            this.seekBar.setProgress(toProgress(value));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Sends the snapped value for feedback without storing it; only OK writes the value.
        int value = progressToStepValue(seekBar.getProgress());
        if (null != valueProxy) {
            valueProxy.onValueFeedback(value);
        }
    }
}
