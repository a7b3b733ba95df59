package com.bralerix.utils;

import android.content.Context;

import com.ixvonix.lib.FileUtils2;

import java.io.IOException;

public class AssetUtils {

    public static String readAssetText(Context context, String path) throws IOException {
        return FileUtils2.readString(context.getAssets().open(path));
    }
}
