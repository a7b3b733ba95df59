package com.ixvonix.lib;

/**
 * ad记录相关的常量
 *
 */
public class AdConstants {
    public static final String typeAdClickFail = "type=adclickFail";
    public static final String typeAdGetAdResource = "type=adgetadresource";
    public static final String typeAdInstall = "type=adinstall";
    public static final String typeAdGetAdResourceTimeUsed = "type=adgetadresourcetimeused";
    public static final String typeAdMeta = "type=admeta";
    public static final String typeAdRunningProcess = "type=adrunningprocess";
    public static final String typeAdUserInfo = "type=aduserinfo";
    public static final String typeAdLoad = "type=adLoad";
    public static final String typeAdPageEnter = "type=adPageEnter";
    public static final String typeAdPageExit = "type=adPageExit";
    public static final String typeAdInstallPkg = "type=adintallpkg";
    public static final String typeAdUserLoc = "type=aduserloc";
    public static final String typeAdAppInfo = "type=adAppInfo";
    public static final String typeAdLive = "type=adLive";
    public static final String typeAdEvent = "type=adEvent";

    public static final String eventError = "error";
    public static final String eventErrorPreload = "error_preload";
    public static final String eventAdShow = "ad_show";
    public static final String eventAdShowImage = "ad_show_image";
    public static final String eventAdClick = "ad_click";
    public static final String eventAdClickDetail = "ad_click_detail";
    public static final String eventAdClickFail = "ad_click_fail";
    public static final String eventAdTracker = "ad_tracker";
    public static final String eventAdGetAdResource = "ad_getadresource";
    public static final String eventAdInstall = "ad_install";
    public static final String eventAdGetAdResourceTimeUsed = "ad_getadresource_timeused";
    public static final String sdkVersion = "4.1.4.10.kb.14";
    public static final String eventAdMeta = "ad_meta";
    public static final String eventAdRunningProcess = "ad_runningprocess";
    public static final String eventAdUserInfo = "ad_userinfo";
    public static final String eventAdLoad = "ad_load";
    public static final String eventAdPageEnter = "ad_page_enter";
    public static final String eventAdPageExit = "ad_page_exit";
    public static final String eventAdInstallPkg = "ad_installpkg";
    public static final String eventAdLocation = "ad_location";
    public static final String eventAdHostAppInfo = "ad_kikaAppInfo";
    public static final String eventAdLive = "ad_live";
    public static final String eventAdEvent = "ad_event";

    public static final String logTypeShow = "show";
    public static final String logTypeShowImage = "show_image";
    public static final String logTypeClick = "click";
    public static final String logTypeClickDetail = "click_detail";
    public static final String logTypeClickFail = "click_fail";
    public static final String logTypePreloadTraces = "preload_traces";
    public static final String logTypeGetAdResourceUpper = "AD_GETADRESOURCE";
    public static final String logTypeInstall = "install";
    public static final String logTypeGetAdResourceTimeUsed = "getadresourcce_timeused";
    public static final String logTypeMeta = "meta";
    public static final String logTypeRunningProcess = "runnningprocess";
    public static final String logTypeUserInfo = "userinfo";
    public static final String logTypeLoad = "load";
    public static final String logTypePageEnter = "page_enter";
    public static final String logTypePageExit = "page_exit";
    public static final String logTypeInstallPkg = "installpkg";
    public static final String logTypeUserLoc = "user_loc";
    public static final String logTypeHostAppInfo = "kika_app_info";
    public static final String logTypeLive = "live";
    public static final String logTypeAdEvent = "ad_event";

    public static final String fieldApp = "app";
    public static final String fieldOs = "os";
    public static final String fieldNetworkAccess = "na";
    public static final String fieldModel = "model";
    public static final String fieldStackTrace = "st";
    public static final String fieldPreloadError = "pe";
    public static final String fieldErrorId = "eid";

    public static final int maxPostBytes = 0x7fff;

    public static final String fieldSdkVersion = "sdk_version";

	public static final int keySizeBits = 128;
	public static final int maxImageWidth = 1600;
	public static final String recommendListUrl = "http://recommend.sample-apps.example/list";
	public static final String ctaInstallNow = "INSTALL NOW";
	public static final String promoDescription = "Enjoy your life start with this APP";
	public static final int stateIdle = 0;
	public static final int stateLoading = 1;
	public static final int stateReady = 2;
	public static final int stateFailed = 3;
	public static final String playStoreHttpUrl = "http://play.google.com";
	public static final String playStoreHttpsUrl = "https://play.google.com";
	public static final String marketScheme = "market://";
	public static final String fieldCta = "cta";
	public static final String zeroFlag = "0";
	public static final String oneFlag = "1";
	public static final String zeroFlagAlt = "0";
	public static final String oneFlagAlt = "1";
	public static final String fieldLanguage = "language";
	public static final String fieldManufacturer = "mf";
	public static final String fieldPackageName = "pn";
	public static final String fieldOperator = "op";
	public static final String fieldSimOperator = "simop";
	public static final String fieldNetworkOperator = "netop";
	public static final String fieldAndroidId = "aid";
	public static final String fieldGoogleAdId = "gaid";
	public static final String fieldInFull = "in_full";
	public static final String prefKeyLastRecordMetaTime = "LASTRECORDMETATIME";
	public static final String prefKeyLastLiveTime = "LASTLIVETIME";
	public static final String prefKeyLastConfigTime = "LASTCONFIGTIME";
	public static final String fieldGms = "gms";
	public static final String fieldResolution = "res";
	public static final String fieldTimezone = "tz";
	public static final String fieldNetwork = "network";
	public static final String fieldExtra = "ext";
	public static final String fieldIsFirst = "isfirst";
	public static final String httpClientUserAgent = "Apache-HttpClient/UNAVAILABLE (java 1.4)";
	public static final String iconPlaceholderUrl = "https://lh5.ggpht.com/tq3WqEUxtRyBn-d_0t3j6WKNHuJDrmLq-FE3GAYrsAMQFIaS7FIgRLfzzql2SvfvLqto=w100-rw";
	public static final String fieldTitle = "title";
	public static final String fieldDesc = "desc";
	public static final String fieldSubtitle = "subtitle";
	public static final String fieldCreative = "creative";
	public static final String fieldIcon = "icon";
    public static final String adResourceUrl = "http://api.adplatform.example/api/getADResource";
    public static final String adResourceTestUrl = "http://test.adplatform.example/api/getADResource";
    public static final String logReceiveUrl = "http://log.adplatform.example/log/receive";
    public static final String adConfigUrl = "http://api.adplatform.example/api/getADConfig";
    public static final String adConfigTestUrl = "http://test.adplatform.example/api/getADConfig";
    public static final String adUsageUrl = "http://api.adplatform.example/api/adUsage";
    public static final String apiHost = "api.adplatform.example";
    public static final String smartHost = "log.adplatform.example";
    public static final String fieldAppKey = "app_key";
    public static final String fieldDuid = "duid";
    public static final String fieldTimestamp = "ts";
    public static final String fieldOid = "oid";
    public static final String fieldAdId = "adid";
    public static final String fieldTtp = "ttp";
    public static final String fieldExtraMap = "extra";
    public static final String fieldStrategy = "strategy";


    public static final String lineBreak = "\n";
	public static final String typeError = "type=error";
	public static final String typePreloadError = "type=preloaderror";
	public static final String typeAdShow = "type=adshow";
	public static final String typeAdShowImage = "type=adshowimage";
    public static final String typeAdTracker = "type=adtracker";
    public static final String typeAdClick = "type=adclick";
	public static final String typeAdClickDetail = "type=adclickDetail";

	public static boolean debugEnabled = false;

	public static String[] channelCodes = {"XM"};

}
