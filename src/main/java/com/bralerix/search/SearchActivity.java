/*
 * Runs a reduced-size window that searches the web for a keyword and shows the results in a
 * WebView. A keyword passed in the intent is searched at once. Otherwise a background thread
 * fetches trending words and hands them to a main-thread handler, which shows them as chips;
 * tapping a chip searches that word. The search button and the keyboard's search action also lead
 * to loadSearchUrl, which swaps the placeholder for the results container. The nested helpers hold
 * the activity and read its package-private fields directly, and any pause hides the keyboard and
 * finishes the activity.
 */
package com.bralerix.search;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.inputmethod.latin.LatinIME;
import com.bralerix.customview.MultipleTextView;
import com.bralerix.customview.OnItemClickListener;
import com.bralerix.common.request.RequestParams;
import com.bralerix.trends.api.HotWordsRequest;
import com.bralerix.trends.pojo.HotWords;

import java.io.IOException;
import java.util.ArrayList;

public class SearchActivity extends Activity implements View.OnClickListener, OnItemClickListener {
   ImageButton backButton;
   private ImageButton closeButton;
   private ImageButton exitButton;
   ImageButton forwardButton;
   private LinearLayout headerLayout;
   ArrayList<String> keywords = new ArrayList();
   private LinearLayout navLayout;
   MultipleTextView hotWordsView;
   ProgressBar progressBar;
   private LinearLayout placeholderLayout;
   private ImageButton reloadButton;
   private LinearLayout webContainer;
   WebView webView;
   int windowWidth;

   Handler handler = new SearchHandler(this);
   EditText searchInput;
   ImageButton searchButton;

   // Lets the helper classes of this package start a search.
   static void startSearch(SearchActivity activity, String keyword) {
      activity.loadSearchUrl(keyword);
   }

   private void loadSearchUrl(String keyword) {
      // Null or empty keywords do nothing, as does a call before webView is bound; no trimming
      // happens here, so the input paths trim before calling.
      if(keyword != null && !keyword.equals("")) {
         if(this.webView != null) {
            // The keyword is encoded with Uri.encode so spaces and symbols survive the query; for
            // example "red shoes" becomes q=red%20shoes.
            Uri uri = Uri.parse("http://www.searchthis.com/web?mgct=sb&o=PARTNER_ID&q=" + Uri.encode(keyword));
            // Hides the placeholder (View.GONE) and shows the results container (View.VISIBLE)
            // before the page starts loading.
            this.placeholderLayout.setVisibility(8);
            this.webContainer.setVisibility(0);
            this.webView.loadUrl(uri.toString());
         }

      }
   }

   static void hideKeyboard() {
      // Reaches the input method service through its static instance; when none is running there
      // is nothing to hide.
      LatinIME ime = LatinIME.instance;
      if(ime != null) {
         ime.hideWindow();
      }
   }

   @Override
   public final void onItemClick(int position) {
      // Taps are ignored until SearchHandler has filled keywords, whose order matches the chips'
      // positions.
      if(this.keywords != null && this.keywords.size() != 0) {
         String keyword = (String)this.keywords.get(position);
         this.loadSearchUrl(keyword);
      }
   }

   public void onClick(View view) {
      switch(view.getId()) {
      // These ids are the ones onCreate binds to the back, forward, exit, search, close and reload
      // buttons, in that order of cases; back and forward do nothing when the WebView has no such
      // history.
      case 2131689867:
         if(this.webView.canGoBack()) {
            this.webView.goBack();
            return;
         }
         break;
      case 2131689868:
         if(this.webView.canGoForward()) {
            this.webView.goForward();
            return;
         }
         break;
      case 2131689871:
         this.finish();
         return;
      case 2131690431:
         // The typed text is trimmed, so an all-blank field reaches loadSearchUrl as empty and is
         // ignored.
         if(this.searchInput != null && this.searchInput.getText() != null) {
            String keyword = this.searchInput.getText().toString().trim();
            this.loadSearchUrl(keyword);
            return;
         }

         return;
      case 2131690432:
         this.finish();
         return;
      case 2131690439:
         this.webView.reload();
         return;
      default:
         return;
      }

   }

   protected void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      this.setContentView(2130903315);
      Display display = this.getWindowManager().getDefaultDisplay();
      WindowManager.LayoutParams params = this.getWindow().getAttributes();
      // The window takes 90% of the display height and 93% of its width, truncated to whole
      // pixels; for example a 1080x1920 display gives 1004 wide by 1728 high.
      params.height = (int)((double)display.getHeight() * 0.9D);
      params.width = (int)((double)display.getWidth() * 0.93D);
      this.windowWidth = params.width;
      this.getWindow().setAttributes(params);
      this.headerLayout = (LinearLayout)this.findViewById(2131690429);
      this.searchInput = (EditText)this.findViewById(2131690430);
      this.searchButton = (ImageButton)this.findViewById(2131690431);
      this.closeButton = (ImageButton)this.findViewById(2131690432);
      this.placeholderLayout = (LinearLayout)this.findViewById(2131690428);
      this.hotWordsView = (MultipleTextView)this.findViewById(2131690433);
      this.navLayout = (LinearLayout)this.findViewById(2131689866);
      this.webContainer = (LinearLayout)this.findViewById(2131690434);
      this.progressBar = (ProgressBar)this.findViewById(2131689872);
      this.webView = (WebView)this.findViewById(2131689865);
      this.backButton = (ImageButton)this.findViewById(2131689867);
      this.forwardButton = (ImageButton)this.findViewById(2131689868);
      this.reloadButton = (ImageButton)this.findViewById(2131690439);
      this.exitButton = (ImageButton)this.findViewById(2131689871);
      this.searchButton.setOnClickListener(this);
      this.closeButton.setOnClickListener(this);
      this.backButton.setOnClickListener(this);
      this.forwardButton.setOnClickListener(this);
      this.reloadButton.setOnClickListener(this);
      this.exitButton.setOnClickListener(this);
      this.webView.setWebViewClient(new SearchWebViewClient(this));
      this.webView.setWebChromeClient(new SearchWebChromeClient(this));
      WebSettings settings = this.webView.getSettings();
      settings.setJavaScriptEnabled(true);

      // Starts with the placeholder showing and the results and progress bar hidden; loadSearchUrl
      // swaps the first two, and SearchWebViewClient drives the progress bar.
      this.placeholderLayout.setVisibility(0);
      this.webContainer.setVisibility(8);
      this.progressBar.setVisibility(8);
      this.searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
      this.searchInput.addTextChangedListener(new SearchTextWatcher(this));
      String keyword = this.getIntent().getStringExtra("keyword");
      // A keyword from the intent skips the hot words entirely, so keywords stays empty and no
      // chips appear.
      if(!TextUtils.isEmpty(keyword)) {
         this.loadSearchUrl(keyword);
      } else {
         if(this.keywords == null) {
            this.keywords = new ArrayList();
         }

         // Cleared before the thread starts so that old words cannot be tapped while the fetch
         // runs.
         this.keywords.clear();
         (new HotWordsThread(this)).start();
         // The soft keyboard is requested only when the input method manager reports that it is
         // not active.
         InputMethodManager inputMethodManager = (InputMethodManager)this.getSystemService("input_method");
         if(inputMethodManager != null && !inputMethodManager.isActive()) {
            inputMethodManager.showSoftInput(this.searchInput, 1);
            return;
         }
      }

   }

   protected void onPause() {
      super.onPause();
      // Any pause ends the activity: the keyboard is hidden, the WebView history is cleared and
      // finish is called, so the next launch starts a fresh window.
      hideKeyboard();
      this.webView.clearHistory();
      this.finish();
   }

   protected void onResume() {
      super.onResume();
   }

   /**
    * What-code shared by HotWordsThread when posting the words and SearchHandler when accepting
    * them.
    */
   static final int MSG_HOT_WORDS = 1;

   // Shows the hot words that HotWordsThread loaded as the chips to search.
   static class SearchHandler extends Handler {
      private final SearchActivity activity;

      SearchHandler(SearchActivity activity) {
         // Bound to the main looper, so the chip views are touched only on the UI thread whichever
         // thread sends the message.
         super(Looper.getMainLooper());
         this.activity = activity;
      }

      @Override
      public void handleMessage(Message msg) {
         // Other message codes are ignored; the list is replaced rather than appended, which keeps
         // keyword positions equal to chip positions for onItemClick.
         if(msg.what == MSG_HOT_WORDS && this.activity.hotWordsView != null) {
            this.activity.keywords.clear();
            // The cast relies on HotWordsThread always sending an ArrayList of strings as the
            // message object.
            this.activity.keywords.addAll((ArrayList<String>)msg.obj);
            this.activity.hotWordsView.setTextViews(this.activity.keywords);
            this.activity.hotWordsView.setOnItemClickListener(this.activity);
         }
      }
   }

   // Loads the hot words of the trends server (its first page) for the chips.
   static class HotWordsThread extends Thread {
      private final SearchActivity activity;

      HotWordsThread(SearchActivity activity) {
         this.activity = activity;
      }

      @Override
      public void run() {
         RequestParams params = new RequestParams();
         params.getParams().put("p", "p1");
         ArrayList<String> words = new ArrayList();
         try {
            for(HotWords item : new HotWordsRequest().get(params, HotWords.class)) {
               // Entries with a null or empty word are skipped, so there can be fewer chips than
               // entries in the response.
               if(!TextUtils.isEmpty(item.getWord())) {
                  words.add(item.getWord());
               }
            }
         } catch (IOException e) {
            // On an IOException nothing is posted, so no chips appear and chip taps stay ignored.
            return;
         }
         // Sends the list to the main-thread handler, which alone touches the views and the
         // keywords list.
         this.activity.handler.obtainMessage(MSG_HOT_WORDS, words).sendToTarget();
      }
   }

   static class SearchWebViewClient extends WebViewClient {
      private final SearchActivity activity;

      SearchWebViewClient(SearchActivity activity) {
         this.activity = activity;
      }

      @Override
      public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
         // Shown for each page load; onPageFinished hides it again and sets whether back and
         // forward are enabled from the WebView's history.
         this.activity.progressBar.setVisibility(0);
      }

      @Override
      public void onPageFinished(WebView view, String url) {
         this.activity.progressBar.setVisibility(8);
         this.activity.backButton.setEnabled(view.canGoBack());
         this.activity.forwardButton.setEnabled(view.canGoForward());
      }
   }

   static class SearchWebChromeClient extends WebChromeClient {
      private final SearchActivity activity;

      SearchWebChromeClient(SearchActivity activity) {
         this.activity = activity;
      }

      @Override
      public void onProgressChanged(WebView view, int progress) {
         // WebView reports progress from 0 to 100, which matches the ProgressBar's default
         // maximum.
         this.activity.progressBar.setProgress(progress);
      }
   }

   // The keyboard's search key searches the words typed.
   static class SearchEditorActionListener implements TextView.OnEditorActionListener {
      private final SearchActivity activity;

      SearchEditorActionListener(SearchActivity activity) {
         this.activity = activity;
      }

      @Override
      public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
         // Other editor actions return false so the field handles them as usual.
         if(actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false;
         }
         startSearch(this.activity, view.getText().toString().trim());
         // The keyboard is hidden after a search, and returning true marks the action as handled.
         hideKeyboard();
         return true;
      }
   }

   // The search button works when there are words to search.
   static class SearchTextWatcher implements TextWatcher {
      private final SearchActivity activity;

      SearchTextWatcher(SearchActivity activity) {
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
         // Blank text disables the button; for example three spaces trim to length 0.
         this.activity.searchButton.setEnabled(s.toString().trim().length() > 0);
      }
   }
}
