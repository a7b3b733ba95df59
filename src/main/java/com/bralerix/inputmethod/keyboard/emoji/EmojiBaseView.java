/*
 * Common base for the pages of the emoji panel. The constructor reads background and tab resource
 * ids from one styled array. It then takes the mode flag and tab, text and border colours either
 * from the ck.k_2 theme object, when that exists, or from a second styled array. onFinishInflate()
 * finds the pager and tab indicator, applies the tab colours, and finally calls the setupViews()
 * hook that subclasses override to attach adapters. onShow() and onHide() toggle the visible flag,
 * and onShow() also logs an analytics event naming the page type once the panel has been opened.
 */
package com.bralerix.inputmethod.keyboard.emoji;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.android.inputmethod.latin.settings.ck;
import com.ikeyboard.theme.petal.ThemeStyleables;
import com.bralerix.inputmethod.analytics.AnalyticsTracker;
import com.bralerix.inputmethod.keyboard.gif.EmojiGifView;
import com.bralerix.inputmethod.keyboard.sticker.EmojiStickerView;
import com.bralerix.viewpagerindicator.EmojiTabPageIndicator;

public abstract class EmojiBaseView extends LinearLayout {
    private static final String TAG = EmojiBaseView.class.getSimpleName();
    public int bgMode;
    public Context context;
    protected int backgroundResId;
    protected int currentPage = 0;
    protected PagerAdapter pagerAdapter;
    protected EmojiTabPageIndicator tabIndicator;
    protected int tabResId;
    /**
     * Placeholder only; both branches of the constructor overwrite it before onFinishInflate()
     * applies it to the indicator.
     */
    protected int tabSelectedColor = 1442840575;
    protected int tabTextColor = -1;
    public ViewPager viewPager;
    protected AbsListView.OnScrollListener scrollListener = new EmojiScrollListener(this);
    protected boolean visible = false;
    protected ColorStateList textColors;

    protected int tabIndicatorColor = 1442775040;
    /**
     * Final, so each branch of the theme check below must assign it exactly once.
     */
    protected final int borderColor;

    public EmojiBaseView(Context context, AttributeSet attrs) {
        // Delegates with a fixed default style attribute, so both constructors read the same
        // themed attributes.
        this(context, attrs, 2130772208);
    }

    public EmojiBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, ThemeStyleables.EMOJI_PALETTE, defStyle, 2131427533);
        this.backgroundResId = a.getResourceId(0, 0);
        this.tabResId = a.getResourceId(2, 0);
        // A missing tab resource (0) falls back to the background resource, so tabResId is never 0
        // unless the background is also unset.
        if (this.tabResId == 0) {
            this.tabResId = this.backgroundResId;
        }
        a.recycle();
        TypedArray ba = context.obtainStyledAttributes(attrs, ThemeStyleables.EMOJI_PALETTE_VIEW, defStyle, 2131427521);
        // The ck.k_2 theme object takes priority; the XML attributes are used only when it is
        // null.
        if (ck.k_2 != null) {
            this.bgMode = ck.k_2.a(3, 0);
            // These specific background colours map to 0, any other colour to 1
            if (this.bgMode == -16777216 || this.bgMode == 0 || this.bgMode == 1044480 || this.bgMode == 4080) {
                this.bgMode = 0;
            } else {
                this.bgMode = 1;
            }
            this.tabSelectedColor = ck.k_2.a(42, -1);
            this.tabIndicatorColor = ck.k_2.a(43, -7829368);
            this.textColors = ck.k_2.b(2);
            // Index 37 defaults to the default colour of the text colour list, so an unset tab
            // text colour matches normal text.
            this.tabTextColor = ck.k_2.a(37, this.textColors.getDefaultColor());
            this.borderColor = ck.k_2.a(1, -1);
        } else {
            // On this path the mode is taken from XML as is, without the 0/1 mapping used for the
            // theme object.
            this.bgMode = ba.getInt(2, 0);
            this.tabSelectedColor = ba.getColor(7, 0);
            this.tabIndicatorColor = ba.getColor(8, 0);
            this.textColors = ba.getColorStateList(0);
            this.tabTextColor = this.textColors.getDefaultColor();
            this.borderColor = ba.getColor(1, -1);
        }
        ba.recycle();
    }

    /**
     * Runs last in onFinishInflate(), after viewPager and tabIndicator are found, so overrides can
     * use both.
     */
    protected void setupViews() {
    }

    public void onShow() {
        this.visible = true;
        if (EmojiContainerView.emojiSelected) {
            String content = "emoji";
            // The first matching type wins, and a page that matches none of the types is logged as
            // "emoji"; for example, an EmojiArtView logs "art".
            if (this instanceof EmojiView) {
                content = "emoji";
            } else if (this instanceof EmoticonView) {
                content = "emoticon";
            } else if (this instanceof EmojiArtView) {
                content = "art";
            } else if (this instanceof EmojiGifView) {
                content = "gif";
            } else if (this instanceof EmojiStickerView) {
                content = "sticker";
            } else if (this instanceof EmojiUcenterView) {
                content = "ucenter";
            }
            AnalyticsTracker.logEvent(getContext(), "keyboard_emoji", content, "item");
        }
    }

    public void onHide() {
        this.visible = false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.viewPager = (ViewPager) findViewById(2131690147);
        // Asks the pager to keep as few off-screen pages as it allows, to limit memory while
        // swiping.
        this.viewPager.setOffscreenPageLimit(0);
        this.viewPager.setPersistentDrawingCache(0);
        this.tabIndicator = (EmojiTabPageIndicator) findViewById(2131690145);
        this.tabIndicator.setHorizontalScrollBarEnabled(false);
        this.tabIndicator.setSelectedColor(this.tabSelectedColor);
        this.tabIndicator.setUnselectedColor(this.tabIndicatorColor);
        // Called only after the tab colours are applied, so adapters attached here see a styled
        // indicator.
        setupViews();
    }
}
