/*
 * Common view of a number with a mark, implemented here by PrivateNumberMark, PublicNumberMark and
 * NullMarkedNumber.
 */
package com.obrorio.data.model;

public abstract interface MarkedNumber {
    public abstract String getNumber();

    public abstract NumberMark getMark();

    public abstract void setMark(NumberMark numberMark);

    public abstract int getCount();

    public abstract boolean isPrivate();
}
