/*
 * Compresses and decompresses byte arrays in the zlib format using java.util.zip deflate streams
 * over in-memory buffers. Each method returns the whole output array. If an IOException occurs, it
 * logs the error when logging is on and returns null. The finally blocks close the streams a
 * second time, which does nothing after the normal close. THRESHOLD is a public size constant that
 * neither method here reads.
 */
package com.ixvonix.lib;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public class DeflateUtils {
    public static final int THRESHOLD = 150;

    public static byte[] compress(byte[] data) {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        DeflaterOutputStream deflaterStream = new DeflaterOutputStream(byteStream);
        try {
            deflaterStream.write(data);
            // Closing the deflater finishes the stream and writes the trailing compressed bytes,
            // so byteStream must be read only after this close or its output is cut short.
            deflaterStream.close();

            byte[] compressed = byteStream.toByteArray();
            byteStream.close();

            return compressed;
        } catch (IOException e) {
            if (Logger.isEnabled()) {
                Logger.logError(AdPacketCodec.stackTraceToString(e));
            }
        } finally {
            if (deflaterStream != null) {
                try {
                    deflaterStream.close();
                } catch (IOException closeError) {
                    if (Logger.isEnabled()) {
                        Logger.logError(AdPacketCodec.stackTraceToString(closeError));
                    }
                }
            }
            if (byteStream != null) {
                try {
                    byteStream.close();
                } catch (IOException closeError) {
                    if (Logger.isEnabled()) {
                        Logger.logError(AdPacketCodec.stackTraceToString(closeError));
                    }
                }
            }
        }
        // Reached only when the write or the close threw.
        return null;
    }

    public static byte[] decompress(byte[] data) {
        ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
        InflaterInputStream inflaterStream = new InflaterInputStream(inputStream);
        // The initial capacity of 512 bytes only affects how often the buffer grows, not the
        // result.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(512);
        byte[] result;
        try {
            int read = 0;
            // Reads one inflated byte at a time until read returns -1 at end of stream; corrupt
            // input raises an IOException and leads to a null return.
            while ((read = inflaterStream.read()) != -1) {
                outputStream.write(read);
            }
            inflaterStream.close();
            outputStream.close();
            byte[] inflated = outputStream.toByteArray();
            result = inflated;

            return result;
        } catch (IOException e) {
            if (Logger.isEnabled()) {
                Logger.logError(AdPacketCodec.stackTraceToString(e));
            }
        } finally {

            if (inflaterStream != null) {
                try {
                    inflaterStream.close();
                } catch (IOException closeError) {
                    if (Logger.isEnabled()) {
                        Logger.logError(AdPacketCodec.stackTraceToString(closeError));
                    }
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException closeError) {
                    if (Logger.isEnabled()) {
                        Logger.logError(AdPacketCodec.stackTraceToString(closeError));
                    }
                }
            }
        }
        // Reached only after an IOException, so callers must treat null as failure.
        return null;
    }
}
