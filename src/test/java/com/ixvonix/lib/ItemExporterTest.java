package com.ixvonix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.bralerix.menubar.image.model.EditItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ItemExporterTest {

    private static EditItem item(String text, int textColor, int backgroundColor) {
        EditItem item = new EditItem();
        item.text = text;
        item.textColor = textColor;
        item.backgroundColor = backgroundColor;
        return item;
    }

    @Test
    public void stickerIsAPngOfTheTextOnItsBackground() {
        Context context = RuntimeEnvironment.getApplication();
        ImageResult result = ItemExporter.exportItemPicture(context, item("hello", Color.BLACK, Color.WHITE));
        assertNotNull(result);
        File file = new File(result.getDirectory(), result.getFileName());
        assertTrue(file.getPath(), file.length() > 0);
        assertEquals(ImageUtils.TYPE_PNG, ImageUtils.getImageType(file));
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        assertEquals(Color.WHITE, bitmap.getPixel(0, 0));
    }

    @Test
    public void stickerOfNineLinesIsExported() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        final ImageResult[] result = new ImageResult[1];
        // the export runs aside, so a size fitting that never ends fails the test
        Thread export = new Thread(new Runnable() {
            @Override
            public void run() {
                result[0] = ItemExporter.exportItemPicture(context,
                        item("a\nb\nc\nd\ne\nf\ng\nh\ni", Color.BLACK, Color.WHITE));
            }
        });
        export.setDaemon(true);
        export.start();
        export.join(60000);
        assertNotNull(result[0]);
        assertTrue(new File(result[0].getDirectory(), result[0].getFileName()).length() > 0);
    }

    @Test
    public void gifHasAFramePerItem() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ExportResult result = ItemExporter.exportGif(context, Arrays.asList(
                item("hi", Color.BLACK, Color.WHITE), null, item("hi", Color.WHITE, Color.BLACK)));
        assertNotNull(result);
        File file = new File(result.getDirectory(), result.getFileName());
        assertEquals(ImageUtils.TYPE_GIF, ImageUtils.getImageType(file));
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            in.read(data);
        }
        int frames = 0;
        for (int i = 0; i + 3 < data.length; i++) {
            // a graphic control extension precedes each frame
            if (data[i] == 0x21 && data[i + 1] == (byte) 0xF9 && data[i + 2] == 0x04) {
                frames++;
            }
        }
        assertEquals(2, frames);
    }
}
