/*
 * Equal only when the other object is also a NumberKeyStrict with the same number; its hash is the
 * parent's, so equal keys hash alike.
 */
package com.obrorio.contact2;

/**
 * 号码键，只与同类对象相等
 */
public final class NumberKeyStrict extends NumberKey
{

    @Override
    public final boolean equals(Object teamMember) {

        boolean isEqual = teamMember != null && teamMember instanceof NumberKeyStrict ?

                super.equals((NumberKeyStrict)teamMember) : false;

        return isEqual;
    }

    @Override
    public final int hashCode() {

        return  super.hashCode();
    }
}
