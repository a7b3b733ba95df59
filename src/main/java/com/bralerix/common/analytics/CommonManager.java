package com.bralerix.common.analytics;

/**
 * The analytics events of the trends, search and emoji tab screens.
 */
public class CommonManager {
    private static final CommonManager instance = new CommonManager();

    public static CommonManager getInstance() {
        return instance;
    }

    public EventBuilder trendsShowEvent() {
        return new EventBuilder("trends", "trends");
    }

    public EventBuilder trendsListSearchEvent() {
        return new EventBuilder("trends_list", "search");
    }

    public EventBuilder copyLinkEvent() {
        return new EventBuilder("trends_list", "copy_link");
    }

    public EventBuilder closeResultsEvent() {
        return new EventBuilder("trends", "close_results");
    }

    public EventBuilder closeResultsFromKeyboardEvent() {
        return new EventBuilder("trends", "close_results_keyboard");
    }

    public EventBuilder hintSearchEvent() {
        return new EventBuilder("trends", "hint_search");
    }

    public EventBuilder searchSubmitEvent() {
        return new EventBuilder("trends", "search_submit");
    }

    public EventBuilder moreClickEvent() {
        return new EventBuilder("trends", "more");
    }

    public EventBuilder moreSearchesEvent() {
        return new EventBuilder("trends", "more_searches");
    }

    public EventBuilder getSearchResultClickEvent() {
        return new EventBuilder("search_result", "result");
    }

    public EventBuilder getSearchResultShowEvent() {
        return new EventBuilder("search_result", "page");
    }

    public EventBuilder adsEvent() {
        return new EventBuilder("yahoo_search", "ads");
    }

    public EventBuilder hotWordsEvent() {
        return new EventBuilder("yahoo_search", "hot_words");
    }

    public EventBuilder searchMoreEvent() {
        return new EventBuilder("yahoo_search", "search_more");
    }

    public EventBuilder getExtraTabTracker() {
        return new EventBuilder("keyboard_emoji", "extra_tab");
    }

    public EventBuilder getArtTabTracker() {
        return new EventBuilder("keyboard_emoji", "art_tab");
    }

    public EventBuilder getStickerTabTracker() {
        return new EventBuilder("keyboard_emoji", "sticker_tab");
    }

    public EventBuilder getEmojiTabTracker() {
        return new EventBuilder("keyboard_emoji", "emoji_tab");
    }
}
