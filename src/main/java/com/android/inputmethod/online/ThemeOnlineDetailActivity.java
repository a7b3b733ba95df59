/*
 * Shows one online theme's detail page and lets the user apply, download or share it. onCreate
 * reads the theme's fields from the "theme_data" bundle of the launching intent. It builds the
 * preview pager, screenshot strip, recommendation list, toolbar, banner ad and an ad dialog, and
 * starts a swinging icon animation. onResume reads the bundle again and sets the action button's
 * text and the installed flag, which ApplyClickListener later uses to choose between applying,
 * opening a link and opening the store page. The swing repeats through ThemeDetailHandler: each
 * end posts message 0 after delayMillis.
 */
package com.android.inputmethod.online;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvonix.lib.Config;
import com.android.inputmethod.online.recommend.RecommendItem;
import com.ikeyboard.theme.petal.R;
import com.ixvonix.lib.ThemeManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bralerix.ad.AdConfig;
import com.bralerix.ad.AdSlots;
import com.bralerix.download.log.DownloadLogger;
import com.ixvonix.lib.AnalyticsLogger;
import com.bralerix.model.ThemeDetailRecommendEntry;
import com.bralerix.plugins.ads.provider.AdProvider;
import com.ixvonix.lib.PackageUtils;
import com.ixvonix.lib.ThemeUtils;
import com.bralerix.request.RequestManager;
import com.ixvonix.lib.AppMarketLauncher;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Theme Detail page.
 */
public class ThemeOnlineDetailActivity extends Activity implements View.OnClickListener {
    /**
     * Passed with the theme name as the extra arguments of the share and page-show analytics
     * events.
     */
    private static final String OWNER = "n";

    /**
     * theme info.
     */
    // package name of this app
    protected static String packageName;
    // theme id
    private int themeId;
    // theme name
    String themeName;
    // theme package name
    String themePackageName;
    // the screenshot of theme
    private ArrayList<String> picIds;
    // first screenshot id
    String firstPicId;
    // theme apk file download count
    private String downloadCount;
    // theme mark
    private String themeMark;
    // author name
    private String author;
    // theme package size
    private String themeSize;
    // category id
    private String cateId;
    // the theme package description
    private String packageDesc;
    // flag whether the package description is expanded
    private boolean descriptionExpanded = false;

    /**
     * Pause in milliseconds between the end of one icon swing and the start of the next.
     */
    static int delayMillis = 2000;

    private Context appContext;

    /**
     * UI controls.
     */
    private TextView ratingText;
    private RatingBar ratingBar;
    private TextView authorText;
    private TextView sizeText;
    private TextView descriptionText;
    private TextView descriptionToggleText;
    private RelativeLayout descriptionLayout;
    // theme preview image view
    ImageView previewImage;
    // theme preview image view changed with viewpager
    ViewPager previewPager;
    LinearLayout indicatorLayout;
    /**
     * Looked up in onCreate; the banner goes into its own container instead.
     */
    private FrameLayout adContainer;

    private RelativeLayout facebookLayout;
    private RelativeLayout twitterLayout;
    private Toolbar toolbar;

    private RecyclerView previewRecyclerView;
    private RecyclerView recommendRecyclerView;

    View loadingView;
    ProgressBar progressBar;
    private View dialogButton;

    /**
     * ad related
     */
    AdView bannerAdView;
    /**
     * Given the detail ad unit id in onCreate and destroyed in onDestroy.
     */
    private AdProvider primaryAdProvider;
    /**
     * Supplies the view shown inside adDialog and is refreshed each time the dialog button is
     * tapped, just before the dialog opens.
     */
    AdProvider secondaryAdProvider;
    // ad dialog
    private Dialog adDialog;

    /**
     * apply button related
     */
    // the layout contains apply button
    private LinearLayout applyContainer;
    // the title of button
    TextView actionText;
    private ImageView rotatingIcon;
    // flag : whether the theme has been installed in the phone
    boolean installed;
    /**
     * Read in onResume to learn which theme package is currently selected.
     */
    SharedPreferences preferences;
    /**
     * Built at the end of onCreate; shareTheme puts it in the shared text after "keyboard:".
     */
    private String playStoreUrl;
    private Resources resources;

    /**
     * Four chained rotations of rotatingIcon that run about 2.3 seconds after a 300 ms start
     * delay, restarted by handler message 0.
     */
    AnimatorSet iconAnimator;

    /**
     * Query parameters sent with the recommendation request.
     */
    protected HashMap<String, String> params = new HashMap<String, String>();

    List<RecommendItem> recommendItems;

    /**
     * Holds the activity only through a WeakReference, so a delayed restart message waiting in the
     * queue does not keep the activity reachable.
     */
    Handler handler = new ThemeDetailHandler(this);

    boolean firstShow = true;

    /**
     * share this theme through another app, or a chooser when no app is given.
     */
    final void shareTheme(String packageName, String picId) {
        ImageLoader i = ImageLoader.getInstance();
        // Sharing needs the screenshot file from the image loader's disk cache; with no loader or
        // no cache, the share fails with a toast.
        if (i == null || i.getDiskCache() == null) {
            Toast.makeText(this, getString(R.string.share_fail), Toast.LENGTH_SHORT).show();
        } else {
            // The cache is keyed by the same id string given to displayImage. A missing file
            // usually means the image has not finished downloading, so the user is asked to wait
            // rather than told it failed.
            File cacheFile = i.getDiskCache().get(picId);
            if (cacheFile == null || !cacheFile.exists() || !cacheFile.isFile()) {
                Toast.makeText(this, getString(R.string.share_wait), Toast.LENGTH_SHORT).show();
            } else {
                String path = cacheFile.getAbsolutePath();

                if (TextUtils.isEmpty(path)) {
                    Toast.makeText(this, getString(R.string.share_fail), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    File file = new File(path);
                    if (file.exists() && file.isFile()) {
                        shareIntent.setType("image/*");
                        // The file is exposed through a FileProvider whose authority is this app's
                        // package name plus ".fileprovider". FLAG_GRANT_READ_URI_PERMISSION, set
                        // below, lets the receiving app open that content URI.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file));
                        String themeLink = "https://play.google.com/store/apps/details?id="
                                + themePackageName;
                        shareIntent.putExtra(Intent.EXTRA_TEXT,
                                "Check out this Amaaaazing theme for Emoji Keyboard Lite！ theme:"
                                        + themeLink + " keyboard:" + playStoreUrl);
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // There are three cases: an installed target app gets the intent directly,
                        // an empty name opens the system chooser, and a named but missing app gets
                        // a dialog. Both callers in this file pass an empty name.
                        if (PackageUtils.isPackageInstalled(this, packageName)) {
                            shareIntent.setPackage(packageName);
                            startActivity(shareIntent);
                        } else {
                            if (TextUtils.isEmpty(packageName)) {
                                shareIntent = Intent.createChooser(shareIntent, "Share");
                                startActivity(shareIntent);
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setMessage(getString(R.string.no_social_app))
                                        .setPositiveButton(getString(R.string.confirm), null);
                                builder.show();
                            }
                        }
                    } else {
                        Toast.makeText(this, getString(R.string.share_fail), Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        }
    }

    /**
     * Copies the theme's fields from the intent's "theme_data" bundle. Runs in onCreate and again
     * on every onResume, so each resume restores themePackageName and the other fields to the
     * intent's values.
     */
    private void loadThemeData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("theme_data");
            themeId = bundle.getInt("theme_themeid");
            themeName = bundle.getString("theme_name");
            picIds = bundle.getStringArrayList("theme_pic_id");
            themePackageName = bundle.getString("theme_package_name", "");
            author = bundle.getString("author", "Sample Studio");
            themeSize = bundle.getString("theme_size", "1MB");
            // Four leading spaces indent the first line of the description.
            packageDesc = "    " + bundle.getString("theme_package_desc");
            downloadCount = bundle.getString("download_count", "1000");
            try {
                // Drops the last three characters, for example "12000" becomes "12". A value
                // shorter than three characters throws, which is logged and replaced by "1000".
                downloadCount = downloadCount.substring(0, downloadCount.length() - 3);
            } catch (Exception e) {
                DownloadLogger.log("bad download count: " + downloadCount);
                downloadCount = "1000";
            }
            // Later parsed as a float for the rating bar, so it must stay a number such as the
            // default "4.0".
            themeMark = bundle.getString("theme_mark", "4.0");
            cateId = bundle.getString("cate_id", "All");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Shares the first screenshot through the chooser, then logs the share with the theme
            // name.
            case R.id.share: {
                shareTheme("", firstPicId);
                AnalyticsLogger.logEvent(this, "theme_details", "share", "item", OWNER, themeName);
            }
            break;
            case R.id.description_collapsed_layout:
                // Switches between a collapsed view of two lines ending in an ellipsis and an
                // expanded view of up to five lines. Clearing the ellipsize mode removes the
                // truncation while expanded.
                if (!descriptionExpanded) {
                    descriptionText.setEllipsize(null);
                    descriptionText.setMaxLines(5);
                    descriptionToggleText.setText(R.string.collapse);
                    descriptionExpanded = true;
                } else {
                    descriptionToggleText.setText(R.string.more);
                    descriptionText.setMaxLines(2);
                    descriptionText.setEllipsize(TextUtils.TruncateAt.END);
                    descriptionExpanded = false;
                }
                break;
            case R.id.facebook_layout:
                // Tries the Facebook app's page link first. If startActivity throws, for example
                // because nothing handles the fb scheme, it falls back to the web page and then to
                // an error toast.
                try {
                    final Intent facebookIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("fb://page/100000000000001"));
                    facebookIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(facebookIntent);
                } catch (Exception e) {
                    try {
                        final Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri
                                .parse("https://www.facebook.com/pages/ExampleBrand/100000000000001"));
                        facebookIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(facebookIntent);
                    } catch (Exception e2) {
                        Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.twitter_layout:
                String screen_name = "ExampleBrand";
                // Opens the Twitter follow link in whatever handles web links; a failure shows a
                // toast.
                try {
                    final Intent twitterIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://twitter.com/intent/follow?screen_name="
                                    + screen_name));
                    twitterIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(twitterIntent);
                } catch (Exception e) {
                    Toast.makeText(this, "error", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.dialog_button:
                // The ad is refreshed before each show, so reopening the dialog can show a
                // different ad.
                secondaryAdProvider.refresh();
                adDialog.show();
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_theme_online_detail);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        appContext = getApplicationContext();

        resources = getResources();

        packageName = appContext.getPackageName();

        applyContainer = (LinearLayout) findViewById(R.id.action_container);

        // onResume checks this view for null before updating the button, so it must be looked up
        // here in onCreate.
        actionText = (TextView) findViewById(R.id.action_choice);

        // Must run before themeName and picIds are used later in this method.
        loadThemeData();

        // Built in code as the single page of previewPager; tapping a thumbnail in the strip loads
        // another screenshot into this same view.
        previewImage = new ImageView(this);
        previewImage.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        previewImage.setScaleType(ImageView.ScaleType.FIT_XY);

        previewPager = (ViewPager) findViewById(R.id.preview_page);
        primaryAdProvider = new AdProvider();
        secondaryAdProvider = new AdProvider();
        previewPager.setAdapter(new PreviewPagerAdapter(this));
        previewPager.addOnPageChangeListener(new PreviewPageChangeListener(this));
        indicatorLayout = (LinearLayout) findViewById(R.id.indicator_layout);
        adContainer = (FrameLayout) findViewById(R.id.ad_container);

        ratingText = (TextView) findViewById(R.id.rating_text);
        ratingBar = (RatingBar) findViewById(R.id.rating_bar);

        // Reads the theme's colorPrimary attribute, with 0 when it is not set, and recycles the
        // TypedArray once the color is copied out.
        TypedArray a = obtainStyledAttributes(new int[]{R.attr.colorPrimary});
        int primaryColor = a.getColor(0, 0);
        a.recycle();

        int titleColor =  resources.getColor(R.color.title_text_color);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // This faded title color is replaced by the opaque title color after the title is set,
        // near the end of this method.
        toolbar.setTitleTextColor(ThemeUtils.applyAlpha(titleColor, 0.2f));
        toolbar.setNavigationIcon(R.drawable.ic_back_by_dark);
        toolbar.inflateMenu(R.menu.menu_theme_online_detail_toolbar);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));

        // The toolbar uses the primary color at 0.9 alpha so that content behind it shows
        // slightly.
        toolbar.setBackgroundColor(ThemeUtils.applyAlpha(primaryColor, 0.9f));
        toolbar.setOnMenuItemClickListener(new MenuItemClickListener(this));

        authorText = (TextView) findViewById(R.id.author_text);
        sizeText = (TextView) findViewById(R.id.size_text);
        descriptionText = (TextView) findViewById(R.id.description_text);
        descriptionToggleText = (TextView) findViewById(R.id.description_toggle);
        descriptionLayout = (RelativeLayout) findViewById(R.id.description_collapsed_layout);
        descriptionLayout.setOnClickListener(this);

        facebookLayout = (RelativeLayout) findViewById(R.id.facebook_layout);
        twitterLayout = (RelativeLayout) findViewById(R.id.twitter_layout);
        facebookLayout.setOnClickListener(this);
        twitterLayout.setOnClickListener(this);


        loadingView = findViewById(R.id.loading);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        // Preview recyclerview.
        previewRecyclerView = (RecyclerView) findViewById(R.id.preview_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        previewRecyclerView.setLayoutManager(layoutManager);
        // Both horizontal lists get an 8 dp gap after each item from SpacingDecoration.
        previewRecyclerView.addItemDecoration(new SpacingDecoration(this, this));


        // Recommend recyclerview.
        recommendRecyclerView = (RecyclerView) findViewById(R.id.recommend_recycler_view);
        LinearLayoutManager recommendLayoutManager = new LinearLayoutManager(this);
        recommendLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recommendRecyclerView.setLayoutManager(recommendLayoutManager);
        recommendRecyclerView.addItemDecoration(new SpacingDecoration(this, this));


        dialogButton = findViewById(R.id.dialog_button);
        dialogButton.setOnClickListener(this);

        rotatingIcon = (ImageView) findViewById(R.id.rotating_icon);
        // The pivot is on the icon's left edge, 42 px from the top, so the rotations swing the
        // icon around that point.
        rotatingIcon.setPivotY(42);
        rotatingIcon.setPivotX(0);

        iconAnimator = new AnimatorSet();
        // Rotation runs 360→363→358→363 (500 ms each), then 363→320 over 800 ms: a small wobble
        // followed by a 43 degree tip. Each animator has explicit start values, so every restart
        // begins again at 360.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(rotatingIcon, "rotation", 360, 363)
                .setDuration(500);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(rotatingIcon, "rotation", 363, 358)
                .setDuration(500);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(rotatingIcon, "rotation", 358, 363)
                .setDuration(500);
        ObjectAnimator anim4 = ObjectAnimator.ofFloat(rotatingIcon, "rotation", 363, 320)
                .setDuration(800);

        // Each play(x).before(y) makes y start when x ends, giving one sequence of anim1 through
        // anim4.
        iconAnimator.play(anim1).before(anim2);
        iconAnimator.play(anim2).before(anim3);
        iconAnimator.play(anim3).before(anim4);
        iconAnimator.setStartDelay(300);
        // On each end the listener posts message 0 with a delay of delayMillis; ThemeDetailHandler
        // then starts the set again, making an endless loop while the screen is open.
        iconAnimator.addListener(new AnimatorEndListener(this));
        iconAnimator.start();

        // banner ad creation.
        LinearLayout bannerAdContainer = (LinearLayout) findViewById(R.id.banner_ad_container);
        // The banner is created in code and added to its container only in AdListenerImpl once an
        // ad has loaded.
        bannerAdView = new AdView(this);
        bannerAdView.setAdUnitId(AdConfig.bannerUnitId);
        bannerAdView.setAdSize(AdSize.SMART_BANNER);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.setAdListener(new AdListenerImpl(this, bannerAdContainer));
        bannerAdView.loadAd(adRequest);

        adDialog = new Dialog(this, R.style.transparent_background);
        // prepare is called before createAdView builds the view that becomes the dialog's content.
        secondaryAdProvider.prepare();
        primaryAdProvider.setAdUnitId(AdConfig.detailUnitId);
        View dialogAdView = secondaryAdProvider.createAdView(this, AdSlots.themeDetail, "XM");
        adDialog.setContentView(dialogAdView);

        WindowManager m = getWindow().getWindowManager();
        Window window = adDialog.getWindow();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
        // The dialog is 48% of the display height; for example, a 1920 px tall display gives (int)
        // 921.6 = 921 px.
        p.height = (int) (d.getHeight() * 0.48); // 高度设置为屏幕的0.48
        window.setAttributes(p); // 设置生效
        toolbar.setTitle(themeName);
        toolbar.setTitleTextColor(getApplicationContext().getResources().getColor(R.color.title_text_color));

        // With at least one screenshot, the first one becomes the large preview and the image that
        // shareTheme shares; with none, firstPicId stays null.
        if (picIds.size() > 0) {
            ImageLoader imageLoader = ImageLoader.getInstance();
            firstPicId = picIds.get(0);
            imageLoader.displayImage(firstPicId, previewImage);
        }

        // The thumbnail strip appears only with two or more screenshots, and it lists all of them,
        // the first included.
        if (picIds.size() > 1) {
            previewRecyclerView.setVisibility(View.VISIBLE);
            PreviewAdapter previewAdapter = new PreviewAdapter(picIds, previewRecyclerView);
            previewRecyclerView.setAdapter(previewAdapter);
        } else {
            previewRecyclerView.setVisibility(View.GONE);
        }

        RecommendAdapter recommendAdapter = new RecommendAdapter(this, appContext);
        // "cate_id" carries this app's package name, and the timestamp gives each request a
        // different value.
        params.put("cate_id", packageName);
        params.put("timeStamp", String.valueOf(System.currentTimeMillis()));

        // Requests recommendations as ThemeDetailRecommendEntry with these params;
        // recommendAdapter is handed to the request and then set on the recommendation list.
        RequestManager.getInstance().fetch(new Handler(), appContext, recommendAdapter, ThemeDetailRecommendEntry.class,
                "http://preapi.theme-backend.example/kbrecommend_new.kb.php", null, params);


        recommendRecyclerView.setAdapter(recommendAdapter);

        ratingText.setText(themeMark);
        ratingBar.setRating(Float.parseFloat(themeMark));

        authorText.setText(author);
        sizeText.setText(themeSize);

        descriptionText.setText(packageDesc);
        // The "more" toggle is hidden for descriptions shorter than 100 characters once trimmed.
        // For example, "    Nice theme" trims to 10 characters, so it is hidden.
        if (!TextUtils.isEmpty(packageDesc) && packageDesc.trim().length() < 100) {
            descriptionToggleText.setVisibility(View.GONE);
        } else {
            descriptionToggleText.setVisibility(View.VISIBLE);
        }

        // The listener relies on installed and themePackageName, which onResume sets before the
        // user can tap.
        applyContainer.setOnClickListener(new ApplyClickListener(this));

        playStoreUrl = "https://play.google.com/store/apps/details?id=" + getPackageName();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_theme_online_detail, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // The banner must be destroyed along with the activity. A pending swing restart is removed
        // and the animator ended so no further restart runs.
        bannerAdView.destroy();
        super.onDestroy();
        if(handler.hasMessages(0)) {
            handler.removeMessages(0);
        }

        if (primaryAdProvider != null) {
            primaryAdProvider.destroy();
        }
        if (secondaryAdProvider != null) {
            secondaryAdProvider.destroy();
        }
        // Ending the animator fires AnimatorEndListener, which posts no new message once the
        // activity is finishing.
        if (iconAnimator.isStarted() || iconAnimator.isRunning()) {
            iconAnimator.end();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        bannerAdView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        bannerAdView.resume();
        AnalyticsLogger.logEvent(this, "theme_details", "show", "page", OWNER, themeName);
        // Recomputes the button on every return to the screen, for example after the user installs
        // the theme from the store. The button is re-enabled first and disabled again only for the
        // current theme.
        if (actionText != null) {
            loadThemeData();
            applyContainer.setEnabled(true);
            actionText.setBackgroundResource(R.drawable.theme_apply_button_bg);
            actionText.setTextColor(getResources().getColor(R.color.title_text_color));
            if (PackageUtils.isPackageInstalled(this, themePackageName)) {
                // If the theme is installed and is also the selected theme, the button reads
                // "current theme" and is disabled. If it is installed but not selected, the button
                // offers to apply it.
                if (Config.getThemePackageName(preferences, "").equals(themePackageName)) {
                    actionText.setText(R.string.current_theme);
                    applyContainer.setEnabled(false);
                } else {
                    actionText.setText(R.string.apply);
                }
                installed = true;
            } else {
                // For a theme that is not installed, pseudo package names are checked in order:
                // "themeactivity", "url:", "url_without_detail:", and otherwise a normal download.
                if (themePackageName.contains("themeactivity")) {
                    actionText.setText(getString(R.string.select_theme));
                } else if (themePackageName.contains("url:")) {
                    actionText.setText(getString(R.string.select_url));
                } else if (themePackageName.contains("url_without_detail:")) {
                    // The prefix is stripped, the page closes and the link opens at once, so the
                    // detail page is skipped for this kind of entry.
                    themePackageName = themePackageName.replace("url_without_detail:", "");
                    finish();
                    AppMarketLauncher.openUrl(this, themePackageName);
                } else {
                    actionText.setText(getString(R.string.download));
                    installed = false;
                }
            }
        }
    }

    /** Shows the first screenshot as the one page of the preview pager. */
    static class PreviewPagerAdapter extends PagerAdapter {
        private final ThemeOnlineDetailActivity activity;

        PreviewPagerAdapter(ThemeOnlineDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public int getCount() {
            // The pager always has exactly one page, previewImage.
            return 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same ImageView is returned every time; destroyItem removes it from the container
            // so it can be added again later.
            container.addView(activity.previewImage);
            return activity.previewImage;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /** Marks the dot of the shown page in the indicator row. */
    static class PreviewPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        private final ThemeOnlineDetailActivity activity;

        PreviewPageChangeListener(ThemeOnlineDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageSelected(int position) {
            // Indicator dots are matched to pages by index; only the dot at the selected position
            // is marked selected.
            for (int i = 0; i < activity.indicatorLayout.getChildCount(); i++) {
                activity.indicatorLayout.getChildAt(i).setSelected(i == position);
            }
        }
    }

    /**
     * Handles the toolbar's back arrow by closing the screen.
     */
    static class NavigationClickListener implements View.OnClickListener {
        private final ThemeOnlineDetailActivity activity;

        NavigationClickListener(ThemeOnlineDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    static class MenuItemClickListener implements Toolbar.OnMenuItemClickListener {
        private final ThemeOnlineDetailActivity activity;

        MenuItemClickListener(ThemeOnlineDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // The toolbar's share item shares the first screenshot like the share button, but logs
            // no analytics event.
            if (item.getItemId() == R.id.share) {
                activity.shareTheme("", activity.firstPicId);
                return true;
            }
            return false;
        }
    }

    /** Leaves a gap after every item of a horizontal list. */
    static class SpacingDecoration extends RecyclerView.ItemDecoration {
        private final int spacing;

        SpacingDecoration(Context context, ThemeOnlineDetailActivity activity) {
            // 8 dp converted to pixels; for example, density 2.0 gives 16 px.
            spacing = (int) (8 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the right offset is set, so items get a gap after them but none before the
            // first item.
            outRect.right = spacing;
        }
    }

    /** Starts the icon's swing again delayMillis after it ends, until the screen is closed. */
    static class AnimatorEndListener extends AnimatorListenerAdapter {
        private final ThemeOnlineDetailActivity activity;

        AnimatorEndListener(ThemeOnlineDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // No restart is scheduled once the activity is finishing.
            if (!activity.isFinishing()) {
                activity.handler.sendEmptyMessageDelayed(0, delayMillis);
            }
        }
    }

    /**
     * Starts iconAnimator again on message 0 while the activity is still reachable and not
     * finishing.
     */
    static class ThemeDetailHandler extends Handler {
        private final WeakReference<ThemeOnlineDetailActivity> activityRef;

        ThemeDetailHandler(ThemeOnlineDetailActivity activity) {
            activityRef = new WeakReference<ThemeOnlineDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ThemeOnlineDetailActivity activity = activityRef.get();
            if (msg.what == 0 && activity != null && !activity.isFinishing()) {
                activity.iconAnimator.start();
            }
        }
    }

    /** Shows the banner once an ad has loaded. */
    static class AdListenerImpl extends AdListener {
        private final ThemeOnlineDetailActivity activity;
        private final LinearLayout container;

        AdListenerImpl(ThemeOnlineDetailActivity activity, LinearLayout container) {
            this.activity = activity;
            this.container = container;
        }

        @Override
        public void onAdLoaded() {
            // A view can have only one parent and addView throws if it already has one, so a later
            // onAdLoaded does not add the banner a second time.
            if (activity.bannerAdView.getParent() == null) {
                container.addView(activity.bannerAdView);
            }
        }
    }

    /**
     * Applies an installed theme package; otherwise opens the theme's store page and reports the
     * download. The pseudo packages "themeactivity" and "url:" open their link.
     */
    static class ApplyClickListener implements View.OnClickListener {
        private final ThemeOnlineDetailActivity activity;

        ApplyClickListener(ThemeOnlineDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            String pkg = activity.themePackageName;
            // Registers the installed package with ThemeManager and saves, then marks the button
            // as the current theme and disables it.
            if (activity.installed) {
                ThemeManager.getInstance().addInstalledPackage(pkg, activity);
                ThemeManager.getInstance().stopAndSave();
                activity.actionText.setText(R.string.current_theme);
                v.setEnabled(false);
            } else if (pkg.contains("url:") || pkg.contains("themeactivity")) {
                // The "url:" prefix is stripped before opening; a "themeactivity" name is passed
                // unchanged.
                AppMarketLauncher.openUrl(activity, pkg.replace("url:", ""));
            } else if (AppMarketLauncher.launch(activity, pkg)) {
                ThemeManager.uploadThemeDownloadInfo2(activity, "detail", String.valueOf(activity.themeId), activity.themeName);
            }
        }
    }

    /** The other screenshots in a row; a tap shows one in the large preview. */
    static class PreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<String> picIds;
        private final RecyclerView recyclerView;

        PreviewAdapter(List<String> picIds, RecyclerView recyclerView) {
            this.picIds = picIds;
            this.recyclerView = recyclerView;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView view = new ImageView(parent.getContext());
            // Each thumbnail is a 96 dp square; for example, density 3.0 gives 288 px.
            int size = (int) (96 * parent.getResources().getDisplayMetrics().density);
            view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final ImageView view = (ImageView) holder.itemView;
            ImageLoader.getInstance().displayImage(picIds.get(position), view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The RecyclerView's context is taken to be this activity, so the tap can
                    // reach previewImage through it.
                    ThemeOnlineDetailActivity activity = (ThemeOnlineDetailActivity) recyclerView.getContext();
                    // The position captured when the item was bound chooses which screenshot is
                    // shown in the large preview.
                    ImageLoader.getInstance().displayImage(picIds.get(position), activity.previewImage);
                }
            });
        }

        @Override
        public int getItemCount() {
            return picIds.size();
        }
    }
}
