package com.bralerix.utils;

import com.ixvonix.lib.Md5Util;

public class FileNameUtils {

    /** A file name made from a URL: the same URL always gives the same name. */
    public static String fromUrl(String url) {
        return Md5Util.md5(url);
    }
}
