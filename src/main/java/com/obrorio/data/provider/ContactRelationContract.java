/*
 * Describes the relation table behind the ContactRelationProvider authority, which holds per-user
 * invite records (number, type, invite time, owning user id) in a SQLCipher database. createTable
 * builds the table plus an index on number. upgradeTable either rebuilds it or migrates a
 * version-1 table to version 2 by copying into a new table that adds a user_id column.
 * getInsertSql and bindValues form a four-parameter insert whose parameter order matches.
 * PROJECTION and the RelationColumn enum list the columns in the same order, which readers such as
 * RelationStore rely on when they read cursor columns by enum ordinal.
 */
package com.obrorio.data.provider;

import android.content.ContentValues;
import android.net.Uri;

import com.blueware.agent.android.instrumentation.SQLiteInstrumentation;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/**
 * Constants and schema for the relation table, served at com.obrorio.ContactRelationProvider.
 */
public abstract class ContactRelationContract {
    public static final Uri CONTENT_URI = Uri.parse("content://com.obrorio.ContactRelationProvider");

    private ContactRelationContract() {
    }

    public static final class RelationTable extends ContactRelationContract {
        private static final String TAG = RelationTable.class.getSimpleName();
        public static final Uri RELATION_URI = Uri.parse(CONTENT_URI + "/relation");
        /**
         * The order must stay equal to the RelationColumn declaration order, because callers read
         * cursor columns by ordinal, e.g. INVITE_TIME.ordinal() is 3 and is the fourth entry here.
         */
        public static final String[] PROJECTION=new String[]{
                RelationColumn.ID.getName(),
                RelationColumn.NUMBER.getName(),
                RelationColumn.TYPE.getName(),
                RelationColumn.INVITE_TIME.getName(),
                RelationColumn.USER_ID.getName(),
        };
        private RelationTable(){}

        public static void createTable(SQLiteDatabase db) {
            // Expands to "CREATE TABLE relation (_id integer, number text, type integer,
            // invite_time integer, user_id text, PRIMARY KEY (_id));"; the primary key reuses
            // argument 2, so no separate key argument is passed.
            final String createTemplate = "CREATE TABLE " +
                    "%1$s" + /*1*/
                    " (" +
                    "%2$s %3$s" + /*2 3*/ // ID (INTEGER)
                    ", " +
                    "%4$s %5$s" + /*4 5*/ // number (TEXT)
                    ", " +
                    "%6$s %7$s" + /*6 7*/ // type (INTEGER)
                    ", " +
                    "%8$s %9$s" + /*8 9*/ // invite_time (INTEGER)
                    ", " +
                    "%10$s %11$s" + /*10 11*/ // user_id (TEXT)
                    ", PRIMARY KEY (" +
                    "%2$s" + /*2*/ // PRIMARY KEY(ID)
                    "));";
            final String create = String.format(
                    createTemplate,
                    "relation", /*1*/
                    RelationColumn.ID.getName(), /*2*/
                    RelationColumn.ID.getType(), /*3*/
                    RelationColumn.NUMBER.getName(),//4
                    RelationColumn.NUMBER.getType(),//5
                    RelationColumn.TYPE.getName(),//6
                    RelationColumn.TYPE.getType(),//7
                    RelationColumn.INVITE_TIME.getName(),//8
                    RelationColumn.INVITE_TIME.getType(),//9
                    RelationColumn.USER_ID.getName(),//10
                    RelationColumn.USER_ID.getType()//11
            );
            // Casting to Object lets the code test the SQLCipher database against the unrelated
            // platform SQLiteDatabase type; when it is not the platform type, the SQL goes
            // straight to db.execSQL.
            if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
                db.execSQL(create);
            } else {
                SQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) db, create);
            }
            // Lookups filter by number, so number gets its own index, relation_number, which can
            // only be created after the table exists.
            final String creatIdx_number = "CREATE INDEX " +
                    "relation_number on relation(" +
                    "%1$s);"; /*1*/
            String create_index = String.format(
                    creatIdx_number,
                    RelationColumn.NUMBER.getName() /*1*/);
            if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
                db.execSQL(create_index);
            } else {
                SQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) db, create_index);
            }
        }

        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            int version = oldVersion;

            // Zero or less means no usable prior schema: the table is dropped with its rows and
            // recreated at the current schema.
            if (version <= 0) {
                // Not really an upgradeTable, just destroy the old table.
                if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
                    db.execSQL("DROP TABLE IF EXISTS relation;");
                } else {
                    SQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) db,
                            "DROP TABLE IF EXISTS relation;");
                }
                createTable(db);
                return;
            }

            // Version 2 adds the user_id column: copy the rows into a new table
            if (version < 2) {
                // relation_tmp gets the full current schema including user_id; the CREATE has no
                // IF NOT EXISTS, so no table of that name may exist beforehand.
                final String createTemplate = "CREATE TABLE " +
                        "%1$s" + /*1*/
                        " (" +
                        "%2$s %3$s" + /*2 3*/ // ID (INTEGER)
                        ", " +
                        "%4$s %5$s" + /*4 5*/ // number (TEXT)
                        ", " +
                        "%6$s %7$s" + /*6 7*/ // type (INTEGER)
                        ", " +
                        "%8$s %9$s" + /*8 9*/ // invite_time (INTEGER)
                        ", " +
                        "%10$s %11$s" + /*10 11*/ // user_id (TEXT)
                        ", PRIMARY KEY (" +
                        "%2$s" + /*2*/ // PRIMARY KEY(ID)
                        "));";
                final String create = String.format(
                        createTemplate,
                        "relation_tmp", /*1*/
                        RelationColumn.ID.getName(), /*2*/
                        RelationColumn.ID.getType(), /*3*/
                        RelationColumn.NUMBER.getName(),//4
                        RelationColumn.NUMBER.getType(),//5
                        RelationColumn.TYPE.getName(),//6
                        RelationColumn.TYPE.getType(),//7
                        RelationColumn.INVITE_TIME.getName(),//8
                        RelationColumn.INVITE_TIME.getType(),//9
                        RelationColumn.USER_ID.getName(),//10
                        RelationColumn.USER_ID.getType()//11
                );
                if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
                    db.execSQL(create);
                } else {
                    SQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) db, create);
                }
                // Each selected column is followed by its type word, which SQLite reads as a
                // column alias; INSERT ... SELECT fills relation_tmp by position, so the four old
                // columns land in the first four new ones and the literal '' fills user_id, e.g.
                // row (7, "100", 1, 5000) becomes (7, "100", 1, 5000, '').
                String trunk="INSERT INTO  %1$s SELECT " +
                        "%2$s %3$s" + /*2 3*/ // ID (INTEGER)
                        ", " +
                        "%4$s %5$s" + /*4 5*/ // number (TEXT)
                        ", " +
                        "%6$s %7$s" + /*6 7*/ // type (INTEGER)
                        ", " +
                        "%8$s %9$s" + /*8 9*/ // invite_time (INTEGER)
                        ", '' FROM relation;";
                String update_trunk=String.format(
                        trunk,
                        "relation_tmp", /*1*/
                        RelationColumn.ID.getName(), /*2*/
                        RelationColumn.ID.getType(), /*3*/
                        RelationColumn.NUMBER.getName(),//4
                        RelationColumn.NUMBER.getType(),//5
                        RelationColumn.TYPE.getName(),//6
                        RelationColumn.TYPE.getType(),//7
                        RelationColumn.INVITE_TIME.getName(),//8
                        RelationColumn.INVITE_TIME.getType() //9
                );
                if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
                    db.execSQL(update_trunk);
                } else {
                    SQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) db, update_trunk);
                }
                // The old table is dropped only after its rows are copied, and the rename must
                // follow the drop because the name relation is free only then.
                if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
                    db.execSQL("DROP TABLE relation;");
                } else {
                    SQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) db,
                            "DROP TABLE relation;");
                }
                if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
                    db.execSQL("ALTER TABLE relation_tmp RENAME TO relation;");
                } else {
                    SQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) db,
                            "ALTER TABLE relation_tmp RENAME TO relation;");
                }
                // Marks the schema as version 2, so the final check passes only when newVersion is
                // 2.
                version=2;
            }

            // e.g. oldVersion 1 with newVersion 2 migrates and passes, while oldVersion 2 with
            // newVersion 3 runs no SQL and throws.
            if (version != newVersion) {
                throw new IllegalStateException("Error upgrading the database to version "
                        + newVersion);
            }

        }

        static String getInsertSql() {
            // Produces "INSERT INTO relation ( number, type, invite_time, user_id ) VALUES (?, ?,
            // ?, ?)"; _id is not listed, so the insert does not supply it.
            final String insertTemplate = "INSERT INTO %1$s ( " +
                    "%2$s" + /*2*/
                    ", " +
                    "%3$s" + /*3*/
                    ", " +
                    "%4$s" + /*4*/
                    ", " +
                    "%5$s" + /*5*/
                    " ) VALUES (?, ?, ?, ?)";
            return String.format(
                    insertTemplate,
                    "relation", /*1*/
                    RelationColumn.NUMBER.getName(), /*2*/
                    RelationColumn.TYPE.getName(), /*3*/
                    RelationColumn.INVITE_TIME.getName(), /*4*/
                    RelationColumn.USER_ID.getName()); /*5*/
        }

        static void bindValues(SQLiteStatement sql, ContentValues values) {

            // Parameter indexes 1 to 4 follow the column order in getInsertSql; a null number or
            // user_id is bound as an empty string.
            String number = values.getAsString(RelationColumn.NUMBER.getName());
            sql.bindString(1 /* RelationColumn.NUMBER index +1 */,
                    number == null ? "" : number);
            // getAsLong returns a Long that is unboxed for bindLong, so TYPE and INVITE_TIME must
            // be present and convertible, otherwise a NullPointerException is thrown.
            sql.bindLong(2 /* RelationColumn.TYPE index +1 */,
                    values.getAsLong(RelationColumn.TYPE.getName()));

            sql.bindLong(3 /* RelationColumn.INVITE_TIME index +1 */,
                    values.getAsLong(RelationColumn.INVITE_TIME.getName()));
            String userId=values.getAsString(RelationColumn.USER_ID.getName());
            sql.bindString(4 /* RelationColumn.USER_ID index +1 */,
                    userId == null ? "" : userId);
        }

        /**
         * Declaration order is the column order of PROJECTION and of the table, and callers use
         * ordinal() as the cursor column index, so reordering or inserting a constant shifts every
         * reader.
         */
        public enum RelationColumn {

            ID("_id", "integer"),
            NUMBER("number", "text"),
            TYPE("type", "integer"),
            INVITE_TIME("invite_time", "integer"),
            USER_ID("user_id", "text");

            private final String name;
            private final String type;

            RelationColumn(String name, String type) {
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
