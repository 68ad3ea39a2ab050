/*
 * Rebuilds Greeting objects from parcels for Greeting.CREATOR; these instances have no Context
 * until setContext is called.
 */
package com.obrorio.data.callforward;

import android.os.Parcel;
import android.os.Parcelable;

final class GreetingCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new Greeting(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Greeting[size];
    }
}
