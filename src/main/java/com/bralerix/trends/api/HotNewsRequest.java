package com.bralerix.trends.api;

import com.bralerix.trends.pojo.HotNews;

/** The news headlines of the trends and news screens. */
public class HotNewsRequest extends TrendsRequest<HotNews> {
    @Override
    protected String getPath() {
        return "news";
    }

    public void load(Listener<HotNews> listener, Class<HotNews> type) {
        load(null, listener, type);
    }
}
