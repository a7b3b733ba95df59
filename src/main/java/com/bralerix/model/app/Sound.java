package com.bralerix.model.app;

import android.text.TextUtils;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * A key sound: type 1 built in, 2 online, 3 an installed package.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Sound {
    public String key;
    public String name;
    public String icon;
    public String url;
    @JsonField(name = "pkg_name")
    public String pkgName;
    public int type;

    /** Two sounds are one when their packages are (the package lists rely on it). */
    @Override
    public boolean equals(Object o) {
        return o instanceof Sound && TextUtils.equals(pkgName, ((Sound) o).pkgName);
    }

    @Override
    public int hashCode() {
        return pkgName == null ? 0 : pkgName.hashCode();
    }
}
