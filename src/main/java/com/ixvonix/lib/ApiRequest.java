/*
 * Holds device, app and paging details in mutable fields and turns them into a request URI.
 * Callers fill the fields through the setters, set a base URL, then call buildUri or toString.
 * buildUri calls buildRequestJson to pack most fields into one JSON object, which travels in the
 * "req" query parameter next to plain start, limit and vs parameters. Nothing is cached, so each
 * build reads the fields as they are at that moment, and later setter calls change the next build.
 */
package com.ixvonix.lib;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

import org.json.JSONObject;

public class ApiRequest {
    private String baseUrl;
    private String appKey;
    private String duid;
    private String category;
    private String appVersion;
    private String sdkVersion;
    private String rom;
    private String androidId;
    private String gaid;
    private String objId;
    private String lang;
    private String network;
    private String netOp;
    private String operatorName;
    private String resolution;
    private String manufacturer;
    private String model;
    private String keyword;
    private String keywordList;
    private String platformTag;
    private String channelTag;
    private String groupName;
    private String groupSort;
    private String country;
    private String size;
    private String iconSize;
    private String pkgName;
    /**
     * Extra key/value pairs copied into the JSON after every fixed key; null means no extras.
     */
    private Map<String, String> extraParams;
    /**
     * start and limit stay 0 when never set and are sent as decimal text in the query string, not
     * inside the JSON.
     */
    private int start;
    private int limit;
    private String vs;

    /**
     * Query-string parameter names used by buildUri; the JSON body keys follow below.
     */
    private static final String reqParam = "req";
    private static final String startParam = "start";
    private static final String limitParam = "limit";
    private static final String vsParam = "vs";

    /**
     * Keys inside the "req" JSON object written by buildRequestJson.
     */
    private static final String categoryParam = "category";
    private static final String appVersionParam = "app_version";
    private static final String sdkVersionParam = "sdk_version";
    private static final String appKeyParam = "app_key";
    private static final String duidParam = "duid";
    private static final String romParam = "rom";
    private static final String objIdParam = "obj_id";
    private static final String langParam = "lang";
    private static final String gaidParam = "gaid";
    private static final String androidIdParam = "androidid";
    private static final String networkParam = "network";
    private static final String netOpParam = "net_op";
    private static final String opnParam = "opn";
    private static final String resolutionParam = "resolution";
    private static final String manufacturerParam = "manufacturer";
    private static final String modelParam = "model";
    private static final String kwParam = "kw";
    private static final String kwlParam = "kwl";
    private static final String gnParam = "gn";
    private static final String gsParam = "gs";
    private static final String countryParam = "country";
    private static final String sizeParam = "size";
    private static final String iconSizeParam = "icon_size";
    private static final String pkgNameParam = "pkg_name";

    public ApiRequest() {
    }

    /**
     * Builds the JSON text for the "req" parameter, returning an empty string instead of throwing
     * when any put fails.
     */
    public String buildRequestJson() {
        String requestJson = "";
        JSONObject req = new JSONObject();
        try {
            // These keys are written without a check. Android's JSONObject.put removes the mapping
            // when the value is null, so an unset field is left out, while an empty string is
            // still sent as "". getSdkVersion never returns null, so sdk_version is in every
            // non-empty result.
            req.put(categoryParam, getCategory());
            req.put(appVersionParam, getAppVersion());
            req.put(sdkVersionParam, getSdkVersion());
            req.put(appKeyParam, getAppKey());
            req.put(duidParam, getDuid());
            req.put(romParam, getRom());
            req.put(objIdParam, getObjId());
            req.put(langParam, getLang());
            req.put(androidIdParam, getAndroidId());
            req.put(gaidParam, getGaid());
            req.put(countryParam, getCountry());
            req.put(networkParam, getNetwork());
            req.put(netOpParam, getNetOp());
            req.put(opnParam, getOperatorName());
            req.put(modelParam, getModel());
            req.put(resolutionParam, getResolution());
            req.put(manufacturerParam, getManufacturer());
            // Optional keys go in only when TextUtils.isEmpty is false, so both null and "" leave
            // them out; for example, keyword set to "" sends no kw key at all.
            if (!TextUtils.isEmpty(getKeyword())) {
                req.put(kwParam, getKeyword());
            }
            if (!TextUtils.isEmpty(getKeywordList())) {
                req.put(kwlParam, getKeywordList());
            }
            if (!TextUtils.isEmpty(getSize())) {
                req.put(sizeParam, getSize());
            }
            if (!TextUtils.isEmpty(getIconSize())) {
                req.put(iconSizeParam, getIconSize());
            }
            if (!TextUtils.isEmpty(getPkgName())) {
                req.put(pkgNameParam, getPkgName());
            }
            if (!TextUtils.isEmpty(getGroupName())) {
                req.put(gnParam, getGroupName());
            }
            if (!TextUtils.isEmpty(getGroupSort())) {
                req.put(gsParam, getGroupSort());
            }
            // Runs after every fixed key, so an extra entry overrides a fixed key of the same
            // name: extras {"lang":"fr"} replace a lang of "en" set above. A null map key makes
            // put throw, and the catch below then turns the whole request into "".
            if (getExtraParams() != null) {
                for (Map.Entry entry : getExtraParams().entrySet()) {
                    req.put((String) entry.getKey(), entry.getValue());
                }
            }

            // Checking isEnabled first avoids building the log string when logging is off.
            if (Logger.isEnabled()) {
                Logger.logDebug("getReq()" + req.toString());
            }
            requestJson = req.toString();
        } catch (Exception ex) {
            if (Logger.isEnabled()) {
                Logger.logError(AdPacketCodec.stackTraceToString(ex));
            }
        }
        return requestJson;
    }

    /**
     * baseUrl must be set first, since Uri.parse throws on null. Any query parameters already in
     * baseUrl are kept, and these four are appended after them. appendQueryParameter
     * percent-encodes each value, so the JSON's quotes and braces are carried inside the URL as
     * encoded text.
     */
    public Uri buildUri() {
        Uri.Builder uriBuilder = Uri.parse(baseUrl).buildUpon();
        uriBuilder.appendQueryParameter("req", buildRequestJson());
        uriBuilder.appendQueryParameter(startParam, String.valueOf(getStart()));
        uriBuilder.appendQueryParameter(limitParam, String.valueOf(getLimit()));
        // String.valueOf on an unset vs yields the text "null", so the parameter is sent as
        // vs=null rather than left out.
        uriBuilder.appendQueryParameter(vsParam, String.valueOf(getVs()));
        if (Logger.isEnabled()) {
            Logger.logDebug("toUri()" + uriBuilder.toString());
        }
        return uriBuilder.build();
    }

    /**
     * Rebuilds the URI on every call, including the JSON and its debug logging, so the text always
     * matches the current field values.
     */
    public String toString() {
        return buildUri().toString();
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getNetOp() {
        return netOp;
    }

    public void setNetOp(String netOp) {
        this.netOp = netOp;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getGaid() {
        return gaid;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getDuid() {
        return duid;
    }

    public void setDuid(String duid) {
        this.duid = duid;
    }

    public String getRom() {
        return rom;
    }

    public void setRom(String rom) {
        this.rom = rom;
    }

    public String getObjId() {
        return objId;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getVs() {
        return vs;
    }

    public void setVs(String vs) {
        this.vs = vs;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeywordList() {
        return keywordList;
    }

    public void setKeywordList(String keywordList) {
        this.keywordList = keywordList;
    }

    /**
     * Falls back to "" so callers never see null; buildRequestJson does not read this field.
     */
    public String getPlatformTag() {
        return platformTag == null ? "" : platformTag;
    }

    public void setPlatformTag(String platform) {
        this.platformTag = platform;
    }

    /**
     * Returns a built-in default version string when none was set, which keeps sdk_version present
     * in the JSON.
     */
    public String getSdkVersion() {
        return sdkVersion == null ? "4.1.4.10.kb.14" : sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    /**
     * Falls back to "" so callers never see null; buildRequestJson does not read this field.
     */
    public String getChannelTag() {
        return channelTag == null ? "" : channelTag;
    }

    public void setChannelTag(String channelTag) {
        this.channelTag = channelTag;
    }

    /**
     * There is no getter; buildUri reads the field directly.
     */
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getIconSize() {
        return iconSize;
    }

    public void setIconSize(String iconSize) {
        this.iconSize = iconSize;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getPkgName() {
        return pkgName;
    }

    /**
     * Stores the caller's map reference itself, so entries the caller adds or removes later show
     * up in the next build.
     */
    public void setExtraParams(Map<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    public Map<String, String> getExtraParams() {
        return this.extraParams;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupSort() {
        return groupSort;
    }

    public void setGroupSort(String groupSort) {
        this.groupSort = groupSort;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getOperatorName() {
        return operatorName;
    }
}
