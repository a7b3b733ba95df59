package com.bralerix.model.app;

import android.net.Uri;
import android.text.TextUtils;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * One entry of a layout row; its url is an app:// link such as app://petal/themes/key for a
 * resource, or a web link.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Item {
    public String key;
    public String name;
    public String image;
    public String url;
    @JsonField(name = "pkg_name")
    public String pkgName;

    public Uri uri() {
        return TextUtils.isEmpty(url) ? null : Uri.parse(url);
    }
}
