/*
 * An icon menu item with a switch, whose icon follows its checked state. The state comes from a
 * preference when a key is set, and from the default otherwise, and is applied in createView. A
 * click flips the state, stores it under the key if there is one, then calls the toggle listener.
 * The builder configures a single item that it creates up front.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;

import com.ikeyboard.theme.petal.R;

public class SwitchMenuItem extends IconMenuItem {
    protected int onIconRes;
    protected int offIconRes;
    protected boolean checked = false;
    protected boolean defaultChecked = false;
    protected SwitchCompat switchView;
    protected ToggleListener toggleListener;
    protected String preferenceKey = null;

    public static class Builder {
        protected SwitchMenuItem item;

        public Builder(Context context) {
            // The item exists from the start and build returns that same instance, so each builder
            // yields exactly one item.
            this.item = new SwitchMenuItem(context);
        }

        public Builder setDefaultChecked(boolean checked) {
            item.setDefaultChecked(checked);
            return this;
        }

        public Builder setOnIconRes(@DrawableRes int resId) {
            item.setOnIconRes(resId);
            return this;
        }

        public Builder setTitle(String title) {
            item.setTitle(title);
            return this;
        }

        public Builder setPreferenceKey(String key) {
            item.setPreferenceKey(key);
            return this;
        }

        public Builder setOffIconRes(@DrawableRes int resId) {
            item.setOffIconRes(resId);
            return this;
        }

        public Builder setToggleListener(ToggleListener listener) {
            item.setToggleListener(listener);
            return this;
        }

        public SwitchMenuItem build() {
            return item;
        }
    }

    public interface ToggleListener{
        void onToggle(SwitchMenuItem item);
    }

    protected SharedPreferences preferences;
    public SwitchMenuItem(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public View createView(LayoutInflater inflater) {
        // Inflates its own switch layout and installs its own action in place of the parent's
        // createView.
        itemView = inflater.inflate(R.layout.layout_menu_switch,null);
        switchView = (SwitchCompat) itemView.findViewById(R.id.item_switch);
        setTitle(title);
        // The plain icon set here is replaced at once by setChecked with the on or off icon.
        setIconRes(iconRes);
        if (preferenceKey != null) {
            checked = preferences.getBoolean(preferenceKey, defaultChecked);
        } else {
            checked = defaultChecked;
        }
        setChecked(checked);
        action = new ItemAction() {
            @Override
            public void onAction(MenuItem2 item) {
                // Flips before notifying, so the listener reads the new state. Example: with a
                // default of false, a tap sets true and shows the on icon, and onToggle then sees
                // isChecked() return true.
                setChecked(!checked);
                if(toggleListener != null){
                    toggleListener.onToggle(SwitchMenuItem.this);
                }
            }
        };
        return itemView;
    }

    /**
     * Needs createView to have run, because it updates switchView. With a preference key, the
     * value is also saved in the background through apply.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        if(checked) {
            setIconRes(onIconRes);
        }else {
            setIconRes(offIconRes);
        }
        switchView.setChecked(checked);
        if (preferenceKey != null) {
            preferences.edit().putBoolean(preferenceKey, checked).apply();
        }
    }

    public boolean isChecked() {
        return checked;
    }

    public void setToggleListener(ToggleListener toggleListener) {
        this.toggleListener = toggleListener;
    }

    public void setOnIconRes(int onIconRes) {
        this.onIconRes = onIconRes;
    }

    public void setOffIconRes(int offIconRes) {
        this.offIconRes = offIconRes;
    }

    public void setPreferenceKey(String preferenceKey) {
        this.preferenceKey = preferenceKey;
    }

    public void setDefaultChecked(boolean checked) {
        defaultChecked = checked;
    }
}
