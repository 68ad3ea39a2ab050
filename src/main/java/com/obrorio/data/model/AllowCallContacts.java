/*
 * Maps one row of the ORMLite table allow_call_contacts: a generated id, an allowed number and an
 * int type, all set through setters and read back by ORMLite.
 */
package com.obrorio.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "allow_call_contacts")
public class AllowCallContacts {
    @DatabaseField(columnName = "_id", generatedId = true)
    private int id;
    @DatabaseField(columnName = "allowNum")
    private String allowNum;
    /**
     * The Java field is named type but is stored in the column contextual_model, so queries must
     * use the column name.
     */
    @DatabaseField(columnName = "contextual_model")
    private int type;

    @Override
    public String toString() {
        return "AllowCallContacts{" +
                "id=" + id +
                ", allowNum='" + allowNum + '\'' +
                ", type=" + type +
                '}';
    }

    public final String getAllowNum() {
        return allowNum;
    }

    public final void setAllowNum(String allowNum) {
        this.allowNum = allowNum;
    }

    public final void setType(int type) {
        this.type = type;
    }
}
