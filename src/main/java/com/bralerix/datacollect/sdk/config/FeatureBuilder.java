package com.bralerix.datacollect.sdk.config;

import java.util.Set;

/**
 * util to get feature info.
 */
public interface FeatureBuilder {
    /**
     * judge given feature is open or not.
     */
    boolean isFeatureOpen(String feature);

    /**
     * get value of given feature.
     */
    String getFeatureValue(String feature);

    /**
     * get all features
     */
    Set<String> getAllFeatures();
    /**
     * 本次这个event涉及到的feature数组
     */
    Set<String> getFeaturesOfEvent(String oid);
}
