/*
 * Builds the toolbar strip above the keyboard: a hide-keyboard button, a more-options button, an
 * optional theme ad button, and a digit row created on first use and shown in place of the left
 * and right containers. Text color comes from Config.customTheme, else Config.themeResources, else
 * the styled attributes, and is kept in a static field the digit row also reads. Digit keys show a
 * key preview and type their text through LatinIME.instance, and an upward swipe on the strip asks
 * KeyboardSwitcher to expand the keyboard. The hidden flag makes the menu hide and show calls act
 * only on a real change.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.suggestions.SuggestionStripView;
import com.ikeyboard.theme.petal.R;
import com.bralerix.inputmethod.keyboard.MainKeyboardView;
import com.bralerix.ui.WebPageActivity;

public class SuggestionMenuView extends RelativeLayout implements View.OnClickListener,
        View.OnTouchListener {
    /**
     * Stays 0 under a custom theme; otherwise read from the style and passed to MenuKeyStyler for
     * both buttons.
     */
    private  int styleId = 0;
    AttributeSet attrs;
    private ImageButton hideKeyboardButton;
    public  ImageButton moreOptionButton;
    View leftContainer;
    View rightContainer;
    private boolean hidden;
    /**
     * Stored as the hide button's tag; onClick itself dispatches on view ids.
     */
    private final int hideKeyboardTag = 0xff01;
    /**
     * Where the current touch on the strip began; set on ACTION_DOWN and compared on ACTION_UP.
     */
    private float touchDownX = 0;
    private float touchDownY = 0;
    /**
     * Static, so each new instance overwrites it for all of them; createNumberRow reads it when
     * the digit row is built.
     */
    public static int textColor;

    /**
     * Both stay null until the first showNumberRow call builds the row.
     */
    LinearLayoutCompat numberLayout;
    AppCompatTextView[] numberViews;
    MainKeyboardView keyboardView;
    SuggestionStripView suggestionStrip;

    public SuggestionMenuView(Context context, AttributeSet attrs, int defStyleRes, SuggestionStripView suggestionStripView) {
        super(context, attrs, defStyleRes);
        LayoutInflater inflater = LayoutInflater.from(context);
        this.suggestionStrip = suggestionStripView;
        this.attrs = attrs;
        // Inflated into this view first, since every findViewById below searches that layout.
        inflater.inflate(R.layout.suggestions_strip_menu, this);
        TypedArray customStyle = context.obtainStyledAttributes(attrs, R.styleable.SuggestionStripView,
                defStyleRes, R.style.SuggestionStripView);
        // The whole strip gets this touch listener so swipes on it reach onTouch.
        findViewById(R.id.suggestions_strip_menu).setOnTouchListener(this);

        if(Config.customTheme != null){
            styleId = 0;
        }else
            styleId = customStyle.getResourceId(16, 0);
        // A custom theme wins over theme resources, which win over the styled attribute; the
        // numeric arguments are passed through as given.
        if (Config.customTheme != null) {
            textColor = Config.customTheme.textColor;
        } else if (Config.themeResources != null) {
            textColor = Config.themeResources.getColor(28, 0);
        } else {
            textColor = customStyle.getColor(4, 0);
        }
        leftContainer = findViewById(R.id.suggestion_left_container);
        rightContainer = findViewById(R.id.suggestion_right_container);

        //init hide keyboard and more option buttons and set their listeners.
        hideKeyboardButton = (ImageButton) findViewById(R.id.hide_keyboard);
        moreOptionButton = (ImageButton) findViewById(R.id.more_option_button);
        MenuKeyStyler.styleMenuButton(context, attrs, defStyleRes, hideKeyboardButton, R.drawable.sym_suggestion_menu_hide_normal_gorgeous, styleId, 8, 4, textColor);
        MenuKeyStyler.styleMenuButton(context, attrs, defStyleRes, moreOptionButton, R.drawable.more_option_button, styleId, 34, 4, textColor);
        hideKeyboardButton.setTag(Integer.valueOf(hideKeyboardTag));
        hideKeyboardButton.setOnClickListener(this);
        moreOptionButton.setOnClickListener(this);
        setBackgroundColor(Color.TRANSPARENT);
        // Must come after the last read from customStyle above, since a recycled TypedArray may
        // not be read again.
        customStyle.recycle();

        View redDot = findViewById(R.id.more_option_button_red_dot);
        // Shown only when a forced upgrade is required; the same check picks the "1" or "0" logged
        // when the menu opens.
        redDot.setVisibility(UpgradeUtils.isForceUpgradeRequired(context) ? VISIBLE: GONE);

        // The ad button changes only when the theme has an ad and its drawable loads; otherwise it
        // keeps the visibility from the layout.
        if (Config.themeResources != null && Config.themeResources.hasAd){
            ImageButton adButton = (ImageButton) rightContainer.findViewById(R.id.toolbar_ad_button);
            Drawable adDrawable =  Config.themeResources.loadDrawable("keyboard_toolbar_ad_image");
            if(adDrawable != null) {
                adButton.setImageDrawable(adDrawable);
                adButton.setVisibility(VISIBLE);
                adButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Theme resources are read again at click time, since they may change
                        // after setup; without an ad URL the click does nothing.
                        if (Config.themeResources != null){
                            String adUrl = Config.themeResources.adUrl;
                            if(!TextUtils.isEmpty(adUrl)){
                                // Without a page title the URL goes to AppMarketLauncher; with one
                                // it opens in WebPageActivity under that title.
                                if(TextUtils.isEmpty(Config.themeResources.adWebpageTitle)) {
                                    AppMarketLauncher.open(context, adUrl);
                                }else {
                                    Intent intent = WebPageActivity.newIntent(context, UrlBuilder.build(adUrl),
                                            Config.themeResources.adWebpageTitle, "kb_toolbar");
                                    context.startActivity(intent);
                                }
                                AnalyticsLogger.reportEvent(context, "keyboard", "extrend_button", "item",
                                        EventReporter.newExtras().put("package_name", ThemeManager.getInstance().getCurrentPackage())
                                                .put("url", adUrl).put("title", Config.themeResources.adWebpageTitle));
                            }
                        }
                    }
                });
            }
        }
    }

    public AttributeSet getAttrs() {
        return attrs;
    }

    @Override
    public void onClick(View view) {
        String text = null;
        switch (view.getId()) {
            case R.id.more_option_button:
                // Ignored while the main keyboard is hidden.
                if (!KeyboardSwitcher.getInstance().isMainKeyboardHidden()) {
                    String suffix = UpgradeUtils.isForceUpgradeRequired(getContext()) ? "1" : "0";
                    AnalyticsLogger.logEvent(getContext(), "keyboard", "menu", "item", "red", suffix);
                    AnalyticsLogger.logEvent(getContext(), "keyboard_menu", "show", "page");
                    // Rotates the button from 0 to 45 degrees about its center over 300 ms after a
                    // 200 ms delay; fill-after keeps the 45 degree end state, and clearAnimation
                    // lets a repeat tap start over.
                    RotateAnimation ra = new RotateAnimation(0, 45, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    ra.setDuration(300);
                    ra.setInterpolator(new LinearInterpolator());
                    ra.setFillAfter(true);
                    ra.setStartOffset(200);
                    moreOptionButton.clearAnimation();
                    moreOptionButton.startAnimation(ra);
                    text = LatinIME.instance.getEditorPackage();
                    PushMsgManager.getInstance().checkTimeTrigger(text);
                    KeyboardSwitcher.getInstance().showPopup();
                }
                break;
            case R.id.hide_keyboard:
                if(!KeyboardSwitcher.getInstance().isMainKeyboardHidden()){
                    // Hides input only when a LatinIME instance exists; the internal trigger below
                    // runs either way, with a null package name when there was none.
                    if(LatinIME.instance != null) {
                        LatinIME.instance.hideSoftInput(0, null);
                        AnalyticsLogger.logEvent(getContext(), "keyboard", "calldown", "item");
                        text = LatinIME.instance.getEditorPackage();
                    }
                    PushMsgManager.getInstance().notifyInternalTrigger(text);
                }
                break;
        }
    }

    /**
     * Hides the digit row if it exists and clears hidden, so a later hideSuggestionsMenu acts
     * again.
     */
    public void showSuggestions(){
        if(numberLayout != null){
            numberLayout.setVisibility(GONE);
        }
        hidden = false;
        leftContainer.setVisibility(VISIBLE);
        rightContainer.setVisibility(VISIBLE);
    }

    /**
     * Leaves hidden as it was; showSuggestions is the way back from the digit row.
     */
    public void showNumberRow(){
        if(numberLayout == null) {
            createNumberRow();
        }
        numberLayout.setVisibility(VISIBLE);
        leftContainer.setVisibility(GONE);
        rightContainer.setVisibility(GONE);
    }

    public void resetKeyboardState(){
        KeyboardSwitcher.getInstance().closeMenu();
    }

    public void setMainKeyboardView(MainKeyboardView mainKeyboardView){
        this.keyboardView = mainKeyboardView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (view.getId()){
            case R.id.text_1:
            case R.id.text_2:
            case R.id.text_3:
            case R.id.text_4:
            case R.id.text_5:
            case R.id.text_6:
            case R.id.text_7:
            case R.id.text_8:
            case R.id.text_9:
            case R.id.text_0:
                // On press the preview is drawn at the digit's position with 1.2 times its height,
                // e.g. 120 px for a 100 px digit, and feedback is played.
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                    MainKeyboardView keyboardView = KeyboardSwitcher.getInstance().getMainKeyboardView();
                    if(keyboardView != null){
                        keyboardView.showKeyPreview(((AppCompatTextView)view).getText().toString(), (int)view.getX(),
                                (int)view.getY(), view.getWidth(),
                                    (int)(view.getHeight() * 1.2));
                    }
                    if(LatinIME.instance != null){
                        LatinIME.instance.performFeedback(0,0);
                    }

                }else if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                    MainKeyboardView keyboardView =KeyboardSwitcher.getInstance().getMainKeyboardView();
                    if(keyboardView != null){
                        keyboardView.dismissKeyPreview((KeyDetector) null);
                    }
                    final String word = ((AppCompatTextView)view).getText().toString();
                    // Posted to a Handler on the current thread's looper, so the text is typed
                    // after this touch event has returned.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            if(LatinIME.instance != null){
                                LatinIME.instance.inputText(word);
                            }
                        }
                    });

                }
                break;

            case R.id.suggestions_strip_menu:
                // Swipes are tracked only while the suggestion strip exists and reports itself
                // expandable.
                if (suggestionStrip != null && suggestionStrip.isExpandable()) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        touchDownX = motionEvent.getX();
                        touchDownY = motionEvent.getY();

                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        float deltaX = motionEvent.getX() - touchDownX;
                        float deltaY = motionEvent.getY() - touchDownY;
                        // a mostly vertical upward swipe expands the keyboard
                        if (Math.abs(deltaY) > Math.abs(deltaX) && deltaY < -10) {
                            KeyboardSwitcher.getInstance().setExpandState(ExpandController.ExpandState.slide);
                        }
                    }
                }
                break;
        }
        // Returning true for every view and action consumes the event; claiming ACTION_DOWN is
        // what lets the later ACTION_UP arrive here.
        return true;
    }

    public void hideSuggestionsMenu() {
        // The flag makes repeated calls no-ops.
        if(!hidden) {
            hidden = true;
            rightContainer.setVisibility(GONE);
            leftContainer.setVisibility(GONE);
        }
    }

    public void showSuggestionsMenu() {

        if(hidden) {
            hidden = false;
            rightContainer.setVisibility(VISIBLE);
            leftContainer.setVisibility(VISIBLE);
        }
    }

    private void createNumberRow() {
        numberLayout = (LinearLayoutCompat) LayoutInflater.from(getContext()).inflate(R.layout.layout_number, null);
        // The index matches the digit: numberViews[0] holds text_0 and numberViews[9] holds
        // text_9.
        numberViews = new AppCompatTextView[10];
        numberViews[0] = (AppCompatTextView) numberLayout.findViewById(R.id.text_0);
        numberViews[1] = (AppCompatTextView) numberLayout.findViewById(R.id.text_1);
        numberViews[2] = (AppCompatTextView) numberLayout.findViewById(R.id.text_2);
        numberViews[3] = (AppCompatTextView) numberLayout.findViewById(R.id.text_3);
        numberViews[4] = (AppCompatTextView) numberLayout.findViewById(R.id.text_4);
        numberViews[5] = (AppCompatTextView) numberLayout.findViewById(R.id.text_5);
        numberViews[6] = (AppCompatTextView) numberLayout.findViewById(R.id.text_6);
        numberViews[7] = (AppCompatTextView) numberLayout.findViewById(R.id.text_7);
        numberViews[8] = (AppCompatTextView) numberLayout.findViewById(R.id.text_8);
        numberViews[9] = (AppCompatTextView) numberLayout.findViewById(R.id.text_9);

        for (AppCompatTextView view : numberViews){
            view.setTextColor(textColor);
            view.setOnTouchListener(this);
            // Size 18 is in scaled pixels, the unit setTextSize uses by default.
            view.setTextSize(18);
        }

        // Width and height -1 are MATCH_PARENT, so the row fills this view.
        addView(numberLayout,-1, -1);

    }

}
