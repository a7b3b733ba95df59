/*
 * Models one native ad item from a request response and builds it from a JSON object. fromJson
 * copies the scalar fields with optString and optInt, then reads the nested "app" and "creatives"
 * objects into string maps and the "impUrl" and "clickUrl" arrays into string lists. Any failure
 * outside the guarded "app" blocks makes the whole result null, and the response parser drops null
 * items. toString writes out every field as one line for logging.
 */
package com.zendanex.adsdk.nativeads.models;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestNativeAdData {
    private String ad_click_type;
    private String ad_url;
    private String callToAction;
    private String category;
    private String description;
    private String icon;
    private String id;
    private String impression_url;
    private String market_url;
    private String pkgname;
    private int preload_interval;
    private String rate;
    private String size;
    private String title;
    private String ua;
    private int can_preload;
    /**
     * Maps every key of the JSON "creatives" object to its value as text; it is non-null on any
     * item that fromJson returns.
     */
    private Map<String, String> creatives;
    private String installNumStr;
    private String qkwprefix;
    private String qkwresult;
    /**
     * Stays null, not "", when the JSON has no "ext" or an empty one.
     */
    private String ext;
    /**
     * Null unless the JSON holds an "app" object.
     */
    private Map<String, String> appInfo;
    private String displayType;
    /**
     * Null when "impUrl" is missing or is an empty array; clickUrls works the same way for
     * "clickUrl".
     */
    private List<String> impUrls;
    private List<String> clickUrls;
    /**
     * Read from the "dl" key; only fromJson can set it, through the private setDL.
     */
    private int dl;

    /**
     * Backed by callToAction, which fromJson fills from the JSON key "call_to_action".
     */
    public String getCta() {
        return callToAction;
    }

    public void setCta(String callToAction) {
        this.callToAction = callToAction;
    }
    
    public String getUa() {
		return ua;
	}

	public void setUa(String ua) {
		this.ua = ua;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getAd_click_type() {
        return ad_click_type;
    }

    public void setAd_click_type(String ad_click_type) {
        this.ad_click_type = ad_click_type;
    }

    public String getAd_url() {
        return ad_url;
    }

    public void setAd_url(String ad_url) {
        this.ad_url = ad_url;
    }

    public Map<String, String> getCreatives() {
        return creatives;
    }

    public void setCreatives(Map<String, String> creatives) {
        this.creatives = creatives;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImpression_url() {
        return impression_url;
    }

    public void setImpression_url(String impression_url) {
        this.impression_url = impression_url;
    }

    public String getMarket_url() {
        return market_url;
    }

    public void setMarket_url(String market_url) {
        this.market_url = market_url;
    }

    public String getPkgname() {
        return pkgname;
    }

    public void setPkgname(String pkgname) {
        this.pkgname = pkgname;
    }

    public int getPreload_interval() {
        return preload_interval;
    }

    public void setPreload_interval(int preload_interval) {
        this.preload_interval = preload_interval;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCanPreload() {
        return can_preload;
    }

    public void setCanPreload(int can_preload) {
        this.can_preload = can_preload;
    }

    /**
     * fromJson fills this from the JSON key "appinstall_num".
     */
    public void setInstallNumStr(String installNumStr) {
        this.installNumStr = installNumStr;
    }

    public String getInstallNumStr() {
        return installNumStr;
    }

    public void setQkwprefix(String qkwPrefix) {
        this.qkwprefix = qkwPrefix;
    }

    public String getQkwprefix() {
        return qkwprefix;
    }

    public void setQkwresult(String qkwresult) {
        this.qkwresult = qkwresult;
    }

    public String getQkwresult() {
        return qkwresult;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setAppInfo(Map<String, String> appInfo) {
        this.appInfo = appInfo;
    }

    public Map<String, String> getAppInfo() {
        return appInfo;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public String getDisplayType() {
        return displayType;
    }

    public void setImpUrls(List<String> impUrls) {
        this.impUrls = impUrls;
    }

    public List<String> getImpUrls() {
        return impUrls;
    }

    public void setClickUrls(List<String> clickUrls) {
        this.clickUrls = clickUrls;
    }

    public List<String> getClickUrls() {
        return clickUrls;
    }

    private void setDL(int dl) {
        this.dl = dl;
    }

    public int getDL() {
        return dl;
    }

    /**
     * Returns null when json is null, when "creatives" is missing or not an object, or when an
     * "impUrl" or "clickUrl" entry is not a string, because each of these throws inside the outer
     * try. For example, {"id":"7","creatives":{"w":300},"impUrl":["a"]} yields id "7", creatives
     * {w=300} with the number stored as "300", and impUrls [a]. clickUrls and appInfo stay null,
     * and every other string field is "".
     */
    public static RequestNativeAdData fromJson(JSONObject json) {
        RequestNativeAdData item = new RequestNativeAdData();
        Iterator<String> keys;
        try {
            // The opt getters never throw on a missing key: strings default to "" and ints to 0,
            // so each of these string fields ends up non-null.
            item.setAd_click_type(json.optString("ad_click_type"));
            item.setAd_url(json.optString("ad_url"));
            item.setCanPreload(json.optInt("can_preload"));
            item.setCategory(json.optString("category"));
            item.setDescription(json.optString("description"));
            item.setIcon(json.optString("icon"));
            item.setId(json.optString("id"));
            item.setImpression_url(json.optString("impression_url"));
            item.setMarket_url(json.optString("market_url"));
            item.setPkgname(json.optString("pkgname"));
            item.setPreload_interval(json.optInt("preload_interval"));
            item.setRate(json.optString("rate"));
            item.setSize(json.optString("size"));
            item.setTitle(json.optString("title"));
            item.setUa(json.optString("ua"));
            item.setCta(json.optString("call_to_action"));
            item.setInstallNumStr(json.optString("appinstall_num"));
            item.setQkwprefix(json.optString("qkwprefix"));
            item.setQkwresult(json.optString("qkwresult"));
            item.setDisplayType(json.optString("displayType"));
            item.setDL(json.optInt("dl"));

            // isEmpty covers both a missing key, which optString turns into "", and an explicitly
            // empty value.
            String ext = json.optString("ext");
            if (!TextUtils.isEmpty(ext)) {
                item.setExt(json.optString("ext"));
            }

            // app info
            if (json.has("app")) {
                // If "app" is present but not an object, app is null and keys() throws; the inner
                // catch keeps the item and leaves appInfo null.
                try {
                    JSONObject app = json.optJSONObject("app");
                    keys = app.keys();
                    Map<String, String> appInfos = new HashMap<String, String>();
                    String keyTmp = null;
                    while (keys.hasNext()) {
                        keyTmp = keys.next().toString();
                        // optString turns nested numbers, booleans or objects into their text
                        // form.
                        appInfos.put(keyTmp, app.optString(keyTmp));
                    }
                    if (appInfos != null) {
                        item.setAppInfo(appInfos);
                    }

                } catch (Exception ignored) {
                }
            }

            // Imp Urls info
            JSONArray impUrls = json.optJSONArray("impUrl");
            if (impUrls != null && impUrls.length() > 0) {
                List<String> list = new ArrayList<String>();
                for (int i = 0; i < impUrls.length(); i++) {
                    // The cast throws ClassCastException for a non-string entry such as a number,
                    // and the outer catch then discards the whole item.
                    list.add((String) impUrls.get(i));
                }
                item.setImpUrls(list);
            }

            // Click Urls info
            JSONArray clickUrls = json.optJSONArray("clickUrl");
            if (clickUrls != null && clickUrls.length() > 0) {
                List<String> list = new ArrayList<String>();
                int lenth_ = clickUrls.length();
                for (int i = 0; i < lenth_; i++) {
                    list.add((String) clickUrls.get(i));
                }
                item.setClickUrls(list);
            }
            // creatives data
            JSONObject obj = json.optJSONObject("creatives");
            // "creatives" is required: when it is absent, obj is null, keys() throws outside any
            // inner try, and the item becomes null.
            keys = obj.keys();
            String keyTmp = null;
            Map<String, String> creatives = new HashMap<String, String>();
            while (keys.hasNext()) {
                keyTmp = keys.next().toString();
                creatives.put(keyTmp, obj.optString(keyTmp));
            }
            item.setCreatives(creatives);

            // app data paser more.
            if (!json.has("app")) {
                return item;
            }
            // Reads "app" a second time; on success the new map replaces the one from the first
            // pass with the same entries, and on failure the earlier value is kept.
            try {
                JSONObject app = json.optJSONObject("app");
                keys = app.keys();
                keyTmp = null;
                Map<String, String> appInfos = new HashMap<String, String>();
                while (keys.hasNext()) {
                    keyTmp = keys.next().toString();
                    appInfos.put(keyTmp, app.optString(keyTmp));
                }

                if (appInfos != null) {
                    item.setAppInfo(appInfos);
                }
            } catch (Exception ignored) {
            }
        } catch (Exception e) {
            // Any exception not caught by an inner block ends here and yields null, including the
            // NullPointerException from a null json.
            item = null;
            e.printStackTrace();
        }

        return item;
    }

    @Override
    public String toString() {
        // Produces one line of space-separated label:value pairs; null string fields print as
        // "null".
        StringBuilder sb = new StringBuilder();
        sb.append(" ad_click_type:").append(ad_click_type).append(" ua:").append(ua);
        sb.append(" ad_url:").append(ad_url).append(" can_preload:").append(can_preload).append(" category:").append(this.category);
        sb.append(" call_to_action:").append(this.callToAction).append(" description:").append(description).append(" icon:").append(icon);
        sb.append(" id:").append(id).append(" impression_url:").append(impression_url);
        sb.append(" market_url:").append(market_url).append(" pkgname:").append(pkgname).append(" preload_interval:").append(preload_interval);
        sb.append(" rate:").append(rate).append(" size:").append(size).append(" title:").append(title).append(" install nums:").append(installNumStr);
        sb.append(" qkwprefix:").append(qkwprefix).append(" qkwresult:").append(qkwresult).append(" ext:").append(ext);
        sb.append(" displayType:").append(displayType).append(" creatives:");
        // Writes each pair as key=value with no separator between pairs.
        Map<String, String> ma = creatives;
        Iterator<Map.Entry<String, String>> it = ma.entrySet().iterator();
        Map.Entry<String, String> mne;
        while (it.hasNext()) {
            mne = it.next();
            sb.append(mne.getKey()).append("=").append(mne.getValue());
        }

        sb.append(" app: ");
        // appInfo is null for items without an "app" object; the exception this raises is caught,
        // leaving the "app: " label with nothing after it.
        try {
            Iterator<Map.Entry<String, String>> iterator = appInfo.entrySet().iterator();
            Map.Entry<String, String> entry;
            while (iterator.hasNext()) {
                entry = iterator.next();
                sb.append(entry.getKey()).append("=").append(entry.getValue());
            }
        } catch (Exception ignored) {
        }
        return sb.toString();
    }
}
