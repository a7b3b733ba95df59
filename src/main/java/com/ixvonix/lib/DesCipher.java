/*
 * Builds a DES key from a string and decrypts hex-encoded ciphertext into a String. The
 * constructor initialises both ciphers once, so each instance reuses them on every call.
 */
package com.ixvonix.lib;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DesCipher {
    private static String defaultKey = "PLACEHOLDER_KEY";

    private Cipher encryptCipher = null;

    private Cipher decryptCipher = null;

    public DesCipher() throws Exception {
        this(defaultKey);
    }

    public DesCipher(String strKey) throws Exception {
        Key key = getKey(strKey.getBytes());

        encryptCipher = Cipher.getInstance("DES");
        encryptCipher.init(Cipher.ENCRYPT_MODE, key);

        decryptCipher = Cipher.getInstance("DES");
        decryptCipher.init(Cipher.DECRYPT_MODE, key);
    }

    public String decrypt(String strIn) throws Exception {
        return new String(decryptBytes(hexToBytes(strIn)));
    }

    private byte[] decryptBytes(byte[] input) throws Exception {
        return decryptCipher.doFinal(input);
    }

    /**
     * Turns each pair of hex digits into one byte, so "0aff" gives 0x0a and then 0xff, which is
     * stored as -1. An odd-length string throws on its last, single-character pair.
     */
    private byte[] hexToBytes(String inputStr) throws Exception {
        byte[] in = inputStr.getBytes();
        int iLen = in.length;
        int oLen = iLen / 2;
        byte ret[] = new byte[oLen];

        byte abyte[] = null;
        for (int i = 0; i < iLen; i += 2) {
            abyte = new String(in, i, 2).getBytes();
            ret[i / 2] = (byte) Integer.parseInt(new String(abyte), 16);
        }

        return ret;
    }

    /**
     * Copies at most the first 8 bytes of the input into the key. Key bytes beyond a shorter
     * input's length stay zero, and anything past 8 bytes is ignored.
     */
    private Key getKey(byte[] arrBTmp) throws Exception {
        byte[] arrB = new byte[8];

        for (int i = 0; i < arrBTmp.length && i < arrB.length; i++) {
            arrB[i] = arrBTmp[i];
        }

        Key key = new SecretKeySpec(arrB, "DES");

        return key;
    }
}
