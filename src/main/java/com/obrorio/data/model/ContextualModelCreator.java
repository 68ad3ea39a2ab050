/*
 * Raw Parcelable.Creator used as ContextualModel.CREATOR; it rebuilds each instance through the
 * protected Parcel constructor and allocates arrays of the requested size.
 */
package com.obrorio.data.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ContextualModelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new ContextualModel(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ContextualModel[size];
    }
}
