/*
 * Writes a GIF file through the Giffle native encoder. Calls must run in this order: setOutput,
 * then setSize if needed, then isReady, which creates and opens the encoder on the output path,
 * then addFrame once per image, then finish, which closes the file and returns its location.
 * addFrame and finish use the encoder that isReady creates.
 */
package com.ixvonix.lib;

import android.graphics.Bitmap;

import org.jiggawatt.giffle.Giffle;

public class GiffleEncoder implements GifEncoder {
    private Giffle encoder;
    protected int frameDelay = 10;
    protected int width = GifConfig.FRAME_SIZE;
    protected int height = GifConfig.FRAME_SIZE;
    protected String fileName = null;
    protected String directory = null;
    /**
     * Reused buffer for one frame's ARGB pixels; setSize reallocates it to width times height,
     * 65536 ints at the default size.
     */
    int[] pixels = new int[width * height];

    @Override
    public void setFrameDelay(int frameDelay) {
        this.frameDelay = frameDelay;
    }

    @Override
    public void addFrame(ImageResult imageResult) {
        Bitmap bitmap = imageResult.getBitmap();
        if (bitmap != null) {
            // Copies the top-left width by height pixels with a stride of width, so each bitmap
            // must be at least that large; a null bitmap adds no frame.
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            encoder.AddFrame(pixels);
        }
    }

    @Override
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        pixels = new int[width * height];
    }

    @Override
    public boolean isReady() {
        encoder = new Giffle();
        int result = encoder.Init(directory + fileName, width, height, GifConfig.PALETTE_SIZE, GifConfig.QUALITY, frameDelay);
        // Init returning 0 counts as ready; any other value means not ready.
        if (result == 0) {
            return true;
        }
        return false;
    }

    @Override
    public ExportResult finish() {
        encoder.Close();

        return new FileResult(directory, fileName);
    }

    @Override
    public void setOutput(String directory, String fileName) {
        this.fileName = fileName;
        this.directory = directory;
    }
}
