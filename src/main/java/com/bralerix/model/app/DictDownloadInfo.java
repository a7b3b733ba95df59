package com.bralerix.model.app;

import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class DictDownloadInfo {
    public String locale;
    public int version;
    public String downloadUrl;
    public String checkValue;
    public long size;
    public int engineType;
    public int dictType;
    public int isABTestDict;
}
