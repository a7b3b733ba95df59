/*
 * Runs the search bar shown in the keyboard's emoji area, keeping one of four states in status and
 * changing views and click behaviour to match. startSearch moves it to input state and registers
 * it as text watcher and editor action listener on searchEdit, but only while
 * LatinIME.searchController exists. Each text change posts the single KeywordSearchTask on
 * handler, which queries SuggestionRepository and shows emoji suggestions, with a built-in default
 * list as fallback. The search action hides the bar, selects the emoji keyboard and hands the
 * result keys to FunContainerLayout. The four static last* strings are shared by all instances and
 * cleared by setStatus and resetState.
 */
package com.bralerix.inputmethod.keyboard.search;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.inputmethod.latin.LatinIME;
import com.ikeyboard.theme.petal.R;
import com.ixvonix.lib.AnalyticsLogger;
import com.ixvonix.lib.EmojiAdapter;
import com.ixvonix.lib.EmojiKey;
import com.ixvonix.lib.EmojiManager;
import com.ixvonix.lib.EventReporter;
import com.ixvonix.lib.KeyboardConstants;
import com.ixvonix.lib.KeyboardSwitcher;
import com.ixvonix.lib.Logger;
import com.ixvonix.lib.RippleDrawables;
import com.ixvonix.lib.SuggestionRepository;
import com.ixvonix.lib.ViewAnimations2;
import com.bralerix.application.IMEApplication;
import com.bralerix.inputmethod.keyboard.FunContainerLayout;
import com.bralerix.widget.SearchEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/***
 * 类似搜索框view
 * 用于emoji内的搜索框
 */
public class KeyboardSearchBarView extends RelativeLayout implements View.OnClickListener,
        TextWatcher, TextView.OnEditorActionListener, EmojiAdapter.EmojiClickFilter {
    /**
     * The status values are 3 to 6, and setStatus and the click switches compare against these
     * constants. A new constant needs its own cases there.
     */
    public static final int STATUS_HINT = 3;//未激活状态
    /**
     * Set by startSearch; only in this state do text changes schedule a search and a close click
     * reports and exits.
     */
    private static final int STATUS_INPUT = 4;//输入状态


    /**
     * Starts at 0, which matches no case, so until setStatus or startSearch runs the click
     * handlers do nothing except the close handler's final log.
     */
    private int status;

    /**文本输入框受控组件*/
    public SearchEditText searchEdit;
    /**提示状态时显示的文本框*/
    private TextView keywordText;
    /**右侧关闭按钮*/
    private ImageView closeIcon;
    /**左侧搜索/返回图标*/
    private ImageView toggleIcon;
    /**关键词容器，点击可触发搜索*/
    private View keywordContainer;
    /**右侧容器*/
    private View rightContainer;
    /**
     * Shown together with rightEmojiText when shouldInterceptClick previews an emoji; hidden by
     * hideRightViews and the reset branches.
     */
    private View emojiCorner;

    /**上次搜索的关键词*/
    public static String lastSearchText = "";
    /**表情搜索的文本*/
    public static String lastEmojiQuery = "";
    /**上次输入（搜索）的文本*/
    public static String lastInput = "";
    /**
     * Like the three above this is static, so its value is shared by every instance and outlives
     * any one view; setStatus and resetState clear all four together.
     */
    public static String lastEmojiInput = "";

    /***Emoji 搜索期间的推荐表情列表*/
    List<EmojiKey> emojiSuggestions;
    /**
     * Set from the clicked key in shouldInterceptClick and cleared by setStatus.
     */
    private String emojiPreview;//点击的emoji文本，显示在右侧
    /**
     * Filled once, on the first showEmojiSuggestions call, then reused as the fallback list; it
     * can also become emojiSuggestions, so the search action may show this same list.
     */
    List<EmojiKey> defaultEmojis = new ArrayList<>();
    /**
     * Stamped by startSearch and read by reportCloseEvent to log how long the search was open,
     * e.g. started at 1000 ms and closed at 4500 ms logs duration "3500".
     */
    private long searchStartTime;

    /**
     * Kept for the SuggestionRepository.init calls.
     */
    private Context context;

    /**
     * Each constructor funnels into initViews, so the layout is inflated whichever constructor the
     * inflater uses.
     */
    public KeyboardSearchBarView(Context context) {
        super(context);
        initViews(context);
    }

    public KeyboardSearchBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public KeyboardSearchBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Inflates the layout into this view, looks up the children and makes this the click listener;
     * every other method dereferences these fields, so this must run first. rightEmojiText is
     * declared further down but assigned here.
     */
    private void initViews(Context ctx) {
        context = ctx;
        LayoutInflater.from(ctx).inflate(R.layout.keyboard_search_bar_view_layout, this);
        keywordContainer = findViewById(R.id.kb_search_bar_keyword_container);
        keywordContainer.setOnClickListener(this);
        keywordContainer.setBackgroundDrawable(RippleDrawables.createRippleDrawable(
                getResources().getDrawable(R.drawable.emoji_art_item_bg),
                getResources().getColor(R.color.ripple), -1));
        searchEdit = (SearchEditText) findViewById(R.id.kb_search_bar_edit);
        keywordText = (TextView) findViewById(R.id.kb_search_bar_text);
        toggleIcon = (ImageView) findViewById(R.id.kb_search_bar_toggle);
        toggleIcon.setOnClickListener(this);
        rightContainer = findViewById(R.id.kb_search_bar_right_container);
        closeIcon = (ImageView) findViewById(R.id.kb_search_bar_close);
        closeIcon.setOnClickListener(this);
        rightEmojiText = (TextView) findViewById(R.id.kb_search_bar_right_emoji);
        rightEmojiText.setOnClickListener(this);
        emojiCorner = findViewById(R.id.kb_search_bar_emoji_corner);
    }

    /**
     * Detaches listeners, which also clears and hides the edit box, then clears the shared
     * strings; unlike setStatus it leaves status and the icons as they are.
     */
    private void resetState() {
        detachSearchListeners();
        lastSearchText = "";
        lastEmojiQuery = "";
        lastInput = "";
        lastEmojiInput = "";
    }

    /**
     * Also drops a pending search so it cannot run after release.
     */
    public void release() {
        resetState();
        if (handler != null && searchTask != null) {
            handler.removeCallbacks(searchTask);
        }
    }

    public int getStatus() {
        return status;
    }

    public static final int STATUS_EMOJI_LIST = 5;
    public static final int STATUS_RESET = 6;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view, so
     * searchTask runs on that thread.
     */
    private Handler handler = new Handler();

    /***设置状态
     * <br/>3:提示状态
     * <br/>4:搜索输入编辑状态
     * <br/>5:搜索emoji结果列表状态
     * <br/>6:重置状态
     */
    public void setStatus(int status) {
        // The preview and all four shared strings are cleared before the switch, so each state
        // change starts from an empty query; only hint state restyles the icon and text, and other
        // values are just stored.
        this.status = status;
        rightEmojiText.setText("");
        hideRightViews();
        emojiPreview = "";
        lastSearchText = "";
        lastEmojiQuery = "";
        lastInput = "";
        lastEmojiInput = "";
        switch (status) {
            case STATUS_HINT:
                toggleIcon.setImageResource(R.drawable.kb_search_icon);
                keywordText.setText(R.string.emoji_search_hint_text);
                keywordText.setTextColor(getResources().getColor(R.color.search_hint_color));
                break;
            case STATUS_EMOJI_LIST:
                hideRightViews();
                break;
        }
    }

    /**
     * Hides the right container and all three views it holds.
     */
    private void hideRightViews() {
        rightContainer.setVisibility(View.GONE);
        closeIcon.setVisibility(View.GONE);
        rightEmojiText.setVisibility(View.GONE);
        emojiCorner.setVisibility(View.GONE);
    }

    /**
     * Filled by shouldInterceptClick and cleared by setStatus; a click on it is handled like the
     * close icon.
     */
    private TextView rightEmojiText;

    public void startSearch(String keyword, boolean forceInput) {
        // Read later by reportCloseEvent for the logged duration.
        searchStartTime = System.currentTimeMillis();
        // status is set before the listeners are attached, so a text change arriving through the
        // watcher already sees input state.
        status = STATUS_INPUT;
        showSearchInput(R.string.emoji_search_hint_text);
        toggleIcon.setImageResource(R.drawable.kb_back_icon);
        // This first call fills both text views before the watcher is attached, so it schedules no
        // search by itself; an empty keyword shows the hint instead.
        if (forceInput) {
            setSearchKeyText(keyword);
        }
        // Listeners are attached only when LatinIME.searchController is non-null. A keyword set after this point
        // reaches onTextChanged and, with status already 4, schedules a search.
        attachSearchListeners();
        if (forceInput) {
            setSearchKeyText(keyword);
        }
    }

    @Override
    public void onClick(View v) {
        // Routes by view id; the close icon and the right emoji share handleCloseClick.
        switch (v.getId()) {
            case R.id.kb_search_bar_toggle://左侧切换图标
                handleToggleClick();
                break;
            case R.id.kb_search_bar_keyword_container:
            case R.id.kb_search_bar_text:
                handleKeywordClick();
                break;
            case R.id.kb_search_bar_close:
            case R.id.kb_search_bar_right_emoji:
                handleCloseClick();
                break;
        }
    }

    /**
     * Reads keywordText, which is hidden in input state but still holds the last text
     * setSearchKeyText put there; handleToggleClick calls this only in input state, so "type" is
     * added for that caller.
     */
    private void reportBackEvent(int status) {
        String key = keywordText.getText().toString().trim();
        EventReporter.EventExtras extras = EventReporter.newExtras();
        extras.put("input", key);
        if (status == STATUS_INPUT) {//emoji键盘下正在输入
            extras.put("type", "emojiInput");
        }
        AnalyticsLogger.logEventWithExtras(getContext(), "keyboard_search", "back", "item",
                extras);
    }

    /**
     * In input state the event name changes and "input" is overwritten with lastEmojiQuery, the
     * last keyword handed to the search task or submitted. The duration is only added when
     * positive.
     */
    private void reportCloseEvent(int status) {
        String event = "keyboard_search";
        String key = keywordText.getText().toString().trim();
        EventReporter.EventExtras extras = EventReporter.newExtras();
        extras.put("input", key);
        if (status == STATUS_INPUT) {//emoji键盘下正在输入
            event = "keyboard_emoji";
            extras.put("input", lastEmojiQuery);
        }
        long spend = System.currentTimeMillis() - searchStartTime;
        if (spend > 0) {
            extras.put("duration", String.valueOf(spend));
        }
        searchStartTime = 0;
        AnalyticsLogger.logEventWithExtras(getContext(), event, "close", "item",
                extras);
    }

    /**
     * In input state the icon acts as back: it hides the bar, returns the keyboard to letters and
     * logs. In list or hint state it opens the bar prefilled with lastEmojiQuery. In reset state
     * it restores the hint look and the emoji palette.
     */
    private void handleToggleClick() {
        switch (status) {
            case STATUS_INPUT://点击返回
                KeyboardSwitcher.getInstance().hideSearchBar();
                KeyboardSwitcher.getInstance().resetToAlphabet();
                reportBackEvent(status);
                break;
            case STATUS_EMOJI_LIST:
            case STATUS_HINT://click
                KeyboardSwitcher.getInstance().showSearchBar(lastEmojiQuery);
                EventReporter.EventExtras extras = EventReporter.newExtras();
                extras.put("input", lastEmojiQuery);
                extras.put("type", "click");
                AnalyticsLogger.logEventWithExtras(getContext(), "keyboard_emoji", "search", "item", extras);
                break;
            case STATUS_RESET://reset
                // Restores the same look setStatus gives hint state, but keeps lastEmojiQuery and
                // emojiPreview, and also restores the emoji palette.
                status = STATUS_HINT;
                toggleIcon.setImageResource(R.drawable.kb_search_icon);
                keywordText.setText(R.string.emoji_search_hint_text);
                keywordText.setTextColor(getResources().getColor(R.color.search_hint_color));
                rightEmojiText.setVisibility(View.GONE);
                emojiCorner.setVisibility(View.GONE);
                resetEmojiContainer();
                break;
        }
    }

    /**
     * Same branches as the toggle icon for list, hint and reset; in input state a keyword click
     * does nothing.
     */
    private void handleKeywordClick() {
        switch (status) {
            case STATUS_EMOJI_LIST:
            case STATUS_HINT://click
                KeyboardSwitcher.getInstance().showSearchBar(lastEmojiQuery);
                EventReporter.EventExtras extras = EventReporter.newExtras();
                extras.put("input", lastEmojiQuery);
                extras.put("type", "click");
                AnalyticsLogger.logEventWithExtras(getContext(), "keyboard_emoji", "search", "item", extras);
                break;
            case STATUS_RESET://reset
                status = STATUS_HINT;
                toggleIcon.setImageResource(R.drawable.kb_search_icon);
                keywordText.setText(R.string.emoji_search_hint_text);
                keywordText.setTextColor(getResources().getColor(R.color.search_hint_color));
                rightEmojiText.setVisibility(View.GONE);
                emojiCorner.setVisibility(View.GONE);
                resetEmojiContainer();
                break;
        }
    }

    /**
     * Only in input state does a close report its duration and exit; the kb_search_bar close event
     * below is logged in every state.
     */
    private void handleCloseClick() {
        switch (status) {
            case STATUS_INPUT:
                reportCloseEvent(status);
                exitSearch();
                break;
        }
        AnalyticsLogger.logEvent(getContext(), "kb_search_bar", "close", "item",
                "keyword", lastSearchText);

    }

    /**
     * Listeners are detached before the bar is hidden; detaching removes the watcher before
     * clearing the text, so the clear schedules no search.
     */
    public void exitSearch() {
        detachSearchListeners();
        KeyboardSwitcher.getInstance().hideSearchBar();
    }

    /**
     * Null or empty shows the search hint in both views and clears the edit box; otherwise the key
     * fills both and the caret goes to the end, e.g. "cat" puts it at 3. Any pending focusTask is
     * removed first, so only one focus request runs 200 ms later.
     */
    public void setSearchKeyText(String key) {
        if (TextUtils.isEmpty(key)) {
            keywordText.setBackgroundResource(android.R.color.transparent);
            keywordText.setText(R.string.search_hint_text);
            keywordText.setTextColor(getResources().getColor(R.color.search_hint_color));
            searchEdit.setText("");
            searchEdit.setHint(R.string.search_hint_text);
        } else {
            keywordText.setText(key);
            keywordText.setTextColor(getResources().getColor(com.obtetix.lib.cw.R.color.text_color_primary));
            searchEdit.setText(key);
            searchEdit.setSelection(key.length());
            if (LatinIME.searchController != null) {
                LatinIME.searchController.attachEditText(searchEdit);
            }
        }
        searchEdit.removeCallbacks(focusTask);
        searchEdit.postDelayed(focusTask, 200);
    }

    /**
     * The hint is applied only when the box is blank after trimming, so text already typed stays.
     */
    private void showSearchInput(int hintResId) {
        keywordText.setVisibility(View.GONE);
        searchEdit.setVisibility(View.VISIBLE);
        rightContainer.setVisibility(View.VISIBLE);
        closeIcon.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
            searchEdit.setHint(hintResId);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * emojiSuggestions is cleared on every change so the search action never uses results for
     * older text. Empty text cancels a pending search and, in input state, hides suggestions;
     * non-empty text in input state replaces the pending task, so edits made before the handler
     * runs lead to one query for the latest keyword.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Logger.logDebug("text changed to: " + s);
        emojiSuggestions = null;
        // When getOrientation() returns 2 the method stops here, so no search is scheduled or
        // cancelled.
        if (LatinIME.instance.getOrientation() == 2) {
            return;
        }
        if (TextUtils.isEmpty(s)) {
            handler.removeCallbacks(searchTask);
            switch (status) {
                case STATUS_INPUT:
                    KeyboardSwitcher.getInstance().hideSearchSuggestions();
                    break;
            }
        } else {
            if (status == STATUS_INPUT) {
                searchTask.setKeyword(s.toString());
                handler.removeCallbacks(searchTask);
                handler.post(searchTask);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * True for a missing view, missing text, or whitespace-only text such as "  ".
     */
    public boolean isInputEmpty() {
        return searchEdit == null || searchEdit.getText() == null || TextUtils.isEmpty(searchEdit.getText().toString().trim());
    }

    /**
     * Only the search action is handled. Blank input closes the bar and returns true. Otherwise,
     * in input state, the pending search is cancelled, the bar closes and the emoji keyboard takes
     * over to show results. false is returned for non-blank input, so the TextView's default
     * handling still runs.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (isInputEmpty()) {
                KeyboardSwitcher.getInstance().hideSearchBar();
                return true;
            }
            String word = searchEdit.getText().toString().trim();
            if (status == STATUS_INPUT) {
                EmojiManager.enabled = false;
                handler.removeCallbacks(searchTask);
                KeyboardSwitcher.getInstance().hideSearchBar();
                // the emoji panel comes back in the letters' place to show the results
                KeyboardSwitcher.getInstance().selectKeyboard(KeyboardConstants.CODE_EMOJI, false);
                SuggestionRepository.getInstance().init(context);
                List<EmojiKey> emojiKeys = null;
                // emojiSuggestions holds what the last completed search showed, and is null once
                // the text changed after it, so then the trimmed word is queried directly.
                if (emojiSuggestions != null && emojiSuggestions.size() > 0) {
                    emojiKeys = emojiSuggestions;
                } else {
                    List<String> suggestions = SuggestionRepository.getInstance().querySuggestions(word);
                    if (suggestions != null) {
                        emojiKeys = KeyboardSearchSuggestionView.getEmojiKeyList(suggestions);
                    }
                }
                if (emojiKeys != null && emojiKeys.size() > 0) {
                    View view = KeyboardSwitcher.getInstance().getActiveView();
                    if (view instanceof FunContainerLayout) {
                        ((FunContainerLayout) view).setEmojiSearchList(emojiKeys);
                    }
                }
                // Kept so a later click on the hint or toggle reopens the bar with this word.
                lastEmojiQuery = word;
                EventReporter.EventExtras extras = EventReporter.newExtras();
                extras.put("input", word);
                extras.put("type", "search");
                AnalyticsLogger.logEventWithExtras(getContext(), "keyboard_emoji", "search", "item", extras);
            }
        }
        return false;
    }

    /**
     * Focuses the edit box and fires its click listener; posted 200 ms after setSearchKeyText and
     * attachSearchListeners.
     */
    private Runnable focusTask = new Runnable() {
        @Override
        public void run() {
            searchEdit.requestFocus();
            searchEdit.callOnClick();
        }
    };

    /**
     * The edit box is shown, wired and focused only when a search controller exists; the
     * controller gets the edit box first.
     */
    private void attachSearchListeners() {
        if (LatinIME.searchController != null) {
            LatinIME.searchController.attachEditText(searchEdit);
            // All of these steps depend on LatinIME.searchController. Without it the edit box keeps its
            // visibility and gets no listeners.
            keywordText.setVisibility(GONE);
            searchEdit.setVisibility(VISIBLE);
            searchEdit.setOnEditorActionListener(this);
            searchEdit.addTextChangedListener(this);
            searchEdit.removeCallbacks(focusTask);
            searchEdit.postDelayed(focusTask, 200);
        }
    }

    /**
     * The controller is told the search ended when present; the listeners are removed and the box
     * is cleared and hidden in every case, with the watcher removed before the text is cleared.
     */
    private void detachSearchListeners() {
        if (LatinIME.searchController != null) {
            LatinIME.searchController.onSearchExited();
        }
        searchEdit.setOnEditorActionListener(null);
        searchEdit.removeTextChangedListener(this);
        searchEdit.setText("");
        searchEdit.setVisibility(GONE);
    }

    /**
     * Runs on the handler after a text change. Empty input hides the suggestions but the query and
     * logging still run. Non-empty results are shown in a freshly shown suggestion view; results
     * that convert to no keys, or a null result, fall back to the default list. emojiSuggestions
     * keeps what was shown for onEditorAction.
     */
    private void showEmojiSuggestions(String s) {
        int size = 0;
        if (TextUtils.isEmpty(s)) {
            KeyboardSwitcher.getInstance().hideSearchSuggestions();
        }
        EventReporter.EventExtras extras = EventReporter.newExtras();
        extras.put("input", s);
        long time = System.currentTimeMillis();
        Logger.logDebug("[showEmojiSuggestionView] before search DB, s:" + s);
        SuggestionRepository.getInstance().init(context);
        List<String> suggestions = SuggestionRepository.getInstance().querySuggestions(s);
        if (defaultEmojis.isEmpty()) {
            // Ten comma-separated codes, each turned into a key by createEmojiKey with 19 passed
            // as given.
            String[] emojis = new String[]{
                    "d83d,de02",
                    "2764,fe0f",
                    "d83d,de0d",
                    "d83d,de18",
                    "d83d,de2d",
                    "d83d,de0a",
                    "d83d,dc98",
                    "263a,fe0f",
                    "d83d,dc9c",
                    "d83d,de01"
            };
            for (int i = 0; i < emojis.length; i++) {
                EmojiKey key = EmojiManager.createEmojiKey(IMEApplication.getInstance().getResources(), emojis[i], 19);
                defaultEmojis.add(key);
            }
        }
        if (suggestions != null) {
            Logger.logDebug("[showEmojiSuggestionView] after search DB, size: " + suggestions.size());
            // Counts the strings returned before conversion, so it can be non-zero while the
            // default list is shown.
            size = suggestions.size();
            List<EmojiKey> emojiKeys = KeyboardSearchSuggestionView.getEmojiKeyList(suggestions);
            if (emojiKeys != null && emojiKeys.size() > 0) {
                KeyboardSearchSuggestionView suggestionView = KeyboardSwitcher.getInstance().showSearchSuggestions();
                if (suggestionView != null) {
                    suggestionView.showEmojis(emojiKeys);
                    emojiSuggestions = emojiKeys;
                }
            } else {
                // This branch reads the existing view instead of calling showSearchSuggestions, so
                // the defaults appear only if that view already exists.
                KeyboardSearchSuggestionView suggestionView = KeyboardSwitcher.getInstance().searchSuggestionView;
                if (suggestionView != null) {
                    suggestionView.showEmojis(defaultEmojis);
                    emojiSuggestions = defaultEmojis;
                }
            }
        } else {
            KeyboardSearchSuggestionView suggestionView = KeyboardSwitcher.getInstance().showSearchSuggestions();
            if (suggestionView != null) {
                suggestionView.showEmojis(defaultEmojis);
                emojiSuggestions = defaultEmojis;
            }
            Logger.logDebug("[showEmojiSuggestionView] after search DB, size 0");

        }
        // The logged duration covers the repository init, query, conversion and display.
        long spend = System.currentTimeMillis() - time;
        extras.put("duration", String.valueOf(spend));
        extras.put("size", String.valueOf(size));
        AnalyticsLogger.logEventWithExtras(getContext(), "keyboard_search", "emoji_local", "item", extras);
    }

    /***输入后执行emoji搜索的任务*/
    private KeywordSearchTask searchTask = new KeywordSearchTask();

    /**
     * In hint state the clicked emoji is previewed on the right with a bounce; false is returned
     * on both paths.
     */
    @Override
    public boolean shouldInterceptClick(EmojiKey emojiKey) {
        if (status == STATUS_HINT) {
            rightContainer.setVisibility(View.VISIBLE);
            rightEmojiText.setVisibility(View.VISIBLE);
            emojiCorner.setVisibility(View.VISIBLE);

            emojiPreview = EmojiManager.getKeyText(emojiKey);
            rightEmojiText.setText(emojiPreview);
            ViewAnimations2.playScaleBounce(rightEmojiText);
            return false;
        }
        return false;
    }

    /**
     * Acts only when the active view is a FunContainerLayout.
     */
    private void resetEmojiContainer() {
        View view = KeyboardSwitcher.getInstance().getActiveView();
        if (view instanceof FunContainerLayout) {
            ((FunContainerLayout) view).showEmojiPalette();
        }
    }

    /***处理文本输入后的emoji搜索*/
    final class KeywordSearchTask implements Runnable {
        /**
         * One shared instance is posted, so a pending run reads whatever keyword was set last.
         */
        String keyword;

        /**
         * onTextChanged calls this only in input state, so lastEmojiQuery always tracks the typed
         * text there.
         */
        public void setKeyword(String keyword) {
            if (status == STATUS_INPUT) {
                lastEmojiQuery = keyword;
            }
            this.keyword = keyword;
        }

        @Override
        public void run() {
            // Runs on the handler's thread with the latest keyword.
            showEmojiSuggestions(keyword);
        }
    }

    /***过滤掉一些符号*/
    private String stripSymbols(String keyword) {
        // Removes every character of the class and trims, e.g. "hi!?" becomes "hi"; if compiling
        // or matching throws, for instance on a null keyword, the input is returned unchanged.
        try {
            Pattern p = Pattern.compile("[`~!@#$%^&*()+-=|{}':\";,\\[\\].<>/?]");

            Matcher m = p.matcher(keyword);
            return m.replaceAll("").trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return keyword;
    }


    /**
     * Looks the view up on each call; if the layout lacks it, the call does nothing.
     */
    public void hideTopShallow(){
        View shallow = findViewById(R.id.kb_search_bar_top_shallow);
        if (shallow != null) {
            shallow.setVisibility(GONE);
        }
    }

    /**
     * Same lookup as hideTopShallow, but makes the view visible.
     */
    public void showTopShallow() {
        View shallow = findViewById(R.id.kb_search_bar_top_shallow);
        if (shallow != null) {
            shallow.setVisibility(VISIBLE);
        }
    }
}
