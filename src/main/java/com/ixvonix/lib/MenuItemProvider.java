/*
 * Supplies the current list of menu items for a given context.
 */
package com.ixvonix.lib;

import android.content.Context;

import java.util.List;

public interface MenuItemProvider {
    List<MenuItem2> getItems(Context context);
}
