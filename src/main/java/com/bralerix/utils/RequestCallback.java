package com.bralerix.utils;

/**
 * A view that shows what RequestManager.fetch loads for it.
 */
public interface RequestCallback {

    void showLoading(String query);

    /**
     * result is the parsed answer, or null when the request failed.
     */
    void onDataLoaded(String url, String query, Object result, RequestInfo requestInfo);
}
