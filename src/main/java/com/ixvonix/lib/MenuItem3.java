/*
 * Menu item with a key, three state icons, a state, a selected flag and a click listener;
 * createView builds its view, which getView then returns.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * menu item shown in a menu bar
 */
public interface MenuItem3 {
    String getKey();
    void setKey(String key);

    View getView();

    @DrawableRes
    int getNormalIcon();
    void setNormalIcon(@DrawableRes int iconId);

    @DrawableRes
    int getPressedIcon();
    void setPressedIcon(@DrawableRes int iconId);

    @DrawableRes
    int getDisabledIcon();
    void setDisabledIcon(@DrawableRes int iconId);

    /**
     * MenuBarItemView reads these values as its ItemState constants.
     */
    int getState();
    void setState(int state);

    void setSelected(boolean selected);
    boolean isSelected();

    void setListener(MenuItemListener listener);

    View createView(@NonNull Context context);
}
