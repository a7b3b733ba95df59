// Stand-in for Giffle (a JNI GIF encoder that can't be had): the frames go to animated-gif-lib's
// AnimatedGifEncoder, which writes the GIF file.
package org.jiggawatt.giffle;

import com.madgag.gif.fmsware.AnimatedGifEncoder;

import java.awt.image.BufferedImage;

public class Giffle {
    /** True when the encoder can be used (for the JNI library: once it has loaded). */
    public static final boolean a = true;

    private AnimatedGifEncoder encoder;
    private int width;
    private int height;

    /** frameDelay is in hundredths of a second, as in a GIF; returns 0 on success. */
    public int Init(String fileName, int width, int height, int numColors, int quality, int frameDelay) {
        this.width = width;
        this.height = height;
        encoder = new AnimatedGifEncoder();
        encoder.setSize(width, height);
        encoder.setQuality(quality);
        encoder.setDelay(frameDelay * 10);
        encoder.setRepeat(0);
        return encoder.start(fileName) ? 0 : -1;
    }

    /** pixels: width * height ARGB values, row by row. */
    public void AddFrame(int[] pixels) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        encoder.addFrame(image);
    }

    public void Close() {
        encoder.finish();
    }
}
