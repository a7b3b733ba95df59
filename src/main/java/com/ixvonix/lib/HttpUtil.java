package com.ixvonix.lib;

import com.github.kevinsawicki.http.HttpRequest;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * HTTP data fetcher for font metadata.
 * <p>
 * Wraps {@link HttpRequest} to fetch responses as {@code byte[]},
 * following a single redirect.
 */
public class HttpUtil {

    private HttpUtil() { }

    /**
     * Fetch raw response bytes from a URL with optional parameters.
     *
     * @param url    the base URL
     * @param params optional parameters passed to the request (may be null)
     * @return response bytes
     * @throws HttpRequest.HttpRequestException if the network is unavailable
     *         or the status is not 200
     */
    public static byte[] fetchBytes(String url, HashMap<String, String> params)
            throws HttpRequest.HttpRequestException {
        return fetchBytesFollowRedirect(url, params, true);
    }

    private static byte[] fetchBytesFollowRedirect(String url, HashMap<String, String> params,
                                                   boolean followRedirect) throws HttpRequest.HttpRequestException {
        if (FontConfig.currentStatus == -1) {
            throw new HttpRequest.HttpRequestException(new IOException("Network Not Available"));
        }
        AtomicInteger statusCode = new AtomicInteger();
        HttpRequest request = HttpRequest.get((CharSequence) url);
        if (null != params) {
            request = HttpRequest.get(url, params, true);
        }
        request.connectTimeout(30000).readTimeout(30000).bufferSize(8192).useCaches(true).code(statusCode);
        if (statusCode.get() == HttpURLConnection.HTTP_OK) {
            return request.bytes();
        }
        if (statusCode.get() == HttpURLConnection.HTTP_MOVED_TEMP
                || statusCode.get() == HttpURLConnection.HTTP_MOVED_PERM) {
            String location = (String) ((List) request.headers().get("location")).get(0);
            if (followRedirect) {
                return fetchBytesFollowRedirect(location, params, false);
            }
        }
        throw new HttpRequest.HttpRequestException(new IOException("Request Error"));
    }

}
