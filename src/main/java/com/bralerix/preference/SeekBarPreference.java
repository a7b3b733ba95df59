package com.bralerix.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.preference.DialogPreference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.util.AttributeSet;

import com.ikeyboard.theme.petal.R;
import com.ixvonix.lib.SeekBarDialogFragment;

/**
 * A setting picked on a seek bar in a dialog, from minValue to maxValue in steps of stepValue.
 * The value is read and written through its ValueProxy.
 */
public class SeekBarPreference extends DialogPreference {

    public interface ValueProxy {
        int readValue(String key);

        int readDefaultValue(String key);

        void writeValue(int value, String key);

        void resetValue(String key);

        String getValueText(int value);

        void onValueFeedback(int value);
    }

    private final int maxValue;
    private final int minValue;
    private final int stepValue;
    private ValueProxy valueProxy;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SeekBarPreference);
        maxValue = a.getInt(R.styleable.SeekBarPreference_maxValue, 0);
        minValue = a.getInt(R.styleable.SeekBarPreference_minValue, 0);
        stepValue = a.getInt(R.styleable.SeekBarPreference_stepValue, 0);
        a.recycle();
    }

    public void setValueProxy(ValueProxy valueProxy) {
        this.valueProxy = valueProxy;
        setSummary(valueProxy.getValueText(valueProxy.readValue(getKey())));
    }

    public ValueProxy getValueProxy() {
        return valueProxy;
    }

    public void showDialog(PreferenceFragmentCompat fragment) {
        SeekBarDialogFragment dialog = SeekBarDialogFragment.newInstance(getKey(), maxValue, minValue, stepValue);
        dialog.setTargetFragment(fragment, 0);
        dialog.setValueProxy(valueProxy);
        dialog.show(fragment.getFragmentManager(), "android.support.v7.preference.PreferenceFragment.DIALOG");
    }
}
