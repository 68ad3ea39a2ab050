/*
 * Keeps login phone numbers in a small SQLite database with one table of id and number columns,
 * opened through an inner SQLiteOpenHelper. getLoginTelnumbers reads them back with the highest id
 * first.
 */
package com.lornelia.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaldedor.log.AppLogger;

import java.util.ArrayList;

/**
 * 存储登录的电话号码
 */
public final class LoginTelnumberStore {

    private static String idColumn = "_id";
    private static String numberColumn = "number";

    private LoginTelnumberDbHelper dbHelper;

    private String defaultTable = "login_telnumber";
    private int dbVersion = 1;

    private String tableName = "login_telnumber";
    /**
     * These statements are built from tableName during field initialization, which runs in
     * declaration order, so tableName must stay declared above them.
     */
    private String selectSql = "select * from " + tableName;
    private String dropSql = "drop table if exists " + tableName;
    private String createSql = "create table " + tableName + " ("
            + idColumn + " integer primary key,"
            + numberColumn + " text )";

    public LoginTelnumberStore(Context context) {
        // The helper is created after every field initializer has run, so it sees defaultTable and
        // dbVersion already set.
        dbHelper = new LoginTelnumberDbHelper(context);
    }

    /**
     * 获取存储的登录的电话号码
     */
    public final ArrayList<String> getLoginTelnumbers() {
        ArrayList<String> loginTelnumber = new ArrayList<String>();
        // Sorted by _id descending, so the row with the highest id comes first.
        Cursor cursor = dbHelper.getReadableDatabase().query(tableName, null, null, null, null, null, idColumn + " desc");
        // Throws IllegalArgumentException if the number column is missing from the result.
        int telnumberColumnIndex = cursor.getColumnIndexOrThrow(numberColumn);
        while (cursor.moveToNext()) {
            loginTelnumber.add(cursor.getString(telnumberColumnIndex));
        }
        cursor.close();
        AppLogger.verbose("loginTelnumber.size() " + loginTelnumber.size());
        return loginTelnumber;
    }

    final class LoginTelnumberDbHelper extends SQLiteOpenHelper {
        private LoginTelnumberStore owner;

        private LoginTelnumberDbHelper(Context context) {
            // The database file is named by defaultTable and versioned by dbVersion. Raising
            // dbVersion makes the helper call onUpgrade.
            super(context, defaultTable, null, dbVersion);
            owner = LoginTelnumberStore.this;
        }

        @Override
        public final void onCreate(SQLiteDatabase db) {
            db.execSQL(owner.createSql);
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // An upgrade drops the table and recreates it empty, so stored numbers are lost on any
            // version change.
            db.execSQL(owner.dropSql);
            onCreate(db);
        }
    }
}
