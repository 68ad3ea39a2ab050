/*
 * Empty MarkedNumber: every getter returns null, 0 or false, and setMark discards its argument, so
 * it can fill a MarkedNumber slot without holding data.
 */
package com.obrorio.data.model;

final class NullMarkedNumber implements MarkedNumber {

    @Override
    public final String getNumber() {
        return null;
    }

    @Override
    public final NumberMark getMark() {
        return null;
    }

    @Override
    public final void setMark(NumberMark numberMark) {
    }

    @Override
    public final int getCount() {
        return 0;
    }

    @Override
    public final boolean isPrivate() {
        return false;
    }
}
