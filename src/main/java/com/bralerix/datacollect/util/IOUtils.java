package com.bralerix.datacollect.util;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {

    public static void closeSafely(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
        }
    }
}
