/*
 * Export result whose file can be read back as a bitmap.
 */
package com.ixvonix.lib;

import android.graphics.Bitmap;

public interface ImageResult extends ExportResult {
    public Bitmap getBitmap();
}
