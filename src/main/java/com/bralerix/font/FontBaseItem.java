/*
 * Parcelable base for font entries that carries a single empty flag, written as one byte (1 for
 * true, 0 for false). Subclasses must write through super first and read through the Parcel
 * constructor first, so that this byte leads the stream before any subclass fields.
 */
package com.bralerix.font;

import android.os.Parcel;
import android.os.Parcelable;

public class FontBaseItem implements Parcelable {

    /**
     * Defaults to true; both constructors overwrite it.
     */
    protected boolean empty = true;

    protected FontBaseItem(Parcel in) {
        empty = in.readByte() != 0;
    }

    public FontBaseItem(boolean empty) {
        this.empty = empty;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.empty ? (byte) 1 : (byte) 0);
    }

    public static final Creator<FontBaseItem> CREATOR = new Creator<FontBaseItem>() {
        @Override
        public FontBaseItem createFromParcel(Parcel source) {
            return createItem(source);
        }

        @Override
        public FontBaseItem[] newArray(int size) {
            return createItemArray(size);
        }

        public FontBaseItem createItem(Parcel source) {
            return new FontBaseItem(source);
        }

        public FontBaseItem[] createItemArray(int size) {
            return new FontBaseItem[size];
        }
    };
}
