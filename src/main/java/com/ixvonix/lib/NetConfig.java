package com.ixvonix.lib;

/**
 * 网络和编码相关配置
 * 
 */
public class NetConfig {

	public static final String LIST_SEPARATOR = ",";
	public static final String EMPTY_JSON_OBJECT = "{}";
	public static final String UTF8_CHARSET = "UTF-8";
	public static final String LATIN1_CHARSET = "ISO-8859-1";
	public static final int CONNECT_TIMEOUT_MS = 25 * 1000;
	public static final int READ_TIMEOUT_MS = 25 * 1000;
	public static final int WRITE_TIMEOUT_MS = 25 * 1000;
	public static final int SHORT_TIMEOUT_MS = 8 * 1000;
	public static final int POLL_INTERVAL_MS = 1000;
	public static long sessionTimeoutMs = 30 * 60 * 1000l;
	public static int debugLevel = 1;
	public static final String USER_AGENT_TEMPLATE = "Mozilla/5.0 (Linux; U; Android %1$s; %2$s; %3$s Build/%4$s) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
	public static final String NETWORK_TYPE_UNKNOWN = "UNKNOWN";
	public static final String NETWORK_TYPE_WIFI = "WIFI";
	public static final String NETWORK_TYPE_WIMAX = "WIMAX";
	public static final String NETWORK_TYPE_MOBILE = "MOBILE";
	public static final String NETWORK_TYPE_1XRTT = "1xRTT";
	public static final String NETWORK_TYPE_CDMA = "CDMA";
	public static final String NETWORK_TYPE_EDGE = "EDGE";
	public static final String NETWORK_TYPE_EHRPD = "EHRPD";
	public static final String NETWORK_TYPE_EVDO_0 = "EVDO_0";
	public static final String NETWORK_TYPE_EVDO_A = "EVDO_A";
	public static final String NETWORK_TYPE_EVDO_B = "EVDO_B";
	public static final String NETWORK_TYPE_GPRS = "GPRS";
	public static final String NETWORK_TYPE_HSDPA = "HSDPA";
	public static final String NETWORK_TYPE_HSPA = "HSPA";
	public static final String NETWORK_TYPE_IDEN = "IDEN";
	public static final String NETWORK_TYPE_HSPAP = "HSPAP";
	public static final String NETWORK_TYPE_HSUPA = "HSUPA";
	public static final String NETWORK_TYPE_UMTS = "UMTS";
	public static final String NETWORK_TYPE_LTE = "LTE";
}
