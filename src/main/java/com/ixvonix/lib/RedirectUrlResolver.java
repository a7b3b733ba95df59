package com.ixvonix.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Set;

public class RedirectUrlResolver {
    private WebView webView;
    private String redirectUrl = null;
    private boolean pageFinishedFlag = false;

    public String getRedirectUrl() {
        return redirectUrl;
    }

    /**
     * 访问一个url得到他重定向后的url。
     */
    @SuppressLint("SetJavaScriptEnabled")
    public synchronized void resolveRedirect(final Context context, final String srcUrl,
                                             final AdCallbacks.AdOpenListener listener, final String market_url, final LoadUrlTask handle, final long starTime, final Set<String> urlSet) {

        if (Logger.isEnabled()) {
            Logger.logDebug("XMWebViewer::getRedirectUrl src url is:" + srcUrl);
            Logger.logDebug("XMWebViewer::getRedirectUrl API level:" + Build.VERSION.SDK_INT);
        }

        // synchronized covers only the posting; the work runs later on the main handler, so the
        // method returns before any result, and AgentHandlers.init must have run or getMainHandler
        // returns null.
        AgentHandlers.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                try {
                    // Destroys the WebView left by an earlier call and clears the old result
                    // before building a new one.
                    if (webView != null) {
                        webView.destroy();
                    }
                    redirectUrl = null;
                    webView = new WebView(context);
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.setWebViewClient(new WebViewClient() {

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            // true stops the WebView from loading the URL; false lets it follow
                            // the redirect.
                            boolean result = true;
                            // Cancels a pending fallback: if page A finished and its one-second
                            // check is waiting, a redirect to page B sets the flag false and that
                            // check does nothing.
                            pageFinishedFlag = false;
                            if (Logger.isEnabled()) {
                                Logger.logDebug("shouldOverrideUrlLoading url:" + url);
                            }
                            if (handle != null && handle.isCancelled()) {
                                if (Logger.isEnabled()) {
                                    Logger.logDebug("Task is canceled(XMWebviewer)");
                                }
                                releaseWebView();
                                return result;
                            }

                            // 检测重定向循环或超时（8秒）
                            if (!urlSet.add(url)
                                    || Math.abs(System.currentTimeMillis() - starTime) > 8000L) {
                                if (Logger.isEnabled()) {
                                    Logger.logDebug("URL redirect cycle is detected or preload timeout ");
                                }
                                redirectUrl = "http://recommend.example/list";
                                notifyResult(listener, redirectUrl);
                                result = true;
                                return result;
                            }

                            if (url != null
                                    && (url.startsWith("market://") || url.startsWith("http://play.google.com") || url.startsWith("https://play.google.com"))) {
                                if (Logger.isEnabled()) {
                                    Logger.logDebug("get url by webview final result is " + url);
                                }
                                redirectUrl = url;
                                notifyResult(listener, redirectUrl);
                                result = true;
                            } else {
                                result = false;
                            }

                            return result;
                        }

                        @Override
                        public void onReceivedError(WebView view, int errorCode, String description,
                                                    String failingUrl) {
                            if (Logger.isEnabled()) {
                                Logger.logDebug("onReceivedError,failingUrl:" + failingUrl + " description:" + description);
                            }
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            if (Logger.isEnabled()) {
                                Logger.logDebug("onPageFinished,url:" + url);
                            }
                            pageFinishedFlag = true;
                            // After 1000 ms the fallback is sent only if no new redirect started,
                            // the task is not cancelled and no result exists yet.
                            AgentHandlers.getMainHandler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    if (pageFinishedFlag && (handle == null || !handle.isCancelled())) {
                                        if (TextUtils.isEmpty(redirectUrl)) {
                                            if (Logger.isEnabled()) {
                                                Logger.logDebug("pagefinishedFlag:" + pageFinishedFlag);
                                            }
                                            redirectUrl = "http://recommend.example/list";
                                            notifyResult(listener, redirectUrl);
                                        }
                                    }
                                }
                            }, 1000);
                        }


                    });
                    webView.loadUrl(srcUrl);
                } catch (Exception e) {

                    // Any failure while building the WebView or starting the load still gives the
                    // listener the fallback URL.
                    redirectUrl = "http://recommend.example/list";
                    notifyResult(listener, redirectUrl);
                    if (Logger.isEnabled()) {
                        Logger.logError(AdPacketCodec.stackTraceToString(e));
                    }
                }
            }
        });
    }

    /**
     * The listener gets the URL as the placement of a new NativeAdInfo, not as a plain string.
     */
    void notifyResult(AdCallbacks.AdOpenListener listener, String url) {
        // Wraps the URL as a placement and notifies the listener, then releases the WebView so no
        // further redirects are handled.
        NativeAdInfo ads = new NativeAdInfo();
        ads.setPlacement(url);
        AdCallbackNotifier.notifyOpenSuccess(ads, listener);
        releaseWebView();
    }

    private void releaseWebView() {
        // Captures the current WebView so a release posted for an older one cannot destroy a newer
        // WebView made by a later resolveRedirect call.
        final WebView view = webView;
        AgentHandlers.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (view != null && view == webView) {
                    view.destroy();
                    webView = null;
                }
            }
        });
    }
}
