package com.ixvonix.lib;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告事件上报
 */
public class AdEventReporter2 {

    /**
     * 广告结果上报
     *
     * @param type 使用 {@link com.ixvonix.lib.AdConstants} 中的 eventXXX 静态变量
     */
    public static void postAdEvent(final Context context, final String type,
                                   String oid, String adId, String ttp, Map<String, String> extra) {

        AdPacketCodec.ensureInitialized(context);

        final String json = AdDataBuilder.buildAdJson(context, oid, adId, ttp, extra);

        if (Logger.isEnabled()) {
            Logger.logDebug("on ad post > " + json);
        }

        Runnable postJob = new Runnable() {
            public void run() {
                try {
                    AdUploader.upload(context, json, type);
                } catch (Exception ex) {
                    if (Logger.isEnabled()) {
                        Logger.logDebug("ADAgent onAd send AD data fail ,try send one error," + AdPacketCodec.stackTraceToString(ex));
                    }
                    reportError(context, new Exception("ADAgent onAd send AD data fail ,try send one error", ex));
                }
            }
        };

        AgentHandlers.getNormalHandler().post(postJob);
    }

    /**
     * 上报错误堆栈
     */
    public static void reportError(Context context, Exception ex) {

        if (Logger.isEnabled()) {
            Logger.logDebug("ADAgent::OnError");
        }

        AdPacketCodec.ensureInitialized(context);

        if (RemoteConfig.getAdErrorSwitch() != 0) {
            final String json = ErrorJsonBuilder.buildErrorJson(context, ex);
            Map<String, Object> infoMap = new HashMap<>();
            infoMap.put("error stack", json);

            if (Logger.isEnabled()) {
                Logger.logDebug(json);
            }

            Runnable postJob = new Runnable() {
                @Override
                public void run() {
                    try {
                        AdUploader.upload(context, json, AdConstants.eventError);
                    } catch (Exception e1) {
                        if (Logger.isEnabled()) {
                            String errorMsg = AdPacketCodec.stackTraceToString(e1);
                            Logger.logError(errorMsg);
                        }
                    }
                }
            };

            AgentHandlers.getNormalHandler().post(postJob);
        }
    }


    /**
     * 上报预加载异常
     */
    public static void reportPreloadError(Context context, String preloadError) {
        AdPacketCodec.ensureInitialized(context);

        if (RemoteConfig.getAdErrorSwitch() != 0) {
            final String json = PreloadErrorJsonBuilder.buildPreloadErrorJson(context, preloadError);
            Runnable postJob = new Runnable() {
                @Override
                public void run() {
                    try {
                        AdUploader.upload(context, json, AdConstants.eventErrorPreload);
                    } catch (Exception ex) {
                        if (Logger.isEnabled()) {
                            String errorMsg = AdPacketCodec.stackTraceToString(ex);
                            Logger.logDebug("ADAgent onPreloadError send AD preloaderror fail  ,try send one error, " + errorMsg);
                        }
                        reportError(context, new Exception("ADAgent onPreloadError send AD preloaderror fail  ,try send one error", ex));
                    }
                }
            };

            AgentHandlers.getNormalHandler().post(postJob);
        }
    }
}
