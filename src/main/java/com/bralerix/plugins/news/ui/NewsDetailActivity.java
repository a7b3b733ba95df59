/*
 * Shows a window smaller than the screen that either lists headline titles fetched from a news
 * service or displays one article in a WebView, with an address bar and back, forward, reload and
 * close buttons. onCreate sizes the window and wires the views. It then either loads the page
 * passed as the newsUrl extra or starts NewsListLoader, which posts filtered results to
 * NewsHandler. NewsHandler fills tagView and newsUrls in matching order, so a tap's position picks
 * the URL. Each address the activity opens goes through loadNewsUrl, which swaps the list for the
 * web container.
 */
package com.bralerix.plugins.news.ui;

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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.inputmethod.latin.LatinIME;
import com.bralerix.customview.MultipleTextView;
import com.bralerix.trends.api.HotNewsRequest;
import com.bralerix.trends.pojo.HotNews;

import java.io.IOException;
import java.util.ArrayList;

public class NewsDetailActivity extends Activity
  implements View.OnClickListener, com.bralerix.customview.OnItemClickListener
{
  /**
   * Bound to the main looper, so the list that NewsListLoader sends from its own thread is applied
   * to the views on the UI thread.
   */
  Handler handler = new NewsHandler(this);
  ImageButton backButton;
  ImageButton searchButton;
  private ImageButton cancelButton;
  private ImageButton reloadButton;
  ImageButton forwardButton;
  private ImageButton closeButton;
  private LinearLayout newsListLayout;
  private LinearLayout webContainer;
  private LinearLayout toolbar;
  private LinearLayout searchBar;
  ProgressBar loadingBar;
  WebView webView;
  EditText urlInput;
  MultipleTextView tagView;
  /**
   * Holds the URLs in the same order as the titles shown in tagView; onItemClick uses the tapped
   * position as the index.
   */
  ArrayList<String> newsUrls = new ArrayList();
  int screenWidth;

  // Lets the helper classes of this package load a URL in the activity.
  static void openNewsUrl(NewsDetailActivity activity, String newsUrl)
  {
    activity.loadNewsUrl(newsUrl);
  }

  private void loadNewsUrl(String newsUrl)
  {
    // Null or empty addresses are ignored, and so is any call made before onCreate has found the
    // WebView.
    if ((newsUrl == null) || (newsUrl.equals("")) || (this.webView == null))
      return;
    Uri uri = Uri.parse(newsUrl);
    // 8 is View.GONE and 0 is View.VISIBLE: the headline list is hidden and the page container
    // shown before loading starts.
    this.newsListLayout.setVisibility(8);
    this.webContainer.setVisibility(0);
    this.webView.loadUrl(uri.toString());
  }

  static void hideImeWindow()
  {
    LatinIME ime = LatinIME.instance;
    if (ime != null)
      ime.hideWindow();
  }

  @Override
  public final void onItemClick(int pos)
  {
    if ((this.newsUrls == null) || (this.newsUrls.size() == 0))
      return;
    loadNewsUrl(this.newsUrls.get(pos));
  }

  public void onClick(View v)
  {
    // The ids are those of the views found in onCreate. Back, forward and close belong to the
    // toolbar, followed by reload, cancel and search. The toolbar and loading bar ids, like any
    // other id, do nothing.
    switch (v.getId())
    {
    case 2131689867:
      if (this.webView.canGoBack())
      {
        this.webView.goBack();
      }
      break;
    case 2131689868:
      if (this.webView.canGoForward())
      {
        this.webView.goForward();
      }
      break;
    case 2131689871:
      finish();
      break;
    case 2131689866:
    case 2131689869:
    case 2131689870:
    case 2131689872:
    case 2131689873:
    default:
      break;
    case 2131690439:
      this.webView.reload();
      break;
    case 2131690432:
      finish();
      break;
    case 2131690431:
      // The address bar's text is trimmed, so blank input reaches loadNewsUrl as an empty string
      // and is ignored there.
      if ((this.urlInput != null) && (this.urlInput.getText() != null))
        loadNewsUrl(this.urlInput.getText().toString().trim());
      break;
    }
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(2130903260);
    Display display = getWindowManager().getDefaultDisplay();
    WindowManager.LayoutParams attrs = getWindow().getAttributes();
    // The window takes 90% of the display height and 93% of its width, cast down to whole pixels.
    // A 1080 by 1920 display gives a window 1004 wide and 1728 high.
    attrs.height = (int)(display.getHeight() * 0.9D);
    attrs.width = (int)(display.getWidth() * 0.93D);
    this.screenWidth = attrs.width;
    getWindow().setAttributes(attrs);
    this.searchBar = ((LinearLayout)findViewById(2131690429));
    this.urlInput = ((EditText)findViewById(2131690430));
    this.searchButton = ((ImageButton)findViewById(2131690431));
    this.cancelButton = ((ImageButton)findViewById(2131690432));
    this.newsListLayout = ((LinearLayout)findViewById(2131690428));
    this.tagView = ((MultipleTextView)findViewById(2131690433));
    this.toolbar = ((LinearLayout)findViewById(2131689866));
    this.webContainer = ((LinearLayout)findViewById(2131690434));
    this.loadingBar = ((ProgressBar)findViewById(2131689872));
    this.webView = ((WebView)findViewById(2131689865));
    this.backButton = ((ImageButton)findViewById(2131689867));
    this.forwardButton = ((ImageButton)findViewById(2131689868));
    this.reloadButton = ((ImageButton)findViewById(2131690439));
    this.closeButton = ((ImageButton)findViewById(2131689871));
    this.searchButton.setOnClickListener(this);
    this.cancelButton.setOnClickListener(this);
    this.backButton.setOnClickListener(this);
    this.forwardButton.setOnClickListener(this);
    this.reloadButton.setOnClickListener(this);
    this.closeButton.setOnClickListener(this);
    this.webView.setWebViewClient(new NewsWebViewClient(this));
    this.webView.setWebChromeClient(new NewsWebChromeClient(this));
    this.webView.getSettings().setJavaScriptEnabled(true);
    this.newsListLayout.setVisibility(0);
    this.webContainer.setVisibility(8);
    this.loadingBar.setVisibility(8);
    this.urlInput.setOnEditorActionListener(new UrlEditorActionListener(this));
    this.urlInput.addTextChangedListener(new UrlTextWatcher(this));
    String newsUrl = getIntent().getStringExtra("newsUrl");
    // A newsUrl extra opens that page straight away; without one, the headline list is fetched and
    // the keyboard is offered for typing an address.
    if (!TextUtils.isEmpty(newsUrl))
    {
      loadNewsUrl(newsUrl);
    }
    else
    {
      if (this.newsUrls == null)
        this.newsUrls = new ArrayList();
      // Cleared before the loader starts, so taps made before its results arrive find an empty
      // list and do nothing.
      this.newsUrls.clear();
      new NewsListLoader(this).start();
      InputMethodManager inputMethodManager = (InputMethodManager)getSystemService("input_method");
      // Flag 1 is InputMethodManager.SHOW_IMPLICIT, and the request is made only when the manager
      // reports that it is not active.
      if ((inputMethodManager != null) && (!inputMethodManager.isActive()))
        inputMethodManager.showSoftInput(this.urlInput, 1);
    }
  }

  protected void onPause()
  {
    super.onPause();
    // Leaving the activity hides the keyboard, drops the browsing history and finishes it, so each
    // later start runs onCreate afresh.
    hideImeWindow();
    this.webView.clearHistory();
    finish();
  }

  protected void onResume()
  {
    super.onResume();
  }

  /**
   * This is the only message what value NewsHandler accepts; NewsListLoader sends it with the
   * filtered HotNews list as obj.
   */
  static final int MSG_NEWS = 1;

  // Shows the headlines that NewsListLoader loaded; a tap opens the page of one.
  static class NewsHandler extends Handler
  {
    private final NewsDetailActivity activity;

    NewsHandler(NewsDetailActivity activity)
    {
      super(Looper.getMainLooper());
      this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
      if ((msg.what != MSG_NEWS) || (this.activity.tagView == null))
        return;
      ArrayList<String> titles = new ArrayList();
      // Rebuilt from scratch with titles and URLs added in step, so title i and newsUrls entry i
      // belong to the same story.
      this.activity.newsUrls.clear();
      for (HotNews news : (ArrayList<HotNews>)msg.obj)
      {
        titles.add(news.getTitle());
        this.activity.newsUrls.add(news.getUrl());
      }
      this.activity.tagView.setTextViews(titles);
      this.activity.tagView.setOnItemClickListener(this.activity);
    }
  }

  // Loads the news headlines of the trends server.
  static class NewsListLoader extends Thread
  {
    private final NewsDetailActivity activity;

    NewsListLoader(NewsDetailActivity activity)
    {
      this.activity = activity;
    }

    @Override
    public void run()
    {
      // Runs on the loader thread and makes a blocking request; the result is handed to the
      // handler rather than touching views here.
      ArrayList<HotNews> news = new ArrayList();
      try
      {
        for (HotNews item : new HotNewsRequest().get(null, HotNews.class))
        {
          // Only items with both a non-empty title and a non-empty URL are kept, so every row
          // shown can be opened.
          if (!TextUtils.isEmpty(item.getTitle()) && !TextUtils.isEmpty(item.getUrl()))
            news.add(item);
        }
      }
      catch (IOException e)
      {
        // On an I/O failure no message is sent, and the headline list stays empty.
        return;
      }
      this.activity.handler.obtainMessage(MSG_NEWS, news).sendToTarget();
    }
  }

  static class NewsWebViewClient extends WebViewClient
  {
    private final NewsDetailActivity activity;

    NewsWebViewClient(NewsDetailActivity activity)
    {
      this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon)
    {
      this.activity.loadingBar.setVisibility(0);
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
      this.activity.loadingBar.setVisibility(8);
      // Back and forward are enabled only when the WebView's history allows that step once the
      // page finishes.
      this.activity.backButton.setEnabled(view.canGoBack());
      this.activity.forwardButton.setEnabled(view.canGoForward());
    }
  }

  static class NewsWebChromeClient extends WebChromeClient
  {
    private final NewsDetailActivity activity;

    NewsWebChromeClient(NewsDetailActivity activity)
    {
      this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int progress)
    {
      this.activity.loadingBar.setProgress(progress);
    }
  }

  // The keyboard's go key opens the address typed.
  static class UrlEditorActionListener implements TextView.OnEditorActionListener
  {
    private final NewsDetailActivity activity;

    UrlEditorActionListener(NewsDetailActivity activity)
    {
      this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
    {
      // Only the go and search keyboard actions open the address; returning false leaves every
      // other action to default handling.
      if ((actionId != EditorInfo.IME_ACTION_GO) && (actionId != EditorInfo.IME_ACTION_SEARCH))
        return false;
      openNewsUrl(this.activity, view.getText().toString().trim());
      hideImeWindow();
      return true;
    }
  }

  // The go button works when an address is typed.
  static class UrlTextWatcher implements TextWatcher
  {
    private final NewsDetailActivity activity;

    UrlTextWatcher(NewsDetailActivity activity)
    {
      this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public void afterTextChanged(Editable s)
    {
      // Enables the search button only for text that is not blank: "  " disables it and " a "
      // enables it.
      this.activity.searchButton.setEnabled(s.toString().trim().length() > 0);
    }
  }
}
