/*
 * A menu page with an icon and a tag that builds a sized content view, then refreshes and hides
 * it.
 */
package com.ixvonix.lib;

import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface MenuTab {
    @DrawableRes
    int getIconRes();
    String getTag();
    View createView(LayoutInflater inflater, ViewGroup parentGroup, int width,int height);
    void refresh();
    void onHide();
}
