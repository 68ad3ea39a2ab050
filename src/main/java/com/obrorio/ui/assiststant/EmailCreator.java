/*
 * Rebuilds Email objects from a Parcel and creates typed arrays of them, as Parcelable.Creator
 * requires.
 */
package com.obrorio.ui.assiststant;

import android.os.Parcel;
import android.os.Parcelable;

final class EmailCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new Email(parcel);
    }

    @Override
    public final Object[] newArray(int count) {
        return new Email[count];
    }
}
