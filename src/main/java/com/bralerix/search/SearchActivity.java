package com.bralerix.search;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.android.inputmethod.latin.LatinIME;
import com.bralerix.customview.MultipleTextView;
import com.bralerix.customview.OnItemClickListener;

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
      if(keyword != null && !keyword.equals("")) {
         if(this.webView != null) {
            Uri uri = Uri.parse("http://www.searchthis.com/web?mgct=sb&o=PARTNER_ID&q=" + Uri.encode(keyword));
            this.placeholderLayout.setVisibility(8);
            this.webContainer.setVisibility(0);
            this.webView.loadUrl(uri.toString());
         }

      }
   }

   static void hideKeyboard() {
      LatinIME ime = LatinIME.instance;
      if(ime != null) {
         ime.hideWindow();
      }
   }

   @Override
   public final void onItemClick(int position) {
      if(this.keywords != null && this.keywords.size() != 0) {
         String keyword = (String)this.keywords.get(position);
         this.loadSearchUrl(keyword);
      }
   }

   public void onClick(View view) {
      switch(view.getId()) {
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
      this.webView.setWebViewClient(new SearchWebViewClient(this, (byte)0));
      this.webView.setWebChromeClient(new SearchWebChromeClient(this, (byte)0));
      WebSettings settings = this.webView.getSettings();
      settings.setJavaScriptEnabled(true);

      this.placeholderLayout.setVisibility(0);
      this.webContainer.setVisibility(8);
      this.progressBar.setVisibility(8);
      this.searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
      this.searchInput.addTextChangedListener(new SearchTextWatcher(this));
      String keyword = this.getIntent().getStringExtra("keyword");
      if(!TextUtils.isEmpty(keyword)) {
         this.loadSearchUrl(keyword);
      } else {
         if(this.keywords == null) {
            this.keywords = new ArrayList();
         }

         this.keywords.clear();
         (new HotWordsThread(this)).start();
         InputMethodManager inputMethodManager = (InputMethodManager)this.getSystemService("input_method");
         if(inputMethodManager != null && !inputMethodManager.isActive()) {
            inputMethodManager.showSoftInput(this.searchInput, 1);
            return;
         }
      }

   }

   protected void onPause() {
      super.onPause();
      hideKeyboard();
      this.webView.clearHistory();
      this.finish();
   }

   protected void onResume() {
      super.onResume();
   }
}
