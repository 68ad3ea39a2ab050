/*
 * Holds a phone number with an area string, a long time and an incoming-call count. All four are
 * set and read through plain accessors that do no checks, and toString prints them in the order
 * number, area, time, count.
 */
package com.obrorio.data.model;

public final class LatelyStrangeNumber {
    private String area;

    /**
     * Starts at 0 and changes only through setIncomingCallCount; nothing in this class increments
     * it.
     */
    private int incomingCallCount;

    private String number;

    private long time;

    public final String getNumber() {
        return this.number;
    }

    public final void setNumber(String paramString) {
        this.number = paramString;
    }

    public final String getArea() {
        return this.area;
    }

    public final void setArea(String paramString) {
        this.area = paramString;
    }

    public final long getTime() {
        return this.time;
    }

    public final void setTime(long paramLong) {
        this.time = paramLong;
    }

    public final int getIncomingCallCount() {
        return this.incomingCallCount;
    }

    public final void setIncomingCallCount(int paramInt) {
        this.incomingCallCount = paramInt;
    }

    @Override
    public final String toString() {
        return "LatelyStrangeNumber{number='" + this.number + '\'' + ", area='" + this.area + '\'' + ", time=" + this.time + ", incomingCallCount=" + this.incomingCallCount + '}';
    }
}
