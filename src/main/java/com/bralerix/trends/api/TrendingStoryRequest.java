package com.bralerix.trends.api;

import com.bralerix.trends.pojo.TrendingStory;

/** The trending stories of the trends list. */
public class TrendingStoryRequest extends TrendsRequest<TrendingStory> {
    @Override
    protected String getPath() {
        return "stories";
    }

    public void load(Listener<TrendingStory> listener, Class<TrendingStory> type) {
        load(null, listener, type);
    }
}
