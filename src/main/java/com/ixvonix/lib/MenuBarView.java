/*
 * Menu bar that adds each item's view to a LinearLayout with equal weight. The view is built from
 * the item list set at that moment and then cached, so a later setItems changes lookups but not
 * the inflated layout. Items are found by key or filtered by their selected flag, and the builder
 * collects items in order and hands its list to a new bar.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ikeyboard.theme.petal.R;

import java.util.ArrayList;
import java.util.List;

public class MenuBarView implements MenuBar {

    private View view;
    private List<MenuItem3> items;

    @Override
    public View createView(@NonNull ViewGroup parent) {
        // Inflated without attaching to the parent; the caller adds the returned view itself.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_bar_view, parent, false);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.menu_bar_layout);

        // Add each item with equal weight
        if (items != null) {
            // All items share this one params object: it matches the parent and has weight 1, so
            // the space is divided evenly.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.weight = 1.0f;
            for (MenuItem3 item : items) {
                if (item != null) {
                    // Each item inflates a fresh view here and keeps it as its own view.
                    linearLayout.addView(item.createView(parent.getContext()), lp);
                }
            }
        }
        return view;
    }

    @Override
    public List<MenuItem3> getItems() {
        return items;
    }

    @Override
    public void setItems(List<MenuItem3> items) {
        this.items = items;
    }

    /**
     * Returns the first item whose key equals the given one, or null when none matches or items is
     * null.
     */
    @Override
    public MenuItem3 findItem(String key) {
        if (items != null) {
            for (MenuItem3 item : items) {
                if (item != null) {
                    if (item.getKey().equals(key)) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Builds a new list of the selected items in their original order; the list is empty when
     * items is null.
     */
    @Override
    public List<MenuItem3> getVisibleItems() {
        List<MenuItem3> visibleItems = new ArrayList<>();
        if (items != null) {
            for (MenuItem3 item : items) {
                if (item.isSelected()) {
                    visibleItems.add(item);
                }
            }
        }
        return visibleItems;
    }

    @Override
    public View getOrCreateView(ViewGroup parent) {
        if (view == null) {
            view = createView(parent);
        }
        return view;
    }

    public static class MenuBarBuilder {
        private List<MenuItem3> items = new ArrayList<>();

        public MenuBarBuilder addItem(MenuItem3 item) {
            items.add(item);
            return this;
        }
        public MenuBar build() {
            MenuBar menuBar = new MenuBarView();
            // The bar keeps this same list, so items added to the builder after build also show up
            // in the bar.
            menuBar.setItems(items);
            return menuBar;
        }
    }
}
