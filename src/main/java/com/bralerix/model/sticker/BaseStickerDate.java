/*
 * Pairs a sticker's remote address with its local file path, both starting as empty strings, and
 * treats two instances, subclasses included, as equal when both strings match.
 */
package com.bralerix.model.sticker;

import android.text.TextUtils;

public class BaseStickerDate {
    public String stickerUrl = "";
    public String stickerLocalPath = "";

    @Override
    public boolean equals(Object object) {
        if (object instanceof BaseStickerDate) {
            BaseStickerDate stickerData = (BaseStickerDate) object;
            return stickerData != null && TextUtils.equals(stickerData.stickerLocalPath, this.stickerLocalPath)
                    && TextUtils.equals(stickerData.stickerUrl, this.stickerUrl);
        }
        return false;
    }
}
