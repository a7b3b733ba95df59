/*
 * Concrete container with two pages, emoji and emoticon, chosen on touch down through buttons
 * tagged -11 and -14, plus a native-ad slot in the bottom bar. Each showSelectedContainer call
 * resets the slot and requests an ad. AdLoadListener moves adStatus from STATE_LOADING to
 * STATE_LOADED or STATE_FAILED and loads the ad image into the slot with Glide.
 * hideSelectedContainer sets STATE_CLOSED and disables the current listener, so its later
 * callbacks leave adStatus alone and load no image. Ad clicks are throttled to one per two
 * seconds, show a no-network popup when offline, and show a loading popup while a request is
 * pending.
 */
package com.bralerix.inputmethod.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.android.inputmethod.latin.LatinIME;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ikeyboard.theme.petal.R;
import com.ixvonix.lib.NativeAdInfo;
import com.ixvonix.lib.NativeAdManager;
import com.ixvonix.lib.AdCallbacks;
import com.ixvonix.lib.AdSdkFacade;
import com.ixvonix.lib.AnalyticsLogger;
import com.ixvonix.lib.AppInstallChecker;
import com.ixvonix.lib.NetworkUtils;
import com.ixvonix.lib.BasePopup;
import com.ixvonix.lib.EmojiCodeTable;
import com.ixvonix.lib.EmojiKey;
import com.ixvonix.lib.ImageUtils;
import com.ixvonix.lib.KeyboardActionHandler;
import com.ixvonix.lib.KeyboardSwitcher;
import com.ixvonix.lib.LoadingPopup;
import com.ixvonix.lib.Logger;
import com.ixvonix.lib.NoNetworkPopup;
import com.ixvonix.lib.PopupManager;
import com.ixvonix.lib.RequestFactory;
import com.ixvonix.lib.RippleDrawables;
import com.ixvonix.lib.TipConditions;
import com.ixvonix.lib.UpgradeUtils;
import com.bralerix.ad.AdSlots;
import com.bralerix.application.IMEApplication;
import com.bralerix.inputmethod.keyboard.emoji.EmojiView;
import com.bralerix.inputmethod.keyboard.views.EmoticonView;
import com.bralerix.sugartable.pushmsg.models.PushMsgRedDots;

import java.util.List;

public class FunContainerLayout extends BaseContainerLayout {

    /**
     * Ad loading states
     **/
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADED = 1;
    public static final int STATE_FAILED = 2;
    public static final int STATE_LOADING = 3;
    public static final int STATE_CLOSED = 4;

    private EmojiView emojiView;
    private EmoticonView emoticonView;
    private ImageButton emojiButton;
    private View emoticonButtonLayout;
    private ImageButton emoticonButton;
    private View emoticonRedDot;

    /**
     * Ad views
     **/
    private View adLayout;
    private ImageView adDefaultImage;
    private ImageView adIconImage;
    private ImageView adFrontImage;
    /**
     * Set only when a loaded ad has a non-empty image URL; cleared by resetAd and on hide.
     */
    private NativeAdInfo adInfo = null;

    /**
     * Ad request callback
     **/
    private AdLoadListener adListener;
    /**
     * The most recent loading popup; whichever listener callback arrives dismisses it if it is
     * still showing.
     */
    private LoadingPopup adLoader;

    /**
     * AD loading state
     **/
    private int adStatus = STATE_IDLE;

    /**
     * Time of the last ad click
     **/
    private long lastAdClickTime = 0;


    public FunContainerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.emojiPalettesViewStyle);
    }

    public FunContainerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    /**
     * Inflates with no parent, so the caller attaches the returned view. The layout's root must be
     * a FunContainerLayout for the cast to succeed.
     */
    public static FunContainerLayout inflate(LayoutInflater layoutInflater) {
        return (FunContainerLayout) layoutInflater.inflate(R.layout.keyboard_view_fun_container, null);
    }


    /**
     * Runs from the base onFinishInflate before addKeyboardViews, so only buttons and ad views
     * exist here; the pages are created afterwards.
     */
    @Override
    public void initButtons() {
        emojiButton = (ImageButton) findViewById(R.id.keyboard_emoji);
        emojiButton.setTag(-11);
        emojiButton.setOnTouchListener(this);
        emojiButton.setBackgroundResource(android.R.color.transparent);
        // setButtonIcons also replaces the button background with a ripple or a state list.
        setButtonIcons(getContext(), emojiButton,
                R.drawable.ic_keyboard_symbol_emoji_dark,
                R.drawable.ic_keyboard_symbol_emoji_light);

        emoticonButtonLayout = findViewById(R.id.keyboard_emoticon_button_layout);
        emoticonButtonLayout.setVisibility(View.VISIBLE);
        emoticonButton = (ImageButton) findViewById(R.id.keyboard_emoticon);
        emoticonButton.setTag(-14);
        emoticonButton.setOnTouchListener(this);
        setButtonIcons(getContext(), emoticonButton,
                R.drawable.ic_keyboard_symbol_emoticon_dark,
                R.drawable.ic_keyboard_symbol_emoticon_light);

        // Ad view.
        adLayout = findViewById(R.id.emoji_keyboard_ad);
        adDefaultImage = (ImageView) findViewById(R.id.emoji_keyboard_ad_default);
        adIconImage = (ImageView) findViewById(R.id.emoji_keyboard_ad_icon);
        adFrontImage = (ImageView) findViewById(R.id.emoji_keyboard_ad_front);
        // The ad slot uses a click listener, not a touch listener, so -21 is handled in onClick.
        adLayout.setTag(-21);
        adLayout.setOnClickListener(this);
        // Needs iconColor and pressedColor from the constructor and the ad views found just above.
        setupAdDrawables();

        emoticonRedDot = findViewById(R.id.keyboard_emoticon_rd);
        refreshRedDot();
    }

    /**
     * Both pages start GONE; only switchContainer or showSelectedContainer makes one visible. The
     * tab label color comes from the base constructor.
     */
    @Override
    public void addKeyboardViews(FrameLayout container) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        emojiView = (EmojiView) inflater.inflate(R.layout.keyboard_emoji_view, null);
        emojiView.setTabLabelColor(tabLabelColor);
        emojiView.setVisibility(GONE);
        emojiView.prepare();
        container.addView(emojiView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        emoticonView = (EmoticonView) inflater.inflate(R.layout.keyboard_emoticon_view, null);
        emoticonView.setVisibility(GONE);
        emoticonView.setTabLabelColor(tabLabelColor);
        emoticonView.prepare();
        container.addView(emoticonView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Asks the ad SDK for the slot's ad; the listener fills the slot when one comes.
     */
    private void loadAd() {
        // Clears the previous slot contents and listener reference, then starts a fresh request
        // with a new listener.
        resetAd();
        adStatus = STATE_LOADING;
        adListener = new AdLoadListener();
        AdSdkFacade.loadAd(RequestFactory.newBuilder().setPlacementId(AdSlots.KEYBOARD_EMOJI), adListener);
    }

    /**
     * Returns the slot to its placeholder: the default image is shown and the loaded icon and its
     * front overlay are hidden.
     */
    public void resetAd() {
        adStatus = STATE_IDLE;
        adListener = null;
        adInfo = null;
        // Init ad image.
        adDefaultImage.setVisibility(View.VISIBLE);
        adIconImage.setVisibility(View.GONE);
        adFrontImage.setVisibility(View.GONE);
    }

    /**
     * The default ad image is tinted with iconColor. Its background reacts to the pressed state
     * only, with no selected state, unlike setButtonIcons.
     */
    private void setupAdDrawables() {
        Resources res = getContext().getResources();
        Bitmap bitmapNormal = ImageUtils.decodeResourceTinted(res, R.drawable.functional_ad_normal, iconColor);
        BitmapDrawable normalDrawable = new BitmapDrawable(res, bitmapNormal);
        adDefaultImage.setImageDrawable(normalDrawable);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            adLayout.setBackground(RippleDrawables.create(0, pressedColor, getResources().getColor(R.color.ripple), -1));
        } else {
            StateListDrawable stateListDrawable = new StateListDrawable();
            ColorDrawable normalColorDrawable = new ColorDrawable(pressedColor);
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, normalColorDrawable);
            stateListDrawable.addState(new int[]{}, res.getDrawable(android.R.color.transparent));
            adLayout.setBackgroundDrawable(stateListDrawable);
        }
    }

    @Override
    public void setKeyboardActionListener(KeyboardActionHandler listener) {
        super.setKeyboardActionListener(listener);
        // The handler is also given straight to the emoji page.
        setContainerActionListener(emojiView, listener);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getTag() != null && v.getTag() instanceof Integer &&
                event.getAction() == MotionEvent.ACTION_DOWN) {
            int keyCode = (int) v.getTag();
            switch (keyCode) {
                // Opening the emoticon page while its red dot is showing hides the dot and stores
                // 2 for it, so refreshRedDot keeps it hidden afterwards.
                case -14:
                    switchContainer(emoticonView, emoticonButton);
                    if (emoticonRedDot.getVisibility() == View.VISIBLE) {
                        emoticonRedDot.setVisibility(View.INVISIBLE);
                        PushMsgRedDots.setRedDot(PushMsgRedDots.RedDotsType
                                        .RD_KB_EMOTION,
                                2);
                    }
                    return true;
                case -11:
                    switchContainer(emojiView, emojiButton);
                    return true;
            }
        }
        // Any other tag, or any non-down event, goes to the base handler, which covers -3.
        return super.onTouch(v, event);
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null && v.getTag() instanceof Integer) {
            int keyCode = (int) v.getTag();
            switch (keyCode) {
                case -21:
                    // Throttle: the first click only records its time. Later clicks within 2000 ms
                    // of the last accepted click are dropped without updating the time. For
                    // example, clicks at 10000, 11500 and 12100 ms: 11500 is dropped and 12100 is
                    // accepted.
                    if (lastAdClickTime == 0) {
                        lastAdClickTime = System.currentTimeMillis();
                    } else {
                        long t = System.currentTimeMillis();
                        if (t < lastAdClickTime + 2000) {
                            Logger.logDebug("click too fast.");
                            return;
                        }
                        lastAdClickTime = t;
                    }
                    // When offline, only the no-network popup is shown; the click is not logged.
                    if (!NetworkUtils.isConnected(IMEApplication.getInstance())) {
                        NoNetworkPopup noNetworkPopup = new NoNetworkPopup();
                        PopupManager p = PopupManager.getInstance();
                        p.showPopup(KeyboardSwitcher.getInstance().getMainKeyboardView(),
                                noNetworkPopup);
                        break;
                    }
                    Logger.logDebug("mAdStatus: " + adStatus);
                    // Every status reaches the default branch, which logs the click with the
                    // current status as a parameter. While the ad is on its way, the loader shows
                    // until it comes or fails; a loaded ad is opened.
                    if (adStatus == STATE_LOADED) {
                        // For a loaded ad, its preload listener in NativeAdManager is cleared
                        // before the click is logged.
                        NativeAdManager.getInstance(getContext()).setPreloadListener(adInfo, null);
                    }
                    switch (adStatus) {
                        case STATE_LOADING:
                            // Stored in adLoader so the pending request's callback can dismiss it
                            // through showAdIfReady.
                            adLoader = new LoadingPopup();
                            PopupManager.getInstance().showPopup(KeyboardSwitcher.getInstance().getMainKeyboardView(),
                                    adLoader);
                        default:
                            AnalyticsLogger.logEventWithParam(getContext(), "keyboard_emoji_ad", "ad_click", "item",
                                    "status", String.valueOf(adStatus));
                            break;
                    }
                    break;
                default:
                    handleKeyCode(keyCode);
            }
        }
    }

    /**
     * adEnabled turns false when the container is hidden; after that, callbacks still dismiss the
     * loading popup but change nothing else.
     */
    class AdLoadListener implements AdCallbacks.AdLoadListener {
        public boolean adEnabled = true;

        @Override
        public void onAdLoaded(NativeAdInfo ad) {
            Logger.logDebug("Request AD success. available: " + adEnabled);
            // The loading popup is dismissed first, whatever the outcome and whether or not the
            // listener is still enabled.
            showAdIfReady(adLoader);
            // An ad counts as loaded only when it exists and has a non-empty image URL; otherwise
            // an enabled listener records STATE_FAILED.
            if (adEnabled && (ad != null) && !TextUtils.isEmpty(ad.getImageUrl())) {
                adStatus = STATE_LOADED;
                adInfo = ad;
                // showAd is called as soon as the ad data arrives, before the image finishes
                // downloading.
                AdSdkFacade.showAd(ad);
                adIconImage.setVisibility(View.VISIBLE);
                Glide.with(getContext())
                        .load(ad.getImageUrl())
                        .dontAnimate()
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model,
                                                       Target<GlideDrawable> target,
                                                       boolean isFirstResource) {
                                // Returning false lets Glide apply its own failure handling; the
                                // default image stays visible.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model,
                                                           Target<GlideDrawable> target,
                                                           boolean isFromMemoryCache,
                                                           boolean isFirstResource) {
                                Logger.logDebug("Get icon success.");
                                // Returning true tells Glide the result was handled, so a disabled
                                // listener does not put the image into adIconImage.
                                if (!adEnabled) {
                                    return true;
                                }
                                adDefaultImage.setVisibility(View.GONE);
                                adFrontImage.setVisibility(View.VISIBLE);
                                AnalyticsLogger.logEvent(getContext(), "keyboard_emoji_ad", "icon_show",
                                        "page");
                                // Returning false lets Glide set the image into adIconImage after
                                // the placeholder is swapped for the front overlay.
                                return false;
                            }
                        })
                        .into(adIconImage);
            } else if (adEnabled) {
                adStatus = STATE_FAILED;
            }
        }

        @Override
        public void onAdFailed(String s, int i) {
            Logger.logDebug("Request AD fail. available: " + adEnabled + ", s: " + s + ", i: " + i);
            showAdIfReady(adLoader);
            if (adEnabled) {
                adStatus = STATE_FAILED;
            }
        }
    }

    /**
     * Null-safe, because adLoader exists only after a click during STATE_LOADING.
     */
    private void showAdIfReady(BasePopup p) {
        if (p != null && p.isShowing()) {
            PopupManager.getInstance().dismissPopup(p);
        }
    }

    /**
     * Always lands on the emoji page; if the emoji button is already selected, switchContainer
     * changes nothing.
     */
    public void showEmojiPalette() {
        emojiButton.setVisibility(View.VISIBLE);
        emoticonButtonLayout.setVisibility(View.VISIBLE);
        switchContainer(emojiView, emojiButton);
    }

    @Override
    public void showSelectedContainer() {
        // On the first show there is no remembered page, so the emoji page and button become the
        // default.
        if (null == activeContainer) {
            activeContainer = emojiView;
            selectedButton = emojiButton;
        }
        super.showSelectedContainer();
        if (emojiButton.getVisibility() == View.GONE) {
            emojiButton.setVisibility(View.VISIBLE);
        }
        if (emoticonButtonLayout.getVisibility() == View.GONE) {
            emoticonButtonLayout.setVisibility(View.VISIBLE);
        }
        // Every show resets the slot and issues a new ad request.
        loadAd();
        // The primary tip takes precedence. The upgrade tip is considered only when LatinIME.instance.getOrientation()
        // returns 1.
        if (TipConditions.shouldShowPrimaryTip()) {
            View v = KeyboardSwitcher.getInstance().getKeyboardContainer();
            EmojiCodeTable.showEmojiMaskTips(v);
        } else if (LatinIME.instance.getOrientation() == 1) {
            if (UpgradeUtils.isForceUpgradeRequired(getContext()) && !UpgradeUtils
                    .isDateToday(getContext(), 1)) {
                View v = KeyboardSwitcher.getInstance().getKeyboardContainer();
                EmojiCodeTable.checkForceUpdate(v);
            }
        }
    }

    /**
     * The base class hides the active page, calling its onHide. emojiView gets a separate onHide
     * only when it was not the active page, so it is not called twice; emoticonView always gets
     * one. Both pages are then released.
     */
    @Override
    public void hideSelectedContainer() {
        EmojiCodeTable.dismissAll();
        super.hideSelectedContainer();
        if (emojiView != null) {
            if (emojiView != activeContainer) {
                emojiView.onHide();
            }
            emojiView.release();
        }
        if (emoticonView != null) {
            emoticonView.onHide();
            emoticonView.release();
        }
        Logger.logDebug("deinit AD resource.");
        // Closing the slot disables the pending listener so a late response cannot change
        // adStatus.
        adStatus = STATE_CLOSED;
        if (adListener != null) {
            adListener.adEnabled = false;
            adListener = null;
        }
        adInfo = null;
    }

    /**
     * The dot is visible only when the stored value is exactly 1; opening the emoticon page stores
     * 2.
     */
    public void refreshRedDot() {
        if (1 == PushMsgRedDots.getRedDot(PushMsgRedDots
                .RedDotsType.RD_KB_EMOTION)) {
            emoticonRedDot.setVisibility(View.VISIBLE);
        } else {
            emoticonRedDot.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Does nothing until addKeyboardViews has created the emoji page.
     */
    public void setEmojiSearchList(List<EmojiKey> allEmojis) {
        if (emojiView != null) {
            emojiView.showEmojiList(allEmojis);
        }
    }
}
