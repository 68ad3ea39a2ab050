/*
 * Flattened copy of a marked number. copyFrom takes the number and, when present, the mark's type
 * and name from a PrivateNumberMark by reading its package-private fields directly.
 */
package com.obrorio.data.model;

public final class MarkNumber {
    private String number;

    private int markId;

    private String markName;

    private String area;

    public final void copyFrom(PrivateNumberMark paramPrivateNumberMark2) {
        this.number = paramPrivateNumberMark2.number;
        // With a null mark only the number changes, so markId and markName keep their earlier
        // values, which are 0 and null on a fresh instance.
        if (paramPrivateNumberMark2.mark != null) {
            this.markId = paramPrivateNumberMark2.mark.type;
            this.markName = paramPrivateNumberMark2.mark.typeName;
        }
    }

    public final String getNumber() {
        return this.number;
    }

    public final String getMarkName() {
        return this.markName;
    }

    @Override
    public final String toString() {
        return "MarkNumber{number='" + this.number + '\'' + ", markId=" + this.markId + ", mark='" + this.markName + '\'' + ", area='" + this.area + '\'' + '}';
    }
}
