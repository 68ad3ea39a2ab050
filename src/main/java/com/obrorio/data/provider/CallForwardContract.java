/*
 * Defines the whitelist table of the call-forward database. createTable formats its CREATE
 * statement from the WhitelistColumn names and types. upgradeTable either rebuilds the table or
 * only checks the version numbers. getInsertSql and bindValues together give a one-parameter
 * insert and fill that parameter from ContentValues, so every SQL string follows the enum's column
 * names.
 */
package com.obrorio.data.provider;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import com.blueware.agent.android.instrumentation.SQLiteInstrumentation;

/**
 * Defines the constants needed to build the call forward database.
 */
public abstract class CallForwardContract {

    public static final Uri CONTENT_URI = Uri.parse("content://com.obrorio.CallforwardProvider");

    private CallForwardContract() {
    }

    /**
     * This class represents the white list table.
     */
    public static final class WhitelistTable extends CallForwardContract {
        private static final String TAG =
                WhitelistTable.class.getSimpleName();

        static {
            Uri.parse(
                    CONTENT_URI + "/whitelist");
            String[] projection = {WhitelistColumn.ID.getName(), WhitelistColumn.NUMBER.getName()};
        }

        private WhitelistTable() {
        }

        /**
         * Creates the white list table.
         */
        public static void createTable(SQLiteDatabase db) {
            // The positional %n$s indexes let the number column name (%4$s) appear twice, once in
            // its definition and once in the UNIQUE constraint; with the enum values this yields
            // "CREATE TABLE whitelist (_id integer, number text, PRIMARY KEY (_id), UNIQUE
            // (number));".
            final String createTemplate = "CREATE TABLE " +
                    "%1$s" + /*1*/
                    " (" +
                    "%2$s %3$s" + /*2 3*/ // ID (INTEGER)
                    ", " +
                    "%4$s %5$s" + /*4 5*/ // number (TEXT)
                    ", PRIMARY KEY (" +
                    "%6$s" + /*6*/ // PRIMARY KEY(ID)
                    "), UNIQUE (" +
                    "%4$s" + /*4*/ // number
                    "));";
            final String create = String.format(
                    createTemplate,
                    "whitelist", /*1*/
                    WhitelistColumn.ID.getName(), /*2*/
                    WhitelistColumn.ID.getType(), /*3*/
                    WhitelistColumn.NUMBER.getName(), /*4*/
                    WhitelistColumn.NUMBER.getType(), /*5*/
                    WhitelistColumn.ID.getName() /*6*/);
            // db is declared as the platform SQLiteDatabase, so every non-null database takes the
            // SQLiteInstrumentation.execSQL branch.
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL(create);
            } else {
                SQLiteInstrumentation.execSQL(db, create);
            }
        }

        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            int version = oldVersion;

            // A version of zero or less drops any existing whitelist table and builds it anew,
            // discarding its rows.
            if (version <= 0) {
                // Not really an upgradeTable, just destroy the old table.
                if (!(db instanceof SQLiteDatabase)) {
                    db.execSQL("DROP TABLE IF EXISTS whitelist;");
                } else {
                    SQLiteInstrumentation.execSQL(db,
                            "DROP TABLE IF EXISTS whitelist;");
                }
                createTable(db);
                return;
            }

            // For any positive oldVersion no SQL runs and a forward step only moves the counter,
            // so the check below throws only when oldVersion exceeds newVersion, e.g. old 3 with
            // new 2.
            if (version < newVersion) {
                version = newVersion;
            }

            if (version != newVersion) {
                throw new IllegalStateException("Error upgrading the database to version "
                        + newVersion);
            }

        }

        /**
         * Produces "INSERT INTO whitelist ( number ) VALUES (?)"; _id is left out of the column
         * list, so the insert does not set it.
         */
        static String getInsertSql() {
            final String insertTemplate = "INSERT INTO %1$s ( " +
                    "%2$s" + /*2*/
                    " ) VALUES (?)";
            return String.format(
                    insertTemplate,
                    "whitelist", /*1*/
                    WhitelistColumn.NUMBER.getName() /*2*/);
        }

        static void bindValues(SQLiteStatement sql, ContentValues values) {

            // A missing or null number is bound as an empty string, so with UNIQUE (number) a
            // second such row collides with the first.
            String number = values.getAsString(WhitelistColumn.NUMBER.getName());

            sql.bindString(1 /* WhitelistColumn.NUMBER index +1 */,
                    number == null ? "" : number);
        }

        /**
         * Each constant carries the SQL column name and its declared SQLite type, which
         * createTable and getInsertSql read.
         */
        public enum WhitelistColumn {

            ID("_id", "integer"),
            NUMBER("number", "text");

            private final String name;
            private final String type;

            WhitelistColumn(String name, String type) {
                this.name = name;
                this.type = type;
            }

            public final String getName() {
                return this.name;
            }

            public final String getType() {
                return this.type;
            }
        }
    }

}
