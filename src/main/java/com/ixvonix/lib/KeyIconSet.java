package com.ixvonix.lib;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

/**
 * The key icons of a keyboard, by the icon codes of {@link KeyIconTable}.
 */
public final class KeyIconSet {
    private final Resources resources;
    private final SparseArray<Drawable> icons = new SparseArray<Drawable>();

    public KeyIconSet(Resources resources) {
        this.resources = resources;
    }

    /**
     * Null for code 0 (no icon) or a code outside the table.
     */
    public Drawable getIconDrawable(int iconId) {
        if (iconId <= 0 || iconId > 17) {
            return null;
        }
        Drawable icon = icons.get(iconId);
        if (icon == null) {
            icon = resources.getDrawable(KeyIconTable.getIcon(iconId)).mutate();
            icons.put(iconId, icon);
        }
        return icon;
    }
}
