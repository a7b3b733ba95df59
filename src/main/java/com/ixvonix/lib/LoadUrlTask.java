package com.ixvonix.lib;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Resolves an ad's click URL to its final URL, then reports the result through onUrlLoaded.
 * Preload mode 3 uses a redirect resolver with an eight second limit; every other mode resolves
 * over HTTP on the back handler.
 */
public class LoadUrlTask {
    NativeAdInfo adData;
    Map<String, String> requestParams = null;
    Context context;
    AdCallbacks.AdOpenListener callback = null;
    /**
     * Set by cancel() and by the eight second timeout. Once set, a result that arrives later is
     * dropped and never reported.
     */
    boolean cancelled = false;
    StringBuilder logBuilder;

    public boolean isCancelled() {
        return this.cancelled;
    }

    public void cancel() {
        this.cancelled = true;
    }

    public LoadUrlTask(Context context, AdCallbacks.AdOpenListener callback, NativeAdInfo adData, StringBuilder logBuilder) {
        this.context = context;
        this.adData = adData;
        this.callback = callback;
        this.logBuilder = logBuilder;
        this.requestParams = new HashMap<>();
        // The strategy entry is only sent when the tracker log switch is non-zero, both to
        // fetchFinalUrl and in the ad_tracker event.
        this.requestParams.put("strategy", adData.getStrategy());
    }

    protected String buildRequestUrl(String url, String keyword) {
        long timemills = System.currentTimeMillis();
        if (Logger.isEnabled()) {
            Logger.logDebug("time =" + timemills);
        }

        HashSet<String> redirectUrlSet = new HashSet<>();
        String open_url;
        // With the tracker log switch at zero, null goes in place of requestParams.
        if (RemoteConfig.getAdTrackerLogSwitch() != 0) {
            open_url = DeviceInfo.fetchFinalUrl(url, false, requestParams, redirectUrlSet, this, timemills, 0, keyword);
        } else {
            open_url = DeviceInfo.fetchFinalUrl(url, false, null, redirectUrlSet, this, timemills, 0, keyword);
        }

        return open_url;
    }

    /**
     * A result equal to the list URL that the timeout passes counts as a failed open: usage=0, a
     * preload error and open_succeed 0. Any other value counts as a success. The callback is
     * notified in both cases.
     */
    protected void onUrlLoaded(String result) {
        if (Logger.isEnabled())
            Logger.logDebug("LoadUrlTask::onPostExecute() start");
        if (1 == adData.getUsageReport()) {
            String userTracks;
            // result must not be null here, because equals is called on it.
            if (result.equals("http://recommend.adhost.example/list")) {
                userTracks = "id=" + adData.getAdId() + "&usage=0";
            } else {
                userTracks = "id=" + adData.getAdId() + "&usage=1";
            }
            // Copied into a final local so the posted Runnable can capture it.
            final String usageQuery = userTracks;
            AgentHandlers.getDataHandler().post(new Runnable() {
                @Override
                public void run() {
                    HttpRequests.httpGet("http://api.adserver.example/api/adUsage", usageQuery);
                }
            });
        }
        if (RemoteConfig.getAdTrackerLogSwitch() != 0) {
            AdEventReporter2.postAdEvent(this.context, "ad_tracker", adData.getPlacement(), adData.getAdId(), "preload_traces", this.requestParams);
        }
        if ("http://recommend.adhost.example/list".equals(result)) {
            AdEventReporter2.reportPreloadError(this.context, adData.getSourceKey());
        }
        if (RemoteConfig.getAdPreloadTimeUsedSwitch() != 0) {
            long endTime = System.currentTimeMillis();
            Map<String, String> preloadPostBody = new HashMap<>();
            // Milliseconds since loadUrl set startTime. For example, a startTime of 1000 and an
            // endTime of 3500 give "2500".
            preloadPostBody.put("ad_preload_timeused", "" + (endTime - startTime));
            if ("http://recommend.adhost.example/list".equals(result)) {
                preloadPostBody.put("open_succeed", "0");
            } else {
                preloadPostBody.put("open_succeed", "1");
            }
        }
        // The result is appended to the caller's log builder before the listener is notified.
        this.logBuilder.append(result);
        AdCallbackNotifier.notifyOpenSuccess(this.adData, this.callback);
    }

    /**
     * Written by loadUrl and read in onUrlLoaded. It stays 0 if onUrlLoaded runs without a prior
     * loadUrl.
     */
    private long startTime = 0;

    /**
     * 预加载模式为3时通过webview解析url，其他模式通过http请求解析
     */
    public void loadUrl(String url, final String keyword) {
        startTime = System.currentTimeMillis();

        int adCanPreload = adData.getPreloadMode();
        if (Logger.isEnabled()) {
            Logger.logDebug("adCanPreload is " + adCanPreload);
        }
        // Modes 0, 1, 2 and any unknown mode all resolve over HTTP. Only mode 3 takes the resolver
        // path.
        if (0 == adCanPreload
                || 1 == adCanPreload
                || 2 == adCanPreload) {
            loadUrlByHttp(url, keyword);
            return;
        }
        if (3 == adCanPreload) {
            loadUrlByWebView(url);
        } else {
            loadUrlByHttp(url, keyword);
        }
    }

    private void loadUrlByWebView(String url) {
        if (Logger.isEnabled()) {
            Logger.logDebug("LoadUrlTask:get url by webview...");
        }
        // The timeout reads the redirect URL from this same instance, so it must be the one passed
        // to resolveRedirect.
        final RedirectUrlResolver resolver = new RedirectUrlResolver();
        final HashSet<String> redirectUrlSet = new HashSet<>();
        long timemills = System.currentTimeMillis();

        // 8秒内未解析出url则取消并按失败处理
        AgentHandlers.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String url = resolver.getRedirectUrl();
                // A non-empty redirect after 8000 ms means the resolver already finished, and the
                // timer does nothing.
                if (TextUtils.isEmpty(url)) {
                    // Cancel before posting the failure so a late onOpenSuccess is ignored and
                    // only one result is reported.
                    cancel();
                    AgentHandlers.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (Logger.isEnabled()) {
                                Logger.logDebug("webview load canceled by timeout");
                            }
                            onUrlLoaded("http://recommend.adhost.example/list");
                        }
                    });
                }
            }
        }, 8 * 1000);

        resolver.resolveRedirect(
                this.context,
                url,
                new AdCallbacks.AdOpenListener() {
                    public void onOpenSuccess(String url) {
                        if (Logger.isEnabled()) {
                            Logger.logDebug("LoadUrlTask.getUrlByWebView:final url is " + url);
                        }
                        // Drops a result that arrives after the timeout has already reported
                        // failure.
                        if (!isCancelled())
                            onUrlLoaded(url);
                    }

                    // Failures are ignored here. If no redirect URL exists after eight seconds,
                    // the timeout reports the failure instead.
                    public void onOpenFailure(String url) {
                    }
                },
                this.adData.getPlacement(),
                this,
                timemills,
                redirectUrlSet);
    }

    private void loadUrlByHttp(final String url, final String keyword) {
        AgentHandlers.getBackHandler().post(new Runnable() {
            @Override
            public void run() {
                final String currentUrl = buildRequestUrl(url, keyword);
                if (Logger.isEnabled()) {
                    Logger.logDebug("LoadUrlTask.getUrlByHttpUrlConn:final url is " + currentUrl);
                }
                // A task cancelled while resolving posts nothing, so the callback is never
                // notified.
                if (isCancelled()) {
                    return;
                }
                AgentHandlers.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        onUrlLoaded(currentUrl);
                    }
                });
            }
        });
    }
}
