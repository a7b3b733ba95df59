/*
 * Collects an icon item's title, icon, click listener and red dot settings, then creates an item
 * that carries them.
 */
package com.ixvonix.lib;

import android.support.annotation.DrawableRes;

import com.bralerix.sugartable.pushmsg.models.PushMsgRedDots;

public class IconMenuItemBuilder {
    protected String title = "";
    protected IconMenuItem.ItemClickListener clickListener = null;
    @DrawableRes
    protected int iconRes = -1;
    private PushMsgRedDots.RedDotsType redDotType = null;
    private boolean redDot = false;

    public IconMenuItemBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public IconMenuItemBuilder setIconRes(@DrawableRes int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public IconMenuItemBuilder setRedDotType(PushMsgRedDots.RedDotsType type){
        this.redDotType = type;
        return this;
    }

    public IconMenuItemBuilder setClickListener(IconMenuItem.ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
        return this;
    }

    public IconMenuItemBuilder setRedDot(boolean redDot) {
        this.redDot = redDot;
        return this;
    }

    /**
     * The red dot type is applied before the flag, and the flag can only turn the dot on. A stored
     * type value of 1 shows the dot even when setRedDot was false, and setRedDot(true) shows it
     * whatever the type says.
     */
    public IconMenuItem build() {
        IconMenuItem item = new IconMenuItem();
        item.setTitle(title);
        item.setIconRes(iconRes);
        item.setClickListener(clickListener);
        if (this.redDotType != null) {
            item.setRedDotType(redDotType);
        }
        if (this.redDot) {
            item.setRedDot(true);
        }
        return item;
    }
}
