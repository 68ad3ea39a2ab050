/*
 * Mutable call record with public fields; the constructor makes number empty and contact a new
 * SimpleContact, so neither starts null.
 */
package com.obrorio.data.model;

import com.obrorio.data.message.SimpleContact;

public final class CallRecord {
    public SimpleContact contact;
    public String number;
    public long time;

    public CallRecord() {
        this.number = "";
        this.contact = new SimpleContact();
    }
}
