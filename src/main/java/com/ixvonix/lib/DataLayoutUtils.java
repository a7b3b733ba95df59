/*
 * Turns a list of LayoutItem sections into a flat list of LayoutItemEntry objects, with rules for
 * filtering, capping and splitting items that depend on each section's type. buildLayoutEntries
 * walks the sections in order. For most types it drops items whose package is already installed,
 * using isInstalled and isPackageInstalled, which query the application's PackageManager. Types 1
 * and 2 also require isResourceItem to pass. Results are capped by the section's prefer value, and
 * types 4 and 8 are trimmed to whole rows of columnCount. Sections of types 1 to 9 with a null or
 * empty item list add nothing and are reported as an analytics event by logEmptyItems.
 */
package com.ixvonix.lib;

import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.bralerix.application.IMEApplication;
import com.bralerix.model.LayoutItemEntry;
import com.bralerix.model.app.Item;
import com.bralerix.model.app.LayoutItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers only, holding no state between calls; each installed check asks the
 * PackageManager again, so results follow the device's current packages.
 */
public class DataLayoutUtils {

    private static final String TAG = "DataUtils";

    /**
     * check item type is resources
     *
     * @param item Item
     * @return is resources or not
     */
    private static boolean isResourceItem(Item item) {
        // Null items, null URIs and URIs with no path segments all fall through to false.
        if (item != null) {
            Uri uri = item.uri();
            if (uri != null) {
                // Only the "app" scheme counts, compared case-sensitively, so "APP:/themes" is not
                // a resource.
                if ("app".equals(uri.getScheme())) {
                    List<String> pathes = uri.getPathSegments();
                    if (pathes.size() > 0) {
                        String path = pathes.get(0);
                        if (!TextUtils.isEmpty(path)) {
                            switch (path) {
                                case "categories":
                                case "themes":
                                case "emojis":
                                case "sounds":
                                    return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns null rather than an empty list when the input is null, so callers must check for
     * both; a null element inside the list would throw on reading its type.
     */
    public static List<LayoutItemEntry> buildLayoutEntries(List<LayoutItem> layoutItemList, int columnCount) {
        if (layoutItemList == null) {
            return null;
        }

        // Entries are appended in section order and, within a section, in the items' original
        // order, so the output order mirrors the input.
        List<LayoutItemEntry> itemEntries = new ArrayList<>();
        for (LayoutItem layoutItem : layoutItemList) {
            // Types outside 1 to 9 add nothing and are not logged, unlike sections with empty
            // items.
            switch (layoutItem.type) {
                case 1:
                    if (layoutItem.items != null && !layoutItem.items.isEmpty()) {
                        List<Item> normalItems = new ArrayList<>();
                        for (Item item : layoutItem.items) {
                            // Type 1 is the only multi-item case that keeps just resource items,
                            // and it drops those already installed.
                            if (isResourceItem(item) && !isInstalled(item)) {
                                normalItems.add(item);
                            }
                        }
                        int itemCount = normalItems.size();
                        if (itemCount > 0) {
                            // A prefer of 0 means all eligible items are kept; otherwise the count
                            // is capped at the number eligible, e.g. prefer 5 with 3 eligible
                            // gives 3. A negative prefer leaves count below 1, so the section is
                            // skipped.
                            int count = layoutItem.prefer == 0 ? itemCount : layoutItem.prefer;
                            if (count > itemCount) {
                                count = itemCount;
                            }
                            if (count > 0) {
                                List<Item> items = new ArrayList<>();
                                for (int i = 0; i < count; i++) {
                                    items.add(normalItems.get(i));
                                }
                                if (items.size() > 0) {
                                    // This replaces the caller's LayoutItem.items with the trimmed
                                    // list, so the input objects are changed by this call, and the
                                    // whole section becomes one entry.
                                    layoutItem.items = items;
                                    itemEntries.add(LayoutItemEntry.createItem(1, layoutItem));
                                }
                            }
                        }
                    } else {
                        logEmptyItems(layoutItem);
                    }

                    break;
                case 2:
                    if (layoutItem.items != null && !layoutItem.items.isEmpty()) {
                        // only the first item decides whether the whole entry is shown
                        Item firstItem = layoutItem.items.get(0);
                        // Unlike the other types, prefer is ignored here and the full item list is
                        // kept in the entry, including items after the first that may be installed
                        // or not resources.
                        if (isResourceItem(firstItem) && !isInstalled(firstItem)) {
                            itemEntries.add(LayoutItemEntry.createItem(6, layoutItem));
                        }
                    } else {
                        logEmptyItems(layoutItem);
                    }
                    break;
                case 3:
                    if (layoutItem.items != null && !layoutItem.items.isEmpty()) {
                        // Unlike type 1, no resource check is applied, so any item without an
                        // installed package survives, including items whose pkgName is empty.
                        List<Item> scrollItems = new ArrayList<>();
                        for (Item item : layoutItem.items) {
                            if (!isInstalled(item)) {
                                scrollItems.add(item);
                            }
                        }
                        int itemCount = scrollItems.size();
                        if (itemCount > 0) {
                            int count = layoutItem.prefer == 0 ? itemCount : layoutItem.prefer;
                            if (count > itemCount) {
                                count = itemCount;
                            }
                            if (count > 0) {
                                // A title entry is added only when at least one item will follow
                                // and the title is non-empty, so an all-installed section leaves
                                // no orphan header.
                                if (!TextUtils.isEmpty(layoutItem.title)) {
                                    itemEntries.add(LayoutItemEntry.createTitle(layoutItem));
                                }
                                // Each item gets its own entry wrapping a one-element list; the
                                // section's title is passed along to every entry.
                                for (int i = 0; i < count; i++) {
                                    List<Item> items = new ArrayList<>();
                                    items.add(scrollItems.get(i));
                                    itemEntries.add(LayoutItemEntry.createItem(5, items, layoutItem.title));
                                }
                            }
                        }
                    } else {
                        logEmptyItems(layoutItem);
                    }
                    break;
                case 4:
                    if (layoutItem.items != null && !layoutItem.items.isEmpty()) {

                        List<Item> verticalItems = new ArrayList<>();
                        for (Item item : layoutItem.items) {
                            if (!isInstalled(item)) {
                                verticalItems.add(item);
                            }
                        }
                        int itemCount = verticalItems.size();
                        if (itemCount > 0) {
                            int prefer = layoutItem.prefer == 0 ? itemCount : layoutItem.prefer;
                            // Raising prefer to columnCount ensures at least one full row is asked
                            // for, but count is still capped by itemCount on the next line.
                            if (prefer < columnCount) {
                                prefer = columnCount;
                            }
                            int count = prefer <= itemCount ? prefer : itemCount;

                            // keep only full rows
                            int given = count % columnCount;
                            if (given > 0) {
                                count -= given;
                            }
                            if (count > 0) {
                                if (!TextUtils.isEmpty(layoutItem.title)) {
                                    itemEntries.add(LayoutItemEntry.createTitle(layoutItem));
                                }
                                for (int i = 0; i < count; i++) {
                                    List<Item> items = new ArrayList<>();
                                    Item item = verticalItems.get(i);
                                    items.add(item);
                                    // Items keyed "AD" still occupy one of the counted slots, so
                                    // fewer than count entries can be added and a row can end up
                                    // short.
                                    if (!"AD".equals(item.key)) {
                                        itemEntries.add(LayoutItemEntry.createItem(3, items, layoutItem.title));
                                    }
                                }
                            }
                        }
                    } else {
                        logEmptyItems(layoutItem);
                    }
                    break;
                case 5:
                    if (layoutItem.items != null && !layoutItem.items.isEmpty()) {
                        List<Item> userItems = new ArrayList<>();
                        for (Item item : layoutItem.items) {
                            if (!isInstalled(item)) {
                                userItems.add(item);

                            }
                        }
                        int itemCount = userItems.size();
                        if (itemCount > 0) {
                            int count = layoutItem.prefer == 0 ? itemCount : layoutItem.prefer;
                            if (count > itemCount) {
                                count = itemCount;
                            }
                            if (count > 0) {
                                if (!TextUtils.isEmpty(layoutItem.title)) {
                                    itemEntries.add(LayoutItemEntry.createTitle(layoutItem));
                                }
                                for (int i = 0; i < count; i++) {
                                    List<Item> items = new ArrayList<>();
                                    items.add(userItems.get(i));
                                    itemEntries.add(LayoutItemEntry.createItem(4, items, layoutItem.title));
                                }
                            }
                        }
                    } else {
                        logEmptyItems(layoutItem);
                    }

                    break;
                case 6:
                    // Type 6 applies no installed filter and no prefer cap; the whole section
                    // becomes one entry whenever it has any items.
                    if (layoutItem.items != null && !layoutItem.items.isEmpty()) {
                        itemEntries.add(LayoutItemEntry.createItem(7, layoutItem));
                    } else {
                        logEmptyItems(layoutItem);
                    }
                    break;
                case 7:
                    if (layoutItem.items != null && !layoutItem.items.isEmpty()) {
                        List<Item> verticalItems = new ArrayList<>();
                        for (Item item : layoutItem.items) {
                            if (!isInstalled(item)) {
                                verticalItems.add(item);
                            }
                        }
                        int itemCount = verticalItems.size();
                        if (itemCount > 0) {
                            int count = layoutItem.prefer == 0 ? itemCount : layoutItem.prefer;
                            if (count > itemCount) {
                                count = itemCount;
                            }
                            if (count > 0) {
                                // Type 7 produces the same per-item entries as type 3 but never
                                // adds a title entry, even when a title is set.
                                for (int i = 0; i < count; i++) {
                                    List<Item> items = new ArrayList<>();
                                    items.add(verticalItems.get(i));
                                    itemEntries.add(LayoutItemEntry.createItem(5, items, layoutItem.title));
                                }
                            }
                        }
                    } else {
                        logEmptyItems(layoutItem);
                    }
                    break;
                case 8:
                    if (layoutItem.items == null || layoutItem.items.isEmpty()) {
                        logEmptyItems(layoutItem);
                    } else {
                        List<Item> normalItems = new ArrayList<>();
                        for (Item item : layoutItem.items) {
                            if (!isInstalled(item)) {
                                normalItems.add(item);
                            }
                        }
                        int itemCount = normalItems.size();
                        if (itemCount > 0) {
                            // Unlike type 4, prefer is not raised to columnCount, so a prefer
                            // smaller than columnCount, e.g. 2 with columnCount 3, trims to 0 and
                            // adds nothing.
                            int count = layoutItem.prefer == 0 ? itemCount : layoutItem.prefer;
                            if (count > itemCount) {
                                count = itemCount;
                            }
                            // keep only full rows
                            int given = count % columnCount;
                            if (given > 0) {
                                count -= given;
                            }
                            if (count > 0) {
                                for (int i = 0; i < count; i++) {
                                    List<Item> items = new ArrayList<>();
                                    Item item = normalItems.get(i);
                                    items.add(item);
                                    // As with type 4, skipped "AD" items still count toward the
                                    // row total.
                                    if (!"AD".equals(item.key)) {
                                        itemEntries.add(LayoutItemEntry.createItem(3, items, layoutItem.title));
                                    }
                                }
                            }
                        }
                    }
                    break;
                case 9:
                    if (layoutItem.items == null || layoutItem.items.isEmpty()) {
                        logEmptyItems(layoutItem);
                    } else {
                        List<Item> thumbnailItems = new ArrayList<>();
                        for (Item item : layoutItem.items) {
                            if (!isInstalled(item)) {
                                thumbnailItems.add(item);
                            }
                        }
                        int itemCount = thumbnailItems.size();
                        if (itemCount > 0) {
                            int count = layoutItem.prefer == 0 ? itemCount : layoutItem.prefer;
                            if (count > itemCount) {
                                count = itemCount;
                            }
                            if (count > 0) {
                                // Type 9 matches type 5's per-item entries but, like type 7, adds
                                // no title entry.
                                for (int i = 0; i < count; i++) {
                                    List<Item> items = new ArrayList<>();
                                    items.add(thumbnailItems.get(i));
                                    itemEntries.add(LayoutItemEntry.createItem(4, items, layoutItem.title));
                                }
                            }
                        }
                    }

                    break;

            }
        }


        return itemEntries;
    }

    public static boolean isInstalled(Item item) {
        // Items with a null or empty pkgName count as not installed, so they are kept by every
        // filter above.
        if (item != null && !TextUtils.isEmpty(item.pkgName)) {
            return isPackageInstalled(item.pkgName);
        }
        return false;
    }

    /**
     * check if the package is installed.
     *
     * @param packagename the package name.
     * @return isInstalled or not.
     */
    public static boolean isPackageInstalled(String packagename) {
        // An empty or null name returns false without touching the PackageManager.
        if (!TextUtils.isEmpty(packagename)) {
            PackageInfo packageInfo = null;
            try {
                // Needs IMEApplication's instance to exist before this runs; flags 0 requests only
                // basic package info.
                packageInfo = IMEApplication.getInstance().getPackageManager().getPackageInfo(packagename, 0);
            } catch (Exception ignore) {
            }
            // getPackageInfo throws when the package is missing, and any exception is swallowed,
            // so both a missing package and a lookup failure report false.
            return packageInfo != null;
        }
        return false;
    }

    /**
     * log for empty item entry
     *
     * @param layoutItem LayoutItem
     */
    private static void logEmptyItems(LayoutItem layoutItem) {
        // Records the section's type, title and key under one fixed event name, so empty sections
        // of every type can be told apart only by these attributes.
        Answers.getInstance().logCustom(new CustomEvent("Items is Null")
                .putCustomAttribute("type", layoutItem.type)
                .putCustomAttribute("title", layoutItem.title)
                .putCustomAttribute("key", layoutItem.key));
    }
}
