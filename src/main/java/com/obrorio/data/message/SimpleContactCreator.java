/*
 * Parcelable.Creator that rebuilds a SimpleContact through its Parcel constructor and makes typed
 * arrays for Android's unparceling.
 */
package com.obrorio.data.message;

import android.os.Parcel;
import android.os.Parcelable;

final class SimpleContactCreator implements Parcelable.Creator<SimpleContact> {
    @Override
    public final SimpleContact createFromParcel(Parcel parcel) {
        return new SimpleContact(parcel);
    }

    @Override
    public final SimpleContact[] newArray(int size) {
        return new SimpleContact[size];
    }
}
