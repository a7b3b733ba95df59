/*
 * Runs the trends home screen. By default it shows hot words, word chips, news, videos and rows of
 * app ads, each filled by its own asynchronous request started in onCreate. While a word is typed,
 * a results panel replaces the default one. That panel is fed by a lazily started suggestion
 * engine whose results are trimmed to six and posted to the UI thread, and by the loaded search
 * ads. A chosen suggestion, hot word, news item or video ends in openResults, which starts
 * SearchResultWebView with the keyword, fromPage and any hot-word source and category. The shared
 * fields fromPage, lastHotWord, semanticsLoaded and the page counters tie these paths together.
 * The activity registers with MessageCenter in onResume, and onDestroy unregisters it and stops
 * the engine.
 */
package com.bralerix.trends.ui;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.R;
import com.zalrara.pluto.ad.PlutoSdk;
import com.bralerix.common.analytics.CommonManager;
import com.bralerix.common.analytics.EventBuilder;
import com.bralerix.common.event.MessageCenter;
import com.bralerix.common.event.MessageHandler;
import com.bralerix.common.request.RequestParams;
import com.bralerix.customview.CustomListView;
import com.bralerix.customview.HorizontalListView;
import com.bralerix.customview.MultipleTextView;
import com.bralerix.plugins.news.ui.NewsListAdapter;
import com.bralerix.sugartable.pushmsg.models.PushMsgContentNotification;
import com.bralerix.trends.TrendsBadgeManager;
import com.bralerix.trends.TrendsManager;
import com.bralerix.trends.api.HotNewsRequest;
import com.bralerix.trends.api.HotWordsRequest;
import com.bralerix.trends.api.VideoRequest;
import com.bralerix.trends.pojo.HotNews;
import com.bralerix.trends.pojo.HotWords;
import com.bralerix.trends.pojo.Video;
import com.bralerix.trends.ui.adapter.AppAdAdapter;
import com.bralerix.trends.ui.adapter.HotWordsAdapter;
import com.bralerix.trends.ui.adapter.SemanticsAdapter;
import com.bralerix.trends.ui.adapter.VideoAdapter;
import com.ixvonix.lib.AgentHandlers;
import com.ixvonix.lib.Logger;
import com.zendanex.adsdk.nativeads.NativeAd;
import com.zendanex.adsdk.nativeads.NativeAdRequest;
import com.zendanex.adsdk.nativeads.NativeAdRequests;

import java.util.ArrayList;
import java.util.List;

import lib.search.ISearchEngine;
import lib.search.SearchResult;
import lib.search.engine.GoogleSearchEngine;

public class TrendsMainActivity extends Activity implements OnClickListener, MessageHandler, ISearchEngine.OnSearchListener {

    /**
     * Starts the trends screen with a keyword and an origin page. FLAG_ACTIVITY_NEW_TASK lets a
     * context that is not an Activity start it. Because the "keywords" extra is always put, even
     * when null or empty, onCreate opens the results panel instead of focusing the input.
     */
    public static void start2(Context context, String k, String fromPage) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("keywords", k);
        intent.putExtra("fromPage", fromPage);
        intent.setClass(context, TrendsMainActivity.class);
        context.startActivity(intent);
    }

    /**
     * Posts a notification whose tap opens this activity in a fresh task through NEW_TASK and
     * CLEAR_TASK. FLAG_UPDATE_CURRENT refreshes the pending intent for request code 0. The
     * drawable resource id doubles as the notification id, so a later call replaces the earlier
     * notification. Nothing is posted for a null message, and the keyboard instance supplies the
     * context.
     */
    public static void showNotification(PushMsgContentNotification message) {
        if (message != null) {
            Intent intent = new Intent(LatinIME.instance, TrendsMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            PendingIntent intent2 = PendingIntent.getActivity(LatinIME.instance, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(LatinIME.instance);
            mBuilder.setContentIntent(intent2);
            mBuilder.setAutoCancel(true);
            mBuilder.setSmallIcon(R.drawable.ic_notification);
            mBuilder.setContentTitle(message.getTitle());
            mBuilder.setContentText(message.getSubTitle());
            mBuilder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND);
            mBuilder.setVibrate(null);

            ((NotificationManager) LatinIME.instance.getSystemService(Context.NOTIFICATION_SERVICE)).notify(
                    R.drawable.ic_notification,
                    mBuilder.build());
        }
    }

    RelativeLayout overlayLayout;

    HotwordsGridView resultGrid;

    List<NativeAd> adsList, searchAds, guessAds;

    AppAdAdapter adAdapter;

    HotWords lastHotWord;

    EditText searchInput;

    ImageButton clearButton;

    private ImageButton submitButton;

    private MultipleTextView wordWrapView;

    private HotwordsGridView hotWordsGrid;

    GridView gridView;

    private CustomListView guessList;

    View emptyView;

    CustomListView
            videoList,
            newsList;

    HotwordsGridView newsGrid;

    LinearLayout bottomPanel;

    ImageView hotIcon, newsIcon;

    LinearLayout
            defaultPanel, headerPanel, resultsPanel, loadingPanel;

    CustomListView picksList;

    HorizontalListView appsList;

    RelativeLayout headerBar;

    /**
     * Message 20007 leaves the results panel for the default panel. It sends either the keyboard
     * or the non-keyboard close event, chosen by LatinIME.instance.trendsFromKeyboard. It then
     * stops any running search, even when the results panel was already hidden. Messages 50001 and
     * 50002 show the news badge and the hot-words badge. Every id returns false.
     */
    @Override
    public final boolean handleMessage(int messageId) {
        switch (messageId) {
            case 20007:
                if (resultsPanel.getVisibility() == View.VISIBLE) {
                    defaultPanel.setVisibility(View.VISIBLE);
                    resultsPanel.setVisibility(View.GONE);
                    overlayLayout.setVisibility(View.GONE);

                    if (LatinIME.instance.trendsFromKeyboard) {
                        CommonManager.getInstance().closeResultsFromKeyboardEvent().put("from", fromPage).send("click");
                    } else {
                        CommonManager.getInstance().closeResultsEvent().put("from", fromPage).send("click");
                    }
                }
                stopSearch();
                break;
            case 50001:
                newsIcon.setVisibility(View.VISIBLE);
                break;
            case 50002:
                hotIcon.setVisibility(View.VISIBLE);
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.input_clear_btn:
                searchInput.setText("");
                break;
            case R.id.back_btn:
                finish();
                break;
            case R.id.submit:
                if (searchInput != null && searchInput.getText() != null) {
                    // An empty trimmed query submits the input's hint instead. HotWordsListener
                    // sets that hint to the first hot word and stores the same item as
                    // lastHotWord, which is then searched. Once search ads have loaded, that
                    // item's source and category are logged; otherwise the category is "default".
                    // Any exception on this path, such as no hint or no lastHotWord, leaves the
                    // switch without sending the event.
                    EventBuilder build = CommonManager.getInstance().searchSubmitEvent();
                    String searchWord = searchInput.getText().toString().trim();
                    if (TextUtils.isEmpty(searchWord)) {
                        try {
                            build = CommonManager.getInstance().hintSearchEvent();
                            searchWord = searchInput.getHint().toString();

                            if (semanticsLoaded) {
                                build.put("source", lastHotWord.getSource());
                                build.put("category", lastHotWord.extra.getCategory());
                            } else {
                                build.put("category", "default");
                            }

                            searchHotWord(lastHotWord);
                        } catch (Exception e) {
                            break;
                        }
                    } else {
                        // A typed query is searched as a keyword and logged with hint=false. Both
                        // paths then add fromPage and the submitted word to the event.
                        build.put("hint", "false");
                        searchKeyword(searchWord);
                    }
                    build.put("from", fromPage);
                    build.put("key_words", searchWord).send("click");
                }
                break;
            case R.id.more_hot_words:
                showNextHotWords();
                CommonManager.getInstance().moreClickEvent().put("type", "tv_refresh_hot_words").put("from", fromPage).send
                        ("click");
                break;
            case R.id.more_news:
                showNextNews();
                CommonManager.getInstance().moreClickEvent().put("type", "tv_more_news").put("from", fromPage).send("click");
                break;
            case R.id.more_videos:
                showNextVideos();
                CommonManager.getInstance().moreClickEvent().put("type", "tv_more_video").put("from", fromPage).send("click");
                break;
            case R.id.more_searches:
                // An empty keyword opens the list screen on its home panel and also notifies the
                // keyboard through onTrendsListOpened.
                TrendsListActivity.launch("");
                CommonManager.getInstance().moreSearchesEvent().put("from", fromPage).send("click");
                break;
        }
    }

    /**
     * Native ad request keys for the picks and apps rows, the search ads and the guess list.
     */
    private final String picksKey = "lite_trends_picks_apps";

    private final String semanticsKey = "lite_trends_search_semantics";

    private final String guessKey = "lite_trends_search_guess_you_like";

    private final int defaultPageSize = 3;

    private final int defaultSpan = 3;

    private NewsListAdapter newsHelper = new NewsListAdapter();

    /**
     * Binds views and listeners, then starts every content request without waiting: guess ads,
     * search ads, hot words, videos, apps and news. It sets the two badge icons from
     * TrendsBadgeManager and only then reads the extras. A "keywords" extra opens the results
     * panel with that word in the input. Without one, the input is focused and the soft keyboard
     * is shown 500 ms later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trends);

        searchInput = (EditText) findViewById(R.id.input);
        clearButton = (ImageButton) findViewById(R.id.input_clear_btn);
        submitButton = (ImageButton) findViewById(R.id.submit);
        wordWrapView = (MultipleTextView) findViewById(R.id.word_wrap_view);
        hotWordsGrid = (HotwordsGridView) findViewById(R.id.words_view);
        gridView = (GridView) findViewById(R.id.results_grid);
        emptyView = findViewById(R.id.empty_view);
        guessList = (CustomListView) findViewById(R.id.guess_list);
        videoList = (CustomListView) findViewById(R.id.videos_list);
        newsGrid = (HotwordsGridView) findViewById(R.id.news_grid);
        newsList = (CustomListView) findViewById(R.id.news_list);
        hotIcon = (ImageView) findViewById(R.id.hot_words_icon);
        newsIcon = (ImageView) findViewById(R.id.header_news);
        defaultPanel = (LinearLayout) findViewById(R.id.default_panel);
        headerPanel = (LinearLayout) findViewById(R.id.headers_panel);
        resultsPanel = (LinearLayout) findViewById(R.id.results_panel);
        loadingPanel = (LinearLayout) findViewById(R.id.loading_panel);
        overlayLayout = (RelativeLayout) findViewById(R.id.overlay_layout);
        resultGrid = (HotwordsGridView) findViewById(R.id.results);
        bottomPanel = (LinearLayout) findViewById(R.id.bottom_panel);
        picksList = (CustomListView) findViewById(R.id.picks_list);
        appsList = (HorizontalListView) findViewById(R.id.apps_list);
        headerBar = (RelativeLayout) findViewById(R.id.header_bar);
        findViewById(R.id.more_searches).setOnClickListener(this);
        findViewById(R.id.more_hot_words).setOnClickListener(this);
        findViewById(R.id.more_news).setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.more_videos).setOnClickListener(this);

        clearButton.setOnClickListener(this);

        submitButton.setOnClickListener(this);

        defaultPanel.setVisibility(View.VISIBLE);
        resultsPanel.setVisibility(View.GONE);

        searchInput.setOnEditorActionListener(new TrendsEditorActionListener(this));
        searchInput.setOnClickListener(new InputClickListener(this));
        searchInput.addTextChangedListener(new InputTextWatcher(this));
        searchInput.setOnFocusChangeListener(new InputFocusChangeListener(this));

        // guess your like
        NativeAdRequest guessRequest = NativeAdRequests.newRequest(guessKey).platform(
                "XM");
        // Six ads are requested for the guess list and twenty search ads further down. The results
        // arrive through the listener classes defined below.
        guessRequest.count(6);

        PlutoSdk.loadNativeAds(guessRequest, new GuessAdsListener(this));

        // semantics layout
        SemanticsLoadedListener loadedListener = new SemanticsLoadedListener(this);

        NativeAdRequest wordsRequest = NativeAdRequests.newRequest(semanticsKey).platform(
                "XM").category("semantics");
        wordsRequest.count(20);

        PlutoSdk.loadNativeAds(wordsRequest, new SemanticsAdsListener(this, loadedListener));

        TrendsBadgeManager.getInstance();
        if (TrendsBadgeManager.hasNewHotWords()) {
            hotIcon.setVisibility(View.VISIBLE);
        } else {
            hotIcon.setVisibility(View.GONE);
        }

        requestHotWords();

        requestVideos();

        requestApps();

        TrendsBadgeManager.getInstance();
        if (TrendsBadgeManager.hasNewNews()) {
            newsIcon.setVisibility(View.VISIBLE);
        } else {
            newsIcon.setVisibility(View.GONE);
        }

        requestNews(new HotNewsRequest());

        // The apps-row adapter starts from adsList as it is at this moment. PicksAdsListener later
        // refreshes it through setApps.
        adAdapter = new AppAdAdapter(this, adsList);

        if (getIntent() != null && getIntent().getExtras() != null) {
            String k = "";

            if (getIntent().hasExtra("keywords")) {
                k = getIntent().getExtras().getString("keywords");

                if (k == null) {
                    k = "";
                }

                overlayLayout.setVisibility(View.VISIBLE);
                resultGrid.setVisibility(View.VISIBLE);

                searchInput.setText(k);
                searchInput.requestFocus();

                clearButton.setVisibility(View.VISIBLE);

                defaultPanel.setVisibility(View.GONE);
                resultsPanel.setVisibility(View.VISIBLE);

                appsList.bindAdapter(adAdapter);
            } else {
                // The delayed runnable runs on this thread's looper. It focuses the input and
                // shows the soft keyboard.
                new Handler().postDelayed(new DelayedInputRunnable(this), 500);
            }

            if (getIntent().hasExtra("fromPage")) {
                fromPage = getIntent().getExtras().getString("fromPage");
            }

            // hiddenInputMethod=yes keeps the soft keyboard hidden when the window opens.
            if (getIntent().hasExtra("hiddenInputMethod")) {
                String temp = getIntent().getExtras().getString("hiddenInputMethod");
                if ("yes".equals(temp)) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                }
            }

            // The show event is sent only when the intent has extras. k stays empty unless a
            // keyword came in.
            CommonManager.getInstance().trendsShowEvent().put("keywords", k).put("from", fromPage).send("show");
        }
    }

    /**
     * lastSearchWord holds the word last sent to the search engine, so InputTextWatcher can skip
     * repeats. fromPage tags analytics events and result intents, and it stays empty without the
     * extra.
     */
    String lastSearchWord = "", fromPage = "";;

    private void requestApps() {
        // Requests ten ads for the picks list and the apps row, which PicksAdsListener fills.
        NativeAdRequest actionRequest = NativeAdRequests.newRequest(picksKey).platform(
                "XM");
        actionRequest.imageSize("w190");
        actionRequest.count(10);

        PlutoSdk.loadNativeAds(actionRequest, new PicksAdsListener(this));
    }

    /**
     * Switches to results only from the default panel, so repeated calls change nothing.
     */
    final void showResultPanel() {
        if (defaultPanel.getVisibility() == View.VISIBLE) {
            defaultPanel.setVisibility(View.GONE);
            resultsPanel.setVisibility(View.VISIBLE);
        }
    }

    private void stopSearch() {
        // Clears the pending query, closes and detaches the engine, and resets lastSearchWord so
        // the same word typed again starts a new search. Does nothing when no engine is running.
        if (searchEngine != null) {
            searchEngine.search(null);
            searchEngine.close();
            searchEngine.setSearchListener(null);
            searchEngine = null;
            lastSearchWord = "";
        }
    }

    // Matches the loaded search ads against the word in the background
    void matchSearchAds(String word) {
        // Needs at least one loaded search ad. A new thread is started for every call, which means
        // for every changed word.
        if (searchAds != null && searchAds.size() > 0) {
            new Thread(new AdMatchRunnable(this, word)).start();
        }
    }

    // Lazily starts the search engine and requests suggestions for the word
    void startSearch(String word) {
        // The engine is created and started for the first word after construction or after
        // stopSearch, then reused. This activity receives its onSearchResult callbacks.
        if (searchEngine == null) {
            searchEngine = new GoogleSearchEngine();
            searchEngine.setSearchListener(this);
            searchEngine.start();
        }
        lastSearchWord = word;
        searchEngine.search(word);
    }

    @Override
    protected void onDestroy() {
        // Unregistering and stopping the search drop the MessageCenter entry and the engine
        // listener, both of which refer to this activity.
        super.onDestroy();
        MessageCenter.getInstance().unregister(this);

        stopSearch();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the results panel, clears the input and keeps the activity open. From
        // the default panel it clears the input and finishes. Clearing the input runs
        // InputTextWatcher, which hides the clear button without searching. false is returned for
        // every key.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (resultsPanel.getVisibility() == View.VISIBLE) {
                defaultPanel.setVisibility(View.VISIBLE);
                resultsPanel.setVisibility(View.GONE);
                overlayLayout.setVisibility(View.GONE);
                searchInput.setText("");
            } else {
                searchInput.setText("");
                finish();
            }
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MessageCenter.getInstance().register(this);

        // Returning with text in the input restores the results panel and rebinds the apps row.
        if (!TextUtils.isEmpty(searchInput.getText().toString())) {
            overlayLayout.setVisibility(View.VISIBLE);
            resultGrid.setVisibility(View.VISIBLE);

            searchInput.requestFocus();

            clearButton.setVisibility(View.VISIBLE);

            defaultPanel.setVisibility(View.GONE);
            resultsPanel.setVisibility(View.VISIBLE);

            appsList.bindAdapter(adAdapter);
        }
    }

    ISearchEngine searchEngine = null;

    @Override
    public void onSearchResult(String input, List<SearchResult> result) {
        Logger.logDebugTag("onSearchResult", "lastSearchWord:" + lastSearchWord + " input:" + input);

        showResultPanel();

        if (result == null || result.isEmpty()) {
            resultGrid.post(new EmptyResultsRunnable(this));
        } else {
            Logger.logDebugTag("onSearchResult", "suggestions" + result.size());
            List<SearchResult> list = new ArrayList<SearchResult>();
            if (result.size() > 6) {
                list.addAll(result.subList(0, 6));
            } else {
                list.addAll(result);
            }
            AgentHandlers.getMainHandler().post(new SearchResultsRunnable(this, list));
        }
    }

    int hotPage = 0;

    private int hotWordsPage = 0;

    private int
            videoPage = 0,
            newsPage = 0;

    /**
     * Page sizes: three videos, three news items and ten hot words per page.
     */
    private int videoCount = 3, newsCount = 3, hotWordsPageSize = 10;

    private HotWordsAdapter hotWordsAdapter = null;

    private VideoAdapter videoAdapter = null;

    private NewsListAdapter newsAdapter = null;

    /**
     * Set once the search ads load. The empty-query submit then logs lastHotWord's source and
     * category.
     */
    boolean semanticsLoaded = false;

    List<HotWords> hotWords = null, semanticsWords = null;

    List<Video> videos = null;

    List<HotNews> news = null;

    SemanticsAdapter semanticsAdapter = null;

    Handler handler = new TrendsHandler(this);

    /**
     * Shows the next page of videos and advances videoPage. When fewer than videoCount items
     * remain, the page wraps to 0, so a short last page is never shown. With seven videos, the
     * pages show 0-2, 3-5, then 0-2 again, and with two videos every page shows both. The click
     * listener is replaced by one bound to the shown sublist.
     */
    final void showNextVideos() {
        if (videos != null) {
            int position = videoPage * videoCount;
            if (videos.size() - position < videoCount) {//如果最后一页不足videoCount条,则从头开始
                videoPage = 0;
                position = videoPage * videoCount;
            }
            List<Video> items = null;
            if (position + videoCount > videos.size()) {
                items = videos.subList(position, videos.size());
            } else {
                items = videos.subList(position, position + videoCount);
            }
            if (videoAdapter == null) {
                videoAdapter = new VideoAdapter(LatinIME.instance, true);
                videoList.setAdapter(videoAdapter);
            }
            videoAdapter.setItems(items);
            videoList.setOnItemClickListener(new VideoItemClickListener(this, items));
            videoPage++;
        }
    }

    /**
     * Unlike videos, news wraps only once the start index passes the end, so a short last page is
     * shown. Seven items at three per page give 0-2, 3-5, 6, then 0-2 again. An empty list shows
     * an empty page.
     */
    final void showNextNews() {
        if (news != null) {
            int position = newsPage * newsCount;
            if (news.size() <= position) {
                newsPage = 0;
                position = newsPage * newsCount;
            }
            List<HotNews> items = null;
            if (position + newsCount > news.size()) {
                items = news.subList(position, news.size());
            } else {
                items = news.subList(position, position + newsCount);
            }
            if (newsAdapter == null) {
                newsAdapter = new NewsListAdapter();
                newsList.setAdapter(newsAdapter);
            }
            newsAdapter.setItems(items);
            newsList.setOnItemClickListener(new NewsItemClickListener(this, items));

            newsPage++;
        }
    }

    /**
     * Uses the same wrapping as news with ten per page. For example, 25 words give 0-9, 10-19,
     * 20-24, then 0-9 again. The adapter is created on the first call and reused after that.
     */
    final void showNextHotWords() {
        if (hotWords != null) {
            int current = hotWordsPage * hotWordsPageSize;
            if (hotWords.size() <= current) {
                hotWordsPage = 0;//从第一页开始
                current = hotWordsPage * hotWordsPageSize;
            }

            List<HotWords> items = null;
            if (current + hotWordsPageSize > hotWords.size()) {
                items = hotWords.subList(current, hotWords.size());
            } else {
                items = hotWords.subList(current, current + hotWordsPageSize);
            }
            if (hotWordsAdapter == null) {
                hotWordsAdapter = new HotWordsAdapter(
                        LatinIME.instance);
                hotWordsGrid.setAdapter(hotWordsAdapter);
            }

            hotWordsAdapter.setItems(items);
            hotWordsGrid.setOnItemClickListener(new HotWordItemClickListener(this, items));
            hotWordsPage++;
        }
    }

    /**
     * Starts two independent loads. Page p1 with forceUpdate feeds the grid and the hint through
     * HotWordsListener, and page p3 feeds the chip view through SecondaryHotWordsListener.
     */
    private void requestHotWords() {
        HotWordsRequest hotWordsRequest = new HotWordsRequest();
        RequestParams params = new RequestParams();
        params.getParams().put("p", "p1");
        params.getParams().put("forceUpdate", true);
        hotWordsRequest.load(
                params, new HotWordsListener(this),
                HotWords.class);

        HotWordsRequest hotWordsRequest2 = new HotWordsRequest();
        RequestParams params2 = new RequestParams();
        params2.getParams().put("p", "p3");
        hotWordsRequest2.load(
                params2, new SecondaryHotWordsListener(this),
                HotWords.class);
    }

    /**
     * Loads page p2 with forceUpdate. MoreHotWordsListener handles it exactly like the first load,
     * replacing the grid's words and the hint and restarting at page 0.
     */
    void refreshHotWords() {
        HotWordsRequest hotWordsRequest = new HotWordsRequest();
        RequestParams params = new RequestParams();
        params.getParams().put("p", "p2");
        params.getParams().put("forceUpdate", true);
        hotWordsRequest.load(
                params, new MoreHotWordsListener(this),
                HotWords.class);
    }

    private void requestNews(HotNewsRequest request) {
        request.load(new HotNewsListener(this), HotNews.class);
    }

    private void requestVideos() {
        VideoRequest request = new VideoRequest();

        request.load(new VideosListener(this), Video.class);
    }

    /**
     * Position 0 builds the hot-words tab and position 1 the news tab; tapping either clears its
     * badge and shows the next page. Any other position returns the inflated view with no color,
     * text or listener.
     */
    public final View createTabView(int position) {
        View view = getLayoutInflater().inflate(R.layout.layout_home_panel_tab_view, null);
        if (position == 0) {
            view.setBackgroundColor(getResources().getColor(R.color.hot_word_color));
            ((TextView) view.findViewById(R.id.key_word)).setText(R.string.hot_word);
            view.setOnClickListener(new HotWordTabClickListener(this));
        } else if (position == 1) {
            view.setBackgroundColor(getResources().getColor(R.color.news_color));
            ((TextView) view.findViewById(R.id.key_word)).setText(R.string.news_hint);
            view.setOnClickListener(new NewsTabClickListener(this));
        }
        return view;
    }

    /*
     * 通过关键字抓取
     */

    public final void searchHotWord(HotWords item) {
        // Null items and items with an empty word are ignored. The resolved URL reaches
        // HotWordSearchListener, which opens it.
        if (item != null && !TextUtils.isEmpty(item.getWord())) {
            TrendsManager.getInstance();
            TrendsManager.searchHotWord(item, new HotWordSearchListener(this));
        }
    }

    public final void searchKeyword(String k) {
        // Empty keywords are ignored. Otherwise the resolved URL is opened by
        // KeywordSearchListener.
        if (!TextUtils.isEmpty(k)) {
            TrendsManager.getInstance().searchKeyword(k, false, new KeywordSearchListener(this));
        }
    }

    // Opens a search's or an item's page in the results web view
    final void openResults(String url, String keyword, HotWords item) {
        // Source and category are added only for a hot-word item, and the category is null when
        // the item has no extra.
        Intent intent = new Intent(this, SearchResultWebView.class);
        intent.putExtra(SearchResultWebView.urlKey, url);
        intent.putExtra(SearchResultWebView.keyWordsKey, keyword);
        intent.putExtra(SearchResultWebView.fromKey, fromPage);
        if (item != null) {
            intent.putExtra(SearchResultWebView.sourceKey, item.getSource());
            intent.putExtra(SearchResultWebView.categoryKey, item.extra != null ? item.extra.getCategory() : null);
        }
        startActivity(intent);
    }

    static class TrendsHandler extends Handler {
        /**
         * Bound to the main looper. It overrides nothing and keeps no reference to the activity.
         */
        TrendsHandler(TrendsMainActivity activity) {
            super(android.os.Looper.getMainLooper());
        }
    }

    static class TrendsEditorActionListener implements TextView.OnEditorActionListener {
        private final TrendsMainActivity activity;

        TrendsEditorActionListener(TrendsMainActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Key events other than ACTION_DOWN are consumed without submitting. A null event or a
            // key down submits through onClick with the submit button, the same path as a tap.
            if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                return true;
            }
            activity.onClick(activity.submitButton);
            return true;
        }
    }

    static class InputClickListener implements OnClickListener {
        private final TrendsMainActivity activity;

        InputClickListener(TrendsMainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Tapping an input that holds text reopens the results panel.
            if (activity.searchInput.length() > 0) {
                activity.showResultPanel();
            }
        }
    }

    static class InputFocusChangeListener implements View.OnFocusChangeListener {
        private final TrendsMainActivity activity;

        InputFocusChangeListener(TrendsMainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Gaining focus with text present reopens the results panel. Losing focus changes
            // nothing.
            if (hasFocus && activity.searchInput.length() > 0) {
                activity.showResultPanel();
            }
        }
    }

    // Shows the clear button and asks for suggestions while a word is typed
    static class InputTextWatcher implements android.text.TextWatcher {
        private final TrendsMainActivity activity;

        InputTextWatcher(TrendsMainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(android.text.Editable s) {
            // The comparison uses the trimmed word, so adding a trailing space neither starts a
            // new search nor rematches the ads.
            String word = s.toString().trim();
            activity.clearButton.setVisibility(word.isEmpty() ? View.GONE : View.VISIBLE);
            if (!word.isEmpty() && !word.equals(activity.lastSearchWord)) {
                activity.startSearch(word);
                activity.matchSearchAds(word);
            }
        }
    }

    static class DelayedInputRunnable implements Runnable {
        private final TrendsMainActivity activity;

        DelayedInputRunnable(TrendsMainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.searchInput.requestFocus();
            ((android.view.inputmethod.InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE))
                    .showSoftInput(activity.searchInput, 0);
        }
    }

    static class GuessAdsListener implements com.zendanex.adsdk.nativeads.NativeAdListener.RequestAdListListener {
        private final TrendsMainActivity activity;

        GuessAdsListener(TrendsMainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(List<NativeAd> adList) {
            // Stores the ads and binds them to the guess list. On failure the list is hidden.
            activity.guessAds = adList;
            activity.guessList.setAdapter(new AppAdAdapter(activity, adList));
        }

        @Override
        public void onFailure(String message, int errorCode) {
            activity.guessList.setVisibility(View.GONE);
        }
    }

    static class SemanticsLoadedListener implements Runnable {
        private final TrendsMainActivity activity;

        SemanticsLoadedListener(TrendsMainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Read by the empty-query submit to choose between logging lastHotWord's source and
            // category or the default category.
            activity.semanticsLoaded = true;
        }
    }

    static class SemanticsAdsListener implements com.zendanex.adsdk.nativeads.NativeAdListener.RequestAdListListener {
        private final TrendsMainActivity activity;
        private final SemanticsLoadedListener loaded;

        SemanticsAdsListener(TrendsMainActivity activity, SemanticsLoadedListener loaded) {
            this.activity = activity;
            this.loaded = loaded;
        }

        @Override
        public void onSuccess(List<NativeAd> adList) {
            // The list becomes the source for matchSearchAds, and only then is the loaded flag
            // set.
            activity.searchAds = adList;
            loaded.run();
        }

        @Override
        public void onFailure(String message, int errorCode) {
            Logger.logDebugTag("TrendsMainActivity", "semantics ads: " + message);
        }
    }

    static class PicksAdsListener implements com.zendanex.adsdk.nativeads.NativeAdListener.RequestAdListListener {
        private final TrendsMainActivity activity;

        PicksAdsListener(TrendsMainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(List<NativeAd> adList) {
            // The same list goes to the activity, the application-wide picks store, the apps-row
            // adapter and a new adapter for the picks list.
            activity.adsList = adList;
            com.bralerix.application.IMEApplication.getInstance().setPicksAds(adList);
            activity.adAdapter.setApps(adList);
            activity.picksList.setAdapter(new AppAdAdapter(activity, adList));
        }

        @Override
        public void onFailure(String message, int errorCode) {
            activity.picksList.setVisibility(View.GONE);
        }
    }

    // The search ads carry no words of their own here: each loaded one stays in the apps row
    static class AdMatchRunnable implements Runnable {
        private final TrendsMainActivity activity;

        AdMatchRunnable(TrendsMainActivity activity, String word) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // The list is copied on this worker thread and bound to the apps row through post, so
            // the adapter change runs on the UI thread.
            final List<NativeAd> matched = new ArrayList<NativeAd>(activity.searchAds);
            activity.appsList.post(new Runnable() {
                @Override
                public void run() {
                    activity.appsList.bindAdapter(new AppAdAdapter(activity, matched));
                }
            });
        }
    }

    static class EmptyResultsRunnable implements Runnable {
        private final TrendsMainActivity activity;

        EmptyResultsRunnable(TrendsMainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Hides the suggestion grid and shows the empty view in its place.
            activity.resultGrid.setVisibility(View.GONE);
            activity.emptyView.setVisibility(View.VISIBLE);
        }
    }

    // Shows the suggested words; a tap searches the word
    static class SearchResultsRunnable implements Runnable {
        private final TrendsMainActivity activity;
        private final List<SearchResult> results;

        SearchResultsRunnable(TrendsMainActivity activity, List<SearchResult> results) {
            this.activity = activity;
            this.results = results;
        }

        @Override
        public void run() {
            // Only each result's word is shown, one simple list row per word. A tap searches that
            // word as a keyword and opens its results page.
            final List<String> words = new ArrayList<String>();
            for (SearchResult result : results) {
                words.add(result.getWord());
            }
            activity.emptyView.setVisibility(View.GONE);
            activity.resultGrid.setVisibility(View.VISIBLE);
            activity.resultGrid.setAdapter(new android.widget.ArrayAdapter<String>(activity,
                    android.R.layout.simple_list_item_1, words));
            activity.resultGrid.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                    activity.searchKeyword(words.get(position));
                }
            });
        }
    }

    static class HotWordsListener implements com.bralerix.trends.api.TrendsRequest.Listener<HotWords> {
        private final TrendsMainActivity activity;

        HotWordsListener(TrendsMainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLoaded(List<HotWords> items) {
            // A new list restarts paging at its first page. A non-empty list makes its first word
            // both the input hint and lastHotWord, which the empty submit uses. The badge manager
            // is told of every load, including an empty one.
            activity.hotWords = items;
            activity.hotWordsPage = 0;
            activity.showNextHotWords();
            if (!items.isEmpty()) {
                activity.lastHotWord = items.get(0);
                activity.searchInput.setHint(items.get(0).getWord());
            }
            TrendsBadgeManager.onHotWordsLoaded(items);
        }

        @Override
        public void onFailed(String message) {
            Logger.logDebugTag("TrendsMainActivity", "hot words: " + message);
        }
    }

    static class MoreHotWordsListener extends HotWordsListener {
        /**
         * Inherits all of the loading behaviour, so a refresh replaces the grid's words and the
         * hint.
         */
        MoreHotWordsListener(TrendsMainActivity activity) {
            super(activity);
        }
    }

    // The third page's words stand as chips; a tap searches the word
    static class SecondaryHotWordsListener implements com.bralerix.trends.api.TrendsRequest.Listener<HotWords> {
        private final TrendsMainActivity activity;

        SecondaryHotWordsListener(TrendsMainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLoaded(final List<HotWords> items) {
            // Chip positions follow the list order, so a tap at position i searches items.get(i)
            // as a hot word, carrying its source and category.
            List<String> words = new ArrayList<String>();
            for (HotWords item : items) {
                words.add(item.getWord());
            }
            activity.wordWrapView.setTextViews(words);
            activity.wordWrapView.setOnItemClickListener(new com.bralerix.customview.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    activity.searchHotWord(items.get(position));
                }
            });
        }

        @Override
        public void onFailed(String message) {
            Logger.logDebugTag("TrendsMainActivity", "more hot words: " + message);
        }
    }

    static class HotNewsListener implements com.bralerix.trends.api.TrendsRequest.Listener<HotNews> {
        private final TrendsMainActivity activity;

        HotNewsListener(TrendsMainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLoaded(List<HotNews> items) {
            // Paging is not reset here, unlike for hot words, so the first load starts from
            // newsPage 0. The badge manager is told of every load.
            activity.news = items;
            activity.showNextNews();
            TrendsBadgeManager.onNewsLoaded(items);
        }

        @Override
        public void onFailed(String message) {
            Logger.logDebugTag("TrendsMainActivity", "news: " + message);
        }
    }

    static class VideosListener implements com.bralerix.trends.api.TrendsRequest.Listener<Video> {
        private final TrendsMainActivity activity;

        VideosListener(TrendsMainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLoaded(List<Video> items) {
            // Videos also keep their page counter, so the first load shows the first page.
            activity.videos = items;
            activity.showNextVideos();
        }

        @Override
        public void onFailed(String message) {
            Logger.logDebugTag("TrendsMainActivity", "videos: " + message);
        }
    }

    static class HotWordItemClickListener implements android.widget.AdapterView.OnItemClickListener {
        private final TrendsMainActivity activity;
        private final List<HotWords> items;

        HotWordItemClickListener(TrendsMainActivity activity, List<HotWords> items) {
            this.activity = activity;
            this.items = items;
        }

        @Override
        public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
            // Positions index the sublist that was bound when the page was shown, not the full
            // list.
            activity.searchHotWord(items.get(position));
        }
    }

    static class NewsItemClickListener implements android.widget.AdapterView.OnItemClickListener {
        private final TrendsMainActivity activity;
        private final List<HotNews> items;

        NewsItemClickListener(TrendsMainActivity activity, List<HotNews> items) {
            this.activity = activity;
            this.items = items;
        }

        @Override
        public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
            // A news item opens its own URL, with its title as the keyword and no hot-word extras.
            HotNews item = items.get(position);
            activity.openResults(item.getUrl(), item.getTitle(), null);
        }
    }

    static class VideoItemClickListener implements android.widget.AdapterView.OnItemClickListener {
        private final TrendsMainActivity activity;
        private final List<Video> items;

        VideoItemClickListener(TrendsMainActivity activity, List<Video> items) {
            this.activity = activity;
            this.items = items;
        }

        @Override
        public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
            Video item = items.get(position);
            activity.openResults(item.getUrl(), item.getTitle(), null);
        }
    }

    static class HotWordTabClickListener implements OnClickListener {
        private final TrendsMainActivity activity;

        HotWordTabClickListener(TrendsMainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Tapping the tab clears the hot-words badge and moves to the next page.
            activity.hotIcon.setVisibility(View.GONE);
            activity.showNextHotWords();
        }
    }

    static class NewsTabClickListener implements OnClickListener {
        private final TrendsMainActivity activity;

        NewsTabClickListener(TrendsMainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.newsIcon.setVisibility(View.GONE);
            activity.showNextNews();
        }
    }

    static class HotWordSearchListener implements TrendsManager.SearchUrlListener {
        private final TrendsMainActivity activity;

        HotWordSearchListener(TrendsMainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSearchUrl(String keyword, String url) {
            // Looks up the hot word that matches the resolved keyword, to add its source and
            // category. The last match wins. With no match or no list, the page opens without
            // those extras.
            HotWords item = null;
            if (activity.hotWords != null) {
                for (HotWords word : activity.hotWords) {
                    if (keyword.equals(word.getWord())) {
                        item = word;
                    }
                }
            }
            activity.openResults(url, keyword, item);
        }
    }

    static class KeywordSearchListener implements TrendsManager.SearchUrlListener {
        private final TrendsMainActivity activity;

        KeywordSearchListener(TrendsMainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSearchUrl(String keyword, String url) {
            // Typed and suggested keywords open with no hot-word extras.
            activity.openResults(url, keyword, null);
        }
    }
}
