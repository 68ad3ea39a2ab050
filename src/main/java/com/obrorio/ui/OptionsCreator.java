/*
 * Parcelable creator that rebuilds SelectContactsActivity.Options from a parcel.
 */
package com.obrorio.ui;

import android.os.Parcel;
import android.os.Parcelable;

final class OptionsCreator
        implements Parcelable.Creator
{

    public final Object createFromParcel(Parcel parcel)
    {
        return new SelectContactsActivity.Options (parcel);
    }

    public final Object[] newArray(int i)
    {
        // A negative size is clamped to 0, which gives an empty array instead of an exception.
        return new SelectContactsActivity.Options[Math.max(i, 0)];
    }

    OptionsCreator()
    {
    }
}
