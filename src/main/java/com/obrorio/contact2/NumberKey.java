/*
 * A map or set key compared only by its public number string, with two null numbers counting as
 * equal. hashCode is 0 for null and otherwise the string's hash, so keys that are equal hash
 * alike.
 */
package com.obrorio.contact2;

/**
 * 号码键
 */
public class NumberKey
{
    public String  number;

    @Override
    public boolean equals(Object teamMember) {

        boolean isEqual = false;

        if (this != null && teamMember != null && teamMember instanceof NumberKey) {

            NumberKey key = (NumberKey)teamMember;

            if (number != null && number.equals(key.number)) {

                isEqual = true;

            } else if (number == null && key.number == null) {

                isEqual = true;
            }
        }

        return isEqual;
    }

    @Override
    public int hashCode() {

        int hashCode = 0;

        if (number != null) {

            hashCode += number.hashCode();
        }

        return hashCode;
    }
}
