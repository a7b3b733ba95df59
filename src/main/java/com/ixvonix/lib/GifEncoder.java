/*
 * Encoder that also takes image frames and a delay per frame.
 */
package com.ixvonix.lib;

public interface GifEncoder extends Encoder {
    public void setFrameDelay(int frameDelay);
    public void addFrame(ImageResult imageResult);
}
