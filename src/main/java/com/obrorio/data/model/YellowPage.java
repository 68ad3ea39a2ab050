/*
 * ORMLite row of yellow_page mapping a phone number to a yellow-page text. The id, number and text
 * can be set, but only the text has a getter.
 */
package com.obrorio.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "yellow_page")
public class YellowPage {
    @DatabaseField(columnName = "_id", generatedId = true)
    private int id;

    /**
     * Indexed, which speeds up lookups of rows by number in this table.
     */
    @DatabaseField(index = true)
    private String number;

    @DatabaseField
    private String yellowPage;

    public final void setId(int paramInt) {
        this.id = paramInt;
    }

    public final void setNumber(String paramString) {
        this.number = paramString;
    }

    public final String getYellowPage() {
        return this.yellowPage;
    }

    public final void setYellowPage(String paramString) {
        this.yellowPage = paramString;
    }

    @Override
    public String toString() {
        return "YellowPage{id=" + this.id + ", number='" + this.number + '\'' + ", yellowPage='" + this.yellowPage + '\'' + '}';
    }
}
