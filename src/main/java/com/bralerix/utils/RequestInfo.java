package com.bralerix.utils;

/**
 * How a fetched answer came: its HTTP status (0 when the server was not reached) and whether the
 * cache served it.
 */
public class RequestInfo {
    public final int code;
    public final boolean fromCache;

    public RequestInfo(int code, boolean fromCache) {
        this.code = code;
        this.fromCache = fromCache;
    }
}
