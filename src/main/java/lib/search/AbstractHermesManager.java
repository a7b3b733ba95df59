package lib.search;

/** The keyboard's search panel: suggestions, an ad at their top, "search more". */
public abstract class AbstractHermesManager {
    protected BuriePointListener buriePointListener;
    protected OnSearchMoreClick onSearchMoreClick;

    /** Whether an ad stands at the top of the suggestions. */
    public abstract boolean hasAd();

    public void setBuriePointListener(BuriePointListener listener) {
        buriePointListener = listener;
    }

    public void setOnSearchMoreClick(OnSearchMoreClick listener) {
        onSearchMoreClick = listener;
    }

    public interface BuriePointListener {
        void onBuriedPointClick(String key, String value);
    }

    public interface OnSearchMoreClick {
        void onSearchMoreClick(String keyword);
    }
}
