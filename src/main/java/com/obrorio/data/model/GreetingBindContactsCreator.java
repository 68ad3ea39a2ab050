/*
 * Parcelable.Creator behind GreetingBindContacts.CREATOR, returning typed instances built by the
 * protected Parcel constructor and typed arrays of the requested size.
 */
package com.obrorio.data.model;

import android.os.Parcel;
import android.os.Parcelable;

final class GreetingBindContactsCreator implements Parcelable.Creator {
    @Override
    public GreetingBindContacts createFromParcel(Parcel source) {
        return new GreetingBindContacts(source);
    }

    @Override
    public GreetingBindContacts[] newArray(int size) {
        return new GreetingBindContacts[size];
    }
}
