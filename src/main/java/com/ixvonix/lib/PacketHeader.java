package com.ixvonix.lib;

/**
 * The 2-byte head of an ad-log packet (AdPacketCodec.writePacketHeader): compressed flag, type.
 */
public class PacketHeader {

    public static final int TYPE_PLAIN = 1;
    public static final int TYPE_SECURE = 2;

    boolean compressed;
    int type = TYPE_PLAIN;

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public void setType(int type) {
        this.type = type;
    }
}
