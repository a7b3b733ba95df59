/*
 * Computes strings that identify the device and host app to remote services: an Android version
 * name, an MD5 signature and a User-Agent header. The version name is worked out once when the
 * class loads and reused by every getUserAgent call. getMD5Sign and getUserAgent read the hook
 * returned by SearchLibCenter.getImeHook() on every call, so that hook must be available before
 * either is used.
 */
package lib.search.utils;

import com.ixvonix.lib.Md5Util;

import lib.search.SearchLibCenter;

public class CommonUtils {
    /**
     * Evaluated once during class initialization, so later calls never read Build again and always
     * see this first result.
     */
    public static final String ANDROID_VERSION_NAME = getAndroidVersionName();

    private static String getAndroidVersionName() {
        String androidVersionName;
        // Levels 9, 11 to 14, 20 and any level not listed fall to default and use RELEASE as is;
        // levels 10 and 15 to 17 keep RELEASE only when it fits an expected pattern, and the other
        // listed levels get a fixed name.
        switch (android.os.Build.VERSION.SDK_INT) {
            case 8:
                androidVersionName = "2.2";
                break;
            case 9:
            case 11:
            case 12:
            case 13:
            case 14:
            default:
                androidVersionName = android.os.Build.VERSION.RELEASE;
                break;
            case 10:
                // For example a RELEASE of 2.3.5 matches 2.3.[3-7] and is kept, while 2.3.8 does
                // not match and becomes 2.3.3.
                androidVersionName = checkVersionName("2.3.[3-7]", "2.3.3");
                break;
            case 15:
                androidVersionName = checkVersionName("4.0.[34]", "4.0.3");
                break;
            case 16:
                // A three-part RELEASE such as 4.1.2 is kept, but a bare 4.1 does not match and is
                // reported as 4.1.0.
                androidVersionName = checkVersionName("4.1.\\d", "4.1.0");
                break;
            case 17:
                androidVersionName = checkVersionName("4.2.\\d", "4.2.0");
                break;
            case 18:
                androidVersionName = "4.3";
                break;
            case 19:
                androidVersionName = "4.4";
                break;
            case 21:
                androidVersionName = "5.0";
                break;
            case 22:
                androidVersionName = "5.1";
                break;
            case 23:
                androidVersionName = "6.0";
                break;
        }
        return androidVersionName;
    }

    private static String checkVersionName(String regex, String defaultVersionName) {
        return android.os.Build.VERSION.RELEASE.matches(regex) ? android.os.Build.VERSION.RELEASE : defaultVersionName;
    }

    /**
     * Hashes label and value pairs joined in a fixed order (app_key, app_version, duid); changing
     * the order or a label changes the signature.
     */
    public static String getMD5Sign(){
        return Md5Util.md5("app_key"+
                "YOUR_APP_KEY"+
                "app_version"+
                SearchLibCenter.getImeHook().getAppVersionCode() +
                "duid"+
                SearchLibCenter.getImeHook().getDuid());
    }

    /**
     * Produces text of the form package/appVersion (duid/appKey) Country/.. Language/..
     * System/android Version/.. Screen/..; for a version code of 12 the string starts with the
     * package name followed by /12.
     */
    public static String getUserAgent(){
        return "com.ikeyboard.theme.petal"+
                "/" +
                SearchLibCenter.getImeHook().getAppVersionCode() +
                " (" +
                SearchLibCenter.getImeHook().getDuid() +
                "/" +
                "YOUR_APP_KEY" +
                ")" +
                " Country/" +
                SearchLibCenter.getImeHook().getCountry() +
                " Language/" +
                SearchLibCenter.getImeHook().getLanguage() +
                " System/android" +
                " Version/" +
                ANDROID_VERSION_NAME +
                " Screen/" +
                SearchLibCenter.getImeHook().getDpiType()
                ;
    }
}
