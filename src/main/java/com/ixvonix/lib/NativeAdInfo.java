package com.ixvonix.lib;

import android.graphics.Bitmap;

import java.util.List;
import java.util.Map;

/**
 * Plain data holder for one ad. It does not override equals or hashCode, so the maps keyed by it
 * match only the same instance.
 */
public class NativeAdInfo {
    private String trackingKey;

    public void setLoadState(int loadState) {
        this.loadState = loadState;
    }

    public int getLoadState() {
        return loadState;
    }

    /**
     * Defaults to 0 until setLoadState is called.
     */
    private int loadState;
    private String adId;
    private String placement;

    private String title;
    private String summary;
    /**
     * Shown as the interstitial title by showInterstitialAd.
     */
    private String actionText;
    private String imageUrl;
    /**
     * Shown as the interstitial subtitle by showInterstitialAd.
     */
    private String adGroupId;
    private String campaignId;
    /**
     * NativeAdManager sets this to "SHOW_CACHE" for a banner ad and "PRELOAD_CACHE" for ads from a
     * list load.
     */
    private String cacheType;
    private String sourceKey;
    private int sortOrder;

    /**
     * Used as the interstitial description and in the click log text.
     */
    private String targetPackage;
    private Bitmap icon;
    /**
     * Keyed by size description. loadBannerAd looks up the cover under the request's description,
     * which defaults to "1200x628". It must be non-null for a banner load.
     */
    private Map<String, String> imageUrls;

    private String rate;
    private String installs;

    /**
     * 0 until set.
     */
    private long expireTime = 0l;

    /**
     * Must be a non-null, mutable map before the ad is shown, because prepareAd and
     * showInterstitialAd put a "network" entry into it.
     */
    private Map<String, String> reportParams;

    private String pkgName;

    public String getInstalls() {
        return installs;
    }

    public void setInstalls(String installs) {
        this.installs = installs;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getCacheType() {
        return cacheType;
    }

    public void setCacheType(String cacheType) {
        this.cacheType = cacheType;
    }

    public String getSourceKey() {
        return sourceKey;
    }

    public void setSourceKey(String sourceKey) {
        this.sourceKey = sourceKey;
    }

    public String getAdGroupId() {
        return adGroupId;
    }

    public void setAdGroupId(String groupId) {
        this.adGroupId = groupId;
    }

    public Map<String, String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(Map<String, String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public Map<String, String> getReportParams() {
        return reportParams;
    }

    public void setReportParams(Map<String, String> reportParams) {
        this.reportParams = reportParams;
    }

    public String getActionText() {
        return actionText;
    }

    public void setActionText(String actionText) {
        this.actionText = actionText;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPlacement() {
        return placement;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    /**
     * Copied into LoadUrlTask's request params under "strategy" when a task is created.
     */
    public String getStrategy() {
        return strategy;
    }

    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }

    public String getTargetPackage() {
        return targetPackage;
    }

    public void setTargetPackage(String targetPackage) {
        this.targetPackage = targetPackage;
    }

    /**
     * 3 makes LoadUrlTask resolve through the redirect resolver; any other value resolves over
     * HTTP.
     */
    public int getPreloadMode() {
        return preloadMode;
    }

    public void setPreloadMode(int preloadMode) {
        this.preloadMode = preloadMode;
    }

    /**
     * Only the value 1 makes LoadUrlTask send a usage report after the URL is loaded.
     */
    public int getUsageReport() {
        return usageReport;
    }

    public void setUsageReport(int usageReport) {
        this.usageReport = usageReport;
    }


    /**
     * Returns the stored list itself, so a caller's changes are seen by this object.
     */
    public List<String> getTrackUrls() {
        return trackUrls;
    }

    public void setTrackUrls(List<String> trackUrls) {
        this.trackUrls = trackUrls;
    }
    public List<String> getImpressionUrls() {
        return impressionUrls;
    }

    public void setImpressionUrls(List<String> impressionUrls) {
        this.impressionUrls = impressionUrls;
    }

    private String strategy;
    private int preloadMode;
    private int usageReport;

    private List<String> trackUrls;
    private List<String> impressionUrls;
    private String downloadUrl;
    private String deepLink;
    private String[] tags;
    private Map<String, String> extraData;
    private String clickTrace;
    private String adTag;

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public String getDeepLink() {
        return deepLink;
    }

    /**
     * Returns the array itself, not a copy.
     */
    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public String getTrackingKey() {
        return trackingKey;
    }

    public void setTrackingKey(String trackingKey) {
        this.trackingKey = trackingKey;
    }

    public Map<String, String> getExtraData() {
        return extraData;
    }

    public void setExtraData(Map<String, String> extraData) {
        this.extraData = extraData;
    }

    public void setClickTrace(String clickTrace) {
        this.clickTrace = clickTrace;
    }

    public String getClickTrace() {
        return clickTrace;
    }

    public String getAdTag() {
        return adTag;
    }

    public void setAdTag(String adTag) {
        this.adTag = adTag;
    }

    private int dl;
    private String marketUrl;
    private String impressionUrl;
    private Map<String, String> appInfo;
    private String qkwPrefix;
    private int preloadInterval;
    private String category;
    private String sessionId;
    private String displayType;
    private String userAgent;

    public void setDl(int dl) {
        this.dl = dl;
    }

    public void setMarketUrl(String marketUrl) {
        this.marketUrl = marketUrl;
    }

    public void setImpressionUrl(String impressionUrl) {
        this.impressionUrl = impressionUrl;
    }

    public void setAppInfo(Map<String, String> appInfo) {
        this.appInfo = appInfo;
    }

    public void setQkwPrefix(String qkwPrefix) {
        this.qkwPrefix = qkwPrefix;
    }

    public void setPreloadInterval(int preloadInterval) {
        this.preloadInterval = preloadInterval;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
}
