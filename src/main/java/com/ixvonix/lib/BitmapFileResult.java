/*
 * Export result that can also load its image, by decoding the file at directory plus file name
 * into a bitmap.
 */
package com.ixvonix.lib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapFileResult extends FileResult implements ImageResult {
    public BitmapFileResult(String directory, String fileName) {
        super(directory, fileName);
    }

    @Override
    public Bitmap getBitmap() {
        return BitmapFactory.decodeFile(directory + fileName);
    }
}
