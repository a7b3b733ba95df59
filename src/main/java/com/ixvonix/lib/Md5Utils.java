/*
 * Computes MD5 digests of strings, byte arrays and files as lowercase hex. Null or empty input, or
 * any failure, gives an empty string. Every path ends in toHex. md5Sampled hashes large files from
 * two 1024-byte samples and falls back to a full md5File for small ones.
 */
package com.ixvonix.lib;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    public static String md5Text(final String text) {
        String result = "";
        if (text != null && !text.isEmpty()) {
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                // getBytes uses the platform default charset, so the digest of non-ASCII text
                // depends on it.
                digest.update(text.getBytes());
                result = toHex(digest.digest());
            } catch (NoSuchAlgorithmException e) {
            }
        }
        return result;
    }

    public static String md5Bytes(byte[] data) {
        String md5Str = "";
        if (data != null && data.length != 0) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                md5Str = toHex(messageDigest.digest(data));
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return md5Str;
    }

    public static String md5File(final File file) {
        String result = "";
        if (file != null) {
            FileInputStream in = null;
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                in = new FileInputStream(file);
                // Streams in 1 KB chunks so the whole file is never held in memory; only the len
                // bytes actually read are fed to the digest.
                byte[] buffer = new byte[1024];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, len);
                }
                result = toHex(digest.digest());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                FileUtils2.closeQuietly(in);
            }
        }
        return result;
    }

    // Files of 4096 bytes or more are hashed from their first and last 1024 bytes only.
    public static String md5Sampled(File file) {
        String result = "";
        if (file == null) {
            return result;
        }
        // Below 4096 bytes the whole file is hashed. A 5000-byte file is sampled from bytes 0–1023
        // and 3976–4999.
        if (file.length() < 4096) {
            return md5File(file);
        }
        RandomAccessFile raFile = null;
        try {
            raFile = new RandomAccessFile(file, "r");
            byte[] buffer = new byte[2048];

            raFile.seek(0);
            raFile.read(buffer, 0, 1024);

            raFile.seek(raFile.length() - 1024);
            raFile.read(buffer, 1024, 1024);

            // Files that differ only between the two samples produce the same result.
            result = md5Bytes(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtils2.closeQuietly(raFile);
        }
        return result;
    }

    private static String toHex(byte[] buffer) {
        String result;
        if (buffer == null || buffer.length == 0) {
            result = "";
        } else {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < buffer.length; i++) {
                // Bytes below 0x10 get a leading zero so each byte is exactly two characters: 0x0A
                // becomes "0a", and a 16-byte digest becomes 32 characters.
                if ((buffer[i] & 0xff) < 0x10) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString((buffer[i] & 0xFF)));
            }
            result = sb.toString();
        }

        return result;
    }
}
