package com.ixvonix.lib;

import java.security.MessageDigest;

/**
 * An id of an error: the MD5 of its stack trace, so that the same error gets the same id.
 */
public class ErrorIdHasher {

    public static String hash(Throwable ex) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(AdPacketCodec.stackTraceToString(ex).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
