/*
 * Search bar shown inside the keyboard, wiring a hidden text field, a search button, a voice
 * button and a trends icon. Both constructors call initViews, which registers this view with the
 * shared HermesManager for search-more and click-tracking callbacks, inflates the layout and
 * attaches the four listeners. Searches from the button or the editor action go through
 * startSearchActivity, which opens the search screen through the running LatinIME instance. While
 * the view is attached to a window it is registered with MessageCenter, and handleMessage uses
 * those events to update the voice button and the hot icon.
 */
package com.bralerix.plugins.yahoosearch.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.plugin.PluginManager;
import com.android.inputmethod.latin.search.HermesManager;
import com.bralerix.common.event.MessageCenter;
import com.bralerix.common.event.MessageHandler;
import com.bralerix.common.analytics.CommonManager;
import com.bralerix.search.SearchActivity;
import com.bralerix.trends.TrendsManager;
import com.bralerix.trends.data.TrendsCache;
import com.bralerix.trends.data.TrendsData;
import com.bralerix.widget.SearchEditText;
import com.ixvonix.lib.DefaultSubtypes;

public class YahooSearchView extends LinearLayout implements MessageHandler, lib.search.AbstractHermesManager.BuriePointListener, lib.search.AbstractHermesManager.OnSearchMoreClick {

    private View voiceButton;
    SearchEditText searchInput;
    ImageView hotIcon;
    private TrendsData trendsData;
    private TrendsCache trendsCache;

    /**
     * Both constructors do the same setup, so any new initialization must be added to each of
     * them.
     */
    public YahooSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trendsData = new TrendsData();
        trendsCache = new TrendsCache();
        initViews(context);
    }

    public YahooSearchView(Context context) {
        super(context);
        trendsData = new TrendsData();
        trendsCache = new TrendsCache();
        initViews(context);
    }

    private void initViews(Context context) {
        // Makes this view the target of the HermesManager singleton's search-more and buried-point
        // callbacks.
        HermesManager.getInstance().setOnSearchMoreClick(this);
        HermesManager.getInstance().setBuriePointListener(this);
        LayoutInflater.from(context).inflate(2130903403, this);
        searchInput = (SearchEditText) this.findViewById(2131690832);
        // The text field starts hidden, and onVisibilityChanged hides it again on every visibility
        // change.
        searchInput.setVisibility(View.GONE);
        // Plain text input with the suggestion strip turned off for this field.
        searchInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        voiceButton = findViewById(2131690833);
        hotIcon = this.findViewById(2131690834);
        TrendsManager.getInstance();
        // The hot icon reflects whether there are new trends at construction; event 50002 and the
        // text watcher update it later.
        if (TrendsManager.hasNewTrends()) {
            hotIcon.setVisibility(VISIBLE);
        } else {
            hotIcon.setVisibility(GONE);
        }
        // This is the same check handleMessage runs for event 20004, so the button matches
        // voice-input availability both at start and after later events.
        if (!DefaultSubtypes.getInstance().hasVoiceInput()) {
            voiceButton.setVisibility(GONE);
        } else {
            voiceButton.setVisibility(VISIBLE);
        }
        View button = findViewById(2131690601);
        // Each listener is given this view so that the static nested classes can reach its fields.
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        button.setOnClickListener(new SearchButtonClickListener(this));
        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
        voiceButton.setOnClickListener(new VoiceButtonClickListener(this));
    }

    /** Opens the search screen from the keyboard; an empty keyword also closes the keyboard. */
    static void startSearchActivity(String keyword) {
        // Does nothing when no LatinIME instance is running, so a search request made without a
        // live keyboard service is dropped.
        if (LatinIME.instance != null) {
            PluginManager.isActive = false;
            Intent intent = new Intent(LatinIME.instance, SearchActivity.class);
            // NEW_TASK is needed because the activity is started from the input method service's
            // context and not from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("keyword", keyword);
            LatinIME.instance.startActivity(intent);
            // Example: blank input trimmed to an empty string opens the search screen and hides
            // the keyboard window, while the keyword news leaves the window up.
            if (TextUtils.isEmpty(keyword)) {
                LatinIME.instance.hideWindow();
            }
        }
    }

    @Override
    public final boolean handleMessage(int eventType) {
        // Event 20004 re-checks voice input availability and 50002 shows the hot icon; every
        // event, handled or not, returns true.
        switch (eventType) {
            case 20004:
                if (!DefaultSubtypes.getInstance().hasVoiceInput()) {
                    voiceButton.setVisibility(GONE);
                } else {
                    voiceButton.setVisibility(VISIBLE);
                }
                break;
            case 50002:
                // This path only ever shows the icon; it is hidden again by the text watcher.
                hotIcon.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Ties registration to window attachment so that MessageCenter holds this view only while
        // it is on screen; onDetachedFromWindow removes it.
        MessageCenter.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MessageCenter.getInstance().unregister(this);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The null check covers calls that arrive before initViews assigns the field.
        if (searchInput != null) {
            // Any visibility change, whether the view is shown or hidden, collapses the text field
            // back to GONE.
            searchInput.setVisibility(GONE);
        }
    }

    @Override
    public void onBuriedPointClick(String key, String value) {
        // Only two keys are reported: ads_click sends the value as ads_name and ads_hot_words
        // sends it as hot_words, and any other key is ignored.
        if ("ads_click".equals(key)) {
            CommonManager.getInstance().adsEvent().put("ads_name", value).send("click");
        } else if ("ads_hot_words".equals(key)) {
            CommonManager.getInstance().hotWordsEvent().put("hot_words", value).send("click");
        }
    }

    @Override
    public void onSearchMoreClick(String keyword) {
        // The keyword is encoded before it is appended; for example, a b becomes a%20b in the q
        // parameter.
        Uri uri = Uri.parse("http://search.example/?q=" + Uri.encode(keyword));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Assumes LatinIME.instance is set whenever this callback fires.
        LatinIME.instance.startActivity(intent);
        // The analytics event is sent only after the browser intent has been started.
        CommonManager.getInstance().searchMoreEvent().send("click");
    }

    @Override
    public void dispatchWindowFocusChanged(boolean hasFocus) {
        super.dispatchWindowFocusChanged(hasFocus);
    }

    // The hot icon stays hidden while words are typed
    static class SearchTextWatcher implements TextWatcher {
        private final YahooSearchView view;

        SearchTextWatcher(YahooSearchView view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: clearing the field to length 0 while new trends are pending shows the icon,
            // whereas any typed text, or no new trends, hides it.
            view.hotIcon.setVisibility(s.length() == 0 && TrendsManager.hasNewTrends() ? VISIBLE : GONE);
        }
    }

    static class SearchButtonClickListener implements OnClickListener {
        private final YahooSearchView view;

        SearchButtonClickListener(YahooSearchView view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            // The text is trimmed, so input of only spaces becomes empty and also closes the
            // keyboard window.
            startSearchActivity(view.searchInput.getText().toString().trim());
        }
    }

    static class SearchEditorActionListener implements TextView.OnEditorActionListener {
        private final YahooSearchView view;

        SearchEditorActionListener(YahooSearchView view) {
            this.view = view;
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Hardware keys produce both a down and an up event, and only a null event or
            // ACTION_DOWN starts a search, so one Enter press searches once.
            if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                return true;
            }
            startSearchActivity(v.getText().toString().trim());
            // Always reports the action as handled, so the editor does not apply its default
            // behavior.
            return true;
        }
    }

    // Switches to the enabled input method that offers voice input
    static class VoiceButtonClickListener implements OnClickListener {
        VoiceButtonClickListener(YahooSearchView view) {
        }

        @Override
        public void onClick(View v) {
            if (LatinIME.instance == null) {
                return;
            }
            // Walks every enabled input method and, within each one, its enabled subtypes,
            // including implicitly selected ones, stopping at the first subtype whose mode is
            // voice.
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            for (InputMethodInfo info : imm.getEnabledInputMethodList()) {
                for (InputMethodSubtype subtype : imm.getEnabledInputMethodSubtypeList(info, true)) {
                    if ("voice".equals(subtype.getMode())) {
                        // Switches to the first match found; if no subtype has voice mode, the tap
                        // does nothing.
                        LatinIME.instance.switchInputMethod(info.getId(), subtype);
                        return;
                    }
                }
            }
        }
    }
}
