package com.bralerix.utils;

import java.io.File;

public class PathUtils {

    /** The file name in dir, with the given extension (".gif"). */
    public static String join(String dir, String name, String extension) {
        return new File(dir, name + extension).getPath();
    }
}
