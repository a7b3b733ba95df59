/*
 * Converts between a long and 8 bytes in little-endian order, lowest byte first: toBytes(0x0102)
 * gives {0x02, 0x01, 0, 0, 0, 0, 0, 0}, and toLong reverses that.
 */
package com.ixvonix.lib;

public class LongBytes {
    public static byte[] toBytes(long i) {
        byte[] result = new byte[8];
        for (int j = 0; j < result.length; j++) {
            result[j] = Long.valueOf(i & 0xff).byteValue();
            i >>= 8;
        }
        return result;
    }

    public static long toLong(byte[] b) {
        // Masking with 0xff stops negative bytes from sign-extending over higher bits; only b[0]
        // to b[7] are read.
        long i = b[0] & 0xff |
                ((long) (b[1] & 0xff)) << 8 |
                ((long) (b[2] & 0xff)) << 16 |
                ((long) (b[3] & 0xff)) << 24 |
                ((long) (b[4] & 0xff)) << 32 |
                ((long) (b[5] & 0xff)) << 40 |
                ((long) (b[6] & 0xff)) << 48 |
                ((long) (b[7] & 0xff)) << 56;
        return i;
    }
}
