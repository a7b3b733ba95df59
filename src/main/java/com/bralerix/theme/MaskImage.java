/*
 * Image view that cuts a content drawable to the shape of a mask drawable, both named by required
 * layout attributes. The constructor reads and checks the two resource ids and prepares the paint.
 * The first onDraw builds the masked bitmap once and sets it as the image, and later draws only
 * show that bitmap.
 */
package com.bralerix.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ikeyboard.theme.petal.R;

public class MaskImage extends ImageView {
    private RuntimeException invalidAttrException;
    private Paint paint;
    private int filterColor;
    private int maskResId = 0;
    private int contentResId = 0;
    private boolean contentApplied = false;

    public MaskImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MaskImage, 0, 0);
        // Index 0 of the styleable is read as the mask and index 1 as the content. A missing value
        // gives 0.
        maskResId = typedArray.getResourceId(0, 0);
        contentResId = typedArray.getResourceId(1, 0);
        // Either id being 0 stops inflation with an IllegalArgumentException that describes the
        // position in the layout.
        if (maskResId == 0 || contentResId == 0) {
            invalidAttrException = new IllegalArgumentException(typedArray.getPositionDescription()
                        + ": The content attribute is required and must refer to a valid image.");
        }
        if (invalidAttrException != null) {
            throw invalidAttrException;
        }
        // CENTER draws the composed bitmap at its own size, centred, without scaling.
        setScaleType(ScaleType.CENTER);
        filterColor = 0xFFFFFFFF;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setColorFilter(new LightingColorFilter(filterColor, 1));
        typedArray.recycle();
    }

    protected void onDraw(Canvas canvas) {
        if (!contentApplied) {
            // The flag is set first, so the redraw that setImageBitmap triggers does not compose
            // again.
            contentApplied = true;
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), contentResId);
            // The copy is ARGB_8888 so it has an alpha channel for the mask to write into.
            Bitmap newBmp = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas newCanvas = new Canvas(newBmp);
            newCanvas.drawBitmap(bmp, 0, 0, paint);
            // the content keeps only what lies under the mask's opaque parts
            Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            // The mask is stretched to the content's full size, so a mask of another size still
            // covers the whole picture. Partly transparent mask pixels leave the content partly
            // transparent.
            newCanvas.drawBitmap(BitmapFactory.decodeResource(getResources(), maskResId), null,
                    new Rect(0, 0, newBmp.getWidth(), newBmp.getHeight()), maskPaint);
            setImageBitmap(newBmp);
        }
        super.onDraw(canvas);
    }

}
