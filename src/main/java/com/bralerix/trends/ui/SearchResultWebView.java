/*
 * Browser screen for search results. It opens a web address passed in the intent, or asks
 * TrendsManager for a results address built from key words, and logs a show event with where it
 * came from. currentUri tracks the page being loaded and backs the copy button. The web clients
 * drive the progress bar and the enabled state of the back and forward buttons. The toolbar
 * buttons move through history, copy the address, go to the trends screen or close, and any pause
 * also ends the screen.
 */
package com.bralerix.trends.ui;

import android.app.Activity;
import android.net.Uri;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.inputmethod.latin.LatinIME;
import com.ikeyboard.theme.petal.R;
import com.bralerix.common.analytics.CommonManager;
import com.bralerix.trends.TrendsManager;

public class SearchResultWebView extends Activity implements View.OnClickListener{

    /**
     * Intent extra keys. onCreate also writes fromKey's value as the literal "fromPage", so the
     * two have to stay equal.
     */
    public static String urlKey = "url";
    WebView webView;
    ProgressBar progressBar;
    ImageButton backButton;
    ImageButton forwardButton;
    private ImageButton toTrendsButton;
    private ImageButton copyButton;
    private ImageButton closeButton;
    /**
     * Set from the intent address, the search callback and every page start. It stays null until
     * one of them runs.
     */
    private Uri currentUri;

    public static String needLoadUrlKey = "need_lode_url";
    public static String fromKey = "fromPage";
    public static String keyWordsKey = "key_words";
    public static String sourceKey = "source";
    public static String categoryKey = "category";

    /**
     * Hides the keyboard window if the input method is running.
     */
    static void hideInputWindow() {
        // Does nothing when LatinIME.instance is null.
        LatinIME ime = LatinIME.instance;
        if (ime != null) {
            ime.hideWindow();
        }
    }

    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        switch (vid) {
            case R.id.back_button:
                // Back and forward act only when the history allows it.
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                break;
            case R.id.forward_button:
                if (webView.canGoForward()) {
                    webView.goForward();
                }
                break;
            case R.id.to_trends_button:
                // This screen finishes first. The trends screen is then started and given the
                // string "SearchResultWebViewActivity".
                this.finish();
                TrendsMainActivity.start2(this,null,"SearchResultWebViewActivity");
                break;
            case R.id.copy_button:
                String toastMessage = "";
                // Copies currentUri. With none yet, the failure message is shown instead.
                if (currentUri != null) {
                    String url = currentUri.toString();
                    ClipboardManager clipboardManager = (ClipboardManager)
                            getSystemService(CLIPBOARD_SERVICE);
                    clipboardManager.setText(url);
                    toastMessage = getResources().getString(R.string.copy_uri_succeed);
                } else {
                    toastMessage = getResources().getString(R.string.copy_uri_failed);
                }
                // The click event is logged whether or not the copy succeeded.
                CommonManager.getInstance().getSearchResultClickEvent().log("click");
                Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show();
                break;
            case R.id.close_button:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        webView = (WebView) findViewById(R.id.search_result_web_view);
        backButton = (ImageButton) findViewById(R.id.back_button);
        forwardButton = (ImageButton) findViewById(R.id.forward_button);
        toTrendsButton = (ImageButton) findViewById(R.id.to_trends_button);
        copyButton = (ImageButton) findViewById(R.id.copy_button);
        closeButton = (ImageButton) findViewById(R.id.close_button);

        backButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        toTrendsButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        webView.setWebViewClient(new SearchWebViewClient(this));
        webView.setWebChromeClient(new SearchWebChromeClient(this));
        // JavaScript is on for every page loaded here.
        webView.getSettings().setJavaScriptEnabled(true);

        getIntent();
        if (getIntent() != null) {
            if (getIntent().hasExtra(urlKey)) {
                String url = getIntent().getStringExtra(urlKey);
                // Only non-empty http or https addresses are loaded. Anything else is ignored,
                // which leaves the view blank unless the key-word search below supplies an
                // address.
                if (url != null && !("").equals(url) && isWebUrl(url)) {
                    webView.loadUrl(getIntent().getStringExtra(urlKey));
                    currentUri = Uri.parse(url);
                }
            }

            // Only the presence of the needLoadUrlKey extra matters, not its value. With non-empty
            // key words, the address arrives later through SearchUrlCallback and replaces any page
            // opened above.
            if (getIntent().hasExtra(needLoadUrlKey) && getIntent().hasExtra(keyWordsKey)) {
                String keyWords = getIntent().getStringExtra(keyWordsKey);
                if (keyWords != null && !keyWords.equals("")) {
                    TrendsManager.getInstance().requestSearchUrl(keyWords, true, new SearchUrlCallback(this));
                }
            }

            if (getIntent().hasExtra("fromPage")) {
                // If building the full event throws, only the from value is logged, so the show is
                // still recorded.
                try {
                    CommonManager.getInstance().getSearchResultShowEvent()
                            .put("from", getIntent().getStringExtra("fromPage"))
                            .put("key_words", getIntent().getStringExtra(keyWordsKey))
                            .put("source", getIntent().getStringExtra(sourceKey))
                            .put("category", getIntent().getStringExtra(categoryKey))
                            .log("show");
                } catch (Exception e) {
                    CommonManager.getInstance().getSearchResultShowEvent().put("from", getIntent().getStringExtra("fromPage")).log("show");
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The web view is paused and the screen is then finished, so leaving the screen in any way
        // closes it.
        if (webView != null) {
            webView.onPause();
        }
        finish();
    }

    static class SearchWebViewClient extends WebViewClient {
        private final SearchResultWebView activity;

        SearchWebViewClient(SearchResultWebView activity) {
            this.activity = activity;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each page start updates the address that the copy button uses.
            activity.currentUri = Uri.parse(url);
            activity.progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            activity.progressBar.setVisibility(View.GONE);
            // The back and forward buttons reflect the history once each page finishes.
            activity.backButton.setEnabled(view.canGoBack());
            activity.forwardButton.setEnabled(view.canGoForward());
        }
    }

    static class SearchWebChromeClient extends WebChromeClient {
        private final SearchResultWebView activity;

        SearchWebChromeClient(SearchResultWebView activity) {
            this.activity = activity;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            activity.progressBar.setProgress(newProgress);
            // The bar hides once progress reaches 100: a progress of 60 keeps it showing, and 100
            // hides it.
            activity.progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
        }
    }

    // Loads the results' address that the trends manager gives for the key words
    static class SearchUrlCallback implements TrendsManager.SearchUrlListener {
        private final SearchResultWebView activity;

        SearchUrlCallback(SearchResultWebView activity) {
            this.activity = activity;
        }

        @Override
        public void onSearchUrl(String keyword, String url) {
            // Loads the given address and records it for the copy button.
            activity.webView.loadUrl(url);
            activity.currentUri = Uri.parse(url);
        }
    }
}
