/*
 * Holds one phone number with an integer relation type and a last-invite time in milliseconds. The
 * two-argument constructor leaves the time at 0, and fromNumber builds a type-4 relation with time
 * 0. The invite time is the only value that can change after construction, and toString shows it
 * as a formatted date.
 */
package com.obrorio.contact2;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 联系人关系
 */
public final class ContactRelation {

    /**
     * Milliseconds since the epoch, as passed to Date in toString.
     */
    private long lastInviteTime;
    private int type;
    private String phoneNumber = "";

    public ContactRelation(final String phoneNumber, final int type) {
        this.phoneNumber = phoneNumber;
        this.type = type;
    }

    public ContactRelation(String contactNumber, int invalidRelationship, long time) {
        this.phoneNumber = contactNumber;
        this.type = invalidRelationship;
        this.lastInviteTime = time;
    }

    public final String getPhoneNumber() {
        return phoneNumber;
    }

    public final int getType() {
        return type;
    }

    public final long getLastInviteTime() {
        return this.lastInviteTime;
    }

    /**
     * 根据号码创建类型为4、无邀请时间的关系
     * @return 关系
     */
    public static ContactRelation fromNumber(final String number) {
        return new ContactRelation(number, 4, 0);
    }

    @Override
    public final String toString() {
        // SimpleDateFormat uses the default locale and time zone, so a time of 0 prints the epoch
        // in local time.
        return "ContactRelation{" +
                "phoneNumber='" + phoneNumber + '\'' +
                ", type=" + type +
                ", lastInviteTime=" + new SimpleDateFormat("MM月dd日:HH-mm-ss").format(new Date(lastInviteTime)) +
                '}';
    }

    public final void setLastInviteTime(final long lastInviteTime) {
        this.lastInviteTime = lastInviteTime;
    }

}
