package com.bralerix.model.app;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * A theme's author.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Designer implements Parcelable {
    public String name;
    public String icon;

    public Designer() {
    }

    protected Designer(Parcel in) {
        name = in.readString();
        icon = in.readString();
    }

    public static final Creator<Designer> CREATOR = new Creator<Designer>() {
        public Designer createFromParcel(Parcel source) {
            return new Designer(source);
        }

        public Designer[] newArray(int size) {
            return new Designer[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(icon);
    }
}
