/*
 * Contact entry that can be sent in a Parcel; by default its ids are -1 and its strings empty.
 * writeToParcel and the Parcel constructor must keep the same field order, because a Parcel reads
 * values back by position. pinyinFirst is not written, so a copy read from a Parcel has it null.
 */
package com.obrorio.data.message;

import android.os.Parcel;
import android.os.Parcelable;

public class SimpleContact implements Parcelable {
    public long contactId;
    public long id;
    public String name;
    public String phoneNumber;
    public int report;
    public String area;
    public String pinyinFirst;
    private String fullPinyin;

    public static final Parcelable.Creator<SimpleContact> CREATOR = new SimpleContactCreator();

    /**
     * contactId -1 means no contact; hasContact tests >= 0, so 0 counts as a contact.
     */
    public SimpleContact() {
        id = -1;
        contactId = -1;
        name = "";
        phoneNumber = "";
        area = "";
        pinyinFirst = "";
    }

    public SimpleContact(Parcel source) {
        id = source.readLong();
        contactId = source.readLong();
        name = source.readString();
        phoneNumber = source.readString();
        report = source.readInt();
        fullPinyin = source.readString();
        area = source.readString();
    }

    public final boolean hasContact() {
        return contactId >= 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(contactId);
        dest.writeString(name);
        dest.writeString(phoneNumber);
        dest.writeInt(report);
        dest.writeString(fullPinyin);
        dest.writeString(area);
    }

    public final void setFullPinyin(String fullPinyin) {
        this.fullPinyin = fullPinyin;
    }

    @Override
    public String toString() {
        return "SimpleContact{" +
                "id=" + id +
                ", contactId=" + contactId +
                ", name='" + name + '\'' +
                ", pinyinFirst='" + pinyinFirst + '\'' +
                ", fullPinyin='" + fullPinyin + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", report=" + report +
                ", area=" + area +
                '}';
    }
}
