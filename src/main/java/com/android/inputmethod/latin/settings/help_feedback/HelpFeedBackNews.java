/*
 * Shows three help web pages (tutorials, FAQ and news) in a swipeable pager with a clickable tab
 * row, plus a back button and an email button. onCreate builds one URL per page from a shared
 * query string that differs only in its type value, inflates a page holding a WebView for each,
 * and hands the three pages to PageAdapter. Page, URL, tab and WebView arrays all use the same 0
 * to 2 order, because PageChangeListener highlights tabs[position] and onClick picks pages by
 * number. currentPage holds the index of the highlighted tab.
 */
package com.android.inputmethod.latin.settings.help_feedback;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvonix.lib.AnalyticsLogger;
import com.ixvonix.lib.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class HelpFeedBackNews extends Activity
  implements View.OnClickListener
{
  private ViewPager pager;
  private ArrayList<View> pageViews;
  TabHighlighter[] tabs;
  private TabHighlighter thirdTab;
  private TabHighlighter secondTab;
  private TabHighlighter firstTab;
  String[] urls;
  int currentPage;
  WebView[] webViews;

  public HelpFeedBackNews()
  {
    // Starting at -1 tells PageChangeListener there is no highlighted tab to clear yet.
    this.currentPage = -1;
  }

  /**
   * Each WebView runs JavaScript, uses the normal cache and keeps no form data. It starts loading
   * its URL as soon as it is configured, so all three pages load during onCreate rather than when
   * first shown.
   */
  public final void configureWebView(WebView webView, String url)
  {
    WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setDefaultFixedFontSize(13);
    settings.setDefaultTextEncodingName("UTF-8");
    settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    settings.setSupportZoom(true);
    settings.setSaveFormData(false);
    webView.setWebViewClient(new HelpWebViewClient(this, (byte) 0));
    webView.loadUrl(url);
  }

  @Override
  public void onClick(View view)
  {
    // Tab cases map to page numbers in the order pages are added in onCreate: the view wired as
    // newsTab goes to 2, tutorialsTab to 0 and faqTab to 1. The tab highlight then follows through
    // PageChangeListener.
    switch (view.getId())
    {
    case 2131689899:
      pager.setCurrentItem(2, true);
      break;
    case 2131690301:
      finish();
      break;
    case 2131690302:
      AnalyticsLogger.logEvent(getBaseContext(), "app_toolbar_helpcenter", "email", "item");
      try
      {
        // If no app can handle the SENDTO intent, startActivity throws and the toast is shown
        // instead.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse(getResources().getString(2131231494)));
        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(2131231495));
        intent.putExtra(Intent.EXTRA_TEXT, "");
        startActivity(intent);
      }
      catch (Exception e)
      {
        Toast.makeText(this, "There is no E-mail Client.", Toast.LENGTH_SHORT).show();
      }
      break;
    case 2131690303:
      pager.setCurrentItem(0, true);
      break;
    case 2131690305:
      pager.setCurrentItem(1, true);
      break;
    default:
      break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    String language = getResources().getConfiguration().locale.getLanguage();
    // Every URL shares this query of package, UI language, country, app version and device
    // manufacturer; only the type appended after it differs.
    String query = "?packageName=" + getPackageName() + "&lang=" + language + "&country=" + DeviceInfo.getCountry(this) + "&version=" + DeviceInfo.getAppVersion(this) + "&phone=" + Build.MANUFACTURER + "&type=";
    // One help page per tab: tutorials, FAQ and news
   String  news=new StringBuilder().append("https://api.helpcenter.example/assets/getAssets").append(query).append("news").toString();
   String  faq=new StringBuilder().append("https://api.helpcenter.example/assets/getAssets").append(query).append("faq").toString();
   String  tut= "https://api.helpcenter.example/assets/getAssets" + query + "tutorials";
   // Must stay tutorials, FAQ, news so that the URL index matches the page and tab index.
   urls = new String[] { tut,faq,news};
    setContentView(2130903206);
    
    LinearLayout backButton = (LinearLayout)findViewById(2131690301);
    backButton.setOnClickListener(this);
    
    ((ImageView)findViewById(2131690302)).setOnClickListener(this);
    TextView tutorialsTab = (TextView)findViewById(2131690303);
    tutorialsTab.setOnClickListener(this);
    TextView faqTab = (TextView)findViewById(2131690305);
    faqTab.setOnClickListener(this);
    TextView newsTab = (TextView)findViewById(2131689899);
    newsTab.setOnClickListener(this);
    firstTab = new TabHighlighter(tutorialsTab, findViewById(2131690304), this);
    thirdTab = new TabHighlighter(newsTab, findViewById(2131690307), this);
    secondTab = new TabHighlighter(faqTab, findViewById(2131690306), this);
    // Index order matches the pages (0 tutorials, 1 FAQ, 2 news), since the listener looks tabs up
    // by page position.
    tabs = new TabHighlighter[] { firstTab, secondTab, thirdTab };
    pager = ((ViewPager)findViewById(2131690014));
    pageViews = new ArrayList();
    LayoutInflater inflater = getLayoutInflater();
    View tutorialsPage = inflater.inflate(2130903205, null);
    WebView tutorialsWebView = (WebView)tutorialsPage.findViewById(2131690300);
    pageViews.add(tutorialsPage);
    configureWebView(tutorialsWebView, this.urls[0]);
    View faqPage = inflater.inflate(2130903203, null);
    WebView faqWebView = (WebView)faqPage.findViewById(2131690296);
    pageViews.add(faqPage);
    configureWebView(faqWebView, this.urls[1]);
    View newsPage = inflater.inflate(2130903204, null);
    WebView newsWebView = (WebView)newsPage.findViewById(2131690298);
    pageViews.add(newsPage);
    configureWebView(newsWebView, this.urls[2]);
    webViews = new WebView[] { tutorialsWebView, faqWebView, newsWebView };
    pager.setAdapter(new PageAdapter(this, pageViews));
    pager.setOnPageChangeListener(new PageChangeListener(this, (byte) 0));
    pager.setCurrentItem(0, true);
    // Tab 0 is highlighted here directly, and currentPage is set so that the first page change
    // clears it.
    tabs[0].highlight();
    currentPage = 0;
  }

  /** A tab's title and the bar under it: coloured and shown while its page is up. */
  static class TabHighlighter
  {
    private final TextView title;
    private final View indicator;
    private final Activity activity;

    TabHighlighter(TextView title, View indicator, Activity activity)
    {
      this.title = title;
      this.indicator = indicator;
      this.activity = activity;
    }

    /**
     * Sets the selected colour and shows the indicator. unhighlight reverses both, using INVISIBLE
     * so the bar keeps its space and the tab row does not shift.
     */
    void highlight()
    {
      title.setTextColor(activity.getResources().getColor(com.ikeyboard.theme.petal.R.color.help_tab_selected));
      indicator.setVisibility(View.VISIBLE);
    }

    void unhighlight()
    {
      title.setTextColor(activity.getResources().getColor(com.ikeyboard.theme.petal.R.color.help_tab_normal));
      indicator.setVisibility(View.INVISIBLE);
    }
  }

  /** Links of the help pages open in the same page. */
  static class HelpWebViewClient extends WebViewClient
  {
    HelpWebViewClient(HelpFeedBackNews activity, byte unused)
    {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
      // Returning true means the WebView skips its own handling of this URL; the explicit loadUrl
      // is what navigates.
      view.loadUrl(url);
      return true;
    }
  }

  static class PageAdapter extends PagerAdapter
  {
    private final List<View> views;

    PageAdapter(HelpFeedBackNews activity, List<View> views)
    {
      this.views = views;
    }

    @Override
    public int getCount()
    {
      return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
      // The views serve as their own keys, because instantiateItem returns the view itself, so an
      // identity check is enough.
      return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
      // Adds the prebuilt view rather than inflating one. The list keeps every view, so a page
      // removed by destroyItem is added again later as the same object.
      container.addView(views.get(position));
      return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
      container.removeView((View) object);
    }
  }

  /** The tab of the page shown is highlighted, the others not. */
  static class PageChangeListener extends ViewPager.SimpleOnPageChangeListener
  {
    private final HelpFeedBackNews activity;

    PageChangeListener(HelpFeedBackNews activity, byte unused)
    {
      this.activity = activity;
    }

    @Override
    public void onPageSelected(int position)
    {
      // Skipped while currentPage is -1, since there is no earlier tab to clear.
      if (activity.currentPage >= 0)
        activity.tabs[activity.currentPage].unhighlight();
      activity.tabs[position].highlight();
      activity.currentPage = position;
    }
  }
}
