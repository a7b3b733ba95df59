/*
 * A titled entry with a keyword, a priority, a type, a weight and extra flags, built through
 * several constructor shapes that all end in init or a field copy. ItemComparator sorts these by
 * priority, and equals matches items by type, or by keyword when the type is unset.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.text.TextUtils;

/**
 * 带优先级的条目
 */
public class RankedItem {
    /**
     * Sentinel meaning no type was given; isValid and equals both test type against it.
     */
    private static int UNSET = -1;

    private Context context;

    private String title;
    private String keyword;
    private long priority;
    private int type;
    private int weight;
    private int extraFlags = 0;

    public RankedItem(Context context, String title, String keyword, long priority, int type, int weight) {
        init(context, title, keyword, priority, type, weight);
    }

    /**
     * Title comes from the context package's app_name string, and type is left unset, so isValid
     * holds only when the keyword is non-empty.
     */
    public RankedItem(Context context, String keyword, long priority) {
        init(context, ThemeResources.getAppName(context), keyword, priority, UNSET, 0);
    }

    public RankedItem(String title, int priority, int type) {
        // Stored priority is 100 minus the argument, so smaller arguments sort first under the
        // descending comparator; e.g. 5 is stored as 95. The same argument is stored as type, and
        // the type argument is stored as weight.
        init(null, title, null, 100 - priority, priority, type);
    }

    public RankedItem(String title, int priority, int type, int extraFlags) {
        this(title, priority, type);
        this.extraFlags = extraFlags;
    }

    /**
     * A null source leaves every field at its Java default, so type is 0, not UNSET.
     */
    public RankedItem(RankedItem other) {
        if (other != null) {
            this.context = other.context;
            this.title = other.title;
            this.keyword = other.keyword;
            this.priority = other.priority;
            this.type = other.type;
            this.weight = other.weight;
            this.extraFlags = other.extraFlags;
        }

    }

    private void init(Context context, String title, String keyword, long priority, int type, int weight) {
        this.context = context;
        this.title = title;
        this.keyword = keyword;
        this.priority = priority;
        this.type = type;
        this.weight = weight;
    }

    public boolean isValid() {
        // Valid if there is a non-empty keyword or the type is set.
        return !TextUtils.isEmpty(keyword) || type != UNSET;
    }

    public Context getContext() {
        return context;
    }

    public String getTitle() {
        return title;
    }

    public String getKeyword() {
        return keyword;
    }

    public void copyFrom(RankedItem other) {
        // Null or self is ignored, so the fields stay unchanged.
        if (other != null && other != this) {
            context = other.context;
            title = other.title;
            keyword = other.keyword;
            priority = other.priority;
            type = other.type;
            weight = other.weight;
            extraFlags = other.extraFlags;
        }
    }

    public long getPriority() {
        return priority;
    }

    public int getWeight() {
        return weight;
    }

    public int getType() {
        return type;
    }

    @Override
    public boolean equals(Object other) {
        boolean equal = false;
        if (other instanceof RankedItem) {
            RankedItem otherItem = (RankedItem)other;
            if (otherItem != null) {
                // Which field decides depends on this item only: a set type compares types,
                // otherwise a non-null keyword compares keywords. For example, an item with unset
                // type and keyword "a" equals any item whose keyword is "a", whatever that item's
                // type is.
                if (this.type != UNSET) {
                    equal = this.type == otherItem.type;
                } else if (this.keyword != null) {
                    equal = this.keyword.equals(otherItem.keyword);
                } else {
                    equal = otherItem.type == UNSET && otherItem.keyword == null;
                }
            }
        }

        return equal;
    }

    /**
     * equals can match items across any type or keyword, so a single value keeps equal items
     * hashing alike.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    public int getExtraFlags() {
        return extraFlags;
    }

    public void setExtraFlags(int extraFlags) {
        this.extraFlags = extraFlags;
    }
}
