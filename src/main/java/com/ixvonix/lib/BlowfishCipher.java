/*
 * Holds one Blowfish key per instance and uses it to encrypt and decrypt byte arrays with ECB mode
 * and PKCS5 padding. The key is set either from raw bytes through setKey or as a fresh random key
 * through generateKey, which reads keySize. One of these must run before encrypt, decrypt or
 * getKeyBytes. Cipher failures are logged when logging is on and come back as a null result
 * instead of an exception.
 */
package com.ixvonix.lib;

import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

public class BlowfishCipher {
    private static final String ALGORITHM = "Blowfish";
    private Key key = null;
    /**
     * Key length in bits, read only by generateKey; changing it later does not alter a key that
     * already exists.
     */
    private int keySize = 128;

    public int getKeySize() {
        return this.keySize;
    }

    public void setKeySize(int keySize) {
        this.keySize = keySize;
    }

    public byte[] getKeyBytes() {
        return this.key.getEncoded();
    }

    public void setKey(byte[] keyBytes) {
        this.key = new SecretKeySpec(keyBytes, ALGORITHM);
    }

    public void generateKey() {
        KeyGenerator generator = null;
        try {
            generator = KeyGenerator.getInstance(ALGORITHM);
            generator.init(keySize, new SecureRandom());
            this.key = generator.generateKey();

        } catch (final Throwable e) {
            // the key stays unchanged when generation fails
        }
    }

    private static byte[] encryptWith(final byte[] data, final Key key) {
        byte result[] = null;
        try {
            Cipher cipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
            // Mode 1 is Cipher.ENCRYPT_MODE. A new Cipher is created on every call, so encrypt and
            // decrypt calls share no cipher state.
            cipher.init(1, key);
            result = cipher.doFinal(data);

            return result;
        } catch (Exception cipher) {
            if (Logger.isEnabled()) {
                Logger.logError(AdPacketCodec.stackTraceToString(cipher));
            }
        }
        return result;
    }

    private static byte[] decryptWith(byte[] data, Key key) {
        byte result[] = null;

        try {
            Cipher cipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            result = cipher.doFinal(data);

            return result;
        } catch (Exception cipher) {
            if(Logger.isEnabled()) {
                Logger.logError(AdPacketCodec.stackTraceToString(cipher));
            }
        }
        return result;
    }

    public byte[] encrypt(byte[] data) {
        return encryptWith(data, this.key);
    }

    public byte[] decrypt(byte[] data) {
        return decryptWith(data, this.key);
    }
}
