/*
 * Bitmap and drawable helpers for Android. They decode images from files and resources with size
 * checks and retries, write bitmaps to disk, and recolor, tint, brighten, scale, pad or crop them
 * to a circle. They also read pixel data, such as an average color or an image type taken from the
 * file header. Most methods are static and keep no state; the only shared state is one lazily
 * built Paint returned by getSharedPaint. decodeFileWithRetry and decodeFileRgb565 first call
 * isDecodableImage to read only the bounds, then do the full decode. Writing paths create parent
 * directories through FileUtils2 and close their streams in finally blocks, and
 * addPaddedBackground reuses saveAsPng; most transforms draw into a new bitmap and leave the
 * source as it was.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
    /**
     * Results of getImageType: -1 when no known header matches or the file is missing, otherwise
     * one positive code per format.
     */
    public final static int TYPE_UNKNOWN = -1;
    public final static int TYPE_JPEG = 1;
    public final static int TYPE_GIF = 2;
    public final static int TYPE_PNG = 3;
    public final static int TYPE_BMP = 4;
    public final static int TYPE_ICO = 5;

    public static boolean isDecodableImage(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return false;
        }
        // With inJustDecodeBounds set, the decoder only reads the header and fills outWidth and
        // outHeight without allocating pixels, so this check is cheap even for large files.
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.outHeight = 0;
        o.inSampleSize = 1;
        o.inJustDecodeBounds = true;
        boolean canBeDecodeImage = true;
        try {
            BitmapFactory.decodeFile(imagePath, o);
        } catch (OutOfMemoryError error) {
            return false;
        }

        //if the image size does not greater than zero means file has broken content
        if (o.outWidth <= 0 || o.outHeight <= 0) {
            canBeDecodeImage = false;
        }

        return canBeDecodeImage;
    }

    /**
     * try to decode an image 4 times in total
     *
     * @param imagePath the image path
     * @return the bitmap
     */
    public static Bitmap decodeFileWithRetry(String imagePath) {
        Bitmap bitmap = null;
        if (isDecodableImage(imagePath)) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inSampleSize = 1;
            // Four attempts use inSampleSize 1, 4, 7 and 10 in turn; each larger value asks the
            // decoder for a smaller bitmap, so a decode that ran out of memory may succeed on the
            // next pass.
            int counter = 4;
            do {
                try {
                    bitmap = BitmapFactory.decodeFile(imagePath, o);
                    if (bitmap != null) {
                        return bitmap;
                    }
                } catch (OutOfMemoryError ignore) {
                }
                o.inSampleSize += 3;
            } while (--counter > 0);

        }
        return bitmap;
    }

    /**
     * Decode file bitmap.
     *
     * @param file the file
     * @return the bitmap
     */
    public static Bitmap decodeFile(String file) {
        Bitmap bipampMap = null;
        if (!TextUtils.isEmpty(file)) {
            // Any Throwable, including OutOfMemoryError, is caught here, so an empty path or a
            // failed decode both give null.
            try {
                bipampMap = BitmapFactory.decodeFile(file);
            } catch (Throwable ignored) {

            }
        }
        return bipampMap;
    }

    /**
     * Decode resource bitmap.
     *
     * @param resources the resources
     * @param id        the id
     * @return the bitmap
     */
    public static Bitmap decodeResource(Resources resources, int id) {
        Bitmap map = null;
        // A null Resources or an id of 0 skips decoding and returns null; an Exception during
        // decoding also gives null.
        if (resources != null && id != 0) {
            try {
                map = BitmapFactory.decodeResource(resources, id);
            } catch (Exception ignored) {

            }
        }
        return map;
    }

    /**
     * Save bitmap to local path
     *
     * @param bitmap the bitmap
     * @param path   the path
     * @return boolean
     */
    public static boolean saveAsPng(Bitmap bitmap, String path) {
        FileOutputStream outputStream = null;
        boolean success = false;
        try {
            if (bitmap != null && !TextUtils.isEmpty(path)) {
                File mBitmapFile = new File(path);
                // Parent folders are created before the stream is opened, so a path into a folder
                // that does not yet exist can still be written.
                FileUtils2.createParentDirs(mBitmapFile);
                outputStream = new FileOutputStream(mBitmapFile);
                // PNG is lossless, so the quality argument 80 has no effect. success takes the
                // result of compress.
                success = bitmap.compress(Bitmap.CompressFormat.PNG, 80, outputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed on every path, whether compress succeeded, returned false or
            // threw.
            closeQuietly(outputStream);
        }
        return success;
    }

    @Nullable
    public static File compressToFile(@NonNull Bitmap bitmap,
                                      @NonNull File file,
                                      Bitmap.CompressFormat compressFormat,
                                      int quality) {
        FileOutputStream outputStream = null;
        try {
            // Returns the same file once the write and flush finish without an exception; any
            // exception is printed and the method returns null after the stream is closed.
            FileUtils2.createParentDirs(file);
            outputStream = new FileOutputStream(file);
            bitmap.compress(compressFormat, quality, outputStream);
            outputStream.flush();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static final Bitmap decodeResourceTinted(Resources res,
                                                    int resId, @ColorInt int color) {
        Bitmap bitmap = decodeResource(res, resId);
        // An empty or failed decode returns null before an ARGB_8888 canvas of the same size is
        // built, since a bitmap cannot be created with a zero side.
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0)
            return null;

        Bitmap bitmapNew = Bitmap.createBitmap(
                bitmap.getWidth(),
                bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapNew);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        // Each RGB channel is scaled by the matching channel of color, and the paint alpha takes
        // the alpha of color. This paint is local, so the filter and alpha do not reach other
        // callers.
        paint.setColorFilter(new LightingColorFilter(color, 1));
        paint.setAlpha(Color.alpha(color));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return bitmapNew;
    }


    /**
     * 将图片的一种颜色 替换成另一种颜色
     *
     * Only works on bitmaps with WIDTH and HEIGHT > 0x0
     *
     * @param context Application context
     * @param colorOld The color to replace (its alpha value is ignored)
     * @param colorNew The new color to replace with (its alpha value is ignored, pixels keep their own alpha)
     * @return A new bitmap with replaced colors
     */
    public static Bitmap replaceColor(@NonNull Context context, @NonNull Bitmap bitmap, @ColorInt int colorOld, @ColorInt int colorNew) {
        if (bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            // The copy keeps the source config, so pixels written back with setPixels are stored
            // in the same format as they were read.
            Bitmap bitmapNew = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());

            int[] pixels = new int[bitmap.getHeight() * bitmap.getWidth()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

            // iterate over each pixel and change colorOld to colorNew
            // (only the RGB components are compared and replaced, alpha is kept)
            // 00FFFFFF is used to drop the alpha component
            colorOld &= 0x00FFFFFF;
            colorNew &= 0x00FFFFFF;
            for (int i = 0; i < pixels.length; i++) {
                int sourceColor = pixels[i] & 0x00FFFFFF;
                // Example: colorOld 0xFFFF0000 becomes 0x00FF0000; a pixel 0x80FF0000 has RGB
                // 0xFF0000, so it matches and becomes 0x80000000 OR colorNew, keeping its half
                // alpha.
                if (sourceColor == colorOld)
                    pixels[i] = (pixels[i] & 0xFF000000) | colorNew;
            }

            bitmapNew.setPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            // A bitmap with a zero side skips the loop and is returned itself rather than a copy.
            bitmap = bitmapNew;
        }
        return bitmap;
    }

    /**
     * One Paint shared by every caller of getSharedPaint; any change a caller makes to it is seen
     * by all later callers.
     */
    private static Paint sharedPaint;

    /**
     * synchronized so that two threads calling this at the same time cannot each build their own
     * Paint.
     */
    public static synchronized Paint getSharedPaint() {
        if (sharedPaint == null) {
            sharedPaint = new Paint();
            sharedPaint.setAntiAlias(true);
            sharedPaint.setFilterBitmap(true);
            sharedPaint.setDither(true);
        }
        return sharedPaint;
    }

    public static Drawable bitmapToDrawable(Resources resources, Bitmap bitmap) {
        if (bitmap == null) return null;
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
        // Bounds are set to the bitmap's own pixel size, so the drawable draws at 0,0 at full size
        // without further setup.
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }

    public static Bitmap scaleBitmap(Bitmap sourceBitmap, float widthRatio, float heightRatio) {
        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(widthRatio, heightRatio);
        // The result is about the source size times the ratios: a 100 by 80 bitmap with 0.5 and
        // 0.5 gives 50 by 40, and the last argument turns on filtering while it resamples.
        return Bitmap.createBitmap(sourceBitmap, 0, 0, width, height, matrix, true);
    }

    public static void addPaddedBackground(String sourcePath, String outputPath, int color) throws Exception {
        // Does nothing when either path is empty, the source file is missing or the output file
        // already exists.
        if (!TextUtils.isEmpty(sourcePath) && !TextUtils.isEmpty(outputPath)) {
            File sourceFile = new File(sourcePath);
            if (sourceFile.exists()) {
                File outputFile = new File(outputPath);
                if (!outputFile.exists()) {
                    try {
                        Bitmap bitmap = BitmapFactory.decodeFile(sourcePath);
                        // Adds 32 pixels on each side, 64 in total: a 100 by 50 image becomes 164
                        // by 114, filled with color, and the image is drawn at 32,32.
                        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth() + 64, bitmap.getHeight() + 64, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(newBitmap);
                        canvas.drawColor(color);
                        Bitmap imageBitmap = bitmap;
                        canvas.drawBitmap(imageBitmap, 32, 32, new Paint());
                        boolean saved = saveAsPng(newBitmap, outputPath);
                        // Both bitmaps are recycled before the save result is checked, so their
                        // memory is freed on the failed-save path too.
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }

                        if (newBitmap != null && !newBitmap.isRecycled()) {
                            newBitmap.recycle();
                        }
                        if (!saved) {
                            throw new Exception("replaceTransparent error");
                        }

                    } catch (Exception e) {
                        // Any exception in the block, including the one thrown just above for a
                        // failed save and one caused by a null decode result, leaves as a new
                        // Exception with the same message.
                        throw new Exception("replaceTransparent error");
                    }
                }
            }
        }
    }

    public static Drawable getTintedDrawable(Context context, int drawableId, @ColorInt int color) {
        Drawable drawable = null;
        if (context != null) {
            try {
                // If the lookup throws, drawable stays null and tintDrawable below passes that
                // null straight back.
                drawable = context.getResources().getDrawable(drawableId);
            } catch (Exception ignored) {

            }
            drawable = tintDrawable(drawable, color);
        }
        return drawable;
    }

    public static Drawable tintDrawable(Drawable drawable, @ColorInt int color) {
        if (drawable == null) return null;
        // mutate gives this drawable its own state, so the color filter does not reach other
        // drawables loaded from the same resource.
        drawable.mutate();
        // SRC_ATOP paints color only where the drawable already has pixels, so transparent areas
        // stay transparent.
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return drawable;
    }


    // Below API 17 this always reports true; from API 19 on always false.
    // In between, an emoji is rendered into a tiny bitmap and the result is true
    // only if the bitmap holds nothing but pure white and pure black pixels, and both of them.
    public static boolean isEmojiSupported(Context context) {
        boolean supported = false;
        if (Build.VERSION.SDK_INT < 19) {
            if (Build.VERSION.SDK_INT < 17) {
                supported = true;
            } else {
                try {
                    TextView tv = new TextView(context);
                    tv.setText("\uD83D\uDE02");
                    tv.setTextColor(Color.WHITE);
                    tv.setTextSize(2);
                    tv.setDrawingCacheEnabled(true);
                    // The view is laid out at 8 by 8 pixels with a 2 size font, so the drawing
                    // cache is a tiny bitmap that is quick to scan.
                    tv.layout(0, 0, 8, 8);
                    tv.buildDrawingCache();
                    Bitmap drawingCache = tv.getDrawingCache();
                    int w = drawingCache.getWidth();
                    int h = drawingCache.getHeight();
                    int whiteColor = 0xFFFFFF;
                    int blackColor = 0x000000;
                    boolean hasBlack = false, hasWhite = false, pixelsValid = true;
                    // The outer test on pixelsValid ends the scan once the inner loop has found a
                    // pixel that is neither pure white nor pure black.
                    for (int x = 0; x < w && pixelsValid; x++) {
                        for (int y = 0; y < h; y++) {
                            // Alpha is masked off so only the RGB value is compared with the two
                            // reference colors.
                            int color = drawingCache.getPixel(x, y) & 0xFFFFFF;
                            if (color != whiteColor && color != blackColor) {
                                // color is something else
                                pixelsValid = false;
                                break;
                            }
                            if (color == whiteColor) {
                                hasWhite = true;
                            } else if (color == blackColor) {
                                hasBlack = true;
                            }
                        }
                    }
                    drawingCache.recycle();
                    if (pixelsValid && hasWhite && hasBlack) {
                        supported = true;
                    }
                } catch (Exception e) {
                    // just in case
                }
            }
        }
        return supported;
    }

    private static Bitmap decodeFileWithOptions(String imagePath, BitmapFactory.Options options) {
        Bitmap bitmap = null;

        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(imagePath);
            // Decodes through the stream's file descriptor; an IOException is printed and null is
            // returned, and the stream is closed in every case.
            bitmap = BitmapFactory.decodeFileDescriptor(fileInputStream.getFD(), null, options);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    public static Bitmap decodeFileRgb565(String imagePath) {
        if (isDecodableImage(imagePath)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            // RGB_565 stores 2 bytes per pixel and no alpha, against 4 for ARGB_8888, so the
            // decoded bitmap uses half the memory.
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            return decodeFileWithOptions(imagePath, options);
        }

        return null;
    }

    public static Bitmap makeCircular(@NonNull Bitmap sourceBitmap) {

        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();

        Bitmap output = Bitmap.createBitmap(
                width,
                height,
                Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();

        BitmapShader shader = new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);

        // The translation is skipped only when both sides are 0.
        if (width != 0 || height != 0) {
            Matrix matrix = new Matrix();
            // Centers a square of side min(width, height) under the circle: for 200 by 100 the
            // shift is -50 in x and 0 in y, so source columns 50 to 150 fill the circle.
            matrix.setTranslate(-(width - Math.min(width, height)) / 2f,
                    -(height - Math.min(width, height)) / 2f);
            shader.setLocalMatrix(matrix);
        }

        paint.setShader(shader);

        paint.setAntiAlias(true);

        // The circle has center (radius, radius), so it sits in the top-left square of an output
        // that keeps the source size; for 200 by 100 it is centered at 50,50 with radius 50, and
        // pixels outside it stay transparent.
        float radius = Math.min(width, height) / 2f;

        canvas.drawCircle(radius, radius, radius, paint);
        return output;
    }

    public static int getImageType(File imageFile) {

        if (imageFile == null || !imageFile.exists()) {
            return TYPE_UNKNOWN;
        }

        FileInputStream inputStream = null;

        try {
            inputStream = new FileInputStream(imageFile);
            byte[] b = new byte[4];
            // Only the first 4 bytes are read; a shorter file leaves the rest of the array as
            // zeros.
            inputStream.read(b, 0, b.length);
            // The header bytes become hex text, upper-cased below so the matching ignores case.
            String fileHead = EmojiCodePoints.toHexString(b);
            fileHead = fileHead.toUpperCase();

            // Checks run in a fixed order and the first match wins; contains means a signature may
            // match at any position within the 8 hex digits.
            if (fileHead.contains("FFD8FF")) {
                return TYPE_JPEG;
            }

            if (fileHead.contains("89504E47")) {
                return TYPE_PNG;
            }

            if (fileHead.contains("47494638")) {
                return TYPE_GIF;
            }

            if (fileHead.contains("424D")) {
                return TYPE_BMP;
            }

            if (fileHead.contains("00000020")) {
                return TYPE_ICO;
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached when no signature matches or reading the header threw an IOException.
        return TYPE_UNKNOWN;
    }

    public static void drawColorSegments(Canvas canvas, int width, int height, int... colors) {
        Paint colorPaint = new Paint();
        colorPaint.setStyle(Paint.Style.FILL);
        // A single color fills the whole rectangle; with more colors the area is cut into
        // triangles that meet at the center.
        if (colors.length == 1) {
            colorPaint.setColor(colors[0]);
            colorPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0, 0, width, height, colorPaint);
        } else {
            int centerX = width / 2;
            int centerY = height / 2;
            // Thirteen points walk clockwise around the edge, each side split into thirds, with
            // the last point repeating the first, which gives 12 triangles fanned from the center.
            Point[] edgePoints = new Point[] {new Point(0, 0), new Point(width/3, 0),
                    new Point(width*2/3, 0), new Point(width, 0), new Point(width, height/3),
                    new Point(width, height*2/3), new Point(width, height), new Point(width*2/3, height),
                    new Point(width/3, height), new Point(0, height), new Point(0, height*2/3),
                    new Point(0, height/3), new Point(0, 0)};
            //Draw colour segments
            for (int i = 0; i < edgePoints.length - 1; i++) {
                // Colors cycle by triangle index: with 3 colors, triangles 0 to 11 get colors 0,
                // 1, 2, 0, 1, 2 and so on; an empty colors array reaches this modulo by zero and
                // throws ArithmeticException.
                colorPaint.setColor(colors[i % colors.length]);
                Path trianglePath = new Path();
                trianglePath.moveTo(edgePoints[i].x, edgePoints[i].y);
                trianglePath.lineTo(centerX, centerY);
                trianglePath.lineTo(edgePoints[i + 1].x, edgePoints[i + 1].y);
                canvas.drawPath(trianglePath, colorPaint);
            }

        }
    }

    private static Bitmap applyBrightnessMatrix(Bitmap bmpOriginal, float bright) {
        // Adds bright to each of R, G and B and leaves alpha unchanged; results are clamped to 0
        // to 255, so with bright 40 a channel of 200 becomes 240 and one of 230 becomes 255.
        ColorMatrix cmB = new ColorMatrix(new float[]
                {
                        1, 0, 0, 0, bright,
                        0, 1, 0, 0, bright,
                        0, 0, 1, 0, bright,
                        0, 0, 0, 1, 0});

        Bitmap newBitmap = Bitmap.createBitmap(bmpOriginal.getWidth(), bmpOriginal.getHeight(),
                bmpOriginal.getConfig());

        Canvas canvas = new Canvas(newBitmap);

        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cmB));
        canvas.drawBitmap(bmpOriginal, 0, 0, paint);
        return newBitmap;
    }

    @Nullable
    public static Bitmap adjustBrightness(@NonNull Context context, @NonNull Bitmap bitmap,
                                          @FloatRange(from = 0 - 255, to = 255) final float brightness) {
        // A recycled bitmap returns null before a new bitmap of the same size and config is drawn.
        if (bitmap.isRecycled()) return null;
        return applyBrightnessMatrix(bitmap, brightness);
    }

    public static @ColorInt int withAlpha(@IntRange(from = 0, to = 255) int alpha, @ColorInt int baseColor) {
        int red = Color.red(baseColor);
        int green = Color.green(baseColor);
        int blue = Color.blue(baseColor);
        // Keeps the RGB of baseColor and swaps in alpha: alpha 128 with 0xFF336699 gives
        // 0x80336699.
        return Color.argb(alpha, red, green, blue);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bi = null;
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            if (bd.getBitmap() != null) {
                // Returns the drawable's own bitmap instead of a new one, so changes to the
                // result, such as recycling it, also affect the drawable.
                return bd.getBitmap();
            }
        }
        //Drawable without a bitmap may still have an intrinsic size
        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            bi = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        } else {
            // A drawable with no intrinsic size, such as a plain color, is drawn into a 1 by 1
            // bitmap.
            bi = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bi);
        // Bounds are set to the canvas size so the drawable fills the whole new bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bi;
    }

    public static @ColorInt
    int averageColor(@NonNull Bitmap bitmap) {
        int bitmapSize = bitmap.getWidth() * bitmap.getHeight();
        int[] bitmapData = new int[bitmapSize];
        bitmap.getPixels(bitmapData, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

        long color = 0;
        long testR = 0, testG = 0, testB = 0;

        // Sums are kept in longs so adding up the channels of a large bitmap does not overflow.
        for (int i = 0; i < bitmapSize; i++) {

            testR += bitmapData[i] >> 16 & 0xff;
            testG += bitmapData[i] >> 8 & 0xff;
            testB += bitmapData[i] & 0xff;
        }
        // Integer division truncates: two pixels with red 255 and 0 give red 127; a bitmap with no
        // pixels divides by zero and throws ArithmeticException.
        testR /= bitmapSize;
        testG /= bitmapSize;
        testB /= bitmapSize;
        // Alpha is not read, so the result is always opaque.
        color = Color.rgb((int) testR, (int) testG, (int) testB);
        return (int) color;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // Any Throwable from close is ignored, and a null argument does nothing, so this
                // can run in finally blocks without masking an earlier result.
                closeable.close();
            } catch (Throwable ignored) {
            }

        }
    }
}
