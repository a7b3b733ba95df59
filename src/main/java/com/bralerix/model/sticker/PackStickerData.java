/*
 * A sticker type that adds no fields to BaseStickerDate; its equality compares the same path and
 * URL but matches only another PackStickerData.
 */
package com.bralerix.model.sticker;

import android.text.TextUtils;

/**
 * 和包结合起来的sticker
 */
public class PackStickerData extends BaseStickerDate {

    public PackStickerData() {
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof PackStickerData) {
            PackStickerData data = (PackStickerData) object;
            return data != null && TextUtils.equals(data.stickerLocalPath, this.stickerLocalPath)
                    && TextUtils.equals(data.stickerUrl, this.stickerUrl);
        }
        return false;
    }
}
