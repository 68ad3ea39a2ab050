/*
 * Rebuilds Email.Attachment objects from a Parcel and creates typed arrays of them, as Android's
 * Parcelable.Creator contract requires.
 */
package com.obrorio.ui.assiststant;

import android.os.Parcel;
import android.os.Parcelable;

final class AttachmentCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new Email.Attachment(parcel, (byte) 0);
    }

    @Override
    public final Object[] newArray(int count) {
        return new Email.Attachment[count];
    }
}
