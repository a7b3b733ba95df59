/*
 * Supplies menu items with no-op show and hide callbacks, a createView returning null, and an
 * itemView field for subclasses to fill.
 */
package com.ixvonix.lib;

import android.view.LayoutInflater;
import android.view.View;

public abstract class BaseMenuItem implements MenuItem2 {

    protected View itemView = null;

    @Override
    public View createView(LayoutInflater inflater) {
        return null;
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }
}
