/*
 * Extends SearchToken and keeps a second copy of the contact id, name and number in public fields.
 * The overridden setters write both the inherited value and the copy, and the id field starts at
 * -1.
 */
package com.obrorio.contact2;

public final class SimpleContact2 extends SearchToken
{
    public String pinyinFirst;

    /**
     * -1 until setId is called.
     */
    private long id  = -1;
    public long  contactId2;
    public String name2;
    public String phoneNumber2;
    private String area;

    /**
     * 默认构造
     */
    public SimpleContact2() {
        super();

        // Defaults until the setters run: -1 for the contact id and empty strings for the rest.
        contactId2 = -1;
        name2 = "";
        phoneNumber2 = "";
        area = "";
    }

    @Override
    public final String toString() {
        return "SimpleContact{" +
                "id=" + id +
                ", contactId=" + contactId2 +
                ", name='" + name2 + '\'' +
                ", pinyinFirst='" + pinyinFirst + '\'' +
                ", fullPinyin='" + (String)(null)+ '\'' +
                ", phoneNumber='" + phoneNumber2 + '\'' +
                ", report=" + 0 +
                ", area=" + area +
                '}';
    }

    public final long getId() {
        return id;
    }

    public final void setId(long id) {
        this.id = id;
    }

    @Override
    public final void setContactId(long id) {
        super.setContactId(id);
        // The copies stay in step only through these setters; writing contactId2, name2 or
        // phoneNumber2 directly leaves the inherited values unchanged.
        contactId2 = id;
    }

    @Override
    public final void setName(String name) {

        super.setName(name);
        name2 = name;
    }

    @Override
    public final void setPhoneNumber(String pn) {

        super.setPhoneNumber(pn);
        phoneNumber2 = pn;
    }
}
