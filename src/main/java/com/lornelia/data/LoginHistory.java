/*
 * ORMLite entity for one login record: a generated id, the account uid, the login time in
 * milliseconds and a login type code.
 */
package com.lornelia.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "LoginHistory")
public class LoginHistory {
    /**
     * 主键
     */
    @DatabaseField(generatedId = true)
    int id;

    /**
     * 登录账号
     */
    @DatabaseField(columnName = "uid")
    String uid;

    /**
     * No-argument constructor that ORMLite uses to create objects when reading rows.
     */
    public LoginHistory() {

    }

    /**
     * 登录日期(时间戳)
     */
    @DatabaseField(columnName = "date")
    long date;
    /**
     * 登录方式
     */
    @DatabaseField(columnName = "type")
    int type;

    /**
     * Full constructor, kept private. Outside callers use the two-argument constructor, which
     * supplies the date.
     */
    private LoginHistory(String uid, long date, int type) {
        this.uid = uid;
        this.date = date;
        this.type = type;
    }

    /**
     * @param type 登录方式
     */
    public LoginHistory(String uid, int type) {
        // Stamps the record with the current wall-clock time in milliseconds, which is the value
        // the date column is sorted by.
        this(uid, System.currentTimeMillis(), type);
    }

    public final String getUid() {
        return uid;
    }

    @Override
    public String toString() {
        return "LoginHistory{" +
                "id=" + id +
                ", uid='" + uid + '\'' +
                ", date=" + date +
                ", type=" + type +
                '}';
    }
}
