/*
 * Hosts the emoji panel: a row of tab buttons, a close button, an ad area and a host layout
 * holding the emoji, sticker and art pages. The constructor resolves the theme colours and
 * drawables from the ck.k_2 theme object, or from XML attributes when it is null, and a custom
 * colour in ck.g overrides several of them. onFinishInflate() finds the views and tags each button
 * with a negative key code. It also styles the buttons, inflates the three pages into the host and
 * shows the emoji page. Touches on tab buttons go through switchPage(), while other codes are sent
 * to the keyboard set by setKeyboard() as a full key press. The static flags darkTheme and
 * emojiSelected are shared with other views; EmojiBaseView.onShow() reads emojiSelected.
 */
package com.bralerix.inputmethod.keyboard.emoji;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.inputmethod.latin.e.x;
import com.android.inputmethod.latin.settings.ck;
import com.ikeyboard.theme.petal.ThemeStyleables;
import com.bralerix.ad.ADLoadingImageView;
import com.bralerix.ad.AdHolder;
import com.bralerix.ad.AdManager;
import com.bralerix.ad.AdSlots;
import com.bralerix.common.manager.CommonManager;
import com.bralerix.common.tab.ExtraTabController;
import com.bralerix.core.AdPolicy;
import com.bralerix.datacollect.event.data.EventParam;
import com.bralerix.inputmethod.analytics.AnalyticsTracker;
import com.bralerix.inputmethod.keyboard.KeyboardMode;
import com.bralerix.utils.BitmapUtils;
import com.bralerix.utils.ColorUtils;

public class EmojiContainerView extends LinearLayout implements View.OnClickListener, View.OnTouchListener {
    private static final String TAG = EmojiContainerView.class.getSimpleName();
    /**
     * Static and rewritten by every constructor, so the most recently built container decides its
     * value.
     */
    public static boolean darkTheme = false;
    /**
     * Set to true in showPanel(); EmojiBaseView.onShow() logs its analytics event only while this
     * is true.
     */
    public static boolean emojiSelected = false;
    protected Context appContext;
    private EmojiUnicodeBaseView artPageView;
    protected ADLoadingImageView adLoadingView;
    /**
     * Holds the ad created by loadAd() until releaseAd() releases it.
     */
    private AdHolder adHolder = null;
    protected ImageView adTagView;
    protected ImageButton artButton;
    protected int backgroundLayoutId;
    protected Drawable closeDrawable;
    protected View contentView;
    protected ImageButton currentTabButton;
    private EmojiBaseView currentView;
    protected final int defaultColor;
    protected int defaultStyle;
    protected int disabledColor = Color.parseColor("#55ff0000");
    protected ImageButton emojiButton;
    private EmojiUnicodeBaseView emojiPageView;
    protected ImageButton emoticonButton;
    protected ImageButton gifButton;
    protected final EmojiKeyHandler gestureHelper;
    protected int indicatorColor = Color.parseColor("#55ff0000");
    /**
     * Starts as KeyboardMode.EMPTY, so resetKey() has a target to send to even before
     * setKeyboard() is called.
     */
    protected KeyboardMode keyboard = KeyboardMode.EMPTY;
    protected ImageView logoView;
    protected Drawable logoDrawable;
    protected int normalTextColor = Color.parseColor("#55ffffff");
    private LinearLayout pageHost;
    private EmojiBaseView gifPageView;
    protected LinearLayout pageContainer;
    protected Bitmap pageBitmapLarge;
    protected Bitmap pageBitmap;
    protected int pressedColor = -256;
    protected EmojiPagerHelper pagerHelper;
    protected Resources resources = getResources();
    protected int selectedTabColor = -16711936;
    protected boolean shown = false;
    private EmojiUnicodeBaseView stickerPageView;
    protected int textColor = -1;
    protected ColorStateList textColorList;
    protected int tabColor = -1;
    protected ImageButton stickerButton;
    protected int themeStyle;
    private int themeType = 0;

    /**
     * Sends the same press, code input and release sequence a tapped key produces; the -1, -1
     * arguments pass no touch coordinates.
     */
    private void resetKey(int primaryCode) {
        this.keyboard.onPressKey(primaryCode, 0, true);
        this.keyboard.onCodeInput(primaryCode, -1, -1);
        this.keyboard.onReleaseKey(primaryCode, false);
    }

    /**
     * Gives the button a state list image and background: the two specific state sets use the
     * active drawable or the pressed colour, and the empty set matches every other state.
     */
    private void styleButton(Context context, ImageButton button, int normalDrawableId, int activeDrawableId) {
        Resources res = context.getResources();
        new BitmapDrawable(res, BitmapUtils.tintBitmap(res, normalDrawableId, this.selectedTabColor));
        new BitmapDrawable(res, BitmapUtils.tintBitmap(res, activeDrawableId, this.selectedTabColor));
        StateListDrawable imageDrawable = new StateListDrawable();
        imageDrawable.addState(new int[]{16842913}, context.getResources().getDrawable(activeDrawableId));
        imageDrawable.addState(new int[]{16842919}, context.getResources().getDrawable(activeDrawableId));
        // The empty state set matches any state and StateListDrawable uses the first match, so
        // this entry must stay after the specific states.
        imageDrawable.addState(new int[0], context.getResources().getDrawable(normalDrawableId));
        button.setImageDrawable(imageDrawable);
        StateListDrawable backgroundDrawable = new StateListDrawable();
        // One ColorDrawable instance serves both the selected and pressed states.
        ColorDrawable drawable = new ColorDrawable(this.pressedColor);
        backgroundDrawable.addState(new int[]{16842913}, drawable);
        backgroundDrawable.addState(new int[]{16842919}, drawable);
        backgroundDrawable.addState(new int[0], context.getResources().getDrawable(2130839086));
        button.setBackgroundDrawable(backgroundDrawable);
    }

    /**
     * Skips pages that are still null, so setKeyboard() can be called before onFinishInflate() has
     * inflated them.
     */
    private static void applyKeyboardTo(EmojiUnicodeBaseView page, KeyboardMode mode) {
        if (page != null) {
            page.setKeyboard(mode);
        }
    }

    public static void onAdShown() {
    }

    public static void onAdHidden() {
    }

    public static void onPanelShown() {
    }

    public static void onPanelHidden() {
    }

    public static void onEmojiReady() {
    }

    public EmojiContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 2130772208);
    }

    public EmojiContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(0);
        this.appContext = getContext();
        TypedArray a = context.obtainStyledAttributes(attrs, ThemeStyleables.EMOJI_PALETTE, defStyle, 2131427533);
        this.backgroundLayoutId = a.getResourceId(0, 0);
        this.defaultStyle = a.getResourceId(2, 0);
        // A missing resource id (0) falls back to the background layout id.
        if (this.defaultStyle == 0) {
            this.defaultStyle = this.backgroundLayoutId;
        }
        a.recycle();
        TypedArray ba = context.obtainStyledAttributes(attrs, ThemeStyleables.EMOJI_PALETTE_VIEW, defStyle, 2131427521);
        // Text colours come from the theme object when present, or from the XML palette otherwise;
        // the default colour is read only through the ck.k_2.a call or getDefaultColor().
        if (ck.k_2 != null) {
            this.textColorList = ck.k_2.b(2);
            this.textColor = ck.k_2.a(37, this.textColorList.getDefaultColor());
            this.defaultColor = ck.k_2.a(1, -1);
        } else {
            this.textColorList = ba.getColorStateList(0);
            this.textColor = this.textColorList.getDefaultColor();
            this.defaultColor = ba.getColor(1, -1);
        }
        if (ck.k_2 != null) {
            this.themeStyle = ck.k_2.a(3, 0);
            // These specific background colours map to 0, any other colour to 1
            if (this.themeStyle == -16777216 || this.themeStyle == 0 || this.themeStyle == 1044480 || this.themeStyle == 4080) {
                this.themeStyle = 0;
            } else {
                this.themeStyle = 1;
            }
        } else {
            this.themeStyle = ba.getInt(2, 0);
        }
        if (ck.k_2 != null) {
            this.themeType = ck.k_2.a(38, 0);
            // Theme type uses the same mapping as themeStyle above, reading index 38 instead of 3.
            if (this.themeType == -16777216 || this.themeType == 0 || this.themeType == 1044480 || this.themeType == 4080) {
                this.themeType = 0;
            } else {
                this.themeType = 1;
            }
        } else {
            this.themeType = ba.getInt(3, 0);
        }
        // darkTheme follows the theme type here, but a custom colour in ck.g forces it to true
        // further down.
        darkTheme = this.themeType == 1;
        if (ck.k_2 != null) {
            this.indicatorColor = ck.k_2.a(39, 0);
            this.selectedTabColor = ck.k_2.a(40, 0);
            this.pressedColor = ck.k_2.a(41, 0);
            this.normalTextColor = ck.k_2.a(42, -1);
            this.disabledColor = ck.k_2.a(43, -7829368);
        } else {
            this.indicatorColor = ba.getColor(4, 0);
            this.selectedTabColor = ba.getColor(5, 0);
            this.pressedColor = ba.getColor(6, 0);
            this.normalTextColor = ba.getColor(7, 0);
            this.disabledColor = ba.getColor(8, 0);
        }
        // An unset (0) selected tab colour falls back to defaultColor.
        if (this.selectedTabColor == 0) {
            this.selectedTabColor = this.defaultColor;
        }
        // An unset (0) pressed colour is replaced by a fixed colour, so pressed tabs still show a
        // background.
        if (this.pressedColor == 0) {
            this.pressedColor = -583847117;
        }
        ba.recycle();
        TypedArray gameBtnArray = context.obtainStyledAttributes(attrs, ThemeStyleables.KEYBOARD_ICONS, 2130772205, 2131427525);
        if (ck.k_2 != null) {
            this.closeDrawable = ck.k_2.a(6);
            this.logoDrawable = ck.k_2.a(7);
        }
        // When no theme close drawable exists, one of two built-in drawables is picked by
        // themeStyle (0 or 1).
        if (this.closeDrawable == null) {
            if (this.themeStyle == 0) {
                this.closeDrawable = getResources().getDrawable(2130837996);
            } else {
                this.closeDrawable = getResources().getDrawable(2130837995);
            }
        }
        if (this.logoDrawable == null) {
            this.logoDrawable = gameBtnArray.getDrawable(29);
        }
        // Tinted page bitmaps are made only when a custom colour is set and ck.h is also true.
        if (ck.g != null && ck.h) {
            // Integer.parseInt() throws NumberFormatException if ck.g is not a decimal integer,
            // which would abort construction.
            int color = Integer.parseInt(ck.g);
            this.pageBitmap = BitmapUtils.tintBitmap(getResources(), 2130838296, color);
            this.pageBitmapLarge = BitmapUtils.tintBitmap(getResources(), 2130838902, color);
        }
        // A custom colour overrides the themed palette colours
        if (ck.g != null) {
            // With a custom colour the panel is always treated as dark, whatever the theme type
            // gave.
            darkTheme = true;
            this.selectedTabColor = Integer.parseInt(ck.g);
            this.normalTextColor = ColorUtils.applyAlpha(0.8f, this.selectedTabColor);
            this.disabledColor = this.selectedTabColor;
            this.indicatorColor = 1431655765;
            this.pressedColor = 0;
        }
        gameBtnArray.recycle();
        // Assigned last because it is a final field; setKeyboard() forwards the keyboard to it.
        this.gestureHelper = new EmojiKeyHandler(context);
    }

    /**
     * Replaces the pager helper built in onFinishInflate() and binds it to pageContainer, so it
     * must run after inflation or it binds null.
     */
    public final void initPanel() {
        this.pagerHelper = new EmojiPagerHelper(getContext().getResources(), getContext());
        this.pagerHelper.bindContainer(this.pageContainer);
    }

    public final void setKeyboard(KeyboardMode keyboard) {
        this.keyboard = keyboard;
        this.gestureHelper.setKeyboard(this.keyboard);
        applyKeyboardTo(this.emojiPageView, this.keyboard);
        applyKeyboardTo(this.artPageView, this.keyboard);
        applyKeyboardTo(this.stickerPageView, this.keyboard);
    }

    /**
     * Hides the current page but keeps currentView and currentTabButton, so showPanel() restores
     * the same tab.
     */
    public final void hidePanel() {
        if (this.currentView != null) {
            this.currentView.setVisibility(8);
            this.currentView.onHide();
        }
        if (this.currentTabButton != null) {
            this.currentTabButton.setSelected(false);
        }
    }

    /**
     * Falls back to the emoji page and button when no page has been chosen yet.
     */
    public final void showPanel() {
        // Set before onShow() below so the page's analytics event is logged on this first show.
        emojiSelected = true;
        if (this.currentView == null) {
            this.currentView = this.emojiPageView;
            this.currentTabButton = this.emojiButton;
        }
        if (this.currentView != null) {
            this.currentView.setVisibility(0);
            this.currentView.onShow();
        }
        if (this.currentTabButton != null) {
            this.currentTabButton.setSelected(true);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Resources res = getResources();
        this.pagerHelper = new EmojiPagerHelper(res, getContext());
        this.pageContainer = (LinearLayout) findViewById(2131690148);
        this.pagerHelper.bindContainer(this.pageContainer);
        this.pageContainer.setBackgroundColor(this.indicatorColor);
        ImageView closeButton = (ImageView) findViewById(2131690149);
        setOnTouchListener(this);
        this.pageHost = (LinearLayout) findViewById(2131689875);
        this.emojiButton = (ImageButton) findViewById(2131690150);
        this.stickerButton = (ImageButton) findViewById(2131690154);
        this.adLoadingView = (ADLoadingImageView) findViewById(2131690156);
        this.adTagView = (ImageView) findViewById(2131690157);
        this.logoView = (ImageView) findViewById(2131690435);
        this.adLoadingView.setTag(this.adTagView);
        this.contentView = findViewById(2131690155);
        this.artButton = (ImageButton) findViewById(2131690153);
        this.emoticonButton = (ImageButton) findViewById(2131690151);
        this.gifButton = (ImageButton) findViewById(2131690152);
        // Each tag is the key code that onClick() or onTouch() reads back; the close button goes
        // through clicks, the tab buttons through touches.
        closeButton.setTag(Integer.valueOf(-3));
        closeButton.setOnClickListener(this);
        this.emojiButton.setTag(Integer.valueOf(-11));
        this.emojiButton.setOnTouchListener(this);
        this.artButton.setTag(Integer.valueOf(-15));
        this.artButton.setOnTouchListener(this);
        this.stickerButton.setTag(Integer.valueOf(-14));
        this.stickerButton.setOnTouchListener(this);
        this.emoticonButton.setTag(Integer.valueOf(-17));
        this.emoticonButton.setOnTouchListener(this);
        this.gifButton.setTag(Integer.valueOf(-20));
        this.gifButton.setOnTouchListener(this);
        closeButton.setBackgroundResource(2130839086);
        this.emojiButton.setBackgroundResource(2130839086);
        this.artButton.setBackgroundResource(2130839086);
        this.stickerButton.setBackgroundResource(2130839086);
        this.emoticonButton.setBackgroundResource(2130839086);
        this.gifButton.setBackgroundResource(2130839086);
        // The close button shows the logo unless a custom colour and ck.h are both set, in which
        // case it shows a tinted bitmap.
        if (ck.g == null || !ck.h) {
            closeButton.setImageDrawable(this.logoDrawable);
        } else {
            closeButton.setImageBitmap(BitmapUtils.tintBitmap(getResources(), 2130838296, Integer.parseInt(ck.g)));
        }
        styleButton(getContext(), this.emojiButton, 2130838065, 2130838063);
        styleButton(getContext(), this.artButton, 2130838062, 2130838061);
        styleButton(getContext(), this.stickerButton, 2130838067, 2130838066);
        styleButton(getContext(), this.emoticonButton, 2130838069, 2130838068);
        styleButton(getContext(), this.gifButton, 2130838071, 2130838070);
        // Pages are inflated without a parent, hidden, then added to pageHost; switchPage() makes
        // one visible.
        this.emojiPageView = (EmojiUnicodeBaseView) LayoutInflater.from(this.appContext).inflate(2130903152, null);
        this.stickerPageView = (EmojiUnicodeBaseView) LayoutInflater.from(this.appContext).inflate(2130903168, null);
        this.artPageView = (EmojiUnicodeBaseView) LayoutInflater.from(this.appContext).inflate(2130903138, null);
        this.emojiPageView.setVisibility(8);
        this.stickerPageView.setVisibility(8);
        this.artPageView.setVisibility(8);
        this.pageHost.addView(this.emojiPageView);
        this.pageHost.addView(this.stickerPageView);
        this.pageHost.addView(this.artPageView);
        // Emoji is the first page shown, which also fires its onShow().
        switchPage(this.emojiPageView, this.emojiButton);
    }

    /**
     * Hides the old page and calls its onHide() before showing the new one; passing the current
     * page hides and reshows it, and a null page leaves no page visible.
     */
    private void switchPage(EmojiBaseView newPage, ImageButton tabButton) {
        if (this.currentView != null) {
            this.currentView.setVisibility(8);
            this.currentView.onHide();
        }
        if (this.currentTabButton != null) {
            this.currentTabButton.setSelected(false);
        }
        this.currentView = newPage;
        this.currentTabButton = tabButton;
        if (this.currentTabButton != null) {
            this.currentTabButton.setSelected(true);
        }
        // onShow() runs before the page becomes visible, so a page can reattach its adapter before
        // it is drawn.
        if (this.currentView != null) {
            this.currentView.onShow();
            this.currentView.setVisibility(0);
        }
    }

    public final int getIndicatorColor() {
        return this.indicatorColor;
    }

    public final int getSelectedTabColor() {
        return this.selectedTabColor;
    }

    public final int getTextColor() {
        return this.textColor;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Resources res = getContext().getResources();
        // Width is the value from x.a(res, context) plus horizontal padding; for example, a value
        // of 1080 with 8 px padding on each side gives a measured width of 1096.
        int paddingIme = x.a(res, getContext());
        int paddingContainer = paddingIme + getPaddingLeft() + getPaddingRight();
        int sizeContainer = x.a(getContext());
        // Height is a fixed dimension plus x.a(context) plus vertical padding; this replaces
        // whatever size super.onMeasure() computed.
        setMeasuredDimension(paddingContainer, res.getDimensionPixelSize(2131296302) + sizeContainer + getPaddingTop() + getPaddingBottom());
    }

    public final void loadAd() {
        // Releases any previous holder first, so only one ad holder is kept at a time.
        releaseAd();
        if (AdPolicy.isAdAllowed(this.appContext)) {
            AdManager.getInstance();
            this.adHolder = AdManager.createAd("ad_keyboard_emoji");
        } else {
            // When ads are not allowed, showAd() below is still called, with a null holder.
            this.adHolder = null;
        }
        this.adLoadingView.setImageResource(2130968588);
        AdManager.getInstance().showAd(this.contentView, this.adLoadingView, null, null, this.adHolder, AdSlots.KEYBOARD_EMOJI);
    }

    public final void releaseAd() {
        if (this.adHolder != null) {
            this.adHolder.release();
            this.adHolder = null;
        }
    }

    @Override
    public void onClick(View view) {
        int pc;
        if (view.getTag() != null && (view.getTag() instanceof Integer)) {
            pc = ((Integer) view.getTag()).intValue();
            switch (pc) {
                // Close (-3) sends its key code, then hides the page and deselects its tab;
                // currentView is kept, so showPanel() reopens the same page.
                case -3:
                    resetKey(pc);
                    if (this.currentView != null) {
                        this.currentView.setVisibility(8);
                        this.currentView.onHide();
                    }
                    if (this.currentTabButton != null) {
                        this.currentTabButton.setSelected(false);
                    }
                    AnalyticsTracker.logEvent(getContext(), "keyboard_emoji", "abc", "item");
                    return;
                default:
                    resetKey(pc);
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent me) {
        // Views without an Integer tag return false so the touch is not consumed; this includes
        // the container itself, which is also registered as a touch listener.
        if (view.getTag() == null || !(view.getTag() instanceof Integer)) {
            return false;
        }
        int pc = ((Integer) view.getTag()).intValue();
        switch (pc) {
            // Handles only the down event (action 0) and consumes the rest of the touch without
            // switching pages.
            case -21:
                if (me.getAction() == 0) {
                    ExtraTabController.init();
                    ExtraTabController.onClick();
                    CommonManager.getInstance().getExtraTabTracker().track("click", new EventParam[0]);
                }
                return true;
            case -20:
                switchPage(this.gifPageView, this.gifButton);
                return true;
            case -17:
                return true;
            // switchPage() runs for each event of the touch, but tracking happens only on the up
            // event (action 1), so one tap logs one click.
            case -15:
                switchPage(this.artPageView, this.artButton);
                if (me.getAction() == 1) {
                    CommonManager.getInstance().getArtTabTracker().track("click", new EventParam[0]);
                }
                return true;
            case -14:
                switchPage(this.stickerPageView, this.stickerButton);
                if (me.getAction() == 1) {
                    CommonManager.getInstance().getStickerTabTracker().track("click", new EventParam[0]);
                }
                return true;
            case -11:
                switchPage(this.emojiPageView, this.emojiButton);
                if (me.getAction() == 1) {
                    CommonManager.getInstance().getEmojiTabTracker().track("click", new EventParam[0]);
                }
                return true;
            // Any other tagged code is sent as a full key press on each touch event it receives.
            default:
                resetKey(pc);
                return true;
        }
    }
}
