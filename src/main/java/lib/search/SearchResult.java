package lib.search;

public class SearchResult {
    private final String word;
    private final String displayWord;

    public SearchResult(String word, String displayWord) {
        this.word = word;
        this.displayWord = displayWord;
    }

    public String getWord() {
        return word;
    }

    /** The word as HTML, with the typed part in bold. */
    public String getDisplayWord() {
        return displayWord;
    }
}
