/*
 * Defines the SQLCipher schema for a content provider that holds greeting groups and items. Each
 * table class builds its CREATE and INSERT SQL from its column enum, and its bindValues fills a
 * compiled insert statement from ContentValues. The enum order carries weight, because each
 * column's ordinal is also its placeholder index in the insert. So createTable, buildInsertSql and
 * bindValues must all list columns in enum order, with _id first and left out of the insert.
 * onUpgrade either rebuilds a table from scratch or accepts only an unchanged version.
 */
package com.obrorio.data.provider;

import android.content.ContentValues;
import android.net.Uri;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/**
 * Abstract with a private constructor, so only the nested table classes, which can reach that
 * constructor, can extend it. Nothing outside can instantiate or subclass it.
 */
public abstract class GreetingProviderContract {

    /**
     * Base for every table URI; each table appends its table name as one path segment.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.obrorio.GreetingProvider");

    private GreetingProviderContract() {

    }

    public static final class GreetingGroupTable extends GreetingProviderContract {
        public static final Uri GROUP_URI = Uri.parse(CONTENT_URI + "/greeting_group");

        private static final String TAG = GreetingGroupTable.class.getSimpleName();

        static {
            String[] columns = {GreetingGroupColumn.ID.getColumnName(), GreetingGroupColumn.TYPE.getColumnName(),
                GreetingGroupColumn.GROUP_ID.getColumnName(), GreetingGroupColumn.URL.getColumnName(),
                GreetingGroupColumn.NAME.getColumnName(), GreetingGroupColumn.SORT_ID.getColumnName(),
                GreetingGroupColumn.ISNEW.getColumnName()};
        }

        private GreetingGroupTable() {

        }

        /**
         * Declares _id with type integer as the primary key, which in SQLite makes it an alias of
         * the rowid, so an insert that omits _id gets a fresh id. execSQL fails if greeting_group
         * already exists, which is why onUpgrade drops it first.
         */
        public static void createTable(SQLiteDatabase database) {
            String sql = "CREATE TABLE greeting_group (" +
                GreetingGroupColumn.ID.getColumnName() + " " + GreetingGroupColumn.ID.getColumnType() + ", " +
                GreetingGroupColumn.TYPE.getColumnName() + " " + GreetingGroupColumn.TYPE.getColumnType() + ", " +
                GreetingGroupColumn.GROUP_ID.getColumnName() + " " + GreetingGroupColumn.GROUP_ID.getColumnType() + ", " +
                GreetingGroupColumn.URL.getColumnName() + " " + GreetingGroupColumn.URL.getColumnType() + ", " +
                GreetingGroupColumn.NAME.getColumnName() + " " + GreetingGroupColumn.NAME.getColumnType() + ", " +
                GreetingGroupColumn.SORT_ID.getColumnName() + " " + GreetingGroupColumn.SORT_ID.getColumnType() + ", " +
                GreetingGroupColumn.ISNEW.getColumnName() + " " + GreetingGroupColumn.ISNEW.getColumnType() +
                ", PRIMARY KEY (" + GreetingGroupColumn.ID.getColumnName() + ")" +
                ");";
            database.execSQL(sql);
        }

        /**
         * An oldVersion of zero or below drops greeting_group with all its rows and recreates it
         * empty. Equal versions leave the table untouched. Any other version pair throws
         * IllegalStateException, so moving between two positive versions needs its own branch
         * here.
         */
        public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            if (oldVersion <= 0) {
                String w = "Upgrading from version "
                    + oldVersion + " to "
                    + newVersion + ", data will be lost!";
                // Dropping first is what lets createTable run on a database that already has the
                // table.
                database.execSQL("DROP TABLE IF EXISTS greeting_group;");
                createTable(database);
            } else if (oldVersion != newVersion) {
                throw new IllegalStateException("Error upgrading the database to version "
                    + newVersion);
            }
        }

        /**
         * Lists the six columns after _id in enum order, so placeholder n lines up with the column
         * whose ordinal is n; _id is left for SQLite to assign.
         */
        static String buildInsertSql() {
            return "INSERT INTO greeting_group ( " +
                GreetingGroupColumn.TYPE.getColumnName() + ", " +
                GreetingGroupColumn.GROUP_ID.getColumnName() + ", " +
                GreetingGroupColumn.URL.getColumnName() + ", " +
                GreetingGroupColumn.NAME.getColumnName() + ", " +
                GreetingGroupColumn.SORT_ID.getColumnName() + ", " +
                GreetingGroupColumn.ISNEW.getColumnName() +
                " ) VALUES (?, ?, ?, ?, ?, ?)";
        }

        /**
         * Each value goes to the placeholder given by its column's ordinal: TYPE (ordinal 1) binds
         * the first ?, NAME (ordinal 4) the fourth, and ISNEW (ordinal 6) the last. ID's ordinal 0
         * is never used, which fits SQLite's 1-based bind indexes. type, sort_id and isnew must be
         * present, because getAsLong returns null for a missing key and unboxing it into bindLong
         * throws NullPointerException.
         */
        static void bindValues(SQLiteStatement statement, ContentValues values) {
            // bind values
            statement.bindLong(GreetingGroupColumn.TYPE.ordinal(), values.getAsLong(GreetingGroupColumn.TYPE.getColumnName()));

            String groupId = values.getAsString(GreetingGroupColumn.GROUP_ID.getColumnName());
            // A missing group_id is stored as an empty string, never NULL; url and name below
            // follow the same rule.
            if (groupId == null) groupId = "";
            statement.bindString(GreetingGroupColumn.GROUP_ID.ordinal(), groupId);

            String url = values.getAsString(GreetingGroupColumn.URL.getColumnName());
            if (url == null) url = "";
            statement.bindString(GreetingGroupColumn.URL.ordinal(), url);

            String name = values.getAsString(GreetingGroupColumn.NAME.getColumnName());
            if (name == null) name = "";
            statement.bindString(GreetingGroupColumn.NAME.ordinal(), name);

            statement.bindLong(GreetingGroupColumn.SORT_ID.ordinal(), values.getAsLong(GreetingGroupColumn.SORT_ID.getColumnName()));
            statement.bindLong(GreetingGroupColumn.ISNEW.ordinal(), values.getAsLong(GreetingGroupColumn.ISNEW.getColumnName()));
        }

        /**
         * The order of the constants is part of the insert contract. Reordering them or adding one
         * in the middle shifts the ordinals and binds values to the wrong columns in bindValues.
         * Each constant pairs the SQL column name with the SQLite type written into CREATE TABLE.
         */
        public enum GreetingGroupColumn {
            ID("_id", "integer"),
            TYPE("type", "integer"),
            GROUP_ID("group_id", "text"),
            URL("url", "text"),
            NAME("name", "text"),
            SORT_ID("sort_id", "integer"),
            ISNEW("isnew", "integer");

            private final String columnName;
            private final String columnType;

            GreetingGroupColumn(String columnName, String columnType) {
                this.columnName = columnName;
                this.columnType = columnType;
            }

            public final String getColumnName() {
                return columnName;
            }

            public final String getColumnType() {
                return columnType;
            }
        }
    }

    public static final class ItemTable extends GreetingProviderContract {
        public static final Uri ITEM_URI = Uri.parse(CONTENT_URI + "/item");

        private static final String TAG = ItemTable.class.getSimpleName();

        static {
            String[] columns = {ItemColumn.ID.getColumnName(), ItemColumn.TYPE.getColumnName(),
                ItemColumn.TYPE_NAME.getColumnName(), ItemColumn.GROUP_ID.getColumnName(),
                ItemColumn.GROUP_NAME.getColumnName(), ItemColumn.URL.getColumnName(),
                ItemColumn.FILE_PATH.getColumnName(), ItemColumn.DURATION.getColumnName(),
                ItemColumn.FILE_ID.getColumnName(), ItemColumn.NAME.getColumnName(),
                ItemColumn.DES.getColumnName(), ItemColumn.SORT_ID.getColumnName(),
                ItemColumn.STATE.getColumnName(), ItemColumn.ISNEW.getColumnName(),
                ItemColumn.USE_TIME.getColumnName()};
        }

        private ItemTable() {

        }

        /**
         * Besides the primary key on _id, fileId has a UNIQUE constraint, so two items with the
         * same fileId cannot coexist in the table.
         */
        public static void createTable(SQLiteDatabase database) {
            String sql = "CREATE TABLE item (" +
                ItemColumn.ID.getColumnName() + " " + ItemColumn.ID.getColumnType() + ", " +
                ItemColumn.TYPE.getColumnName() + " " + ItemColumn.TYPE.getColumnType() + ", " +
                ItemColumn.TYPE_NAME.getColumnName() + " " + ItemColumn.TYPE_NAME.getColumnType() + ", " +
                ItemColumn.GROUP_ID.getColumnName() + " " + ItemColumn.GROUP_ID.getColumnType() + ", " +
                ItemColumn.GROUP_NAME.getColumnName() + " " + ItemColumn.GROUP_NAME.getColumnType() + ", " +
                ItemColumn.URL.getColumnName() + " " + ItemColumn.URL.getColumnType() + ", " +
                ItemColumn.FILE_PATH.getColumnName() + " " + ItemColumn.FILE_PATH.getColumnType() + ", " +
                ItemColumn.DURATION.getColumnName() + " " + ItemColumn.DURATION.getColumnType() + ", " +
                ItemColumn.FILE_ID.getColumnName() + " " + ItemColumn.FILE_ID.getColumnType() + ", " +
                ItemColumn.NAME.getColumnName() + " " + ItemColumn.NAME.getColumnType() + ", " +
                ItemColumn.DES.getColumnName() + " " + ItemColumn.DES.getColumnType() + ", " +
                ItemColumn.SORT_ID.getColumnName() + " " + ItemColumn.SORT_ID.getColumnType() + ", " +
                ItemColumn.STATE.getColumnName() + " " + ItemColumn.STATE.getColumnType() + ", " +
                ItemColumn.ISNEW.getColumnName() + " " + ItemColumn.ISNEW.getColumnType() + ", " +
                ItemColumn.USE_TIME.getColumnName() + " " + ItemColumn.USE_TIME.getColumnType() +
                ", PRIMARY KEY (" + ItemColumn.ID.getColumnName() +
                "), UNIQUE (" + ItemColumn.FILE_ID.getColumnName() + ")" +
                ");";
            database.execSQL(sql);
        }

        /**
         * Same rule as the group table. Version zero or below drops item with all its rows and
         * rebuilds it, equal versions do nothing, and any other pair throws IllegalStateException.
         */
        public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            if (oldVersion <= 0) {
                String w = "Upgrading from version "
                    + oldVersion + " to "
                    + newVersion + ", data will be lost!";
                database.execSQL("DROP TABLE IF EXISTS item;");
                createTable(database);
            } else if (oldVersion != newVersion) {
                throw new IllegalStateException("Error upgrading the database to version "
                    + newVersion);
            }
        }

        /**
         * Fourteen placeholders, one per column after _id. Column n here must be the constant with
         * ordinal n: for example, DURATION is seventh with ordinal 7, and USE_TIME is last with
         * ordinal 14.
         */
        static String buildInsertSql() {
            return "INSERT INTO item ( " +
                ItemColumn.TYPE.getColumnName() + ", " +
                ItemColumn.TYPE_NAME.getColumnName() + ", " +
                ItemColumn.GROUP_ID.getColumnName() + ", " +
                ItemColumn.GROUP_NAME.getColumnName() + ", " +
                ItemColumn.URL.getColumnName() + ", " +
                ItemColumn.FILE_PATH.getColumnName() + ", " +
                ItemColumn.DURATION.getColumnName() + ", " +
                ItemColumn.FILE_ID.getColumnName() + ", " +
                ItemColumn.NAME.getColumnName() + ", " +
                ItemColumn.DES.getColumnName() + ", " +
                ItemColumn.SORT_ID.getColumnName() + ", " +
                ItemColumn.STATE.getColumnName() + ", " +
                ItemColumn.ISNEW.getColumnName() + ", " +
                ItemColumn.USE_TIME.getColumnName() +
                " ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        }

        /**
         * Binds each placeholder by its column's ordinal, the same scheme as the group table. Text
         * columns default to the empty string when absent. type, duration, sort_id, state, isnew
         * and use_time must be present, since a missing one unboxes null into bindLong and throws
         * NullPointerException.
         */
        static void bindValues(SQLiteStatement statement, ContentValues values) {
            // bind values
            statement.bindLong(ItemColumn.TYPE.ordinal(), values.getAsLong(ItemColumn.TYPE.getColumnName()));

            String typeName = values.getAsString(ItemColumn.TYPE_NAME.getColumnName());
            if (typeName == null) typeName = "";
            statement.bindString(ItemColumn.TYPE_NAME.ordinal(), typeName);

            String groupId = values.getAsString(ItemColumn.GROUP_ID.getColumnName());
            if (groupId == null) groupId = "";
            statement.bindString(ItemColumn.GROUP_ID.ordinal(), groupId);

            String groupName = values.getAsString(ItemColumn.GROUP_NAME.getColumnName());
            if (groupName == null) groupName = "";
            statement.bindString(ItemColumn.GROUP_NAME.ordinal(), groupName);

            String url = values.getAsString(ItemColumn.URL.getColumnName());
            if (url == null) url = "";
            statement.bindString(ItemColumn.URL.ordinal(), url);

            String filePath = values.getAsString(ItemColumn.FILE_PATH.getColumnName());
            if (filePath == null) filePath = "";
            statement.bindString(ItemColumn.FILE_PATH.ordinal(), filePath);

            statement.bindLong(ItemColumn.DURATION.ordinal(), values.getAsLong(ItemColumn.DURATION.getColumnName()));

            // Because a missing fileId becomes the empty string, a second item inserted without a
            // fileId collides with the first under the UNIQUE constraint.
            String fileId = values.getAsString(ItemColumn.FILE_ID.getColumnName());
            if (fileId == null) fileId = "";
            statement.bindString(ItemColumn.FILE_ID.ordinal(), fileId);

            String name = values.getAsString(ItemColumn.NAME.getColumnName());
            if (name == null) name = "";
            statement.bindString(ItemColumn.NAME.ordinal(), name);

            String des = values.getAsString(ItemColumn.DES.getColumnName());
            if (des == null) des = "";
            statement.bindString(ItemColumn.DES.ordinal(), des);

            statement.bindLong(ItemColumn.SORT_ID.ordinal(), values.getAsLong(ItemColumn.SORT_ID.getColumnName()));
            statement.bindLong(ItemColumn.STATE.ordinal(), values.getAsLong(ItemColumn.STATE.getColumnName()));
            statement.bindLong(ItemColumn.ISNEW.ordinal(), values.getAsLong(ItemColumn.ISNEW.getColumnName()));
            statement.bindLong(ItemColumn.USE_TIME.ordinal(), values.getAsLong(ItemColumn.USE_TIME.getColumnName()));
        }

        /**
         * The order of the constants fixes both the CREATE TABLE column order and the insert bind
         * indexes. ID must stay first with ordinal 0, so that ordinals 1 to 14 match the fourteen
         * placeholders.
         */
        public enum ItemColumn {
            ID("_id", "integer"),
            TYPE("type", "integer"),
            TYPE_NAME("type_name", "text"),
            GROUP_ID("group_id", "text"),
            GROUP_NAME("group_name", "text"),
            URL("url", "text"),
            FILE_PATH("filePath", "text"),
            DURATION("duration", "integer"),
            FILE_ID("fileId", "text"),
            NAME("name", "text"),
            DES("des", "text"),
            SORT_ID("sort_id", "integer"),
            STATE("state", "integer"),
            ISNEW("isnew", "integer"),
            USE_TIME("use_time", "integer");

            private final String columnName;
            private final String columnType;

            ItemColumn(String columnName, String columnType) {
                this.columnName = columnName;
                this.columnType = columnType;
            }

            public final String getColumnName() {
                return columnName;
            }

            public final String getColumnType() {
                return columnType;
            }
        }
    }
}
