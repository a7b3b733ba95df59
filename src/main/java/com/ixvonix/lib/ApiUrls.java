/*
 * Fixed address strings for the content API, several service endpoints, a stats endpoint, Play
 * Store pages and a bundled error page. They are held as constants with no logic, so callers read
 * the fields directly.
 */
package com.ixvonix.lib;

/**
 * 接口地址所有集合类
 */
public class ApiUrls {
    /**
     * Base of the content API that RequestManager.getApi() calls.
     */
    public static final String API_URL = "http://api.keyboard.example/";
    public static final String COLLECTION_DICT_URL = "http://preapi.service.example/collectiondicStr.kb.php";
    public static final String DICTIONARY_URL = "http://preapi.service.example/dictionaryStr.kb.php";
    public static final String REGISTER_URL = "http://preapi.service.example/register.kb.php";
    public static final String PUB_INFO_URL = "http://pubapi.service.example/pub/pubinfo";
    public static final String WALLPAPER_STORE_URL = "https://play.google.com/store/apps/details?id=com.example.wallpaper&referrer=utm_source%3Dexample%2520keyboard";
    public static final String ASSETS_URL = "http://api.keyboard.example/assets/getAssets";
    public static final String ASSETS_URL_BACKUP = "http://api.keyboard.example/assets/getAssets";
    /**
     * Ends with id= so a caller appends a package name to form a store details link.
     */
    public static final String PLAY_STORE_DETAILS_URL = "https://play.google.com/store/apps/details?id=";
    public static final String STAT_URL = "http://stat.service.example/stat/addStat";

    public static final String RECOMMEND_THEME_URL = "http://api.keyboard.example/Recommendtheme/v2recommend";

    /**
     * Points into the app's own assets rather than the network.
     */
    public static final String NETWORK_ERROR_URL = "file:///android_asset/network_error.html";
}
