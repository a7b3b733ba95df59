package com.bralerix.trends.pojo;

/** A news headline of the trends server and the page that tells it. */
public class HotNews {
    private String title;
    private String url;
    private String source;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getSource() {
        return source;
    }
}
