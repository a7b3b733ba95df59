package com.ixvonix.lib;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * 包加解密 初始化
 *
 */
public class AdPacketCodec {
    private static BlowfishCipher cipher = null;
    public static byte[] publicKey = null;
    public static boolean initialized = false;

    /**
     * initializes the cipher and the report timestamps on the first call only
     */
    public static void ensureInitialized(Context context) {
        if (initialized)
            return;

        initCipher();
        ReportScheduler.loadTimestamps(context);

        initialized = true;
    }

    /**
     * creates a new key; on failure the cipher and key are cleared
     */
    public static void initCipher() {
        try {
            cipher = new BlowfishCipher();
            cipher.setKeySize(AdConstants.keySizeBits);
            cipher.generateKey();
            cipher.getKeyBytes();
            publicKey = Base64Encoder.encrypt(cipher.getKeyBytes());
        } catch (Exception e) {
            if (Logger.isEnabled()) {
                String errorMsg = stackTraceToString(e);
                Logger.logError(errorMsg);
            }
            cipher = null;
            publicKey = null;
        }
    }

    // ##################################
    // PUBLIC HELPERS
    // ##################################

    /**
     * writes the header: each field is a 2-byte length followed by its UTF-8 bytes
     * (sdk version, device id, exception id, user id), plus the key for ad event types
     */
    public static boolean writeHeader(ByteArrayOutputStream out, String exceptionId, String type, Context context) {
        try {
            if (exceptionId == null) {
                exceptionId = "";
            }

            byte[] protoVersion = AdConstants.sdkVersion.getBytes("UTF8");
            byte[] androidId = DeviceInfo.getDuid(context).getBytes("UTF8");
            byte[] exceptionIdBytes = exceptionId.getBytes("UTF8");
            byte[] welcomeStr = DeviceInfo.getUserId(context).getBytes("UTF8");

            int bufferSize = 0;
            bufferSize += protoVersion.length;
            bufferSize += 2; // protoVersion len
            bufferSize += 2; // androidId len
            bufferSize += androidId.length;
            bufferSize += 2; // exceptionId len
            bufferSize += exceptionIdBytes.length;
            bufferSize += 2; // welcomeStr len
            bufferSize += welcomeStr.length;

            if (isAdEventType(type)) {
                bufferSize += 2; // publicKey len
                bufferSize += publicKey.length;
            }

            byte[] buffer = new byte[bufferSize];
            ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
            // [2] len of protoVersion
            byteBuffer.putShort((short) protoVersion.length);
            // protoVersion
            byteBuffer.put(protoVersion);
            // [2] len of androidId
            byteBuffer.putShort((short) androidId.length);
            // androidId
            byteBuffer.put(androidId);
            // [2] len of exceptionId
            byteBuffer.putShort((short) exceptionIdBytes.length);
            // exceptionId
            byteBuffer.put(exceptionIdBytes);
            // [2] len of welcomeStr
            byteBuffer.putShort((short) welcomeStr.length);
            // welcomeStr
            byteBuffer.put(welcomeStr);

            if (isAdEventType(type)) {

                // [2] len of publicKey
                byteBuffer.putShort((short) publicKey.length);
                // publicKey
                byteBuffer.put(publicKey);
            }

            out.write(byteBuffer.array());
        } catch (Exception ex) {
            if (Logger.isEnabled()) {
                Logger.logError(stackTraceToString(ex));
            }
            return false;
        }
        return true;
    }

    public static byte[] encodePlainLine(String serialized) {
        byte[] ret = null;
        try {
            ret = (serialized + AdConstants.lineBreak).getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static byte[] encryptLine(String serialized, String type) {
        byte[] encryptedBytes;
        try {
            byte[] clearBytes = (serialized + AdConstants.lineBreak).getBytes("UTF8");
            encryptedBytes = cipher.encrypt(clearBytes);
            short encryptedLen = (short) encryptedBytes.length;
            // a negative short length means the data is too long
            if (encryptedLen < 0) {
                encryptedBytes = null;
            } else {
                byte[] buffer = new byte[encryptedLen + 2];
                ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
                // [2] len of encrypted serialized
                byteBuffer.putShort(encryptedLen);
                /*[1-*] encrypted serialized */
                byteBuffer.put(encryptedBytes);
                encryptedBytes = byteBuffer.array();
            }
        } catch (UnsupportedEncodingException e) {
            encryptedBytes = null;
            e.printStackTrace();
        }
        return encryptedBytes;
    }

    /**
     * 打包数据，广告事件类型时加密
     */
    public static byte[] packAdData(Context context, String exceptionId, String type) {
        try {
            ByteArrayOutputStream adData = new ByteArrayOutputStream();
            byte[] rawContent;
            if (isAdEventType(type)) {
                rawContent = encryptLine(exceptionId, type);
            } else {
                rawContent = encodePlainLine(exceptionId);
            }
            adData.write(rawContent);
            byte[] result = adData.toByteArray();
            adData.close();
            return result;
        } catch (IOException e) {
            // should never happen
            return null;
        }
    }


    public static boolean isAdEventType(String type) {
        return AdConstants.eventAdMeta.equals(type) ||
                AdConstants.eventAdShow.equals(type) ||
                AdConstants.eventAdClick.equals(type) ||
                AdConstants.eventAdRunningProcess.equals(type) ||
                AdConstants.eventAdUserInfo.equals(type) ||
                AdConstants.eventAdLoad.equals(type) ||
                AdConstants.eventAdPageEnter.equals(type) ||
                AdConstants.eventAdPageExit.equals(type) ||
                AdConstants.eventAdInstallPkg.equals(type) ||
                AdConstants.eventAdLocation.equals(type) ||
                AdConstants.eventAdHostAppInfo.equals(type) ||
                AdConstants.eventAdLive.equals(type) ||
                AdConstants.eventAdEvent.equals(type);
    }

    /**
     * header of every payload unit
     */
    public static boolean writePacketHeader(ByteArrayOutputStream out, PacketHeader header) {
        try {
            byte[] buffer = new byte[2];
            // use the lowest bit
            buffer[0] = (byte) (header.compressed ? 1 : 0);
            buffer[1] = (byte) header.type;
            out.write(buffer);
        } catch (Exception ex) {
            if (Logger.isEnabled()) {
                Logger.logError(stackTraceToString(ex));
            }
            return false;
        }
        return true;
    }

    /**
     * check if the current network setting should allow uploading
     */
    public static boolean isNetworkAllowed(Context context, String type) {
        if (type.equals(AdConstants.eventError)) {
            return DeviceInfo.isNetworkAllowedForError(context);
        } else {
            return DeviceInfo.isNetworkAllowed(context);
        }
    }

    /**
     * convert an exception to a string
     *
     * @param e the exception to be converted
     * @return stack trace as string
     */
    public static String stackTraceToString(Exception e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        return sw.toString();
    }

    /**
     * convert an exception to a string
     *
     * @param e the exception to be converted
     * @return stack trace as string
     */
    public static String stackTraceToString(Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        return sw.toString();
    }

}
