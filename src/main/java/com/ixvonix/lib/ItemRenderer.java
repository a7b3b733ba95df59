/*
 * Draws an edit item's text as a square image and saves it as a PNG. renderBitmap fills a
 * FRAME_SIZE canvas with the item's background segments and draws the upper-cased text in the
 * item's text color. drawText shrinks the font until every line fits inside the padded area, then
 * spaces the lines evenly from top to bottom and centers each one horizontally. save renders and
 * writes the file, then returns a result that decodes the file again on demand, so setOutput must
 * be called first.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.bralerix.menubar.image.model.EditItem;

import java.util.ArrayList;
import java.util.List;

public class ItemRenderer implements Encoder {

    protected String directory;
    protected String fileName;
    protected EditItem item;

    /**
     * TOP_PADDING is kept both above and below the text, and SIDE_PADDING on both sides; with
     * 256-pixel frames the text area is 192 by 192.
     */
    private static final int TOP_PADDING = 32;
    private static final int SIDE_PADDING = 32;
    /**
     * Minimum space fitTextSize keeps above, between and below the lines.
     */
    private static final int LINE_GAP = 20;

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public ExportResult finish() {
        // Finishing here means rendering and saving the single image.
        return save();
    }

    public ItemRenderer(EditItem item, Context context) {
        this.item = item;
    }

    public ImageResult save() {
        Bitmap map = renderBitmap();
        // The output path is directory plus file name, so the directory must end with a separator.
        ImageUtils.saveAsPng(map, directory + fileName);

        return new BitmapFileResult(directory, fileName);
    }

    @Deprecated
    @Override
    public void setSize(int width, int height) {
    }

    @Override
    public void setOutput(String directory, String fileName) {
        this.directory = directory;
        this.fileName = fileName;
    }

    public Bitmap renderBitmap() {
        int w = GifConfig.FRAME_SIZE;
        int h = GifConfig.FRAME_SIZE;
        String text = item.text;
        Bitmap bitmap = null;

        // Empty or null text gives a null bitmap instead of a blank image.
        if (!TextUtils.isEmpty(text)) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            ImageUtils.drawColorSegments(canvas, w, h, item.backgroundColor);
            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTypeface(Typeface.DEFAULT);
            textPaint.setColor(item.textColor);
            drawText(canvas, textPaint, text.toUpperCase(), w, h);
        }
        return bitmap;
    }

    /**
     * Searches down from size 150 in steps of 2 for the first size at which the widest line fits
     * the width and the summed line heights, plus LINE_GAP for each of the lineCount + 1 gaps, fit
     * the height.
     */
    private float fitTextSize(Paint paint, String text, int width, int height) {
        int maxSize = 150;
        int tw = 0;
        int th = 0;
        int tempWidth = width;

        String[] texts = text.split("\n");
        int lineCount = texts.length;

        // Example: for two lines in a 192 by 192 area, the gaps take 3 * 20 = 60 pixels, so the
        // loop stops at the first size where the two line heights add up to at most 132 and
        // neither line is wider than 192.
        do {
            paint.setTextSize(maxSize);
            tw = 0;
            th = 0;
            for (String t : texts) {
                Rect bounds = new Rect();
                paint.getTextBounds(t, 0, t.length(), bounds);
                tw = bounds.width() > tw ? bounds.width() : tw;
                th += bounds.height();
            }

            tempWidth = tw;

            maxSize -= 2;

        } while (maxSize > 0 && ((lineCount + 1) * LINE_GAP + th > height || tempWidth > width));
        // Undoes the last decrement, so the returned size is the last one measured, which fits
        // unless the smallest size was reached. It is never below 1.
        maxSize += 2;
        return maxSize < 1 ? 1 : maxSize;
    }

    private void drawText(Canvas canvas, Paint textPaint, String text, int width, int height) {
        String[] texts = text.split("\n");

        // Height left after padding top and bottom; the width given to fitTextSize is reduced by
        // the side padding in the same way.
        int totalHeight = height - 2 * TOP_PADDING;
        int totalLines = texts.length;
        float textSize = fitTextSize(textPaint, text, width - 2 * SIDE_PADDING, totalHeight);

        int txHeight = 0;
        List<Rect> rects = new ArrayList<>();

        textPaint.setTextSize(textSize);
        // Measures each line at the chosen size; the summed heights give the space left over for
        // gaps.
        for (int i = 0; i < totalLines; i++) {
            String t = texts[i];
            Rect r = new Rect();
            textPaint.getTextBounds(t, 0, t.length(), r);
            rects.add(r);
            txHeight += r.height();
        }

        int y = TOP_PADDING;
        // Middle of the full width; CENTER alignment makes drawText treat x as the middle of each
        // line.
        int x = width / 2;
        // Splits the leftover height into equal gaps above, between and below the lines, using int
        // division, e.g. (192 - 100) / 3 = 30.
        float dy = (totalHeight - txHeight) / (totalLines + 1);
        textPaint.setTextAlign(Paint.Align.CENTER);

        for (int i = 0; i < rects.size(); i++) {
            String t = texts[i];
            Rect r = rects.get(i);
            if (i == 0) {
                // Places the first baseline so that the line's vertical middle falls half its
                // height below the first gap; ascent is negative, so subtracting half of ascent
                // plus descent moves from the middle down to the baseline, and the compound
                // assignment truncates the sum to an int.
                y += dy + r.height() / 2 - (textPaint.descent() + textPaint.ascent()) / 2;
            } else {
                // Each later baseline moves down by one gap plus this line's height.
                y += dy + r.height();
            }
            // draw the text centered
            canvas.drawText(t, x, y, textPaint);
        }
    }
}
