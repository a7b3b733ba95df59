/*
 * Holds what one popup cell inserts: base code point, variant, drawable id and regional flag, with
 * a weak reference to the key view, so the tag does not keep that view alive.
 */
package com.ixvonix.lib;

import android.view.View;

import java.lang.ref.WeakReference;

public class EmojiTag {
    public int codePoint;
    public int skinTone;
    public int resourceId;
    public boolean isRegionalEmoji;
    public WeakReference<View> viewRef;

    public EmojiTag(int codePoint, int skinTone, int resourceId, View view, boolean isRegionalEmoji) {
        this.codePoint = codePoint;
        this.skinTone = skinTone;
        this.viewRef = new WeakReference<>(view);
        this.resourceId = resourceId;
        this.isRegionalEmoji = isRegionalEmoji;
    }
}
