/*
 * Holds one theme entry and moves it between JSON, through its JSON mapper, and Android Parcels,
 * through writeToParcel, the Parcel constructor and CREATOR.
 */
package com.bralerix.model.app;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Theme implements Parcelable {
    public String key;
    public String name;
    public Designer author;
    public String size;
    public String description;
    public String icon;
    public int priority;
    @JsonField(name = "start_num")
    public float startNumber;
    public String preview;
    public String url;
    public int id;
    @JsonField(name = "download_url")
    public String downloadUrl;
    @JsonField(name = "pkg_name")
    public String pkgName;

    public Theme() {

    }

    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in a fixed order that the Parcel constructor reads back exactly; adding,
     * removing or reordering a field here needs the same change there, or later values are read
     * from the wrong position.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.key);
        dest.writeString(this.name);
        // author may be null; writeParcelable records that and readParcelable returns null for it.
        dest.writeParcelable(this.author, flags);
        dest.writeString(this.size);
        dest.writeString(this.description);
        dest.writeString(this.icon);
        dest.writeInt(this.priority);
        dest.writeFloat(this.startNumber);
        dest.writeString(this.preview);
        dest.writeString(this.url);
        dest.writeString(this.downloadUrl);
        dest.writeString(this.pkgName);
    }

    protected Theme(Parcel in) {
        this.id = in.readInt();
        this.key = in.readString();
        this.name = in.readString();
        // Designer's class loader is passed so the nested Parcelable class can be found while
        // unparcelling.
        this.author = in.readParcelable(Designer.class.getClassLoader());
        this.size = in.readString();
        this.description = in.readString();
        this.icon = in.readString();
        this.priority = in.readInt();
        this.startNumber = in.readFloat();
        this.preview = in.readString();
        this.url = in.readString();
        this.downloadUrl = in.readString();
        this.pkgName = in.readString();
    }

    /**
     * Required by the Parcelable contract; Parcel reads such as createTypedArrayList in ThemeList
     * use it to rebuild Theme objects.
     */
    public static final Creator<Theme> CREATOR = new Creator<Theme>() {
        public Theme createFromParcel(Parcel source) {
            return new Theme(source);
        }

        public Theme[] newArray(int size) {
            return new Theme[size];
        }
    };

    @Override
    public String toString() {
        return "Theme{" +
                "id=" + id +
                ", key='" + key + '\'' +
                ", name='" + name + '\'' +
                ", author=" + author +
                ", size='" + size + '\'' +
                ", description='" + description + '\'' +
                ", icon='" + icon + '\'' +
                ", priority=" + priority +
                ", startNumber=" + startNumber +
                ", preview='" + preview + '\'' +
                ", url='" + url + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", pkgName='" + pkgName + '\'' +
                '}';
    }
}
