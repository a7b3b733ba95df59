/*
 * Collects item settings and builds a MenuBarItemView from them. Icons and state that are never
 * set stay 0, and selected stays false.
 */
package com.ixvonix.lib;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

public class MenuItemBuilder {
    private String key;

    private int normalIcon;
    private int pressedIcon;
    private int disabledIcon;

    /**
     * The default 0 is none of the ItemState values, so MenuBarItemView shows the normal icon for
     * it.
     */
    private int state;

    private boolean selected = false;

    private MenuItemListener listener;

    public MenuItemBuilder setKey(@NonNull String key) {
        this.key = key;
        return this;
    }
    public MenuItemBuilder setNormalIcon(@DrawableRes int iconId) {
        this.normalIcon = iconId;
        return this;
    }

    public MenuItemBuilder setPressedIcon(@DrawableRes int iconId) {
        this.pressedIcon = iconId;
        return this;
    }

    public MenuItemBuilder setDisabledIcon(@DrawableRes int iconId) {
        this.disabledIcon = iconId;
        return this;
    }

    public MenuItemBuilder setState(int state) {
        this.state = state;
        return this;
    }

    public MenuItemBuilder setListener(MenuItemListener listener) {
        this.listener = listener;
        return this;
    }

    public MenuItemBuilder setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }

    /**
     * Settings are applied before any view exists, so the icon for the state is first drawn when
     * the item's createView runs; each call to build makes a new item.
     */
    public MenuItem3 build() {
        MenuItem3 item = new MenuBarItemView();

        item.setKey(key);

        item.setNormalIcon(normalIcon);
        item.setPressedIcon(pressedIcon);
        item.setDisabledIcon(disabledIcon);

        item.setState(state);

        item.setSelected(selected);

        item.setListener(listener);
        return item;
    }
}
