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
    this.currentPage = -1;
  }

  public final void configureWebView(WebView paramWebView, String paramString)
  {
    WebSettings localWebSettings = paramWebView.getSettings();
    localWebSettings.setJavaScriptEnabled(true);
    localWebSettings.setDefaultFixedFontSize(13);
    localWebSettings.setDefaultTextEncodingName("UTF-8");
    localWebSettings.setCacheMode(-1);
    localWebSettings.setSupportZoom(true);
    localWebSettings.setSaveFormData(false);
    paramWebView.setWebViewClient(new HelpWebViewClient(this, (byte) 0));
    paramWebView.loadUrl(paramString);
  }

  @Override
  public void onClick(View paramView)
  {
    switch (paramView.getId())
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
        Intent localIntent = new Intent("android.intent.action.SENDTO");
        localIntent.setData(Uri.parse(getResources().getString(2131231494)));
        localIntent.putExtra("android.intent.extra.SUBJECT", getResources().getString(2131231495));
        localIntent.putExtra("android.intent.extra.TEXT", "");
        startActivity(localIntent);
      }
      catch (Exception localException)
      {
        Toast.makeText(this, "There is no E-mail Client.", 0).show();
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
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    String str1 = getResources().getConfiguration().locale.getLanguage();
    String str2 = "?packageName=" + getPackageName() + "&lang=" + str1 + "&country=" + DeviceInfo.getCountry(this) + "&version=" + DeviceInfo.getAppVersion(this) + "&phone=" + Build.MANUFACTURER + "&type=";
    // One help page per tab: tutorials, FAQ and news
   String  news=new StringBuilder().append("https://api.helpcenter.example/assets/getAssets").append(str2).append("news").toString();
   String  faq=new StringBuilder().append("https://api.helpcenter.example/assets/getAssets").append(str2).append("faq").toString();
   String  tut= "https://api.helpcenter.example/assets/getAssets" + str2 + "tutorials";
   urls = new String[] { tut,faq,news};
    setContentView(2130903206);
    
    LinearLayout localLinearLayout = (LinearLayout)findViewById(2131690301);
    localLinearLayout.setOnClickListener(this);
    
    ((ImageView)findViewById(2131690302)).setOnClickListener(this);
    TextView localTextView1 = (TextView)findViewById(2131690303);
    localTextView1.setOnClickListener(this);
    TextView localTextView2 = (TextView)findViewById(2131690305);
    localTextView2.setOnClickListener(this);
    TextView localTextView3 = (TextView)findViewById(2131689899);
    localTextView3.setOnClickListener(this);
    firstTab = new TabHighlighter(localTextView1, findViewById(2131690304), this);
    thirdTab = new TabHighlighter(localTextView3, findViewById(2131690307), this);
    secondTab = new TabHighlighter(localTextView2, findViewById(2131690306), this);
    tabs = new TabHighlighter[] { firstTab, secondTab, thirdTab };
    pager = ((ViewPager)findViewById(2131690014));
    pageViews = new ArrayList();
    LayoutInflater localLayoutInflater = getLayoutInflater();
    View localObject1 = localLayoutInflater.inflate(2130903205, null);
    WebView localView1 = (WebView)localObject1.findViewById(2131690300);
    pageViews.add(localObject1);
    configureWebView(localView1, this.urls[0]);
    View localObject2 = localLayoutInflater.inflate(2130903203, null);
    WebView localView2 = (WebView)localObject2.findViewById(2131690296);
    pageViews.add(localObject2);
    configureWebView(localView2, this.urls[1]);
    View localObject3 = localLayoutInflater.inflate(2130903204, null);
    WebView localView3 = (WebView)localObject3.findViewById(2131690298);
    pageViews.add(localObject3);
    configureWebView(localView3, this.urls[2]);
    webViews = new WebView[] { localView1, localView2, localView3 };
    pager.setAdapter(new PageAdapter(this, pageViews));
    pager.setOnPageChangeListener(new PageChangeListener(this, (byte) 0));
    pager.setCurrentItem(0, true);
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
      return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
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
      if (activity.currentPage >= 0)
        activity.tabs[activity.currentPage].unhighlight();
      activity.tabs[position].highlight();
      activity.currentPage = position;
    }
  }
}
