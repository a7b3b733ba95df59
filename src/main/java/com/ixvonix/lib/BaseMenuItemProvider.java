/*
 * Holds the parent view group given at construction for item providers to use.
 */
package com.ixvonix.lib;

import android.view.ViewGroup;

public abstract class BaseMenuItemProvider implements MenuItemProvider {

    protected ViewGroup parentGroup;

    public BaseMenuItemProvider(ViewGroup parentGroup) {
        this.parentGroup = parentGroup;
    }

}
