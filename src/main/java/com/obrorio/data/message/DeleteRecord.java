/*
 * ORMLite entity for the DeleteRecord table. Each factory stamps the current user's uid from
 * UserInfoManager and sets type 0, 1 or 2; types 1 and 2 copy their single argument into both
 * number and content.
 */
package com.obrorio.data.message;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import com.obrorio.account.UserInfoManager;

@DatabaseTable(tableName = "DeleteRecord")
public class DeleteRecord {

    @DatabaseField(generatedId = true)
    long id;

    @DatabaseField(columnName = "type")
    int type;

    @DatabaseField(columnName = "content")
    String content;

    @DatabaseField(columnName = "number")
    String number;

    @DatabaseField(columnName = "owner")
    String owner;

    /**
     * ORMLite builds rows through this no-argument constructor and fills the fields itself.
     */
    public DeleteRecord() {
    }

    private DeleteRecord(int type, String owner, String number, String content) {
        this.type = type;
        this.owner = owner;
        this.content = content;
        this.number = number;
    }

    /**
     * Type 0 is the only factory that keeps number and content separate.
     */
    public static DeleteRecord create(String number, String content) {
        return new DeleteRecord(0, UserInfoManager.getInstance().getUid(), number, content);
    }

    public static DeleteRecord createTypeOne(String content) {
        return new DeleteRecord(1, UserInfoManager.getInstance().getUid(), content, content);
    }

    public static DeleteRecord createTypeTwo(String number) {
        return new DeleteRecord(2, UserInfoManager.getInstance().getUid(), number, number);
    }

    public final int getType() {
        return type;
    }

    public final String getContent() {
        return content;
    }

    public final String getNumber() {
        return number;
    }
}
