/*
 * Wraps a nullable list of UpdateTip objects, carried in JSON under the key updateList and passed
 * through Parcels.
 */
package com.bralerix.model.app;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject
public class UpdateTipList implements Parcelable {
    /**
     * Without a name the JSON key is the field name, updateList.
     */
    @JsonField
    @Nullable
    public List<UpdateTip> updateList;

    public UpdateTipList() {

    }

    /**
     * Recreate object from Android Parcel.
     */
    protected UpdateTipList(Parcel in) {
        // Returns null when writeToParcel wrote a null list; items come back through
        // UpdateTip.CREATOR in UpdateTip's field order.
        this.updateList = in.createTypedArrayList(UpdateTip.CREATOR);
    }

    public static final Creator<UpdateTipList> CREATOR = new Creator<UpdateTipList>() {
        @Override
        public UpdateTipList createFromParcel(Parcel in) {
            return new UpdateTipList(in);
        }

        @Override
        public UpdateTipList[] newArray(int size) {
            return new UpdateTipList[size];
        }
    };

    @Override
    public String toString() {
        return "UpdateTipList{" +
                "updateList=" + updateList +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each non-null item is written with UpdateTip.writeToParcel, and a null item reads back
        // as null.
        dest.writeTypedList(this.updateList);
    }
}
