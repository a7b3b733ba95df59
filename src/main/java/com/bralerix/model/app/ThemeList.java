/*
 * Wraps a nullable list of Theme objects for JSON, through its mapper, and for Parcel transfer.
 */
package com.bralerix.model.app;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject
public class ThemeList implements Parcelable {
    @JsonField(name = "theme_list")
    @Nullable
    public List<Theme> themeList;

    public ThemeList() {
    }

    @Override
    public String toString() {
        return "ThemeList{" +
                "themeList=" + themeList +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList marks a null list, and createTypedArrayList in the Parcel constructor
        // turns that mark back into null; each item is written with Theme.writeToParcel.
        dest.writeTypedList(this.themeList);
    }

    protected ThemeList(Parcel in) {
        // Each element is rebuilt through Theme.CREATOR, so it reads fields in the order Theme
        // writes them.
        this.themeList = in.createTypedArrayList(Theme.CREATOR);
    }

    public static final Creator<ThemeList> CREATOR = new Creator<ThemeList>() {
        @Override
        public ThemeList createFromParcel(Parcel source) {
            return new ThemeList(source);
        }

        @Override
        public ThemeList[] newArray(int size) {
            return new ThemeList[size];
        }
    };
}
