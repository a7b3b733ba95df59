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
        private String ctaText;
        private String description;
        private String trackUrl;
        private String iconUrl;
        private int adCount = 1;
        private String deeplink;
        private String title;
        private Map<String, String> extras;
        private String impressionUrl;
        private String clickUrl;
        private String fallbackUrl;
        private boolean reportable;

        public Builder setPlacementId(String placementId) {
            this.placementId = placementId;
            return this;
        }

        public String getPlacementId() {
            return placementId;
        }

        public Builder setCtaText(String ctaText) {
            this.ctaText = ctaText;
            return this;
        }

        // Named after the server's fields they fill: getIconUrl is the package name, getDeeplink
        // the keyword, getImpressionUrl the keyword list, getClickUrl the group name,
        // getFallbackUrl the group sort, getTitle the category, getDescription the image size and
        // getTrackUrl the icon size.
        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public String getDescription() {
            return description;
        }

        public Builder setTrackUrl(String trackUrl) {
            this.trackUrl = trackUrl;
            return this;
        }

        public String getTrackUrl() {
            return trackUrl;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public int getAdCount() {
            return adCount;
        }

        public String getDeeplink() {
            return deeplink;
        }

        public String getTitle() {
            return title;
        }

        public Map<String, String> getExtras() {
            return extras;
        }

        public String getImpressionUrl() {
            return impressionUrl;
        }

        public String getClickUrl() {
            return clickUrl;
        }

        public String getFallbackUrl() {
            return fallbackUrl;
        }

        public boolean isReportable() {
            return reportable;
        }
    }
}
