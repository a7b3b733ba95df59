/*
 * Plain mutable holder for one popup news item: icon, link, description and title strings, a
 * nested extra-details object and a keyword list, with getters and setters that store and return
 * the given references directly, without validation.
 */
package com.bralerix.plugins.popup.pojo;

import java.util.List;

public class PopupNews {

    private String icon;
    private String news_url;
    private String description;
    private String title;
    /**
     * Null until setExtra is called, so code reading getExtra must handle a missing extra block.
     */
    private PopupNews$Extra extra;
    /**
     * The list reference is kept exactly as passed, so later changes the caller makes to that list
     * show through getKeywords.
     */
    private List<String> keywords;

    public String getIcon() {
        return icon;
    }

    public String getNews_url() {
        return news_url;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public PopupNews$Extra getExtra() {
        return extra;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setNews_url(String news_url) {
        this.news_url = news_url;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setExtra(PopupNews$Extra extra) {
        this.extra = extra;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }
}
