/*
 * Shared frame and GIF constants; frames are rendered and encoded as FRAME_SIZE by FRAME_SIZE
 * pixel squares.
 */
package com.ixvonix.lib;

public class GifConfig {
    public static final int FRAME_SIZE = 256;
    public static final int QUALITY = 50;
    public static final int FRAME_DELAY = 10;
    public static final int PALETTE_SIZE = 256;
    public static final int MAX_SIZE = 256;
}
