/*
 * Carries the title, content, type, position, language and banner of one update tip, mapped to
 * JSON by its mapper and to Android Parcels by the Parcel constructor and writeToParcel.
 */
package com.bralerix.model.app;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * Every non-private field is mapped with its field name as the JSON key.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class UpdateTip implements Parcelable {

    public String title;
    public String content;
    public int type;
    public int position;
    public String language;
    public String banner;

    public UpdateTip() {

    }

    /**
     * Reads in the same order writeToParcel writes: title, content, type, position, language,
     * banner. The two must change together or values shift into the wrong fields.
     */
    protected UpdateTip(Parcel in) {
        title = in.readString();
        content = in.readString();
        type = in.readInt();
        position = in.readInt();
        language = in.readString();
        banner = in.readString();
    }

    /**
     * Lets Android rebuild UpdateTip objects from a Parcel, including the list read in
     * UpdateTipList.
     */
    public static final Creator<UpdateTip> CREATOR = new Creator<UpdateTip>() {
        @Override
        public UpdateTip createFromParcel(Parcel in) {
            return new UpdateTip(in);
        }

        @Override
        public UpdateTip[] newArray(int size) {
            return new UpdateTip[size];
        }
    };

    @Override
    public String toString() {
        return "UpdateTip{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", type='" + type + '\'' +
                ", position='" + position + '\'' +
                ", language='" + language + '\'' +
                ", banner='" + banner + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeInt(type);
        dest.writeInt(position);
        dest.writeString(language);
        dest.writeString(banner);
    }
}
