/*
 * Small stream helpers: two return their argument unchanged, and one wraps input for gzip
 * decompression.
 */
package com.ixvonix.lib;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

public final class StreamWrappers {
    public static OutputStream passThroughOutput(OutputStream os) {
        return os;
    }

    public static InputStream passThroughInput(InputStream in) {
        return in;
    }

    /**
     * GZIPInputStream reads the gzip header in its constructor, so non-gzip input fails here with
     * an IOException.
     */
    public static InputStream openGzipInput(InputStream in) throws IOException {
        return new GZIPInputStream(in);
    }
}
