package com.ixvonix.lib;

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

        public String getCtaText() {
            return ctaText;
        }
    }
}
