package com.bralerix.model;

import com.bralerix.model.app.Item;
import com.bralerix.model.app.LayoutItem;

import java.util.List;

/**
 * One row of a layout list as shown: a title, or a view type with the items it shows.
 */
public class LayoutItemEntry {
    public static final int TYPE_TITLE = 0;

    private final int type;
    private final String title;
    private final List<Item> items;

    private LayoutItemEntry(int type, String title, List<Item> items) {
        this.type = type;
        this.title = title;
        this.items = items;
    }

    public static LayoutItemEntry createItem(int type, LayoutItem layoutItem) {
        return new LayoutItemEntry(type, layoutItem.title, layoutItem.items);
    }

    public static LayoutItemEntry createItem(int type, List<Item> items, String title) {
        return new LayoutItemEntry(type, title, items);
    }

    public static LayoutItemEntry createTitle(LayoutItem layoutItem) {
        return new LayoutItemEntry(TYPE_TITLE, layoutItem.title, null);
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public List<Item> getItems() {
        return items;
    }
}
