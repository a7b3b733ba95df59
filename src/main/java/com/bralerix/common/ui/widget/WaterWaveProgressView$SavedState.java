/*
 * Carries one int after the superclass view state through a Parcel. writeToParcel writes it last
 * and the parcel constructor reads it back in the same place, so the two must change together.
 * CREATOR rebuilds instances through the package constructor, which forwards to the private one.
 */
package com.bralerix.common.ui.widget;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/*package*/ class WaterWaveProgressView$SavedState extends View.BaseSavedState {
    /**
     * Android looks up this public static field by the name CREATOR to unparcel the state.
     */
    public static final Parcelable.Creator<WaterWaveProgressView$SavedState> CREATOR = new SavedStateCreator();

    /**
     * WaterWaveProgressView stores its animation frame counter here.
     */
    int progress;

    /*package*/ WaterWaveProgressView$SavedState(Parcelable parcelable) {
        super(parcelable);
    }

    private WaterWaveProgressView$SavedState(Parcel parcel) {
        super(parcel);
        this.progress = parcel.readInt();
    }

    // Package-level entry to the private parcel constructor.
    /*package*/ WaterWaveProgressView$SavedState(Parcel parcel, byte b) {
        this(parcel);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(this.progress);
    }

    static class SavedStateCreator implements Parcelable.Creator<WaterWaveProgressView$SavedState> {
        @Override
        public WaterWaveProgressView$SavedState createFromParcel(Parcel parcel) {
            return new WaterWaveProgressView$SavedState(parcel, (byte) 0);
        }

        @Override
        public WaterWaveProgressView$SavedState[] newArray(int size) {
            return new WaterWaveProgressView$SavedState[size];
        }
    }
}
