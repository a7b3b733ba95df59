package com.ixvonix.lib;

import com.github.kevinsawicki.http.HttpRequest;

import java.lang.ref.SoftReference;

/**
 * Thread that reads or refreshes font data caches.
 * For each request it either loads the latest cached bytes or downloads
 * fresh bytes, parses them using the request callbacks, and delivers the
 * result through the request listener.
 */
class RequestThread extends Thread {
	private FontDataRequest request;

	RequestThread(FontDataRequest request) {
		this.request = request;
	}

	@Override
	public void run() {
		byte[] localData = request.loadCache(false);
		if (localData != null) {
			deliverBytes(localData, true);
		} else {
			byte[] data = fetchFromNetwork();
			if (request.followRedirect) {
				deliverFetchedBytes(data, true);
			} else {
				deliverFetchedBytes(data, false);
			}
		}
	}

	/**
	 * Process local cache bytes and optionally fall back to network delivery.
	 */
	void deliverBytes(byte[] data, boolean fetchCacheFirst) {
		if (data != null) {
			SoftReference<String> softRef = null;
			try {
				softRef = new SoftReference<String>(
						new String(data, "UTF-8"));
			} catch (Exception e) {
			}

			if (softRef != null && softRef.get() != null) {
				request.parseResponse(softRef.get());
			}
		}

		if (null != request.data) {
			request.notifySuccess();
			data = null;
		} else if (fetchCacheFirst) {
			request.onCacheMiss();
			data = fetchFromNetwork();
			deliverFetchedBytes(data, false);
		} else {
			request.notifyFailure();
		}
	}

	/**
	 * Parse and cache fresh bytes downloaded from the network.
	 */
	void deliverFetchedBytes(byte[] data, boolean fetchNetworkFirst) {
		SoftReference<String> softRef = null;
		try {
			softRef = new SoftReference<String>(
					new String(data, "UTF-8"));
		} catch (Exception e) {}
		if (softRef != null && softRef.get() != null) {
			request.parseResponse(softRef.get());
		}

		if (null != request.data) {
			request.cacheBytes(data);
			request.notifySuccess();
		} else if (fetchNetworkFirst) {
			byte[] cacheData = request.loadCache(true);
			deliverBytes(cacheData, false);
		} else {
			request.notifyFailure();
		}
	}

	private byte[] fetchFromNetwork() {
		byte[] data = null;
		try {
			data = HttpUtil.fetchBytes(request.url, request.params);
		} catch (HttpRequest.HttpRequestException e) {
			request.error = e.getMessage();
		}
		return data;
	}

}
