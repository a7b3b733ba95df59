/*
 * Loads the engine.json asset into one static EngineConfig and answers engine lookups from it,
 * returning -1 from every lookup until a load succeeds.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.util.Log;

import com.bluelinelabs.logansquare.LoganSquare;
import com.crashlytics.android.Crashlytics;
import com.bralerix.model.app.EngineConfig;

import java.io.InputStream;

public class EngineConfigLoader {

    private static final String ENGINE_CONFIG_ASSET = "engine.json";

    public static final int ENGINE_TYPE_FOUR = 4;

    public static final int ENGINE_TYPE_THREE = 3;

    public static final int ENGINE_TYPE_TWO = 2;

    public static final int ENGINE_TYPE_ONE = 1;

    public static final int ENGINE_TYPE_ZERO = 0;

    private static EngineConfig engineConfig;

    /**
     * An open or parse failure is only logged and reported and leaves any earlier config in place;
     * the stream is closed either way.
     */
    public static void loadEngineConfig(Context context) {
        InputStream assetStream = null;
        try {
            assetStream = context.getAssets().open(ENGINE_CONFIG_ASSET);
            engineConfig = LoganSquare.parse(assetStream, EngineConfig.class);
        } catch (Exception e) {
            Log.e("LoganSquare", "json parse error", e);
            Crashlytics.logException(e);
        } finally {
            FileUtils2.closeQuietly(assetStream);
        }
    }

    // get the version of an engine
    public static int getEngineVersion(int targetEngineType) {
        // Returns the version of the first listed engine of this type, or -1 when nothing is
        // loaded or no engine matches.
        if ( null == engineConfig || null == engineConfig.engineInfos ) {
            return -1;
        }

        for ( EngineConfig.EngineInfo info : engineConfig.engineInfos ) {
            if ( info.engineType == targetEngineType ) {
                return info.engineVersion;
            }
        }

        return -1;
    }

    /**
     * Gives -1 before a config is loaded; DictionaryManager.findLocaleDictFile passes this value
     * on to findLocalDictPath.
     */
    public static int getDefaultEngineType() {
        if ( null != engineConfig ) {
            return engineConfig.defaultEngineType;
        }
        return -1;
    }
}
