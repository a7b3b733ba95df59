/*
 * Fetches native ads for one slot over HTTP, turns the JSON reply into NativeAdInfo objects and
 * reports the outcome to one listener. sendRequest2 makes a blocking GET, times it and passes the
 * body to handleResponse. handleResponse may call sendRequest2 again to page through more results,
 * collecting deduplicated entries in loadedData across those calls. At the end it rebuilds ads,
 * checks whether NativeAdAgent marked the thread id as interrupted, and calls notifySuccess or
 * notifyFailure. Each of those logs an ad_getadresource event and then clears the listener.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.text.TextUtils;

import com.zendanex.adsdk.nativeads.models.RequestNativeAdBody;
import com.zendanex.adsdk.nativeads.models.RequestNativeAdData;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class NativeAdLoader {
	/**
	 * Rebuilt from loadedData on every completed response and handed to the listener on success.
	 */
	public List<NativeAdInfo> ads = null;
	AdCallbacks.AdRequestListener listener;
    public String slotId = null;    // ad unit id
    public String sessionId = null;
	private String responseJson;
	private Context context;
	/**
	 * Counts requests in the current paging round; it starts at 1 and is reset to 1 once a round
	 * finishes building ads.
	 */
	private int retryCount = 1;
	private ApiRequest request;
    /**
     * Created lazily and never cleared in this class, so entries from earlier responses of the
     * same loader remain and are rebuilt into ads each time.
     */
    List<RequestNativeAdData> loadedData = null;
    /**
     * Wall-clock milliseconds of the latest GET, reported as ad_getadresource_timeused.
     */
    private long requestDuration = 0;

    public NativeAdLoader(Context context, AdCallbacks.AdRequestListener listener, String slotId) {
        this.context = context;
        this.listener = listener;
        this.ads = new LinkedList<NativeAdInfo>();
        this.slotId = slotId;
    }

    /**
     * Runs on the calling thread and blocks for the whole round trip. The request's string form is
     * used as the GET URL, and threadId is the key handleResponse looks up in NativeAdAgent's
     * request-status map.
     */
    public void sendRequest2(final ApiRequest request, boolean isPreloaded, long threadId, boolean shouldBeExcluded) {
        this.request = request;
        String requestJson = request.toString();
        if (Logger.isEnabled()) {
            Logger.logDebug("RequestNativeAd::sendRequest() Ad Request Perform HTTP Get Url: " + requestJson);
        }
        long request_start_time_stamp = System.currentTimeMillis();
        responseJson = HttpRequests.httpGet(requestJson, "");
        long request_stop_time_stamp = System.currentTimeMillis();
        requestDuration = request_stop_time_stamp - request_start_time_stamp;
        handleResponse(isPreloaded, threadId, shouldBeExcluded);
    }
	
	private void handleResponse(boolean isPreloaded, long threadId, boolean shouldBeExcluded) {
		try {
            if (Logger.isEnabled()) {
                Logger.logDebug(responseJson);
            }
            if (TextUtils.isEmpty(responseJson)) {
                if (Logger.isEnabled()) {
                    Logger.logDebug("loadOriginalNativeAd() requestResultJson is empty.");
                }
                notifyFailure(slotId, "response is empty", 1001);
                return;
            }
            // Parse errors here and in any later step are caught below and end in failure 1002.
            RequestNativeAdBody responseBody = com.zendanex.adsdk.nativeads.models.RequestNativeAdBody.fromJson(responseJson);
			if(Logger.isEnabled() && responseBody != null) {
				Logger.logDebug("loadOriginalNativeAd() responseBody strategy name:" + responseBody.getStrategy_name() );
			}
			// Only code 200 with a data list counts as a usable reply; a null body or any other
			// code fails with 1001.
			if(responseBody != null && responseBody.getCode() == 200 && responseBody.getData() != null) {
                String strategyName = responseBody.getStrategy_name();
                final int adUsageSwitch = responseBody.getAd_usage_switch();
				List<RequestNativeAdData> datas = responseBody.getData();

                if (loadedData == null) {
                    loadedData = new LinkedList<>();
                }

				// Filtering and merging happen only while retryCount is within the configured
				// repeat limit; past it, this response's entries are ignored and the existing
				// loadedData is used.
				if (retryCount <= RemoteConfig.getAdRepeatTimes(isPreloaded)) {
					final int size = datas.size();
					if (Logger.isEnabled()) {
						Logger.logDebug("loadOriginalNativeAd() listSize:" + size);
					}
					// Entries for installed apps are filtered out before merging, and contains
					// relies on RequestNativeAdData's equals to skip duplicates.
					datas = DeviceInfo.filterInstalledApps(context, datas, shouldBeExcluded);
					if (Logger.isEnabled()) {
						Logger.logDebug("After filter installed app, the data list is:" + datas.size());
					}
                    for (RequestNativeAdData data : datas) {
                        if (!loadedData.contains(data)) {
                            loadedData.add(data);
                        }
                    }
					// request again while the repeat limit allows and the server reports more ads
					if (retryCount < RemoteConfig.getAdRepeatTimes(isPreloaded) && responseBody.getTotalCount() > RemoteConfig.getAdListMaxLength()) {
						// Say the repeat limit is 3 and totalCount stays above the list maximum:
						// requests run with retryCount 1, 2 and 3, and the third fails the
						// retryCount < 3 test and goes on to build ads. The nested call's
						// handleResponse sends the notification, so this call returns without one.
						retryCount = retryCount + 1;
						sendRequest2(request, isPreloaded, threadId, shouldBeExcluded);
						return;
					}
				}

                final long getAdConfigTime = responseBody.getGet_ad_config_time();
                // The new timestamp is stored before refreshing, so the same server value does not
                // trigger a second refresh.
                if (getAdConfigTime != RemoteConfig.lastAdConfigTime) {
                    RemoteConfig.lastAdConfigTime = getAdConfigTime;
                    RemoteConfig.refreshConfig(context);
                }

				// Reset so the next request on this loader starts a new paging round.
				retryCount = 1;
                ads.clear();
				for (RequestNativeAdData data : loadedData){
                    if (Logger.isEnabled()) {
                        Logger.logDebug("RequestNativeAd::new NativeAd()");
                    }
                    final NativeAdInfo ad = new NativeAdInfo();
					if (!TextUtils.isEmpty(data.getAd_url())) {
						ad.setSourceKey(data.getAd_url());
					} else {
						ad.setSourceKey("");
					}

					ad.setDl(data.getDL());

					if (!TextUtils.isEmpty(data.getIcon())) {
						ad.setImageUrl(data.getIcon());

                        // With the cache switch at 1, the icon bitmap is loaded here on the same
                        // thread, before the listener is notified.
                        if (RemoteConfig.getAdCachedSwitch() == 1) {
                            ad.setIcon(DeviceInfo.loadIconBitmap(data.getIcon()));
                        }
                    } else {
						ad.setImageUrl("");
					}

					if (null != data.getAppInfo()) {
						ad.setAppInfo(data.getAppInfo());
					}

					if (!TextUtils.isEmpty(data.getTitle())) {
						ad.setTitle(data.getTitle());
					} else {
						ad.setTitle("");
					}

                    ad.setImageUrls(data.getCreatives());

					if (null != data.getAppInfo()) {
						ad.setAppInfo(data.getAppInfo());
					}

                    ad.setAdId(data.getId());

					if (!TextUtils.isEmpty(data.getImpression_url())) {
						ad.setImpressionUrl(data.getImpression_url());
					} else {
						ad.setImpressionUrl("");
					}

					if (!TextUtils.isEmpty(data.getMarket_url())) {
						ad.setMarketUrl(data.getMarket_url());
					} else {
						ad.setMarketUrl("");
					}

					if (!TextUtils.isEmpty(data.getPkgname())) {
						ad.setTargetPackage(data.getPkgname());
					} else {
						ad.setTargetPackage("");
					}

					if (!TextUtils.isEmpty(data.getAd_click_type())) {
						ad.setCacheType(data.getAd_click_type());
					} else {
						// PRELOAD_CACHE is the default when the server sends no click type.
						ad.setCacheType("PRELOAD_CACHE");
					}

					if (!TextUtils.isEmpty(data.getInstallNumStr())) {
						ad.setInstalls(data.getInstallNumStr());
					} else {
						ad.setInstalls("");
					}

					if (!TextUtils.isEmpty(data.getQkwprefix())) {
						ad.setQkwPrefix(data.getQkwprefix());
					} else {
						ad.setQkwPrefix("");
					}

					if (!TextUtils.isEmpty(data.getQkwresult())) {
						// Tags arrive comma-separated; when they are absent, setTags is not called
						// at all.
						ad.setTags(data.getQkwresult().split(","));
					}

					ad.setPreloadInterval(data.getPreload_interval());

					if (!TextUtils.isEmpty(data.getDescription())) {
						ad.setSummary(data.getDescription());
					} else {
						ad.setSummary("");
					}

					if (!TextUtils.isEmpty(data.getCta())) {
						ad.setActionText(data.getCta());
					} else {
						ad.setActionText("");
					}

					if (!TextUtils.isEmpty(data.getRate())) {
						ad.setRate(data.getRate());
					} else {
						ad.setRate("");
					}

					if (!TextUtils.isEmpty(data.getCategory())) {
						ad.setCategory(data.getCategory());
					} else {
						ad.setCategory("");
					}

                    if (!TextUtils.isEmpty(data.getExt())) {
						// Keeps the text before the first '|' of ext. For example, ext "abc|12|x"
						// gives session id "abc". The value also stays in this.sessionId, which
						// reportGetAdResource sends as session_id.
						this.sessionId = data.getExt().split("\\|", -1)[0];
						ad.setSessionId(this.sessionId);
					} else {
						ad.setSessionId("");
					}

					if (!TextUtils.isEmpty(data.getDisplayType())) {
						ad.setDisplayType(data.getDisplayType());
					} else {
						// Display type defaults to "0" when the server sends none.
						ad.setDisplayType("0");
					}

					if (data.getImpUrls() != null) {
						ad.setImpressionUrls(data.getImpUrls());
					}
					if (data.getClickUrls() != null) {
						ad.setTrackUrls(data.getClickUrls());
					}
                    ad.setUserAgent(data.getUa());
                    ad.setPlacement(slotId);
                    ad.setStrategy(strategyName);
					ad.setPreloadMode(data.getCanPreload());
					ad.setUsageReport(adUsageSwitch);

                    Map<String, String> trackingMap = new HashMap<>();
                    if (!TextUtils.isEmpty(data.getExt())) {
                        // The whole ext string, not only the session part, goes into the report
                        // parameters.
                        trackingMap.put("ext", data.getExt());
                    } else {
						ad.setSessionId("");
					}
                    ad.setReportParams(trackingMap);

					ads.add(ad);
				}

				// The status is read and then removed, so each thread id's entry is used once. A
				// missing entry gives null, which counts as not interrupted.
				final Boolean isInterrupted = NativeAdAgent.getRequestStatus().get(threadId);
				if (Logger.isEnabled()) {
					Logger.logDebug("RequestNativeAd::id:" + threadId + " isInterrupted:" + isInterrupted);
				}
                NativeAdAgent.getRequestStatus().remove(threadId);

				// An empty list is checked first, so failure 1003 is sent whether or not the
				// thread was marked as interrupted.
				if (ads.size() <= 0) {
					notifyFailure(slotId, "Ad is null after filtered, maybe this app is already installed in this device", 1003);
				} else {
					if (isInterrupted != null && isInterrupted) {
						notifyFailure(slotId,"current thread is already killed", 1006);
					} else {
						notifySuccess(slotId, "update success", ads);
					}
				}
			} else {
                if (Logger.isEnabled()) {
                    Logger.logDebug("Response error");
                }
                notifyFailure(slotId, "responseBody is empty", 1001);
            }
		} catch (Exception e) {
			if (Logger.isEnabled()) {
				Logger.logDebug("response parse error:" + AdPacketCodec.stackTraceToString(e));
			}
            // Any exception in parsing, config refresh, icon loading or ad building ends here with
            // code 1002.
            notifyFailure(slotId, "response parse error", 1002);
        }
	}

    public void reportGetAdResource(Context context, String adid, boolean isSuccess, String errorMsg) {
        if (Logger.isEnabled()) {
            Logger.logDebug("getadresource switch:" + RemoteConfig.getAdGetAdResourceLogSwitch());
        }
        // The event is posted only when the remote switch equals 1, and the error text is added
        // only for failures that have a message.
        if (RemoteConfig.getAdGetAdResourceLogSwitch() == 1) {
            Map<String, String> extraParams = new HashMap<String, String>();
    		if( !isSuccess && errorMsg != null ) {
				extraParams.put("error_getAdResource", errorMsg);
			}
            extraParams.put("network", DeviceInfo.getNetworkType(context));
            extraParams.put("session_id", sessionId);
            extraParams.put("ad_getadresource_timeused", "" + requestDuration);
            // adid receives the slot id, because notifyFailure and notifySuccess pass slotId in
            // that position.
            AdEventReporter2.postAdEvent(context, "ad_getadresource", adid, "", "AD_GETADRESOURCE", extraParams);
        }
    }

    private void notifyFailure(String slotId, String errorMessage, int errCode) {
        reportGetAdResource(context, slotId, false, errorMessage);
        AdCallbackNotifier.notifyRequestFailed(listener, errorMessage, errCode);
        // After this, any later notification passes a null listener to AdCallbackNotifier.
        listener = null;
    }

    private void notifySuccess(String slotId, String message, List<NativeAdInfo> ads) {
        reportGetAdResource( context, slotId, true, "" );
        AdCallbackNotifier.notifyRequestSucceeded(listener, message, ads);
        listener = null;
    }
}
