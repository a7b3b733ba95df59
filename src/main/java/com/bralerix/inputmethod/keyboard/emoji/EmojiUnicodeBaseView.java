/*
 * Base for emoji panels that type Unicode text. It wires the backspace button with a themed icon
 * and forwards text and key events to the attached KeyboardMode. setKeyboard must be called before
 * commitText or resetKeyState, or the events reach only KeyboardMode.EMPTY.
 */
package com.bralerix.inputmethod.keyboard.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.inputmethod.latin.settings.ThemeSettings;
import com.ikeyboard.theme.petal.R;
import com.bralerix.inputmethod.keyboard.KeyboardMode;
import com.bralerix.utils.BitmapUtils;

public abstract class EmojiUnicodeBaseView extends EmojiBaseView {
	private static final String TAG2 = EmojiUnicodeBaseView.class
			.getSimpleName();
	/**
	 * Starts as KeyboardMode.EMPTY rather than null, so calls made before setKeyboard go to that
	 * object instead of throwing NullPointerException.
	 */
	protected KeyboardMode keyboard = KeyboardMode.EMPTY;

	public EmojiUnicodeBaseView(final Context context, AttributeSet attrs) {
		this(context, attrs, 2130772208);
	}

	public EmojiUnicodeBaseView(final Context context, AttributeSet attrs,
								int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void setupViews() {
		ImageView backSpace = (ImageView) findViewById(R.id.backspace);
		// Stores the key code -5 as the view's tag, so the view carries its code along with the
		// click listener set next.
		backSpace.setTag(Integer.valueOf(-5));
		backSpace.setOnClickListener(new BackspaceClickListener(this));
		// Icon priority: a custom colour, when set and enabled, tints a bitmap; otherwise the
		// theme's drawable; otherwise a bundled drawable chosen by bgMode.
		if (ThemeSettings.customColor != null && ThemeSettings.useCustomColor) {
			// customColor holds the colour as a decimal integer string; parseInt throws
			// NumberFormatException if it is not one.
			int color = Integer.parseInt(ThemeSettings.customColor);
			backSpace.setImageBitmap(BitmapUtils.createColoredBitmap(getResources(),
					2130838902, color));
		} else {
			Drawable d = null;
			if (ThemeSettings.theme != null) {
				d = ThemeSettings.theme
						.getDrawable(6);
			}
			// Reached when there is no theme or the theme returns no drawable; bgMode 0 picks one
			// bundled drawable and any other value picks the other.
			if (d == null) {
				if (bgMode == 0) {
					d = getResources().getDrawable(
							2130837996);
				} else {
					d = getResources().getDrawable(
							2130837995);
				}
			}
			backSpace.setImageDrawable(d);
		}
	}

	public final void setKeyboard(KeyboardMode keyboard) {
		this.keyboard = keyboard;
	}

	public final void commitText(String text) {
		keyboard.onTextInput(text);
	}

	/**
	 * Replays a full tap of the key with code index, in the order a real tap produces: press, code
	 * input with coordinates -1, release.
	 */
	protected final void resetKeyState(int index) {
		keyboard.onPressKey(index, 0, true);
		keyboard.onCodeInput(index, -1, -1);
		keyboard.onReleaseKey(index, false);
	}

}
