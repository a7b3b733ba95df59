/*
 * Shows a home panel of trending stories above a search bar, and loads a chosen word's results in
 * an embedded WebView with back, forward, home, copy and close buttons. It is started from the
 * keyboard through launch, and a keyword passed in is searched at once. A search hands the word to
 * TrendsManager, and KeywordSearchTask later loads the returned URL into the web view. mSearchMode
 * is shared by the click handler, the text watcher and the search callback, and it decides what
 * the clear button does. The activity registers with MessageCenter in onResume and unregisters in
 * onDestroy, and it handles messages only in between.
 */
package com.bralerix.trends.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.R;
import com.android.inputmethod.latin.plugin.PluginManager;
import com.bralerix.common.analytics.CommonManager;
import com.bralerix.common.event.MessageCenter;
import com.bralerix.common.event.MessageHandler;
import com.bralerix.customview.MultipleTextView;
import com.bralerix.plugins.news.ui.NewsListAdapter;
import com.bralerix.trends.TrendsManager;
import com.bralerix.trends.api.TrendingStoryRequest;
import com.bralerix.trends.api.TrendsRequest;
import com.bralerix.trends.pojo.TrendingStory;
import com.bralerix.trends.ui.adapter.TrendsListAdapter;
import com.ixvonix.lib.Logger;

public class TrendsListActivity extends Activity implements OnClickListener, MessageHandler {

    /**
     * Does nothing when no keyboard instance exists. Otherwise it clears PluginManager.isActive
     * before starting the activity. FLAG_ACTIVITY_NEW_TASK is required because the start comes
     * from the input method service rather than from an activity. The keyword travels as the
     * "keyword" extra that onCreate reads. Only a null or empty keyword also calls
     * onTrendsListOpened on the keyboard.
     */
    public static void launch(final String keyword) {
        if (LatinIME.instance != null) {
            PluginManager.isActive = false;

            Intent intent = new Intent(LatinIME.instance, TrendsListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("keyword", keyword);
            LatinIME.instance.startActivity(intent);

            if (TextUtils.isEmpty(keyword)) {
                LatinIME.instance.onTrendsListOpened();
            }
        }
    }

    /**
     * Hides the keyboard window when an instance exists. onCreate calls this only when the
     * activity opens without a keyword.
     */
    static void hideInputWindow() {
        LatinIME keyboard = LatinIME.instance;
        if (keyboard != null) {
            keyboard.hideWindow();
        }
    }

    /**
     * Screen height, read in onCreate only on the no-keyword path. mPageStep is a third of it, so
     * a 1920-pixel display gives 640.
     */
    private int mScreenHeight = 0;

    private int mPageStep = 0;

    /**
     * Holds 0 while the user edits the query and 1 once a resolved search URL has been loaded. It
     * decides whether the clear button empties the input or reloads the page. ListTextWatcher
     * resets it to 0 on any edit, and KeywordSearchTask sets it to 1.
     */
    private int mSearchMode = 0;

    private LinearLayout
            mSearchBar,
            mHomePanel,
            mNavBar,
            mWebContainer;

    ListView mSuggestionList;

    TrendsListAdapter adapter;

    WebView mWebView;

    ImageButton
            mBackButton,
            mForwardButton,
            mClearButton;

    private ImageButton mHomeButton, mCopyButton, mCloseButton;

    private MultipleTextView keywordsView;

    EditText mSearchInput;

    ProgressBar mProgressBar;

    TrendingStoryRequest trendsApi = new TrendingStoryRequest();

    private View mTrendsButton, mSubmitButton;

    NewsListAdapter newsHelper = new NewsListAdapter();

    /**
     * Address of the page most recently started in the web view, set by
     * TrendsWebViewClient.onPageStarted. It stays null until the first page starts, and until then
     * the copy button shows the other message instead of copying.
     */
    Uri uri;

    /**
     * Called by MessageCenter while the activity is registered, between onResume and onDestroy.
     * Message 20006 finishes the activity, and every id returns false.
     */
    @Override
    public final boolean handleMessage(int messageId) {
        switch (messageId) {
            case 20006:
                finish();
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_btn:
                // In mode 0 the button empties the query, and in mode 1 it reloads the current
                // page, so its meaning follows the last action.
                if (mSearchMode == 0) {
                    mSearchInput.setText("");
                } else if (mSearchMode == 1) {
                    mWebView.reload();
                }
                break;
            case R.id.btn_back:
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                }
                break;
            case R.id.btn_forward:
                if (mWebView.canGoForward()) {
                    mWebView.goForward();
                }
                break;
            case R.id.btn_home:
                // about:blank is loaded before the web container is hidden, so the previous page
                // stops loading and does not stay behind the home panel.
                mHomePanel.setVisibility(View.VISIBLE);
                mWebView.loadUrl("about:blank");
                mWebContainer.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
                break;
            case R.id.btn_copy:
                String msg = null;
                if (uri != null) {
                    String url = uri.toString();
                    ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    manager.setText(url);
                    msg = getResources().getString(R.string.copyed_message);
                } else {
                    msg = getResources().getString(R.string.copyed_doing_message);
                }
                // The copy event is sent whether or not a link was actually copied.
                CommonManager.getInstance().copyLinkEvent().send("click");
                Toast.makeText(TrendsListActivity.this, msg, Toast.LENGTH_SHORT).show();
                break;
            case R.id.btn_close:
                finish();
                break;
            case R.id.btn_search:
            case R.id.trends_submit:
                // The trimmed text is passed on even when empty. search ignores an empty word, but
                // the analytics event with trends=false is still sent.
                if (mSearchInput != null && mSearchInput.getText() != null) {
                    String k = mSearchInput.getText().toString().trim();
                    search(k);
                    CommonManager.getInstance().trendsListSearchEvent().put("words", k).put("trends", "false").send("click");
                }
                break;
            case R.id.back_btn:
                finish();
                break;
        }
    }

    private void search(String k) {
        // Nothing happens for a null or empty keyword or when the web view is missing.
        if (k != null && !k.equals("") && mWebView != null) {
            if (LatinIME.instance != null) {
                String cs = LatinIME.instance.getCurrentEditorInfo().packageName;
            }

            // The URL is resolved asynchronously, and KeywordSearchTask loads it and switches to
            // mode 1. The panels below switch right away, so the web container can show before any
            // page arrives.
            TrendsManager.getInstance().requestSearchUrl(k, true, new KeywordSearchTask(this, k));

            mHomePanel.setVisibility(View.GONE);
            mWebContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the progress bar, the uri field and the back and forward buttons in step with page
     * loads.
     */
    private class TrendsWebViewClient extends WebViewClient {
        /**
         * Once a page finishes, back and forward are enabled from the web view's history. For
         * example, after one link is followed, back is enabled and forward is disabled. Both are
         * disabled when the web view is missing.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            mProgressBar.setVisibility(View.GONE);
            if (mWebView != null) {
                if (mWebView.canGoBack()) {
                    mBackButton.setEnabled(true);
                } else {
                    mBackButton.setEnabled(false);
                }

                if (mWebView.canGoForward()) {
                    mForwardButton.setEnabled(true);
                } else {
                    mForwardButton.setEnabled(false);
                }
            } else {
                mBackButton.setEnabled(false);
                mForwardButton.setEnabled(false);
            }
        }

        /**
         * Records the page address for the copy button and shows the progress bar as soon as
         * loading starts.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            uri = Uri.parse(url);

            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    private class TrendsWebChromeClient extends WebChromeClient {
        /**
         * Below 100, the bar is shown and set to the value, so 45 shows the bar at 45. At 100 the
         * bar is hidden, in line with onPageFinished.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            if (mProgressBar != null) {
                if (newProgress < 100) {
                    if (mProgressBar.getVisibility() != View.VISIBLE) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }

                    mProgressBar.setProgress(newProgress);
                } else {
                    if (mProgressBar.getVisibility() == View.VISIBLE) {
                        mProgressBar.setVisibility(View.GONE);
                    }
                }
            }
        }

    }

    /**
     * Binds the views, wires every button to onClick, sets up both web view clients and starts in
     * the home-panel state. It then requests the trending stories. A non-empty "keyword" extra
     * from launch is searched at once. Otherwise the keyboard window is hidden and the screen
     * height is measured.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trends_list);

        mSearchBar = (LinearLayout) findViewById(R.id.search_bar);
        mSearchInput = (EditText) findViewById(R.id.search_input);
        mTrendsButton = findViewById(R.id.btn_search);
        mSubmitButton = findViewById(R.id.trends_submit);
        mClearButton = (ImageButton) findViewById(R.id.clear_btn);
        mHomePanel = (LinearLayout) findViewById(R.id.home_panel);
        keywordsView = (MultipleTextView) findViewById(R.id.keywords);
        mNavBar = (LinearLayout) findViewById(R.id.trends_list_nav_bar);
        mWebContainer = (LinearLayout) findViewById(R.id.container_layout);
        mProgressBar = (ProgressBar) findViewById(R.id.webview_progressbar);
        mWebView = (WebView) findViewById(R.id.webView);
        mBackButton = (ImageButton) findViewById(R.id.btn_back);
        mForwardButton = (ImageButton) findViewById(R.id.btn_forward);
        mHomeButton = (ImageButton) findViewById(R.id.btn_home);
        mCopyButton = (ImageButton) findViewById(R.id.btn_copy);
        mCloseButton = (ImageButton) findViewById(R.id.btn_close);
        mSuggestionList = (ListView) findViewById(R.id.suggestion_list);

        mTrendsButton.setOnClickListener(this);
        mSubmitButton.setOnClickListener(this);
        mClearButton.setOnClickListener(this);
        mBackButton.setOnClickListener(this);
        mForwardButton.setOnClickListener(this);
        mHomeButton.setOnClickListener(this);
        mCopyButton.setOnClickListener(this);
        mCloseButton.setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);

        mWebView.setWebViewClient(new TrendsWebViewClient());
        mWebView.setWebChromeClient(new TrendsWebChromeClient());

        // 设置WebView属性,能够执行Javascript脚本
        final WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);

        mHomePanel.setVisibility(View.VISIBLE);
        mWebContainer.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);

        mSearchInput.setOnEditorActionListener(new ListEditorActionListener(this));

        // The clear button's first visibility follows the initial text. Later edits are handled by
        // ListTextWatcher.
        if (mSearchInput.getText() == null || mSearchInput.getText().toString().length() == 0) {
            mClearButton.setVisibility(View.GONE);
        } else {
            mClearButton.setVisibility(View.VISIBLE);
        }

        mSearchInput.addTextChangedListener(new ListTextWatcher(this));

        trendsApi.load(new TrendingStoriesListener(this), TrendingStory.class);

        String k = getIntent().getStringExtra("keyword");
        if (!TextUtils.isEmpty(k)) {
            search(k);
        } else {
            hideInputWindow();

            Display display = getWindowManager().getDefaultDisplay();
            mScreenHeight = display.getHeight();
            mPageStep = mScreenHeight / 3;

            Logger.logDebugTag("TrendsActivity", "onCreate");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        MessageCenter.getInstance().unregister(this);
        Logger.logDebugTag("TrendsActivity", "onDestroy");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always finishes the activity. false is returned for every key, including
        // back.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.logDebugTag("TrendsActivity", "onResume");

        // Registration here pairs with the unregister in onDestroy, so message 20006 is handled
        // only from the first resume onward.
        MessageCenter.getInstance().register(this);
    }

    // Loads the results of the key words in the web view
    static class KeywordSearchTask implements TrendsManager.SearchUrlListener {
        private final TrendsListActivity activity;

        KeywordSearchTask(TrendsListActivity activity, String keyword) {
            this.activity = activity;
        }

        @Override
        public void onSearchUrl(String keyword, String url) {
            // The mode is set before loading, so the clear button reloads this page instead of
            // emptying the input.
            activity.mSearchMode = 1;
            activity.mWebView.loadUrl(url);
        }
    }

    static class ListEditorActionListener implements TextView.OnEditorActionListener {
        private final TrendsListActivity activity;

        ListEditorActionListener(TrendsListActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Key events other than ACTION_DOWN are consumed without submitting, so a hardware
            // enter key submits once. A null event, as sent by an IME action, also submits.
            // Submission goes through onClick with the submit button, the same path as tapping it.
            if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                return true;
            }
            activity.onClick(activity.mSubmitButton);
            return true;
        }
    }

    static class ListTextWatcher implements TextWatcher {
        private final TrendsListActivity activity;

        ListTextWatcher(TrendsListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any edit returns to mode 0, so after a page has loaded, typing turns the clear
            // button back into an input clear. The button is hidden while the text is empty.
            activity.mSearchMode = 0;
            activity.mClearButton.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    // Lists the trending stories; a tap searches the story's title
    static class TrendingStoriesListener implements TrendsRequest.Listener<TrendingStory> {
        private final TrendsListActivity activity;

        TrendingStoriesListener(TrendsListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLoaded(final List<TrendingStory> items) {
            // The adapter wraps the loaded list, and each tap searches the title of the story at
            // that position.
            activity.adapter = new TrendsListAdapter(items);
            activity.mSuggestionList.setAdapter(activity.adapter);
            activity.mSuggestionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    activity.search(items.get(position).getTitle());
                }
            });
        }

        @Override
        public void onFailed(String message) {
            // On failure only a log entry is written, and the suggestion list keeps no adapter.
            Logger.logDebugTag("TrendsActivity", "stories: " + message);
        }
    }
}
