// Stand-in for the Calldorado caller-ID SDK's SearchResults (the SDK can't be had): the hits of a
// caller-ID search, which the SDK's (absent) server would answer.
package com.calldorado.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchResults implements Serializable {
    private final List<CallResult> results = new ArrayList<>();

    public List<CallResult> getResults() {
        return results;
    }

    /** The first hit, or null when there is none. */
    public static CallResult getItem(SearchResults searchResults) {
        if (searchResults == null || searchResults.results.isEmpty()) {
            return null;
        }
        return searchResults.results.get(0);
    }

    @Override
    public String toString() {
        return "SearchResults" + results;
    }
}
