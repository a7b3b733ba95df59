package com.bralerix.datacollect.util;

import com.ixvonix.lib.ImageUtils;

import java.io.Closeable;

public class IOUtils {

    public static void closeSafely(Closeable closeable) {
        ImageUtils.closeQuietly(closeable);
    }
}
