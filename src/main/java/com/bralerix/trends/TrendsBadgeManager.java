package com.bralerix.trends;

import com.bralerix.common.event.MessageCenter;
import com.bralerix.trends.data.TrendsCache;
import com.bralerix.trends.pojo.HotNews;
import com.bralerix.trends.pojo.HotWords;

import java.util.List;

/**
 * The "new" badges of the trends: hot words or news are new when a load brings other items than
 * the load before it; the screens then get message 50002 (hot words) or 50001 (news).
 */
public class TrendsBadgeManager {
    private static final TrendsBadgeManager instance = new TrendsBadgeManager();
    private static final TrendsCache cache = new TrendsCache();

    public static TrendsBadgeManager getInstance() {
        return instance;
    }

    public static boolean hasNewHotWords() {
        return cache.isNew("hot_words");
    }

    public static boolean hasNewNews() {
        return cache.isNew("news");
    }

    public static void onHotWordsLoaded(List<HotWords> items) {
        StringBuilder key = new StringBuilder();
        for (HotWords item : items) {
            key.append(item.getWord()).append('\n');
        }
        if (cache.update("hot_words", key.toString())) {
            MessageCenter.getInstance().send(50002);
        }
    }

    public static void onNewsLoaded(List<HotNews> items) {
        StringBuilder key = new StringBuilder();
        for (HotNews item : items) {
            key.append(item.getUrl()).append('\n');
        }
        if (cache.update("news", key.toString())) {
            MessageCenter.getInstance().send(50001);
        }
    }
}
