/*
 * ORMLite row of table number_mark pairing an int type with a type name; the mark tables reference
 * it through their type_id column.
 */
package com.obrorio.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "number_mark")
public class NumberMark {
    /**
     * type is the primary key but is not generated, so callers must supply it; the one-argument
     * constructor leaves typeName null.
     */
    @DatabaseField(id = true)
    int type;

    @DatabaseField
    String typeName;

    @Override
    public String toString() {
        return "NumberMark{type=" + this.type + ", typeName='" + this.typeName + '\'' + '}';
    }

    public final int getTypeId() {
        return this.type;
    }

    public final String getTypeName() {
        return this.typeName;
    }

    public NumberMark(int type, String typeName) {
        this.type = type;
        this.typeName = typeName;
    }

    public NumberMark(int type) {
        this.type = type;
    }

    public NumberMark() {
    }
}
