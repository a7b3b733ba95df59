package com.bralerix.common.request;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameters of a request: query fields, and forceUpdate (true) to skip the cached answer.
 */
public class RequestParams {
    private final Map<String, Object> params = new HashMap<>();

    public Map<String, Object> getParams() {
        return params;
    }
}
