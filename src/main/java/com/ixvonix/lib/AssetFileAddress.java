package com.ixvonix.lib;

import java.io.File;

/**
 * Location of a data file given by path, offset and length.
 */
public final class AssetFileAddress {
    /**
     * The offset and length are stored as given and are not checked against the file.
     */
    public final String filename;
    public final long offset;
    public final long length;

    public AssetFileAddress(final String filename, final long offset, final long length) {
        this.filename = filename;
        this.offset = offset;
        this.length = length;
    }

    /**
     * Create a new AssetFileAddress for a file. Length and offset are automatically computed.
     */
    public static AssetFileAddress fromFile(final File file) {
        // Missing paths and directories give null. Otherwise the address covers the whole file,
        // from offset 0 to the length the file system reports.
        if (!file.isFile()) {
            return null;
        }
        return new AssetFileAddress(file.getAbsolutePath(), 0, file.length());
    }

    /**
     * Create a new AssetFileAddress from a path string.
     */
    public static AssetFileAddress fromPath(final String filename) {
        if (null == filename) {
            return null;
        }
        return fromFile(new File(filename));
    }

    /**
     * Create a new AssetFileAddress from a path string, offset and length
     */
    public static AssetFileAddress fromPathRange(final String filename, final long offset,
                                                 final long length) {
        // Only the file's existence is checked here. The offset and length are kept as passed and
        // never compared to the file size.
        if (null == filename || !new File(filename).isFile()) {
            return null;
        }
        return new AssetFileAddress(filename, offset, length);
    }

    @Override
    public String toString() {
        return "AssetFileAddress{" +
                "filename='" + filename + '\'' +
                ", offset=" + offset +
                ", length=" + length +
                '}';
    }
}
