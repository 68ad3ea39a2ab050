/*
 * Rebuilds Email.EmailContact objects from a Parcel and creates typed arrays of them for Android's
 * Parcelable.Creator contract.
 */
package com.obrorio.ui.assiststant;

import android.os.Parcel;
import android.os.Parcelable;

final class EmailContactCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new Email.EmailContact(parcel, (byte) 0);
    }

    @Override
    public final Object[] newArray(int count) {
        return new Email.EmailContact[count];
    }
}
