/*
 * Owns the input method's view tree as a lazily created singleton: it picks the theme, inflates
 * the input view and decides which panel fills the keyboard container, whether the key frame, the
 * emoji (fun) container or the voice view. `init` must run first because it creates the
 * `KeyboardState` and reads preferences; `onCreateInputView` then builds the views and background,
 * and `startInput` builds a `KeyboardLayoutSet` for each editor and has the state manager load it.
 * The state manager calls back through the `SwitchActions` setters, and every keyboard change ends
 * in `applyKeyboard` and `showMainKeyboard`. Alongside that it runs the one-hand bars, the popup
 * menu, the search bar and suggestions, the video background and the menubar panel in the expand
 * container, all sharing the view fields that each `onCreateInputView` replaces.
 */
package com.ixvonix.lib;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.inputmethod.latin.InputView;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.plugin.EmojiSearchBarView;
import com.android.inputmethod.latin.suggestions.SuggestionStripView;
import com.android.inputmethod.latin.suggestions.expand.TouchDownView;
import com.bralerix.inputmethod.keyboard.voice.VoiceInputView;
import com.ikeyboard.theme.petal.R;
import com.bralerix.application.IMEApplication;
import com.bralerix.ikeyboarduirestruct.view.LanguageSwitchGuideView;
import com.bralerix.inputmethod.keyboard.FunContainerLayout;
import com.bralerix.inputmethod.keyboard.KeyboardLayoutSet;
import com.bralerix.inputmethod.keyboard.MainKeyboardView;
import com.bralerix.inputmethod.keyboard.search.KeyboardSearchBarView;
import com.bralerix.inputmethod.keyboard.search.KeyboardSearchSuggestionView;

import java.util.ArrayList;
import java.util.List;
import com.yqritc.scalablevideoview.ScalableType;
import com.yqritc.scalablevideoview.ScalableVideoView;

/**
 * Switches between the keyboards of the current {@link KeyboardLayoutSet} and
 * manages the containers, backgrounds and bars of the input view.
 */
public final class KeyboardSwitcher implements MediaPlayer.OnPreparedListener,
        KeyboardTouchListener, KeyboardState.SwitchActions, PopupWindowController.PopupListener {
    private static final String TAG = "KeyboardSwitcher";
    /**
     * Each entry's `index` equals its array position, so `resolveTheme` can use a stored index
     * directly as an array subscript and `applyTheme` can compare themes by `index` alone.
     */
    private static final KeyboardTheme[] THEMES = {
            // IMPORTANT: Don't change theme's order, it's ordinal is saved in
            // the app preferences
            new KeyboardTheme(0, R.style.KeyboardTheme_GRAPHITE),
            new KeyboardTheme(1, R.style.KeyboardTheme_DOLOMITE),
    };
    /**
     * Kept outside the array with index -2, so no range check on `THEMES` ever selects it;
     * `resolveTheme` returns it for a stored -2, and for other out-of-range values when no custom
     * theme is set.
     */
    private static final KeyboardTheme GORGEOUS_THEME = new KeyboardTheme(-2,
            R.style.KeyboardTheme_GORGEOUS);
    /**
     * Created on the first `getInstance` call under the class lock and never replaced afterwards.
     */
    private static KeyboardSwitcher sInstance;
    private LatinIME latinIme;
    private InputView inputView;
    private SharedPreferences prefs;
    private RelativeLayout keyboardContainer;
    /**
     * Copied into the `MainKeyboardView` on every `applyKeyboard` and by `setFlag`;
     * `onWindowShown` and `resetFlag` clear it, so each new window starts with it false.
     */
    private boolean flag;
    private View keyboardFrame;
    /**
     * The container's own background captured at the end of `onCreateInputView`;
     * `restoreBackground` puts it back after the emoji panel swapped in the blurred copy, and it
     * is the source that `createBlurredBackground` draws from.
     */
    private Drawable background;
    private MainKeyboardView mainKeyboardView;
    private KeyboardLayoutSet keyboardLayoutSet;
    /**
     * Starts at the first theme; because `themedContext` is still null, the first `applyTheme`
     * always builds a wrapper whatever this holds.
     */
    private KeyboardTheme currentTheme = THEMES[0];
    /**
     * Null until the first `applyTheme`; several methods return early on null so they do nothing
     * before `init` has run.
     */
    private Context themedContext;
    private Resources resources;
    /**
     * Blurred copy of `background`, built once by `createBlurredBackground` and reused until
     * `clearCachedBackground` drops it.
     */
    private BitmapDrawable cachedBackground;
    /**
     * `onCreateInputView` adds this switcher here only when the list does not already hold it, so
     * rebuilding the view doesn't register it twice.
     */
    private List<KeyboardTouchListener> listener = new ArrayList<KeyboardTouchListener>();
    /**
     * When non-null, the plain and shifted alphabet setters ask `getPendingKeyboard` with this
     * state instead of taking the normal alphabet keyboards.
     */
    private PendingKeyboard pendingKeyboardState = null;
    /**
     * Element id of the keyboard shown before `setPendingState` took over, which
     * `clearPendingState` restores; -1 means there is nothing to restore.
     */
    private int lastStcKeyboardState = -1;
    /**
     * Created fresh in `initialize`; it decides which keyboard to show and calls back into this
     * class's `SwitchActions` setters to display it.
     */
    private KeyboardState stateManager;
    protected PopupController popupController;
    public boolean visible = true;
    private FunContainerLayout funContainer;
    private VoiceInputView voiceInputView;
    private LinearLayout leftOneHandBar, rightOneHandBar;
    private FrameLayout menuContainer;
    private ScalableVideoView videoPlayer;
    private EmojiSearchBarView emojiSearchBar;
    public KeyboardSearchBarView searchBar;
    private ExpandController expandController;
    private SuggestionStripView suggestionStrip;
    public RelativeLayout searchContainer;
    public RelativeLayout secondaryContainer;
    public KeyboardSearchSuggestionView searchSuggestionView;
    protected View moreOptionButton = null;
    private KeyboardResizePopup resizer;
    private Panel menubarPanel;
    private View menubarView;

    /**
     * Pairs the index stored in preferences with the style resource that `applyTheme` wraps the
     * context in.
     */
    static final class KeyboardTheme {
        public final int index;
        public final int styleRes;

        public KeyboardTheme(final int index, final int styleId) {
            this.index = index;
            this.styleRes = styleId;
        }
    }

    /**
     * Constructor for KeyboardSwitcher class.
     */
    private KeyboardSwitcher() {
    }

    /**
     * Returns the shared {@link KeyboardSwitcher} instance.
     * 
     * @return the shared instance.
     */
    public static synchronized KeyboardSwitcher getInstance() {
        if (sInstance == null) {
            sInstance = new KeyboardSwitcher();
        }
        return sInstance;
    }

    /**
     * Reads the service's default shared preferences; the preferences and state manager set here
     * are needed by nearly every later call.
     */
    public void init(final LatinIME ims) {
        initialize(ims, PreferenceManager.getDefaultSharedPreferences(ims));
    }

    /**
     * Stores the service and its preferences, falling back to the application
     * context when either is missing, and applies the configured theme.
     * 
     * @param ims
     *            service
     * @param prefs
     *            preferences for this input
     */
    private void initialize(final LatinIME ims, SharedPreferences prefs) {
        latinIme = ims;
        // If the service has no resources yet or no preferences were passed, both come from the
        // application instance instead, so `resources` and `this.prefs` are never left unset.
        if (ims.getResources() == null || prefs == null) {
            resources = IMEApplication.getInstance().getResources();
            this.prefs = PreferenceManager
                    .getDefaultSharedPreferences(IMEApplication.getInstance());
        } else {
            resources = latinIme.getResources();
            this.prefs = prefs;
        }
        // A new `KeyboardState` on every init, so any state held by an earlier one is dropped; it
        // gets this switcher as the target of its switch callbacks.
        stateManager = new KeyboardState(this);
        applyTheme(ims, resolveTheme(ims, this.prefs));
    }

    /**
     * Maps the stored index to a theme. A stored 1 gives the second array entry, -2 gives the
     * gorgeous theme, and 5 gives the first entry when `Config.customTheme` is set and the
     * gorgeous theme otherwise. `defTheme` comes from resources; it is handed to
     * `Config.getKeyboardThemeIndex` with the preferences, and the catch branch uses it as an
     * array subscript.
     */
    private static KeyboardTheme resolveTheme(final Context context,
            final SharedPreferences prefs) {
        int defTheme = context.getResources().getInteger(
                R.integer.config_default_keyboard_theme_index);
        int theme = Config.getKeyboardThemeIndex(prefs, defTheme);
        KeyboardTheme result;
        try {
            if (theme >= 0 && theme < THEMES.length) {
                result = THEMES[theme];
            } else if (theme == -2) {
                result = GORGEOUS_THEME;
            } else {
                if (Config.customTheme != null) {
                    result = THEMES[0];
                } else {
                    result = GORGEOUS_THEME;
                }
            }
        } catch (NumberFormatException e) {
            Log.e(TAG, "theme index out", e);
            result = THEMES[defTheme];
        }
        return result;
    }

    private void applyTheme(Context context, KeyboardTheme newTheme) {
        // The wrapper is rebuilt only on the first call or when the theme index changes. The
        // layout-set cache is cleared at the same moment, so keyboards built from the old themed
        // context are not reused under the new one.
        if (themedContext == null || currentTheme.index != newTheme.index) {
            currentTheme = newTheme;
            themedContext = new ContextThemeWrapper(context,
                    newTheme.styleRes);
            KeyboardLayoutSet.clearKeyboardCache();
        }
    }

    /**
     * Builds the keyboard layout set for the given editor and loads the
     * keyboard state.
     * 
     * @param editorInfo
     *            editor information used to determine required keyboard modes
     */
    public void startInput(final EditorInfo editorInfo,
            final KeyboardOptions typeFactory) {
        // The builder gets the themed context, so the keyboards it makes resolve the current
        // theme's style attributes.
        final KeyboardLayoutSet.Builder builder = new KeyboardLayoutSet.Builder(themedContext,
                editorInfo);
        builder.setKeyboardGeometry(KeyboardDimens.getKeyboardWidth(themedContext.getResources(), themedContext),
                KeyboardDimens.getKeyboardHeight(themedContext));
        // The same subtype later supplies the `kb_lang` locale in the analytics extras.
        final InputMethodSubtype subType = SubtypeContainer.getInstance(latinIme).getCurrentSubtype();
        builder.setSubtype(subType);
        // Voice key, language-switch key and number row come from the options and preferences; the
        // second argument is always passed as true.
        builder.setOptions(typeFactory.isVoiceKeyEnabled(editorInfo), true,
                typeFactory.isLanguageSwitchKeyEnabled(), Config.isNumberRowEnabled(prefs));
        // The layout set must be assigned before `onLoadKeyboard`, because the state manager's
        // callbacks read `keyboardLayoutSet` through the setters below.
        keyboardLayoutSet = builder.build();
        try {
            // If loading throws `KeyboardLayoutSetException`, the analytics calls after it are
            // skipped and only the error is logged.
            stateManager.onLoadKeyboard();
            AnalyticsLogger
                    .reportCoreCount(IMEApplication.getInstance(), "core_count_keyboard_popup");
            String theme = ThemeManager.getInstance().getCurrentThemeName();
            // An empty theme name is reported as `custom_theme` when a custom theme is configured,
            // else as `default`.
            if (TextUtils.isEmpty(theme)) {
                if (Config.customTheme != null) {
                    theme = "custom_theme";
                } else {
                    theme = "default";
                }
            }
            AnalyticsLogger.logExtras(latinIme, new EventReporter.EventExtras()
                    .put("kb_lang", subType.getLocale()).put("theme_name",
                            theme));
        } catch (KeyboardLayoutSet.KeyboardLayoutSetException e) {
            Log.e(TAG, "loading keyboard failed", e);
        }
    }

    public void saveKeyboardState() {
        // Saves only when there is something to save: a keyboard set on the main view, or the fun
        // container on screen.
        if (getKeyboard() != null || isFunContainerShown()) {
            stateManager.onSaveKeyboardState();
        }
    }

    public void resetFlag() {
        flag = false;
    }

    public void pauseVideo() {
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            videoPlayer.pause();
        }
    }

    /**
     * Runs on each window show and resets transient UI: the flag, the resize popup, the expanded
     * view and the popup menu. It also re-shows the suggestion strip and clears the connection
     * holder's input connection.
     */
    public void onWindowShown() {
        AnalyticsLogger.onKeyboardShown(IMEApplication.getInstance());
        flag = false;
        closeResizePopup();
        collapseExpandView();
        resetPopup();
        // An exception in the strip or connection step is reported to analytics and does not stop
        // `hideSearchBar` below from running.
        try {
            if (inputView != null && suggestionStrip != null) {
                suggestionStrip.setVisibility(View.VISIBLE);
            }
            if (LatinIME.instance != null
                    && LatinIME.instance.getConnectionHolder() != null) {
                LatinIME.instance.getConnectionHolder().setInputConnection((InputConnection) null);
            }
        } catch (Exception e) {
            AnalyticsLogger.logException(IMEApplication.getInstance(), e);
        }
        hideSearchBar();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Called through the `prepareAsync(this)` hand-off in `playVideoBackground`; the video
        // loops until `pauseVideo` stops it.
        mediaPlayer.setLooping(true);
        mediaPlayer.start();
    }

    public void playVideoBackground() {
        // `videoPlayer` exists only when `onCreateInputView` found a video URI on a new enough
        // SDK, so in every other case this returns without doing anything.
        if (Config.themeResources == null || videoPlayer == null) {
            return;
        }
        Uri uri = Config.themeResources.getVideoUri();
        if (uri != null) {
            try {
                videoPlayer.setDataSource(keyboardContainer.getContext(), uri);
                videoPlayer.setScalableType(ScalableType.FIT_XY);
                // A playback error hides the player, so the container's static background shows
                // instead.
                videoPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        videoPlayer.setVisibility(View.GONE);
                        return false;
                    }
                });
                videoPlayer.prepareAsync(this);
            } catch (Exception error) {
                Log.e(TAG, "onShowWindow->PlayVideo Error!", error);
            }
        }
    }

    /**
     * Every keyboard change passes through here. The old keyboard is read before `setKeyboard`, so
     * that the spacebar language display can be told whether the locale changed. For example,
     * en_US letters to en_US symbols passes false, en_US to fr passes true, and a first keyboard
     * always passes true.
     */
    private void applyKeyboard(final Keyboard keyboard) {
        final MainKeyboardView keyboardView = mainKeyboardView;
        final Keyboard oldKeyboard = keyboardView.getKeyboard();
        keyboardView.setKeyboard(keyboard);
        // Showing the frame here also dismisses a fun container or voice view, so the newly set
        // keyboard is the one on screen.
        showMainKeyboard();
        keyboardView.setKeyPreviewPopupEnabled(Config.isKeyPreviewPopupEnabled(prefs, resources),
                Config.getKeyPreviewDelay(prefs, resources));
        // Re-sent on every apply so the view's flag always matches the switcher's `flag` field.
        keyboardView.setFlag(flag);
        keyboardView.setMainDictionaryAvailability(SubtypeContainer.getInstance(latinIme).isMainDictionaryAvailable());
        keyboardView.startDisplayLanguageOnSpacebar(oldKeyboard == null
                || !keyboard.id.locale.equals(oldKeyboard.id.locale), SubtypeContainer
                .getInstance(latinIme).getLanguageOnSpacebarFormat(keyboard.id.locale), SubtypeContainer
                .getInstance(latinIme).hasMultipleEnabledSubtypes());
    }

    /**
     * Null before `onCreateInputView` has created the main view.
     */
    public Keyboard getKeyboard() {
        return (mainKeyboardView != null) ? mainKeyboardView.getKeyboard()
                : null;
    }

    public void updateShiftState() {
        stateManager.onUpdateShiftState(latinIme.getAutoCapsFlags(),
                latinIme.getRecapitalizeMode());
    }

    public void resetToAlphabet() {
        stateManager.onResetToAlphabet();
    }

    public void selectKeyboard(final int keyboardId, final boolean isDismissing) {
        // the voice view's close key goes back to the letters
        stateManager.selectKeyboard(keyboardId, isDismissing || isVoiceInputShown(),
                latinIme.getAutoCapsFlags());
    }

    /**
     * The voice key: the voice view takes the keyboard's place and starts listening.
     */
    public void showVoiceInput() {
        if (latinIme == null || themedContext == null || keyboardContainer == null) {
            return;
        }
        // A new voice view is made when there is none or when the old one belongs to a container
        // from an earlier `onCreateInputView`; this avoids adding a view that already has another
        // parent.
        if (voiceInputView == null || voiceInputView.getParent() != keyboardContainer) {
            voiceInputView = new VoiceInputView(themedContext, null);
            voiceInputView.setKeyboardMode(latinIme);
            keyboardContainer.addView(voiceInputView);
        }
        // The frame is hidden rather than removed, so `showMainKeyboard` can bring it back simply
        // by making it visible again.
        keyboardFrame.setVisibility(View.GONE);
        voiceInputView.setVisibility(View.VISIBLE);
        voiceInputView.startListening();
    }

    /**
     * The voice view counts as shown only while it is visible; `showMainKeyboard` relies on this
     * to stop listening before hiding it.
     */
    public boolean isVoiceInputShown() {
        return voiceInputView != null && voiceInputView.getVisibility() == View.VISIBLE;
    }

    public void setSuggestionMode(int isReset, boolean isAtLeastOneShiftPressed) {
        stateManager.setSuggestionMode(isReset, isAtLeastOneShiftPressed);
    }

    public void onFinishInput() {
        stateManager.onFinishInput();
    }

    public void setEnabledState(boolean enabled) {
        stateManager.setEnabled(enabled);
    }

    public boolean isInMomentarySwitchState() {
        return stateManager.isInMomentarySwitchState();
    }

    @Override
    public void setAlphabetKeyboard() {
        // With a pending state the alphabet comes from `getPendingKeyboard` with element 6,
        // otherwise it is layout element 0 of the set.
        if (pendingKeyboardState != null) {
            applyKeyboard(keyboardLayoutSet.getPendingKeyboard(
                    6, pendingKeyboardState));
        } else {
            applyKeyboard(keyboardLayoutSet
                    .getKeyboard(0));
        }
    }

    @Override
    public boolean isLayoutSetReady() {
        // False until `startInput` has built a layout set.
        return keyboardLayoutSet != null ? keyboardLayoutSet.isReady() : false;
    }

    @Override
    public void setAlphabetManualShiftedKeyboard() {
        // The manual, automatic and shift-lock shifted setters all use pending element 7 when a
        // pending state exists, and each otherwise uses its own layout element: 1, 3 and 4
        // respectively.
        if (pendingKeyboardState != null) {
            applyKeyboard(keyboardLayoutSet.getPendingKeyboard(
                    7,
                    pendingKeyboardState));
        } else {
            applyKeyboard(keyboardLayoutSet
                    .getKeyboard(1));
        }
    }

    @Override
    public void setAlphabetShiftLockedKeyboard() {
        // Takes element 2 whether or not a pending state is set.
        applyKeyboard(keyboardLayoutSet
                .getKeyboard(2));
    }

    @Override
    public void setAlphabetAutomaticShiftedKeyboard() {
        if (pendingKeyboardState != null) {
            applyKeyboard(keyboardLayoutSet.getPendingKeyboard(
                    7, pendingKeyboardState));
        } else {
            applyKeyboard(keyboardLayoutSet
                    .getKeyboard(3));
        }
    }

    @Override
    public void setAlphabetShiftLockShiftedKeyboard() {
        if (pendingKeyboardState != null) {
            applyKeyboard(keyboardLayoutSet.getPendingKeyboard(
                    7, pendingKeyboardState));
        } else {
            applyKeyboard(keyboardLayoutSet
                    .getKeyboard(4));
        }
    }

    @Override
    public void setSymbolsKeyboard() {
        // Symbols come from `getSpecialKeyboard` with 16 and false.
        applyKeyboard(keyboardLayoutSet
                .getSpecialKeyboard(16, false));
    }

    /**
     * Undoes every alternative panel: it hides the fun container and the voice view, shows the key
     * frame and puts back the unblurred background. It then may add the language-switch guide to
     * the container, calling `markShown` right after adding it.
     */
    private void showMainKeyboard() {
        if (funContainer != null
                && funContainer.getVisibility() == View.VISIBLE) {
            // `hideSelectedContainer` runs too, so the fun container's selected page is closed as
            // well as the container itself.
            funContainer.setVisibility(View.GONE);
            funContainer.hideSelectedContainer();
        }
        if (isVoiceInputShown()) {
            // Listening is stopped before the view is hidden.
            voiceInputView.stopListening();
            voiceInputView.setVisibility(View.GONE);
        }
        keyboardFrame.setVisibility(View.VISIBLE);
        restoreBackground();
        if (!(latinIme == null || themedContext == null || keyboardFrame == null)) {
            // 多语言切换数大于1的时候才提示
            if (LanguageSwitchGuide.shouldShowGuide()
                    && SubtypeContainer.getInstance(latinIme).getActiveItems().size() > 1
                    && !LatinIME.instance.isInputRestricted()) {
                LanguageSwitchGuideView guideView = new LanguageSwitchGuideView(
                        latinIme);
                keyboardContainer.addView(guideView);
                LanguageSwitchGuide.markShown(latinIme);
            }
            // Bars are recomputed now that the frame is visible again, so the keyboard side's bar
            // can come back.
            updateOneHandBars();
        }
    }

    /**
     * True both before views exist and while the emoji or voice view replaces the frame.
     */
    public boolean isMainKeyboardHidden() {
        return keyboardFrame == null || keyboardFrame.getVisibility() == View.GONE;
    }

    /**
     * Swaps the key frame for the fun container. The "EmojiContainer" tag lookup keeps the
     * container from being added twice. `onCreateInputView` nulls `funContainer`, so each new
     * input view inflates a fresh one. A container that is kept but not found here is detached
     * from its old parent before re-adding.
     */
    @Override
    public void setEmojiKeyboard() {
        if (latinIme == null || themedContext == null) {
            return;
        }
        // Disables the state manager before the emoji panel replaces the keys.
        setEnabledState(false);
        if (keyboardContainer.findViewWithTag("EmojiContainer") == null) {
            if (funContainer == null) {
                funContainer = FunContainerLayout
                        .inflate(LayoutInflater.from(themedContext));
                funContainer.setTag("EmojiContainer");
            } else {
                ((ViewGroup) funContainer.getParent()).removeView(funContainer);
            }
            // -1 for both sizes is MATCH_PARENT, so the panel fills the container.
            keyboardContainer.addView(funContainer, -1, -1);
            funContainer.setKeyboardActionListener(latinIme);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) funContainer
                    .getLayoutParams();
            // In one-hand mode the panel hugs the same edge as the keyboard: side value 2 aligns
            // it right, any other side aligns it left.
            if (Config.isOneHandEnabled(themedContext)) {
                if (Config.getOneHandSide(themedContext) == 2) {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                } else {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                }
            }
        }
        // The bars are hidden, and then `updateOneHandBars` sees the frame GONE. It sets the width
        // to the keyboard alone and leaves both bars hidden. For example, with one-hand side 2 the
        // left bar is briefly made visible and then hidden again.
        showBlurredBackground();
        keyboardFrame.setVisibility(View.GONE);
        funContainer.showSelectedContainer();
        funContainer.setVisibility(View.VISIBLE);
        hideOneHandBars();
        updateOneHandBars();
    }

    @Override
    public void setStcKeyboard() {
        // Uses the special keyboard 17, also with false.
        applyKeyboard(keyboardLayoutSet.getSpecialKeyboard(
                17, false));
    }

    /**
     * Before showing the pending alphabet, the current element id is saved as the restore target.
     * An id of 6 is skipped so that repeated calls keep the first target. For example: id 0 is
     * shown, so the target becomes 0; a second call sees id 6 and the target stays 0.
     */
    public void setPendingState(PendingKeyboard pendingKeyboardState) {
        this.pendingKeyboardState = pendingKeyboardState;
        if (getKeyboard() == null || getKeyboard().id == null) {
            lastStcKeyboardState = -1;
        } else {
            int stcKeyboardState = getKeyboard().id.elementId;
            if (stcKeyboardState != 6) {
                lastStcKeyboardState = stcKeyboardState;
            }
        }
        applyKeyboard(keyboardLayoutSet.getPendingKeyboard(6,
                pendingKeyboardState));
    }

    /**
     * With target 0 and the pending keyboard (id 6) on screen, this applies element 0 and resets
     * the target to -1. If the shown keyboard already has the target id, it returns at once and
     * the target is kept.
     */
    public void clearPendingState() {
        pendingKeyboardState = null;

        // Restore the keyboard that was shown before the pending state
        if (lastStcKeyboardState != -1) {
            if (getKeyboard() != null && getKeyboard().id != null
                    && getKeyboard().id.elementId == lastStcKeyboardState) {
                return;
            }
            applyKeyboard(keyboardLayoutSet.getKeyboard(lastStcKeyboardState));
            lastStcKeyboardState = -1;
        }
    }

    @Override
    public void requestUpdatingShiftState() {
        // Same request as `updateShiftState`, made by the state manager through its callback.
        stateManager.onUpdateShiftState(latinIme.getAutoCapsFlags(),
                latinIme.getRecapitalizeMode());
    }

    @Override
    public void startDoubleTapShiftKeyTimer() {
        // Timer calls are skipped when no main view exists yet.
        final MainKeyboardView mainKeyboardView = getMainKeyboardView();
        if (mainKeyboardView != null) {
            mainKeyboardView.startDoubleTapShiftKeyTimer();
        }
    }

    @Override
    public void cancelDoubleTapShiftKeyTimer() {
        final MainKeyboardView mainKeyboardView = getMainKeyboardView();
        if (mainKeyboardView != null) {
            mainKeyboardView.cancelDoubleTapShiftKeyTimer();
        }
    }

    @Override
    public boolean isInDoubleTapShiftKeyTimeout() {
        final MainKeyboardView mainKeyboardView = getMainKeyboardView();
        return mainKeyboardView != null && mainKeyboardView.isInDoubleTapShiftKeyTimeout();
    }

    /**
     * Selecting by number alone passes a null label.
     */
    public void selectKeyboard(final int keyboard) {
        selectKeyboardByLabel(keyboard, null);
    }

    public void selectKeyboardByLabel(int status, String label) {
        stateManager.selectKeyboardByLabel(status, label, latinIme.getAutoCapsFlags());
    }

    public boolean isFunContainerShown() {
        return funContainer != null && funContainer.isShown();
    }

    /**
     * While the fun container is on screen the main keyboard never counts as active.
     */
    public boolean isMainKeyboardInputActive() {
        return isFunContainerShown() ? false : mainKeyboardView.isInputActive();
    }

    public View getKeyboardContainer() {
        return keyboardContainer;
    }

    public View getActiveView() {
        // Returns whichever of the two panels currently takes input on screen.
        return isFunContainerShown() ? funContainer : mainKeyboardView;
    }

    public MainKeyboardView getMainKeyboardView() {
        return mainKeyboardView;
    }

    /**
     * Cancels touches in progress and closes key popups; the fun container only has its selected
     * page hidden.
     */
    public void resetViews() {
        if (mainKeyboardView != null) {
            mainKeyboardView.cancelAllOngoingEvents();
            mainKeyboardView.dismissAllPopups();
        }
        if (funContainer != null) {
            funContainer.hideSelectedContainer();
        }
    }

    /**
     * Forces the next `showBlurredBackground` to draw a fresh blurred copy.
     */
    public void clearCachedBackground() {
        cachedBackground = null;
    }

    public void showBlurredBackground() {
        // When no blur can be made, the container keeps its current background.
        BitmapDrawable cachedBackground = createBlurredBackground();
        if (cachedBackground != null) {
            keyboardContainer.setBackgroundDrawable(cachedBackground);
        }
    }

    public void restoreBackground() {
        if (background != null) {
            keyboardContainer.setBackgroundDrawable(background);
        }
    }

    /**
     * Only bitmap and nine-patch backgrounds are blurred; others return whatever cache exists,
     * normally null. A container not yet laid out (zero size) returns null without caching, so a
     * later call retries. The bitmap is a third of the container size, e.g. 1080 by 600 becomes
     * 360 by 200. The canvas is scaled by the same factor so the full-size background fits. The
     * unblurred bitmap is recycled after blurring, and any exception leaves the cache as it was.
     */
    private BitmapDrawable createBlurredBackground() {
        if (cachedBackground == null && background != null) {
            if (background instanceof BitmapDrawable
                    || background instanceof NinePatchDrawable) {
                int bgWidth = keyboardContainer.getWidth();
                int bgHeight = keyboardContainer.getHeight();
                if (bgWidth == 0 || bgHeight == 0) {
                    return null;
                }
                float scale = 0.33333334F;
                int sc_bgWidth = (int) (bgWidth * scale);
                int sc_bgHeight = (int) (bgHeight * scale);
                try {
                    Bitmap bgBmp = Bitmap.createBitmap(sc_bgWidth, sc_bgHeight,
                            Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bgBmp);
                    canvas.scale(scale, scale);
                    background.draw(canvas);
                    // blur radius
                    Bitmap blurredBmp = BlurUtils.downscaleForBlur(latinIme, bgBmp, 25.0F);
                    cachedBackground = new BitmapDrawable(resources, blurredBmp);
                    bgBmp.recycle();
                } catch (Exception err) {
                }
            }
        }
        return cachedBackground;
    }

    public void showPopup() {
        // Shows the menu only if it is not already showing, anchored in the keyboard container.
        if (!popupController.isShowing()) {
            popupController.show(themedContext, keyboardContainer);
        }
    }

    public void cancelPopup() {
        if (popupController != null) {
            popupController.release();
        }
    }

    public void resetPopup() {
        if (popupController != null) {
            // Hides the popup inside the container layout; called on each window show.
            popupController.hideInLayout(keyboardContainer);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (popupController != null) {
            // Marks the popup controller dirty after a configuration change.
            popupController.markDirty();
        }
    }

    public boolean isPopupShowing() {
        if (popupController == null) {
            return false;
        } else {
            return popupController.isShowing();
        }
    }

    public boolean isMenuShowing() {
        return isPopupShowing();
    }

    public void closeMenu() {
        dismissPopup();
    }

    public void dismissPopup() {
        // Only a showing popup is removed; the rotation back of the more-option button runs only
        // then.
        if (popupController != null && popupController.isShowing()) {
            popupController.removeFromLayout(keyboardContainer);
            animateMoreOptionButton();
        }
    }

    /**
     * The button is found lazily if it is not cached. Pivot type 1 is
     * `Animation.RELATIVE_TO_SELF`, so it rotates about its own centre from 45° to 0° over 250 ms.
     * Fill-after holds the final angle, and `clearAnimation` first cancels any rotation still
     * running.
     */
    private void animateMoreOptionButton() {
        if (moreOptionButton == null && inputView != null) {
            moreOptionButton = inputView.findViewById(R.id.more_option_button);
        }
        if (moreOptionButton != null) {
            RotateAnimation animation = new RotateAnimation(45.0F, 0.0F,
                    1, 0.5F,
                    1, 0.5F);
            animation.setDuration(250L);
            animation.setInterpolator(new LinearInterpolator());
            animation.setFillAfter(true);
            moreOptionButton.clearAnimation();
            moreOptionButton.startAnimation(animation);
        }
    }

    /**
     * Rebuilds the whole view tree. It releases the old main view and resolves the theme again,
     * since preferences may have changed. It inflates with the themed context and creates a new
     * popup controller. Frame, container and bar fields are set before `setupOneHandBars` and
     * `updateContainerLayout`, because both read them.
     */
    public View onCreateInputView(boolean isHardwareAccelerated) {
        if (mainKeyboardView != null) {
            mainKeyboardView.release();
        }
        applyTheme(latinIme, resolveTheme(latinIme, prefs));
        inputView = (InputView) LayoutInflater.from(themedContext).inflate(
                R.layout.keyboard_input_view, null);
        keyboardContainer = (RelativeLayout) inputView
                .findViewById(R.id.all_keyboard_container);
        popupController = new PopupWindowController();
        popupController.setListener(this);
        if (!listener.contains(this)) {
            addListener(this);
        }
        funContainer = null;
        keyboardFrame = inputView.findViewById(R.id.main_keyboard_frame);
        moreOptionButton = inputView.findViewById(R.id.more_option_button);
        menuContainer = (FrameLayout) inputView.findViewById(R.id.main_menu);
        suggestionStrip = (SuggestionStripView) inputView.findViewById(R.id.suggestion_strip_view);
        setupOneHandBars();
        updateContainerLayout();
        mainKeyboardView = (MainKeyboardView) inputView
                .findViewById(R.id.keyboard_view);
        mainKeyboardView.setHardwareAcceleratedDrawingEnabled(isHardwareAccelerated);
        mainKeyboardView.setKeyboardActionListener(latinIme);
        expandController = new ExpandViewController(
                ((TouchDownView) inputView
                        .findViewById(R.id.expand_container)));
        // The menubar handle shows only in the active state; closing also hides the white strip.
        expandController.setStateListener(new ExpandViewController.StateListener() {
            @Override
            public void onStateChanged(ExpandViewController.State state) {
                switch (state) {
                    case expand:
                        setMenuBarHandleVisibility(false);
                        break;
                    case active:
                        setMenuBarHandleVisibility(true);
                        break;
                    case unActive:
                        setMenuBarHandleVisibility(false);
                        break;
                    case close:
                        setMenuBarHandleVisibility(false);
                        setMenuBarWhiteVisibility(false);
                        break;
                }
            }
        });
        // Background priority: the custom theme's image or colour, then theme resources with an
        // optional video, then the main view's default background id. If a custom image cannot be
        // decoded, opaque black is used.
        Drawable up = null;
        if (Config.customTheme != null) {
            String imageUri = Config.customTheme.backgroundImagePath;
            if (ImageUtils.isDecodableImage(imageUri)) {
                try {
                    up = new BitmapDrawable(resources,
                            ImageUtils.decodeFileWithRetry(imageUri));
                } catch (Exception e) {
                }
            } else {
                up = new ColorDrawable(
                        Config.customTheme.getBackgroundColor());
            }
            if (up == null) {
                up = new ColorDrawable(0xff000000);
            }
        }
        if (up != null) {
            keyboardContainer.setBackgroundDrawable(up);
        } else if (Config.themeResources != null) {
            Config.themeResources
                    .applyBackground(keyboardContainer, 5);
            // The video layer is used only with a video URI on SDK 18 or later; the player is
            // reused across rebuilds.
            if (Config.themeResources.getVideoUri() != null && Build.VERSION.SDK_INT >= 18) {
                if (videoPlayer == null) {
                    videoPlayer = new ScalableVideoView(
                            keyboardContainer.getContext());
                    videoPlayer.setSoundEffectsEnabled(false);
                }
                // Added at child index 0 so it is drawn beneath the other children, and aligned to
                // the key frame's top and bottom so it covers the key area only.
                if (keyboardContainer.indexOfChild(videoPlayer) == -1) {
                    if (videoPlayer.getParent() instanceof ViewGroup) {
                        ((ViewGroup) videoPlayer.getParent())
                                .removeView(videoPlayer);
                    }
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.ALIGN_TOP, R.id.main_keyboard_frame);
                    params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.main_keyboard_frame);
                    keyboardContainer.addView(videoPlayer, 0, params);
                    videoPlayer.setVisibility(View.VISIBLE);
                }
                videoPlayer.setTag("video_background");
            } else {
                // With no video, the player is detached and dropped, so `playVideoBackground` then
                // returns early.
                if (videoPlayer != null && videoPlayer.getParent() instanceof ViewGroup) {
                    ((ViewGroup) videoPlayer.getParent()).removeView(videoPlayer);
                }
                videoPlayer = null;
            }
        } else {
            keyboardContainer.setBackgroundResource(mainKeyboardView
                    .getKeyboardBackgroundId());
        }

        // Captured after whichever branch set it, for `restoreBackground` and the blur.
        background = keyboardContainer.getBackground();
        // The main view is made transparent so the container's background or video shows through
        // the keys.
        mainKeyboardView.setBackgroundColor(0);
        KeyboardViewTracker.getInstance().track(mainKeyboardView);
        return inputView;
    }

    /**
     * Suggestion strip plus keyboard height, or 0 before any view exists.
     */
    public int getInputViewHeight() {
        return keyboardContainer == null ? 0 : SuggestionStripView.getStripHeight(themedContext)
                + KeyboardDimens.getKeyboardHeight(themedContext);
    }

    /**
     * 0 before the frame exists or is laid out.
     */
    public int getKeyboardWidth() {
        return keyboardFrame != null ? keyboardFrame.getWidth() : 0;
    }


    /**
     * One listener serves both bars; the left and right button with the same number do the same
     * thing.
     */
    class OneHandClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.left_btn_2
                    || view.getId() == R.id.right_btn_2) {
                // move keyboard
                AnalyticsLogger.logEvent(KeyboardSwitcher.this.themedContext, "keyboard_menu_layout_one_handed", "move", "item");
                Animation.AnimationListener animationListener = new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // After the slide the animation is cleared and the layout is redone for
                        // the new side.
                        inputView.clearAnimation();
                        updateContainerLayout();
                        updateOneHandBars();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                };
                // Both bars are shown first so the keyboard can travel across the screen. From
                // side 1 it moves right, ending at screen width minus container width: 1080 and
                // 1000 give 80. Otherwise it moves left back to x 0.
                expandOneHandBars();
                if (Config.getOneHandSide(themedContext) == 1) {
                    Config.setOneHandSide(themedContext, Config.ONE_HANDED_RIGHT);
                    int screenWidth = KeyboardDimens.getScreenWidth(resources);
                    slideView(inputView, -themedContext.getResources().getDimensionPixelSize(R.dimen.one_hand_bar),
                            screenWidth - keyboardContainer.getWidth(), animationListener);
                } else {
                    Config.setOneHandSide(themedContext, Config.ONE_HANDED_LEFT);
                    slideView(inputView, themedContext.getResources().getDimensionPixelSize(R.dimen.one_hand_bar),
                            -keyboardContainer.getX(), animationListener);
                }
            } else if (view.getId() == R.id.left_btn_1
                    || view.getId() == R.id.right_btn_1) {
                // toggle one-handed mode
                AnalyticsLogger.logEvent(KeyboardSwitcher.this.themedContext, "keyboard_menu_layout_one_handed", "close", "item");
                // Toggles one-hand mode, then restarts the input view so the keyboard is rebuilt
                // at the new width before the layout is redone.
                if (Config.isOneHandEnabled(themedContext)) {
                    Config.setOneHandEnabled(themedContext, false);
                } else {
                    Config.setOneHandEnabled(themedContext, true);
                }
                latinIme.onStartInputView(latinIme.getCurrentInputEditorInfo(), false);
                updateContainerLayout();
                updateOneHandBars();
            } else if (view.getId() == R.id.left_btn_3
                    || view.getId() == R.id.right_btn_3) {
                // resize keyboard
                AnalyticsLogger.logEvent(KeyboardSwitcher.this.themedContext, "keyboard_menu_layout_one_handed","resize", "item");
                // A new resize popup is made on each click; `resizer` keeps the latest one so
                // `closeResizePopup` can dismiss it.
                resizer = new KeyboardResizePopup(latinIme, mainKeyboardView);
                resizer.showAtView(mainKeyboardView);
            }
        }
    }

    /**
     * In one-hand mode the container sits bottom-right for side 2, else bottom-left, and the
     * frame's horizontal centring is removed by `addRule` with 0. The width is the keyboard plus
     * one bar while the frame shows, e.g. 900 + 60 = 960, or the keyboard alone otherwise. In
     * two-hand mode it is centred at full screen width. Height is always keyboard plus strip.
     */
    public void updateContainerLayout() {
        LinearLayout.LayoutParams keyboardContainerLayoutParams = (LinearLayout.LayoutParams) keyboardContainer.getLayoutParams();
        RelativeLayout.LayoutParams keyboardFrameLayoutParams = (RelativeLayout.LayoutParams) keyboardFrame.getLayoutParams();
        if (Config.isOneHandEnabled(themedContext)) {
            if (Config.getOneHandSide(themedContext) == 2) {
                keyboardContainerLayoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            } else {
                keyboardContainerLayoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
            }
            keyboardFrameLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            if (keyboardFrame.getVisibility() == View.VISIBLE) {
                keyboardContainerLayoutParams.width = KeyboardDimens.getKeyboardWidth(themedContext.getResources(), themedContext) + themedContext.getResources().getDimensionPixelSize(R.dimen.one_hand_bar);
            } else {
                keyboardContainerLayoutParams.width = KeyboardDimens.getKeyboardWidth(themedContext.getResources(), themedContext);
                leftOneHandBar.setVisibility(View.GONE);
                rightOneHandBar.setVisibility(View.GONE);
            }
        } else {
            keyboardFrameLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            keyboardContainerLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            keyboardContainerLayoutParams.width = KeyboardDimens.getScreenWidth(themedContext.getResources());
        }
        keyboardContainerLayoutParams.height = KeyboardDimens.getKeyboardHeight(themedContext) + SuggestionStripView.getStripHeight(themedContext) + 0;
        keyboardContainer.setLayoutParams(keyboardContainerLayoutParams);
    }

    /**
     * The visible bar sits opposite the keyboard's edge: side 2 shows the left bar, any other side
     * the right one. Its height is keyboard plus strip. When the frame is hidden, both bars are
     * hidden and the width drops to the keyboard alone.
     */
    public void updateOneHandBars() {
        LinearLayout.LayoutParams keyboardContainerLayoutParams = (LinearLayout.LayoutParams) keyboardContainer.getLayoutParams();
        if (Config.isOneHandEnabled(themedContext)) {
            if (Config.getOneHandSide(themedContext) == 2) {
                RelativeLayout.LayoutParams leftOneHandBarLayoutParams = (RelativeLayout.LayoutParams) leftOneHandBar.getLayoutParams();
                leftOneHandBarLayoutParams.height = KeyboardDimens.getKeyboardHeight(themedContext) + themedContext.getResources().getDimensionPixelSize(R.dimen.suggestions_strip_height);
                leftOneHandBar.setVisibility(View.VISIBLE);
                rightOneHandBar.setVisibility(View.GONE);
            } else {
                RelativeLayout.LayoutParams rightOneHandBarLayoutParams = (RelativeLayout.LayoutParams) rightOneHandBar.getLayoutParams();
                rightOneHandBarLayoutParams.height = KeyboardDimens.getKeyboardHeight(themedContext) + themedContext.getResources().getDimensionPixelSize(R.dimen.suggestions_strip_height);
                rightOneHandBar.setVisibility(View.VISIBLE);
                leftOneHandBar.setVisibility(View.GONE);
            }
            if (keyboardFrame.getVisibility() == View.VISIBLE) {
                keyboardContainerLayoutParams.width = KeyboardDimens.getKeyboardWidth(themedContext.getResources(), themedContext) + themedContext.getResources().getDimensionPixelSize(R.dimen.one_hand_bar);
            } else {
                keyboardContainerLayoutParams.width = KeyboardDimens.getKeyboardWidth(themedContext.getResources(), themedContext);
                rightOneHandBar.setVisibility(View.GONE);
                leftOneHandBar.setVisibility(View.GONE);
            }
        } else {
            leftOneHandBar.setVisibility(View.GONE);
            rightOneHandBar.setVisibility(View.GONE);
        }
    }

    public void closeResizePopup() {
        if (resizer != null) {
            resizer.dismiss();
        }
    }

    public void updateDictionaryAvailability() {
        if (mainKeyboardView != null) {
            mainKeyboardView.setMainDictionaryAvailability(SubtypeContainer.getInstance(latinIme).isMainDictionaryAvailable());
        }
    }

    /**
     * Pushes the flag to the view only when it actually changes.
     */
    public void setFlag(boolean flag) {
        if (this.flag != flag) {
            this.flag = flag;
            if (mainKeyboardView != null) {
                mainKeyboardView.setFlag(flag);
            }
        }
    }

    /**
     * Maps the keyboard's element id: 1 gives 1, 2 gives 5, and 3 or 4 give 3. Any other id, or no
     * keyboard at all, gives 0.
     */
    public int getKeyboardShiftMode() {
        int res = 0;
        Keyboard latinKeyboard = getKeyboard();
        if (latinKeyboard != null) {
            switch (latinKeyboard.id.elementId) {
                case 1:
                    res = 1;
                    break;
                case 2:
                    res = 5;
                    break;
                case 3:
                case 4:
                    res = 3;
                    break;
            }
        }
        return res;
    }

    public void setContainerVisibility(int visibility) {
        if (inputView != null) {
            inputView.setVisibility(visibility);
        }
    }

    /**
     * Used before a slide: both bars are shown at full height, and the container width becomes the
     * keyboard plus two bar widths.
     */
    private void expandOneHandBars() {
        RelativeLayout.LayoutParams leftOneHandBarLayoutParams = (RelativeLayout.LayoutParams) leftOneHandBar.getLayoutParams();
        RelativeLayout.LayoutParams rightOneHandBarLayoutParams = (RelativeLayout.LayoutParams) rightOneHandBar.getLayoutParams();
        leftOneHandBarLayoutParams.height = KeyboardDimens.getKeyboardHeight(themedContext) + themedContext.getResources().getDimensionPixelSize(R.dimen.suggestions_strip_height);
        rightOneHandBarLayoutParams.height = KeyboardDimens.getKeyboardHeight(themedContext) + themedContext.getResources().getDimensionPixelSize(R.dimen.suggestions_strip_height);
        leftOneHandBar.setVisibility(View.VISIBLE);
        rightOneHandBar.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams keyboardContainerLayoutParams = (LinearLayout.LayoutParams) keyboardContainer.getLayoutParams();
        keyboardContainerLayoutParams.width = KeyboardDimens.getKeyboardWidth(themedContext.getResources(), themedContext) + themedContext.getResources().getDimensionPixelSize(R.dimen.one_hand_bar) * 2;
        leftOneHandBar.setVisibility(View.VISIBLE);
        rightOneHandBar.setVisibility(View.VISIBLE);
    }

    /**
     * The four-float `TranslateAnimation` constructor uses absolute pixel offsets, so the view
     * moves only horizontally over 300 ms with no delay.
     */
    public void slideView(View view,
                          float fromXPosition, float toXPosition,
                          Animation.AnimationListener animationListener) {
        TranslateAnimation translateAnimation = new TranslateAnimation(
                fromXPosition, toXPosition, 0, 0);
        translateAnimation.setDuration(300L);
        translateAnimation.setStartOffset(0);
        translateAnimation.setAnimationListener(animationListener);
        view.startAnimation(translateAnimation);
    }

    /**
     * Finds the two bars, wires all six buttons to one shared listener, then sets the bars'
     * initial visibility.
     */
    private void setupOneHandBars() {
        leftOneHandBar = (LinearLayout) inputView.findViewById(R.id.one_hand_container_left);
        rightOneHandBar = (LinearLayout) inputView.findViewById(R.id.one_hand_container_right);

        KeyboardSwitcher.OneHandClickListener OneHandBarClickListener = new KeyboardSwitcher.OneHandClickListener();

        View leftBtn1 = leftOneHandBar.findViewById(R.id.left_btn_1);
        View leftBtn2 = leftOneHandBar.findViewById(R.id.left_btn_2);
        View leftBtn3 = leftOneHandBar.findViewById(R.id.left_btn_3);
        View rightBtn4 = rightOneHandBar.findViewById(R.id.right_btn_1);
        View rightBtn5 = rightOneHandBar.findViewById(R.id.right_btn_2);
        View rightBtn6 = rightOneHandBar.findViewById(R.id.right_btn_3);

        leftBtn1.setOnClickListener(OneHandBarClickListener);
        leftBtn2.setOnClickListener(OneHandBarClickListener);
        leftBtn3.setOnClickListener(OneHandBarClickListener);
        rightBtn4.setOnClickListener(OneHandBarClickListener);
        rightBtn5.setOnClickListener(OneHandBarClickListener);
        rightBtn6.setOnClickListener(OneHandBarClickListener);
        updateOneHandBars();
    }

    private void hideOneHandBars() {
        leftOneHandBar.setVisibility(View.GONE);
        rightOneHandBar.setVisibility(View.GONE);
    }

    /**
     * Any emoji search bar is cleared first so the emoji panel opens without it.
     */
    public void showEmojiKeyboard() {
        hideEmojiSearchBar();
        setEmojiKeyboard();
    }

    /**
     * Calls `exitSearch`, while `dismissEmojiSearchBar` calls `dismissSearch` and closes the popup
     * first. Both detach the bar from whatever parent it has and null the field.
     */
    public void hideEmojiSearchBar() {
        if (inputView != null) {
            if (menuContainer != null && suggestionStrip != null) {
                suggestionStrip.setVisibility(View.VISIBLE);
            }
            if (emojiSearchBar != null) {
                emojiSearchBar.exitSearch();
                if (emojiSearchBar.getParent() instanceof ViewGroup
                        && emojiSearchBar.getParent() != menuContainer) {
                    ((ViewGroup) emojiSearchBar.getParent())
                            .removeView(emojiSearchBar);
                } else if (menuContainer != null) {
                    menuContainer.removeView(emojiSearchBar);
                }
                emojiSearchBar = null;
            }
        }
    }

    public void dismissEmojiSearchBar() {
        if (inputView != null) {
            dismissPopup();
            if (menuContainer != null && suggestionStrip != null) {
                suggestionStrip.setVisibility(View.VISIBLE);
            }
            if (emojiSearchBar != null) {
                emojiSearchBar.dismissSearch();
                if (emojiSearchBar.getParent() instanceof ViewGroup
                        && emojiSearchBar.getParent() != menuContainer) {
                    ((ViewGroup) emojiSearchBar.getParent())
                            .removeView(emojiSearchBar);
                } else if (menuContainer != null) {
                    menuContainer.removeView(emojiSearchBar);
                }
                emojiSearchBar = null;
            }
        }
    }

    @Override
    public void onCleared() {
        // Logged as a back action from the menu, then the menu closes.
        AnalyticsLogger.logEvent(themedContext, "keyboard_menu", "menu_back", "item");
        dismissPopup();
    }

    @Override
    public void onShown() {

    }

    @Override
    public void onHidden() {

    }

    public void addListener(KeyboardTouchListener listener) {
        this.listener.add(listener);
    }

    public List<KeyboardTouchListener> getListeners() {
        return listener;
    }

    /**
     * Any touch passed to this listener closes the menu.
     */
    @Override
    public void onTouch(MotionEvent event) {
        closeMenu();
    }

    public void refreshFunContainer() {
        if (funContainer != null) {
            funContainer.refreshRedDot();
        }
    }

    /**
     * Returns null without a search container or when the input mode is 2. On the first call it
     * grows the container to 160dp and adds the suggestions view. It then animates its vertical
     * scale and alpha from 0 to 1 over 200 ms. Later calls return the same view with no new
     * animation.
     */
    public KeyboardSearchSuggestionView showSearchSuggestions() {
        if (searchContainer != null
                && (LatinIME.instance.getInputMode() != 2)) {
            if (searchSuggestionView == null) {
                ViewGroup.LayoutParams params = searchContainer
                        .getLayoutParams();
                params.height = DimenUtils.dpToPx(latinIme, 160.0f);
                searchContainer.setLayoutParams(params);
                searchSuggestionView = new KeyboardSearchSuggestionView(
                        IMEApplication.getInstance());
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,
                        R.id.kb_search_container);
                searchContainer.addView(searchSuggestionView, layoutParams);
                if (themedContext != null) {
                    int toY = KeyboardSearchSuggestionView.getContainerHeight(latinIme);
                    PropertyValuesHolder scaleY = PropertyValuesHolder
                            .ofFloat("scaleY", 0, 1f);
                    PropertyValuesHolder scaleHolder = PropertyValuesHolder
                            .ofFloat("alpha", 0, 1);
                    // The pivot at the container height makes the view grow upward from its bottom
                    // edge.
                    searchSuggestionView.setPivotY(toY);
                    ObjectAnimator mAnimator = ObjectAnimator
                            .ofPropertyValuesHolder(searchSuggestionView,
                                    scaleY, scaleHolder);
                    mAnimator.setDuration(200).start();
                }
                if (searchBar != null) {
                    searchBar.hideTopShallow();
                }
            }
            return searchSuggestionView;
        }
        return null;
    }

    /**
     * Reverses `showSearchSuggestions`: the view is reset and removed, the container drops back to
     * 40dp, and the search bar's top shadow returns.
     */
    public void hideSearchSuggestions() {
        if (searchContainer != null && searchSuggestionView != null) {
            searchSuggestionView.reset();
            searchContainer.removeView(searchSuggestionView);
            ViewGroup.LayoutParams params = searchContainer.getLayoutParams();
            params.height = DimenUtils.dpToPx(latinIme, 40.0f);
            searchContainer.setLayoutParams(params);
            searchSuggestionView = null;
            if (searchBar != null) {
                searchBar.showTopShallow();
            }
        }
    }

    /**
     * The container is looked up lazily and set to 40dp, and the bar is created once, then started
     * with the given hint.
     */
    public void showSearchBar(String hint) {
        // the letters take the emoji panel's place while the query is typed
        resetToAlphabet();
        if (searchContainer == null) {
            searchContainer = (RelativeLayout) inputView
                    .findViewById(R.id.kb_search_container);
        }
        ViewGroup.LayoutParams params = searchContainer.getLayoutParams();
        params.height = DimenUtils.dpToPx(latinIme, 40.0f);
        searchContainer.setLayoutParams(params);
        if (searchBar == null) {
            searchBar = new KeyboardSearchBarView(IMEApplication.getInstance());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
                    R.id.kb_search_container);
            searchContainer.addView(searchBar, layoutParams);
        }
        searchBar.startSearch(hint, true);
        searchContainer.setVisibility(View.VISIBLE);
        if (suggestionStrip != null) {
            suggestionStrip.onSearchBarShown();
        }
    }

    /**
     * Suggestions are hidden before the container field is nulled, because `hideSearchSuggestions`
     * needs it. Both fields are then nulled so the next `showSearchBar` finds the container again.
     * The strip is notified even when no bar existed.
     */
    public void hideSearchBar() {
        if (inputView != null) {
            if (searchContainer != null && searchBar != null) {
                searchBar.release();
                searchContainer.removeView(searchBar);
                hideSearchSuggestions();
                searchContainer.setVisibility(View.GONE);
                searchContainer = null;
                searchBar = null;
            }
            if (suggestionStrip != null) {
                suggestionStrip.onSearchBarHidden();
            }
        }
    }

    public boolean hasSearchBar() {
        return searchBar != null;
    }

    public boolean isSearchBarActive() {
        return (searchBar != null && searchBar.getStatus() == 4);
    }

    public boolean hasSearchContainer() {
        return searchContainer != null;
    }

    public boolean hasSecondaryContainer() {
        return secondaryContainer != null;
    }

    /**
     * The expand controller gets the editor first, then the menubar is refreshed for it.
     */
    public void setEditorInfo(EditorInfo ei) {
        if (expandController != null) {
            expandController.setEditorInfo(ei);
        }
        showMenubar(ei);
    }

    /**
     * The menubar's panel host: in the chat apps that MenubarManager names, the bar (with the
     * formatting markers in the apps that read them) shows in the expand panel; elsewhere it goes.
     */
    private void showMenubar(EditorInfo ei) {
        MenubarManager menubar = MenubarManager.getInstance();
        boolean chat = menubar.isChatApp(ei);
        boolean shown = chat || menubar.isMessengerApp(ei);
        // An existing panel is dropped when the bar should not show, or when its type no longer
        // matches. For example, an image panel followed by a messenger app gives true != false, so
        // it is replaced. The field is nulled before `hide()` runs.
        if (menubarPanel != null && (!shown || menubarPanel instanceof MenubarImagePanel != chat)) {
            Panel old = menubarPanel;
            menubarPanel = null;
            ((ViewGroup) menubarView.getParent()).removeView(menubarView);
            // restores the language that the emoji letters replaced
            old.hide();
        }
        ViewGroup container = inputView != null ? (ViewGroup) inputView.findViewById(R.id.expand_container) : null;
        // Stops here when the bar is not wanted or the input view has no expand container.
        if (!shown || container == null) {
            return;
        }
        if (menubarPanel == null) {
            menubarPanel = chat ? new MenubarImagePanel() : new MenubarGuidePanel();
            menubarView = menubarPanel.createView(container, true);
        }
        // The view is moved to the current container when a rebuilt input view left it under an
        // old one.
        if (menubarView.getParent() != container) {
            if (menubarView.getParent() != null) {
                ((ViewGroup) menubarView.getParent()).removeView(menubarView);
            }
            container.addView(menubarView);
        }
        // After showing, the expand view is set to the click state.
        menubarPanel.show2();
        menubarPanel.resume();
        setExpandState(ExpandController.ExpandState.click);
    }

    public void setExpandState(ExpandController.ExpandState state) {
        if (expandController != null) {
            // Always passes true as the first argument.
            expandController.setExpandState(true, state);
        }
    }

    public void collapseExpandView() {
        if (expandController != null) {
            expandController.collapse(true);
        }
    }

    public void setMenuBarHandleVisibility(boolean visible) {
        if (suggestionStrip != null) {
            suggestionStrip.setMenuBarHandleVisibility(visible);
        }
    }

    public void setMenuBarWhiteVisibility(boolean visible) {
        if (suggestionStrip != null) {
            suggestionStrip.setMenuBarWhiteVisibility(visible);
        }
    }

    public void redrawKeyboard() {
        // Forces every key to redraw, e.g. after theme or flag changes.
        mainKeyboardView.invalidateAllKeys();
    }

}
