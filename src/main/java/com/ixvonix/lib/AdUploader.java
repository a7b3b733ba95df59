package com.ixvonix.lib;

import android.content.Context;

import com.zendanex.adsdk.stats.events.EventCounter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * 记录广告数据
 */
public class AdUploader {

    /**
     * @param reason event type
     */
    public static void upload(Context context, String rawContent, String reason) {
        if (Logger.isEnabled()) {
            Logger.logDebug("post content=" + rawContent);
        }

        if (rawContent != null) {

            byte[] data;

            // set up the packet header
            PacketHeader ph;
            ph = new PacketHeader();
            ph.setCompressed(false);
            ph.setType(PacketHeader.TYPE_PLAIN);

            if (AdPacketCodec.isAdEventType(reason)) {
                ph.setType(PacketHeader.TYPE_SECURE);
            }
            // ADData wrap
            byte[] adData = AdPacketCodec.packAdData(context, rawContent, reason);
            if (adData == null) {
                if (Logger.isEnabled()) {
                    Logger.logDebug("ADPost ADData.Wrap return null,so give up sending");
                }
                AdEventReporter2.reportError(context, new Exception("ADPost ADData.Wrap return null,so give up sending"));
                return;
            }
            if (adData.length > AdConstants.maxPostBytes) {
                if (Logger.isEnabled()) {
                    Logger.logDebug("ADPost content too long,so give up sending");
                }
                AdEventReporter2.reportError(context, new Exception("ADPost content too long,so give up sending"));
                return;
            }

            // nothing is sent when the network may not be used
            if (!AdPacketCodec.isNetworkAllowed(context, reason)) {
                if (Logger.isEnabled()) {
                    Logger.logDebug("network not access,try to save");
                }
                EventCounter.save(context, reason, rawContent);
                if (AdConstants.eventAdRunningProcess.equals(reason)) {
                }
                return;
            }
            data = adData.clone();
            ByteArrayOutputStream preData = new ByteArrayOutputStream();
            if (!AdPacketCodec.writeHeader(preData, null, reason, context)) {
                if (Logger.isEnabled()) {
                    Logger.logDebug("ADPost ADData.preWrap return false, so give up sending");
                }
                AdEventReporter2.reportError(context, new Exception("ADPost ADData.preWrap return false, so give up sending"));
                return;

            }
            try {
                preData.write(data);
                byte[] tempData = preData.toByteArray();
                // compress larger payloads that are not ad event types
                if (tempData.length > 150 && !AdPacketCodec.isAdEventType(reason)) {
                    if (Logger.isEnabled()) {
                        Logger.logDebug("len too long , compress ");
                    }
                    tempData = DeflateUtils.compress(tempData);
                    ph.setCompressed(true);
                }
                data = tempData;
                preData = new ByteArrayOutputStream();
                if (!AdPacketCodec.writePacketHeader(preData, ph)) {
                    if (Logger.isEnabled()) {
                        Logger.logDebug("ADPost ADData.PreSendWrap return false, so give up sending");
                    }
                    AdEventReporter2.reportError(context, new Exception("ADPost ADData.PreSendWrap return false, so give up sending"));
                    return;
                }
                preData.write(data);
            } catch (IOException ex) {
                if (Logger.isEnabled()) {
                    Logger.logDebug("ADPost IOException, so give up sending");
                }
                AdEventReporter2.reportError(context, new Exception("ADPost IOException, so give up sending", ex));
                return;
            }
            data = preData.toByteArray();

            String type = toTypeParam(reason);
            if (null == type) {
                String sb = "ADPost getParams type:" +
                        reason +
                        " is undefined,so give up sending";
                if (Logger.isEnabled()) {
                    Logger.logDebug(sb);
                }
                AdEventReporter2.reportError(context, new Exception(sb));
            }

            // send it directly to server
            int retCode = HttpRequests.postBytesForCode(AdConstants.logReceiveUrl, DeviceInfo.getUserId(context), type, data);
            if (retCode != HttpURLConnection.HTTP_OK) {
                if (Logger.isEnabled()) {
                    Logger.logDebug("send data fail ,try to save");
                }
                EventCounter.save(context, reason, rawContent);
                if (AdConstants.eventAdRunningProcess.equals(reason)) {
                }
                return;
            }
            if (Logger.isEnabled()) {
                Logger.logDebug("send post success");
            }
        }
    }

    public static String toTypeParam(String type) {
        String result = null;
        switch (type) {
            case AdConstants.eventAdGetAdResource:
                result = AdConstants.typeAdGetAdResource;
                break;
            case AdConstants.eventAdClickFail:
                result = AdConstants.typeAdClickFail;
                break;
            case AdConstants.eventError:
                result = AdConstants.typeError;
                break;
            case AdConstants.eventAdClick:
                result = AdConstants.typeAdClick;
                break;
            case AdConstants.eventErrorPreload:
                result = AdConstants.typePreloadError;
                break;
            case AdConstants.eventAdShow:
                result = AdConstants.typeAdShow;
                break;
            case AdConstants.eventAdShowImage:
                result = AdConstants.typeAdShowImage;
                break;
            case AdConstants.eventAdInstall:
                result = AdConstants.typeAdInstall;
                break;
            case AdConstants.eventAdClickDetail:
                result = AdConstants.typeAdClickDetail;
                break;
            case AdConstants.eventAdTracker:
                result = AdConstants.typeAdTracker;
                break;
            case AdConstants.eventAdGetAdResourceTimeUsed:
                result = AdConstants.typeAdGetAdResourceTimeUsed;
                break;
            case AdConstants.eventAdMeta:
                result = AdConstants.typeAdMeta;
                break;
            case AdConstants.eventAdLive:
                result = AdConstants.typeAdLive;
                break;
            case AdConstants.eventAdRunningProcess:
                result = AdConstants.typeAdRunningProcess;
                break;
            case AdConstants.eventAdLoad:
                result = AdConstants.typeAdLoad;
                break;
            case AdConstants.eventAdPageExit:
                result = AdConstants.typeAdPageExit;
                break;
            case AdConstants.eventAdPageEnter:
                result = AdConstants.typeAdPageEnter;
                break;
            case AdConstants.eventAdInstallPkg:
                result = AdConstants.typeAdInstallPkg;
                break;
            case AdConstants.eventAdLocation:
                result = AdConstants.typeAdUserLoc;
                break;
            case AdConstants.eventAdHostAppInfo:
                result = AdConstants.typeAdAppInfo;
                break;
            case AdConstants.eventAdEvent:
                result = AdConstants.typeAdEvent;
                break;
            case AdConstants.eventAdUserInfo:
                result = AdConstants.typeAdUserInfo;
                break;
            default:
                if (Logger.isEnabled()) {
                    Logger.logDebug("can't find this type=" + type);
                }
                break;
        }
        return result;
    }
}
