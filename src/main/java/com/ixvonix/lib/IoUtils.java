package com.ixvonix.lib;

import java.io.Closeable;

public class IoUtils {

    public static void closeQuietly(Closeable closeable) {
        ImageUtils.closeQuietly(closeable);
    }
}
