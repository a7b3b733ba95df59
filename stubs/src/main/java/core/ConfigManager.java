// Stand-in for the Calldorado caller-ID SDK's ConfigManager (the SDK can't be had): its settings and the
// last call; calling a result starts the phone's dialer.
package core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calldorado.data.CallInfo;
import com.calldorado.model.CallResult;

public class ConfigManager {
    private static ConfigManager sInstance;

    private final Settings settings = new Settings();
    private final CallInfo callInfo = new CallInfo();

    public static synchronized ConfigManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ConfigManager();
        }
        return sInstance;
    }

    public Settings getSettings() {
        return settings;
    }

    /** The SDK's client config: the same switches as the settings. */
    public Settings getConfig() {
        return settings;
    }

    public CallInfo getCallInfo() {
        return callInfo;
    }

    public static void callItem(Context context, CallResult item) {
        if (item == null || !item.hasPhone()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getPhones().get(0).getNumber()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
