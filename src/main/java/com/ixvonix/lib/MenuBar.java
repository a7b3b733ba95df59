/*
 * Bar of menu items that builds its own view and finds items by key or by selection.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Simple menu bar containing a list of items
 */
public interface MenuBar {

    /**
     * In MenuBarView this returns the cached view and creates it only once, while createView
     * always builds a new one.
     */
    View getOrCreateView(ViewGroup parent);
    View createView(@NonNull ViewGroup parent);

    List<MenuItem3> getItems();
    void setItems(List<MenuItem3> items);

    MenuItem3 findItem(String key);

    List<MenuItem3> getVisibleItems();
}
