package com.ixvonix.lib;

public class ByteUtils {
    // Big-endian: the first byte is the most significant of a 4-byte value
    public static int bytesToInt(byte[] bytes) {
        // Shorter arrays fill the high bytes, so {0x01, 0x02} gives 0x01020000.
        int addr = 0;
        for (int i = 0; i < bytes.length; i++) {
            addr += (bytes[i] & 0xFF) << (3 - i) * 8;
        }
        return addr;
    }
}
