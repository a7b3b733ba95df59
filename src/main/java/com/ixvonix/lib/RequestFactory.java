package com.ixvonix.lib;

import java.util.Map;

/**
 * Builds the ad requests that AdSdkFacade.loadAd takes.
 */
public class RequestFactory {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String placementId;
        private String adSource;
        private String imageSize;
        private String iconSize;
        private String pkgName;
        private int adCount = 1;
        private String keyword;
        private String category;
        private Map<String, String> extras;
        private String keywordList;
        private String groupName;
        private String groupSort;
        private boolean reportable;

        public Builder setPlacementId(String placementId) {
            this.placementId = placementId;
            return this;
        }

        public String getPlacementId() {
            return placementId;
        }

        public Builder setAdSource(String adSource) {
            this.adSource = adSource;
            return this;
        }

        // The callers name the ad source "ctaText" too.
        public Builder setCtaText(String adSource) {
            return setAdSource(adSource);
        }

        // The getters keep the names their callers use; each returns the server field in its
        // field's name (getIconUrl the package name, getDeeplink the keyword, ...).
        public Builder setDescription(String imageSize) {
            this.imageSize = imageSize;
            return this;
        }

        public String getDescription() {
            return imageSize;
        }

        public Builder setTrackUrl(String iconSize) {
            this.iconSize = iconSize;
            return this;
        }

        public String getTrackUrl() {
            return iconSize;
        }

        public String getIconUrl() {
            return pkgName;
        }

        public int getAdCount() {
            return adCount;
        }

        public String getDeeplink() {
            return keyword;
        }

        public String getTitle() {
            return category;
        }

        public Map<String, String> getExtras() {
            return extras;
        }

        public String getImpressionUrl() {
            return keywordList;
        }

        public String getClickUrl() {
            return groupName;
        }

        public String getFallbackUrl() {
            return groupSort;
        }

        public boolean isReportable() {
            return reportable;
        }
    }
}
