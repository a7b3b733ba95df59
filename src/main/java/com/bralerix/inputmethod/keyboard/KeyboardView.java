package com.bralerix.inputmethod.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.android.inputmethod.latin.settings.ThemePreview;
import com.bralerix.model.CustomTheme2;
import com.ikeyboard.theme.petal.R;
import com.ixvonix.lib.Config;
import com.ixvonix.lib.KeyDrawParams;
import com.ixvonix.lib.KeyIconSet;
import com.ixvonix.lib.KeyInfo;
import com.ixvonix.lib.Keyboard;

/**
 * Draws the keys of a {@link Keyboard}: a rounded key face and its icon or label, in the colours
 * of the keyboard theme or, while one is in use, with the custom theme's keys, colour and font.
 */
public class KeyboardView extends View {
    private Keyboard keyboard;
    protected final KeyDrawParams drawParams = new KeyDrawParams();
    protected final KeyIconSet iconSet;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF keyRect = new RectF();
    /** The custom theme's normal and pressed key faces, or null. */
    private Drawable[] keyBackgrounds;
    private Typeface customTypeface;

    public KeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        iconSet = new KeyIconSet(context.getResources());
        TypedArray a = context.obtainStyledAttributes(R.styleable.KeyboardTheme);
        drawParams.textColor = a.getColor(R.styleable.KeyboardTheme_keyTextColor, Color.WHITE);
        drawParams.hintColor = a.getColor(R.styleable.KeyboardTheme_keyHintColor, Color.LTGRAY);
        drawParams.keyColor = a.getColor(R.styleable.KeyboardTheme_keyColor, 0xff3c3c3c);
        drawParams.functionalKeyColor = a.getColor(R.styleable.KeyboardTheme_functionalKeyColor, 0xff2a2a2a);
        a.recycle();
        drawParams.pressedKeyColor = 0xff1e88e5;
        CustomTheme2 custom = Config.customTheme;
        if (custom != null) {
            drawParams.textColor = custom.textColor;
            drawParams.hintColor = custom.textColor;
            keyBackgrounds = custom.getKeyBackgrounds();
            customTypeface = ThemePreview.loadTypeface(custom.font);
        }
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setKeyboard(Keyboard keyboard) {
        this.keyboard = keyboard;
        if (keyboard != null && !keyboard.keys.isEmpty()) {
            drawParams.updateParams(keyboard.keys.get(0).height);
        }
        requestLayout();
        invalidateAllKeys();
    }

    public Keyboard getKeyboard() {
        return keyboard;
    }

    public int getKeyboardBackgroundId() {
        return R.drawable.keyboard_background;
    }

    public void setHardwareAcceleratedDrawingEnabled(boolean enabled) {
        setLayerType(enabled ? LAYER_TYPE_HARDWARE : LAYER_TYPE_SOFTWARE, null);
    }

    public void invalidateAllKeys() {
        invalidate();
    }

    public void invalidateKey(KeyInfo key) {
        if (key != null) {
            invalidate(key.x, key.y, key.x + key.width, key.y + key.height);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (keyboard == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(keyboard.occupiedWidth + getPaddingLeft() + getPaddingRight(),
                keyboard.occupiedHeight + getPaddingTop() + getPaddingBottom());
    }

    /**
     * The text drawn on a key; the main keyboard view puts the language on the space bar.
     */
    protected String getKeyLabel(KeyInfo key) {
        return key.getLabel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (keyboard == null) {
            return;
        }
        float gap = getResources().getDisplayMetrics().density * 2;
        paint.setTypeface(customTypeface != null ? customTypeface : Config.getTypeface());
        for (KeyInfo key : keyboard.keys) {
            if (key.isSpacer()) {
                continue;
            }
            keyRect.set(key.x + gap, key.y + gap, key.x + key.width - gap,
                    key.y + key.height - gap);
            if (keyBackgrounds != null) {
                Drawable face = keyBackgrounds[key.isPressed() ? 1 : 0];
                face.setBounds((int) keyRect.left, (int) keyRect.top, (int) keyRect.right,
                        (int) keyRect.bottom);
                face.draw(canvas);
            } else {
                paint.setColor(key.isPressed() ? drawParams.pressedKeyColor
                        : key.backgroundType == KeyInfo.BACKGROUND_TYPE_FUNCTIONAL
                        ? drawParams.functionalKeyColor : drawParams.keyColor);
                canvas.drawRoundRect(keyRect, gap * 2, gap * 2, paint);
            }
            Drawable icon = key.getIcon(iconSet, 255);
            String label = getKeyLabel(key);
            if (icon != null) {
                int size = (int) Math.min(keyRect.width(), keyRect.height()) / 2;
                int left = (int) keyRect.centerX() - size / 2;
                int top = (int) keyRect.centerY() - size / 2;
                icon.setBounds(left, top, left + size, top + size);
                icon.setColorFilter(drawParams.textColor, PorterDuff.Mode.SRC_IN);
                icon.draw(canvas);
            } else if (label != null) {
                paint.setColor(drawParams.textColor);
                paint.setTextSize(label.length() > 2 ? drawParams.hintLabelSize * 1.4f
                        : drawParams.labelSize);
                canvas.drawText(label, keyRect.centerX(),
                        keyRect.centerY() - (paint.descent() + paint.ascent()) / 2, paint);
            }
            if (key.getHintLabel() != null) {
                paint.setColor(drawParams.hintColor);
                paint.setTextSize(drawParams.hintLabelSize);
                canvas.drawText(key.getHintLabel(), keyRect.right - drawParams.hintLabelSize,
                        keyRect.top + drawParams.hintLabelSize, paint);
            }
        }
    }
}
