/*
 * An OkHttp interceptor that rewrites each request before passing it down the chain. It adds a
 * "sign" query parameter when one was given. It adds a User-Agent whose language and country
 * tokens are refreshed on every call, plus Accept-Charset and Accept-Language headers. The user
 * agent is kept in a field across calls and rewritten under a lock.
 */
package com.ixvonix.lib;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RequestHeaderInterceptor implements Interceptor {

    private static final String LOG_TAG = "OkHttpRequest";

	/**
	 * Only lower-case language and upper-case country tokens match. For example, "App Language/en
	 * Country/US" with locale language "fr" and country "CA" becomes "App Language/fr Country/CA".
	 */
	private static final String LANGUAGE_PATTERN = "Language/[a-z]+";
	private static final String LANGUAGE_PREFIX = "Language/";
	private static final String COUNTRY_PATTERN = "Country/[A-Z]+";
	private static final String COUNTRY_PREFIX = "Country/";
	private final String sign;
	private String userAgent;

	public RequestHeaderInterceptor(final String sign, final String originUAgent) {
		this.sign = sign;
		this.userAgent = originUAgent;
	}

	@Override
	public Response intercept(final Chain chain) throws IOException {
		final Request request = chain.request();
		final Request.Builder requestBuilder = request.newBuilder();
		final HttpUrl.Builder httpUrlBuilder = request.url().newBuilder();
		if (!TextUtils.isEmpty(sign)) {
			httpUrlBuilder.addEncodedQueryParameter("sign", sign);
		}
		final String currentUserAgent;
		// The field is rewritten in place on each request. The value to send is copied inside the
		// lock, so a request never sees a half-updated string.
		synchronized (this) {
			if (!TextUtils.isEmpty(userAgent)) {
				userAgent = userAgent.replaceAll(LANGUAGE_PATTERN, LANGUAGE_PREFIX + Locale.getDefault().getLanguage());
				userAgent = userAgent.replaceAll(COUNTRY_PATTERN, COUNTRY_PREFIX + AppInfoProvider.getCountryCode());
			}
			currentUserAgent = userAgent;
		}
		if (!TextUtils.isEmpty(currentUserAgent)) {
			requestBuilder.addHeader("User-Agent", currentUserAgent);
		}
		requestBuilder.addHeader("Accept-Charset", "UTF-8")
				.addHeader("Accept-Language", Locale.getDefault().toString());
		final Request newRequest = requestBuilder.url(httpUrlBuilder.build()).build();
        // Every exception from the chain, an IOException included, is rethrown wrapped in a new
        // IOException.
        try {
            return chain.proceed(newRequest);
        } catch (Exception e) {
            throw new IOException(e);
        }
	}
}
