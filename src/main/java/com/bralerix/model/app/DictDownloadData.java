package com.bralerix.model.app;

import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class DictDownloadData {
    public int needDown;
    public String toDownLocale;
    public DictDownloadInfo dictInfo;
}
