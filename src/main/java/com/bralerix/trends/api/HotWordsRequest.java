package com.bralerix.trends.api;

import com.bralerix.trends.pojo.HotWords;

/** The hot words of a page of the trends screen (param p: p1, p2 or p3). */
public class HotWordsRequest extends TrendsRequest<HotWords> {
    @Override
    protected String getPath() {
        return "hotwords";
    }
}
