/*
 * Bottom-bar container that hosts swappable keyboard pages (KeyboardPageView) with an alphabet
 * button and a delete button. The constructor resolves colors, icons and style values in priority
 * order: Config.customTheme, then Config.themeResources, then styled attributes. onFinishInflate
 * then wires the fixed buttons, lets the subclass create its buttons and pages through initButtons
 * and addKeyboardViews, and prepares every page. switchContainer saves each outgoing page's state
 * into a Bundle and restores it when that page comes back. Taps on views tagged with an Integer
 * key code become press, input and release calls on the action handler, while the held delete key
 * sends repeat keys from a background thread.
 */
package com.bralerix.inputmethod.keyboard;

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
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.ikeyboard.theme.petal.R;
import com.ixvonix.lib.AnalyticsLogger;
import com.ixvonix.lib.Config;
import com.ixvonix.lib.ImageUtils;
import com.ixvonix.lib.KeyboardActionHandler;
import com.ixvonix.lib.KeyboardPageView;
import com.ixvonix.lib.KeyboardSwitcher;
import com.ixvonix.lib.KeyboardDimens;
import com.ixvonix.lib.RippleDrawables;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseContainerLayout extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {
    private FrameLayout contentLayout;
    private RelativeLayout bottomBar;
    private ImageButton alphabetButton;
    private Drawable alphabetDrawable;
    /**
     * Fallback for iconColor when neither the theme nor the attributes give a non-zero color.
     */
    private final int defaultIconColor;
    private int bottomBarColor;
    /**
     * Created in the constructor, so setKeyboardActionListener can hand it a handler before or
     * after inflation finishes.
     */
    private final KeyRepeatListener deleteRepeatListener;
    private ImageButton deleteButton;
    private int keyboardViewStyleRes;
    private int emojiStyleRes;
    /**
     * Ends up as 0 or 1 when read from theme resources; when read from attributes it keeps
     * whatever integer the style holds.
     */
    private int emojiStyle;
    private int themeVariant = 0;
    /**
     * The page currently chosen; it stays set while hidden so showSelectedContainer can bring the
     * same page back. Subclasses read and assign it directly.
     */
    protected KeyboardPageView activeContainer;
    protected ImageButton selectedButton;
    /**
     * Starts as the empty handler so handleKeyCode and the repeat listener always have an object
     * to call.
     */
    private KeyboardActionHandler actionListener  = KeyboardActionHandler.EMPTY_HANDLER;
    /**
     * Keyed by the page's hashCode; a page's Bundle is created on first switch and reused until
     * clearSavedStates empties the map.
     */
    private Map<Integer, Bundle> savedStates = new HashMap<>();
    /**
     * Both colors are overwritten in the constructor; they are package-visible so subclasses can
     * tint their own views with them, as setButtonIcons does here.
     */
    int iconColor = Color.GREEN;
    int pressedColor = Color.YELLOW;
    protected int tabLabelColor;


    public BaseContainerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.emojiPalettesViewStyle);
    }

    public BaseContainerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Defaults set first, so every later branch only has to overwrite them.
        tabLabelColor = Color.WHITE;
        bottomBarColor = Color.parseColor("#55ff0000");
        setBackgroundColor(0);
        TypedArray keyboardViewAttr = context.obtainStyledAttributes(attrs,
                R.styleable.KeyboardView, defStyle, R.style.KeyboardView);
        // When the emoji style attribute at index 4 is unset (0), the keyboard style resource is
        // used for both.
        keyboardViewStyleRes = keyboardViewAttr.getResourceId(0, 0);
        emojiStyleRes = keyboardViewAttr.getResourceId(4, 0);
        if (emojiStyleRes == 0) {
            emojiStyleRes = keyboardViewStyleRes;
        }
        // Each TypedArray is recycled once its values are read, before the next one is obtained.
        keyboardViewAttr.recycle();
        TypedArray emojiPalettesViewAttr = context.obtainStyledAttributes(attrs,
                R.styleable.EmojiPalettesView, defStyle, R.style.EmojiPalettesView);
        if (Config.themeResources != null) {
            this.defaultIconColor = Config.themeResources.getColor(1, Color.WHITE);
        } else {
            this.defaultIconColor = emojiPalettesViewAttr.getColor(1,
                    Color.WHITE);
        }
        if (Config.themeResources != null) {
            themeVariant = Config.themeResources.getColor(3, 0);
            // Theme resources store the variant as a color: the four listed values map to 0 and
            // any other value maps to 1. For example, 0x00000000 gives 0 and 0xff123456 gives 1.
            switch (themeVariant) {
                case 0xff000000:
                case 0x00000000:
                case 0x000ff000:
                case 0x00000ff0:
                    themeVariant = 0;
                    break;
                default:
                    themeVariant = 1;
            }
        } else {
            themeVariant = emojiPalettesViewAttr.getInt(2, 0);
        }
        if (Config.themeResources != null) {
            emojiStyle = Config.themeResources.getColor(38,0);
            // Same mapping as themeVariant: the four listed colors give 0, anything else gives 1.
            switch (emojiStyle) {
                case 0xff000000:
                case 0x00000000:
                case 0x000ff000:
                case 0x00000ff0:
                    emojiStyle = 0;
                    break;
                default:
                    emojiStyle = 1;
            }
        } else {
            emojiStyle = emojiPalettesViewAttr.getInt(3, 0);
        }
        // Tab label color precedence: custom theme text color, then the theme's index 37 color,
        // then the attribute color list.
        if(Config.customTheme != null) {
            tabLabelColor = Config.customTheme.textColor;
        } else if (Config.themeResources != null) {
            ColorStateList tabLabelColorList = Config.themeResources.getColorStateList(2);
            // If the theme has no color list at index 2, the attribute list is used as the default
            // and an exception is reported with the theme package name. The report is not thrown,
            // so construction continues.
            if (tabLabelColorList == null) {
                tabLabelColorList = emojiPalettesViewAttr.getColorStateList(0);
                String message = "tabLabelColorList is null in EmojiBaseView.<init>"
                        + String.format("%nPackageName is %1$s", Config.themeResources.getPackageName());
                Crashlytics.logException(new Exception(message));

            }

            // Index 37 wins when set; otherwise the color list's default color is used.
            tabLabelColor = Config.themeResources.getColor(37, tabLabelColorList.getDefaultColor());
        } else {
            if (emojiPalettesViewAttr != null) {
                tabLabelColor = emojiPalettesViewAttr
                        .getColorStateList(0).getDefaultColor();
            } else {
                tabLabelColor = R.color.emoji_tab_label_color_android;
                String message = String.format("%ndefStyle is %1$s", defStyle);
                Crashlytics.logException(new Exception("emojiPalettesViewAttr is null in EmojiBaseView.<init>" + message));
            }

        }

        if (Config.themeResources != null) {
            bottomBarColor = Config.themeResources.getColor(39, 0);
            iconColor = Config.themeResources.getColor(40, 0);
            pressedColor = Config.themeResources.getColor(41, 0);
        } else {
            bottomBarColor = emojiPalettesViewAttr.getColor(4, 0);
            iconColor = emojiPalettesViewAttr.getColor(5, 0);
            pressedColor = emojiPalettesViewAttr.getColor(6, 0);
        }
        emojiPalettesViewAttr.recycle();
        // A color of 0 counts as unset, so 0 from the theme or attributes falls back to
        // defaultIconColor and 0xdd333333.
        if (iconColor == 0) {
            iconColor = defaultIconColor;
        }
        if (pressedColor == 0) {
            pressedColor = 0xdd333333;
        }

        TypedArray keyboardAttr = context.obtainStyledAttributes(attrs, R.styleable.Keyboard, R.attr.keyboardStyle,
                R.style.Keyboard);
        if (Config.themeResources != null) {
            alphabetDrawable = Config.themeResources.getDrawable(7);
        }

        // The theme drawable at index 7 takes priority; the Keyboard style attribute fills in only
        // when the theme gives none.
        if (alphabetDrawable == null) {
            alphabetDrawable = keyboardAttr.getDrawable(31);
        }
        keyboardAttr.recycle();

        // Applied last so a custom theme overrides every color resolved above. For example,
        // pressedColor becomes the text color at alpha 48 out of 255.
        if (Config.customTheme != null) {
            iconColor = Config.customTheme.textColor;
            bottomBarColor = ImageUtils.withAlpha(Config.customTheme.keyBorderOpacity, Config.customTheme.dividerColor);
            pressedColor = ImageUtils.withAlpha(48, Config.customTheme.textColor);
        }

        deleteRepeatListener = new KeyRepeatListener(context);

    }

    /**
     * The steps run in a fixed order: find the views, set up the fixed buttons, call initButtons,
     * add the pages, prepare every KeyboardPageView child, and finally call onContentReady. The
     * subclass hooks can therefore rely on the bottom-bar views already existing.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOnTouchListener(this);

        contentLayout = (FrameLayout) findViewById(R.id.content);
        alphabetButton = (ImageButton) findViewById(R.id.keyboard_alphabet);
        deleteButton = (ImageButton) findViewById(R.id.keyboard_delete);
        bottomBar = (RelativeLayout) findViewById(com.facebook.ads.R.id.bottom);
        bottomBar.setBackgroundColor(bottomBarColor);

        // Tags carry the key code that onClick and onTouch read and pass to handleKeyCode. -3 also
        // gets special handling in both listeners.
        alphabetButton.setTag(-3);
        deleteButton.setTag(-5);

        alphabetButton.setOnClickListener(this);

        // Delete uses only the repeat listener, so it fires on touch down and keeps firing while
        // held, instead of going through onClick.
        deleteButton.setOnTouchListener(deleteRepeatListener);

        if (Config.customTheme != null) {
            int color = Config.customTheme.textColor;
            // With a custom theme, the bundled icons are tinted with the theme text color instead
            // of using theme or attribute drawables.
            Bitmap icon = ImageUtils.decodeResourceTinted(getResources(), R.drawable.ic_keyboard_symbol_abc, color);
            alphabetButton.setImageBitmap(icon);
        } else {
            alphabetButton.setImageDrawable(alphabetDrawable);
        }
        alphabetButton.setBackgroundResource(R.drawable.keyboard_btn_default_background);

        if (Config.customTheme != null) {
            int color = Config.customTheme.textColor;
            Bitmap icon = ImageUtils.decodeResourceTinted(getResources(), R.drawable.ic_keyboard_symbol_delete, color);
            deleteButton.setImageBitmap(icon);
        } else {
            Drawable deleteButtonIcon = null;
            if (Config.themeResources != null) {
                deleteButtonIcon = Config.themeResources.getDrawable(6);
            }
            if (deleteButtonIcon == null) {
                if (themeVariant == 0) {
                    deleteButtonIcon = getResources().getDrawable(R.drawable.ic_keyboard_symbol_delete);
                } else {
                    deleteButtonIcon = getResources().getDrawable(R.drawable.ic_keyboard_symbol_delete);
                }
            }
            deleteButton.setImageDrawable(deleteButtonIcon);
        }
        deleteButton.setBackgroundResource(R.drawable.keyboard_btn_default_background);

        initButtons();
        addKeyboardViews(contentLayout);
        // Every child that is a KeyboardPageView is prepared only after all pages have been added
        // to the content frame.
        final int N = contentLayout.getChildCount();
        for (int i = 0; i < N; i++) {
            View child = contentLayout.getChildAt(i);
            if (child instanceof KeyboardPageView) {
                ((KeyboardPageView) child).prepare();
            }
        }
        onContentReady();
    }

    public abstract void initButtons();

    public abstract void addKeyboardViews(FrameLayout container);

    /**
     * Builds a state-list icon from two resources, both tinted with iconColor; the selected icon
     * also serves the pressed state. The empty state set is added last because StateListDrawable
     * uses the first entry whose states match, so the default must come after the specific ones.
     */
    public void setButtonIcons(Context context, ImageButton button, int iconRes,
                               int selectedIconRes) {
        Resources res = context.getResources();
        Bitmap bitmapNormal = ImageUtils.decodeResourceTinted(res, iconRes, iconColor);
        BitmapDrawable normalDrawable = new BitmapDrawable(res, bitmapNormal);
        Bitmap bitmapSelected = ImageUtils.decodeResourceTinted(res, selectedIconRes, iconColor);
        BitmapDrawable bitmapSelectedDrawable = new BitmapDrawable(res, bitmapSelected);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, bitmapSelectedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, bitmapSelectedDrawable);
        stateListDrawable.addState(new int[]{}, normalDrawable);
        button.setImageDrawable(stateListDrawable);
        // API 21 and later get a ripple using pressedColor. Older versions get pressedColor as a
        // flat background while selected or pressed, and transparent otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            button.setBackground(RippleDrawables.create(0, pressedColor, getResources().getColor(R.color.ripple), -1));
        } else {
            StateListDrawable stateListDrawable2 = new StateListDrawable();
            ColorDrawable normalColorDrawable = new ColorDrawable(pressedColor);
            stateListDrawable2.addState(new int[]{android.R.attr.state_selected}, normalColorDrawable);
            stateListDrawable2.addState(new int[]{android.R.attr.state_pressed}, normalColorDrawable);
            stateListDrawable2.addState(new int[]{}, res.getDrawable(android.R.color.transparent));
            button.setBackgroundDrawable(stateListDrawable2);
        }
    }


    public void onContentReady() {
    }

    /**
     * Does nothing when the same button is chosen again; the check compares buttons, not pages.
     * The outgoing page is hidden, its state saved and onHide called. The incoming page has its
     * state restored, possibly from a fresh empty Bundle, before onShow and becoming visible.
     * Passing null for the page just hides the current one.
     */
    public void switchContainer(KeyboardPageView container, ImageButton button) {
        if (selectedButton != button) {
            if (activeContainer != null) {
                activeContainer.setVisibility(GONE);
                Bundle bundle = savedStates.get(activeContainer.hashCode());
                if (bundle == null) {
                    bundle = new Bundle();
                    savedStates.put(activeContainer.hashCode(), bundle);
                }
                activeContainer.saveState(bundle);
                activeContainer.onHide();
            }
            if (selectedButton != null) {
                selectedButton.setSelected(false);
            }
            activeContainer = container;
            selectedButton = button;
            if (activeContainer != null) {
                Bundle bundle = savedStates.get(activeContainer.hashCode());
                if (bundle == null) {
                    bundle = new Bundle();
                    savedStates.put(activeContainer.hashCode(), bundle);
                }
                activeContainer.restoreState(bundle);
                activeContainer.onShow();
                activeContainer.setVisibility(VISIBLE);
            }
            if (selectedButton != null) {
                selectedButton.setSelected(true);
            }
        }
    }

    /**
     * A null handler keeps the current one, but it is still passed on to the repeat listener and
     * the child views.
     */
    public void setKeyboardActionListener(KeyboardActionHandler listener) {
        if (listener != null)
            actionListener = listener;
        deleteRepeatListener.setActionListener(actionListener);
        setChildViewActionListener(actionListener);

    }

    protected void setChildViewActionListener(KeyboardActionHandler listener) {
    }


    public void setContainerActionListener(KeyboardPageView container, KeyboardActionHandler listener) {
        if (container != null) {
            container.setKeyboardActionListener(listener);
        }
    }

    /**
     * Acts only on ACTION_DOWN for views tagged with an Integer, and returns true so that gesture
     * is consumed. Any other event returns false and is left to the view's normal handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean shouldHandle = false;
        if (v.getTag() != null && v.getTag() instanceof Integer &&
                event.getAction() == MotionEvent.ACTION_DOWN) {
            int keyCode = (int) v.getTag();
            // The search bar is hidden before the key code is sent.
            if (keyCode == -3) {
                KeyboardSwitcher.getInstance().hideSearchBar();
            }
            handleKeyCode(keyCode);
            shouldHandle = true;
        }
        return shouldHandle;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null && v.getTag() instanceof Integer) {
            int keyCode = (int) v.getTag();
            switch (keyCode) {
                case -3:
                    handleKeyCode(keyCode);
                    // The page is hidden without saving its state and activeContainer is kept, so
                    // a later showSelectedContainer shows the same page again.
                    if (activeContainer != null) {
                        activeContainer.setVisibility(GONE);
                        activeContainer.onHide();
                    }
                    if (selectedButton != null) {
                        selectedButton.setSelected(false);
                    }
                    AnalyticsLogger.logEvent(getContext(), "keyboard_emoji", "abc", "item");
                    break;
                default:
                    handleKeyCode(keyCode);
            }
        }
    }

    /**
     * Shows the remembered page without restoring its saved Bundle; only switchContainer restores
     * state.
     */
    public void showSelectedContainer() {
        if (activeContainer != null) {
            activeContainer.setVisibility(VISIBLE);
            activeContainer.onShow();
        }
        if (selectedButton != null) {
            selectedButton.setSelected(true);
        }
    }

    public void hideSelectedContainer() {
        if (activeContainer != null) {
            activeContainer.setVisibility(GONE);
            activeContainer.onHide();
        }
        if (selectedButton != null) {
            selectedButton.setSelected(false);
        }
    }

    public void clearSavedStates() {
        savedStates.clear();
    }


    /**
     * Simulates a full tap: press, then code input with -1 for both coordinates, then release.
     */
    protected void handleKeyCode(int keyCode) {
        actionListener.onPressKey(keyCode, 0, true);
        actionListener.onCodeInput(keyCode, -1, -1, false);
        actionListener.onReleaseKey(keyCode, false);
        
    }

    /**
     * The incoming height spec is ignored. Width is the keyboard width plus horizontal padding;
     * height is the keyboard height plus the suggestion strip height plus vertical padding. For
     * example, a keyboard of 1080 by 700 with a 120 strip and no padding measures 1080 by 820.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int unusedHeightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, unusedHeightMeasureSpec);
        Resources res = getContext().getResources();
        int width = KeyboardDimens.getKeyboardWidth(res, getContext()) + getPaddingLeft() + getPaddingRight();
        int height = KeyboardDimens.getKeyboardHeight(getContext());
        height += res.getDimensionPixelSize(R.dimen.suggestions_strip_height) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }


    /**
     * On touch down it sends one repeat key at once, then starts a thread that keeps sending
     * repeat keys after a start delay until the finger lifts or the touch is cancelled.
     */
    static class KeyRepeatListener implements View.OnTouchListener {

        /**
         * Caps the repeat loop counter, so a single hold never repeats for longer than about 30
         * seconds.
         */
        private static final long REPEAT_TIMEOUT_MS = 30000;

        private KeyboardActionHandler actionListener = KeyboardActionHandler.EMPTY_HANDLER;

        private final long startTimeout;
        private final long repeatInterval;

        public KeyRepeatListener(Context context) {
            Resources res = context.getResources();
            // Both values come from integer resources and are used as milliseconds by the repeat
            // thread.
            startTimeout = res.getInteger(R.integer.config_key_repeat_start_timeout);
            repeatInterval = res.getInteger(R.integer.config_key_repeat_interval);
        }

        private RepeatThread repeatThread;

        /**
         * Synchronized with stopRepeating, and any running thread is stopped first, so at most one
         * repeat thread is active.
         */
        private synchronized void startRepeating() {
            if (repeatThread != null) {
                stopRepeating();
            }
            repeatThread = new RepeatThread();
            repeatThread.start();
        }

        /**
         * Only sets the flag; the thread finishes at its next loop check, after its current sleep
         * ends.
         */
        private synchronized void stopRepeating() {
            repeatThread.requestStop();
            repeatThread = null;
        }

        /**
         * When called from RepeatThread, the handler receives onRepeatKey on that background
         * thread, not the UI thread.
         */
        public void sendRepeatKey() {
            actionListener.onRepeatKey(1);
        }

        public void setActionListener(KeyboardActionHandler actionListener) {
            this.actionListener = actionListener;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    sendRepeatKey();
                    startRepeating();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    stopRepeating();
                    return true;
            }
            return false;
        }


        class RepeatThread extends Thread {
            /**
             * Volatile because the UI thread writes it and the repeat thread reads it.
             */
            public volatile boolean stopRequested = false;

            @Override
            public void run() {
                int delta = 1;
                // i tracks elapsed time in steps of repeatInterval. For example, with a 400 ms
                // start timeout and a 50 ms interval, no key is sent for i from 0 to 400; the
                // first is sent at i = 450, then one every 50 ms up to i = 29950.
                for (int i = 0; i < REPEAT_TIMEOUT_MS && !stopRequested; i += repeatInterval) {
                    if (i > startTimeout) {
                        sendRepeatKey();
                    }
                    delta += 1;
                    try {
                        Thread.sleep(repeatInterval);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            public void requestStop() {
                stopRequested = true;
            }
        }

    }
}
