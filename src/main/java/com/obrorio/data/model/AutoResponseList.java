/*
 * Holds a receiver name and phone plus a long time. Only the name has a setter, and time has no
 * getter, so it appears only in toString.
 */
package com.obrorio.data.model;

public final class AutoResponseList {
    private String receiverName;
    private String receiverPhone;
    private long time;// 发送时间

    @Override
    public final String toString() {
        // The time field is printed under the label sendAt.
        return "AutoResponseList{receiverName='" + this.receiverName + '\'' + ", receiverPhone='" + this.receiverPhone + '\'' + ", sendAt=" + this.time + '}';
    }

    public final String getReceiverName() {
        return receiverName;
    }

    public final String getReceiverPhone() {
        return receiverPhone;
    }

    public final void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }
}
