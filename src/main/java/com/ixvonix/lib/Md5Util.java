/*
 * Hashes a string with MD5 and returns the digest as lowercase hex, two digits per byte, 32
 * characters in all.
 */
package com.ixvonix.lib;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    public static String md5(String string) {
        // Null input returns an empty string rather than a hash.
        if (string == null) {
            return "";
        }
        StringBuilder hexString = new StringBuilder();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input can hash differently
            // under different charsets.
            md.update(string.getBytes());
            byte[] hash = md.digest();
            for (byte aHash : hash) {
                int b = aHash;
                // Bytes are signed, so -1 becomes 255 ("ff"); values below 16 get a leading zero,
                // e.g. 10 gives "0a".
                if (b < 0) {
                    b += 256;
                }
                if (b < 16) {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(b));
            }

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hexString.toString();
    }
}
