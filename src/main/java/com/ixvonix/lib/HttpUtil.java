package com.ixvonix.lib;

import com.torberio.fontsdk.http.HttpRequest;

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
            throw new HttpRequest.HttpRequestException("Network Not Available");
        }
        AtomicInteger statusCode = new AtomicInteger();
        HttpRequest request = HttpRequest.b((CharSequence) url);
        if (null != params) {
            request.a(params);
        }
        request.f(30000).e(30000).d(8192).e(true).a(statusCode);
        if (statusCode.get() == HttpURLConnection.HTTP_OK) {
            return request.q();
        }
        if (statusCode.get() == HttpURLConnection.HTTP_MOVED_TEMP
                || statusCode.get() == HttpURLConnection.HTTP_MOVED_PERM) {
            String location = (String) ((List) request.v().get("location")).get(0);
            if (followRedirect) {
                return fetchBytesFollowRedirect(location, params, false);
            }
        }
        throw new HttpRequest.HttpRequestException("Request Error");
    }

}
