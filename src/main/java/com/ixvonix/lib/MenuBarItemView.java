/*
 * Menu bar item whose icon follows its state. Icons and state can be set before the view exists;
 * createView inflates the item layout and applies the icon for the current state. After that, the
 * icon is swapped only when the state actually changes. A click passes the item to its listener,
 * and the selected flag lets the bar decide which items count as visible.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;

import com.ikeyboard.theme.petal.R;

public class MenuBarItemView implements MenuItem3 {
    /**
     * Values for state; any other value, including the default 0, shows the normal icon.
     */
    public interface ItemState {
        int STATE_NORMAL = 1;
        int STATE_PRESSED = 2;
        int STATE_DISABLED = 3;
    }

    private View view;
    private AppCompatImageView imageView;

    private String key;

    private int normalIcon;
    private int pressedIcon;
    private int disabledIcon;

    /**
     * Starts at 0, which matches none of the ItemState values until setState changes it.
     */
    private int state;

    private MenuItemListener listener;

    private boolean selected;

    @Override
    public View createView(@NonNull Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.menu_bar_item_view, null);
        imageView = (AppCompatImageView) view.findViewById(com.facebook.ads.R.id.image);

        // Applies icons set before the view existed, because refreshIcon does nothing while view
        // is null.
        refreshIcon();

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until a listener is set.
                if (listener != null) {
                    listener.onItemClick(MenuBarItemView.this);
                }
            }
        });

        return view;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public int getNormalIcon() {
        return normalIcon;
    }

    @Override
    public void setNormalIcon(@DrawableRes int iconId) {
        this.normalIcon = iconId;
    }

    @Override
    public int getPressedIcon() {
        return pressedIcon;
    }

    @Override
    public void setPressedIcon(@DrawableRes int iconId) {
        this.pressedIcon = iconId;
    }

    @Override
    public int getDisabledIcon() {
        return this.disabledIcon;
    }

    @Override
    public void setDisabledIcon(@DrawableRes int iconId) {
        this.disabledIcon = iconId;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setSelected(boolean b) {
        this.selected = b;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setState(int state) {
        // Setting the same state again does nothing and does not reload the icon.
        if (state != this.state) {
            this.state = state;
            refreshIcon();
        }
    }

    private void refreshIcon() {
        if (view != null) {
            if (imageView != null) {
                int resId = 0;
                if (state == ItemState.STATE_NORMAL) {
                    resId = getNormalIcon();
                } else if (state == ItemState.STATE_PRESSED) {
                    resId = getPressedIcon();
                } else if (state == ItemState.STATE_DISABLED) {
                    resId = getDisabledIcon();
                }

                // A state that has no icon of its own falls back to the normal icon, e.g.
                // STATE_PRESSED with pressedIcon left at 0.
                if (resId == 0) {
                    resId = getNormalIcon();
                }

                imageView.setImageResource(resId);
            }
        }
    }

    @Override
    public void setListener(MenuItemListener listener) {
        this.listener = listener;
    }
}
