package com.talvano.android.sdk.internal.a;

/**
 * Holds the service's session cookie.
 */
public interface CookieSource {
    String getCookie();
}
