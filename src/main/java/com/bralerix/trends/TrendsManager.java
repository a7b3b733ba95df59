package com.bralerix.trends;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.bralerix.trends.pojo.HotWords;

/** Turns a hot word or typed keyword into the address of its search results. */
public class TrendsManager {
    static final String SEARCH_URL = "http://www.searchthis.com/web?mgct=sb&o=PARTNER_ID&q=";
    private static final TrendsManager instance = new TrendsManager();

    public interface SearchUrlListener {
        void onSearchUrl(String keyword, String url);
    }

    public static TrendsManager getInstance() {
        return instance;
    }

    public static boolean hasNewTrends() {
        return TrendsBadgeManager.hasNewHotWords() || TrendsBadgeManager.hasNewNews();
    }

    public static void searchHotWord(HotWords item, SearchUrlListener listener) {
        instance.searchKeyword(item.getWord(), false, listener);
    }

    public void searchKeyword(String keyword, boolean async, SearchUrlListener listener) {
        requestSearchUrl(keyword, async, listener);
    }

    /** Tells the listener the results' address: at once, or posted to the main thread if async. */
    public void requestSearchUrl(final String keyword, boolean async, final SearchUrlListener listener) {
        final String url = SEARCH_URL + Uri.encode(keyword);
        if (async) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onSearchUrl(keyword, url);
                }
            });
        } else {
            listener.onSearchUrl(keyword, url);
        }
    }
}
