/*
 * Turns edit items into files on disk. A single item becomes a PNG in the sticker directory. A
 * list of items becomes a GIF in the gif directory: each item is first rendered to an image in the
 * temp directory, then added as a frame. Each export clears its target directory first, so only
 * the latest export's file remains there.
 */
package com.ixvonix.lib;

import android.content.Context;

import com.bralerix.menubar.image.model.EditItem;

import java.io.File;
import java.util.List;

import org.jiggawatt.giffle.Giffle;

public class ItemExporter {

    private static ImageResult renderItemToTemp(Context context, EditItem item) {
        // Frame files have no extension and are named by the current time in milliseconds.
        return ItemExporter.renderItem(context, item, StoragePaths.getTempDirPath(context), "picture_" + System.currentTimeMillis());
    }

    private static ImageResult renderItem(Context context, EditItem item, String directory, String fileName) {
        ItemRenderer renderer = new ItemRenderer(item, context);
        renderer.setOutput(directory, fileName);
        return renderer.save();
    }

    private static void deletePath(String path) {
        File path2 = new File(path);
        StoragePaths.deleteRecursively(path2);
    }

    private static ExportResult buildGif(Context context, List<EditItem> items, String directory, String fileName) {
        ExportResult result = null;

        // Returns null without writing anything when the context or items are missing, the list is
        // empty, or Giffle.a is false.
        if (context != null && items != null && items.size() != 0 && Giffle.a) {
            // Clears frames left by earlier exports; getTempDirPath recreates the directory when
            // each frame is rendered.
            deletePath(StoragePaths.getTempDir(context));

            GifEncoder gifEncoder = new GiffleEncoder();
            gifEncoder.setOutput(directory, fileName);
            gifEncoder.setFrameDelay(GifConfig.FRAME_DELAY);

            if (gifEncoder.isReady()) {
                for (int i = 0; i < items.size(); i ++) {
                    EditItem item = items.get(i);
                    if (item != null) {
                        // Null items are skipped here, and GiffleEncoder skips frames whose bitmap
                        // cannot be loaded, so the GIF can have fewer frames than there were
                        // items.
                        ImageResult imageResult = renderItemToTemp(context, item);
                        if (imageResult != null) {
                            gifEncoder.addFrame(imageResult);
                        }
                    }
                }
                // finish runs only when isReady succeeded; otherwise the method returns null.
                result = gifEncoder.finish();
            }
        }
        return result;
    }

    public static ImageResult exportItemPicture(Context context, EditItem item) {
        ImageResult imageResult = null;
        if (context != null && item != null) {
            deletePath(StoragePaths.getStickerDirPath(context));
            // The directory path is fetched again after the delete, and that call recreates the
            // directory before the PNG is written.
            imageResult = renderItem(context, item, StoragePaths.getStickerDirPath(context), "picture_" + System.currentTimeMillis() + ".png");
        }
        return imageResult;
    }

    public static ExportResult exportGif(Context context, List<EditItem> gifItems) {
        deletePath(StoragePaths.getGifDirPath(context));

        // As with stickers, asking for the gif path after the delete recreates the directory
        // before encoding.
        return buildGif(context, gifItems, StoragePaths.getGifDirPath(context), "gif_" + System.currentTimeMillis() + ".gif");
    }
}
