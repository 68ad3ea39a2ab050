/*
 * Serves two tables, greeting_group and item, through a ContentProvider backed by an encrypted
 * SQLCipher file, greeting.db. Each request first maps its URI to a UriType, which names the table
 * and MIME type. It then gets the shared handle from openDatabase, which opens the database on
 * first use and reopens it if closed. Collection URIs act on the whole table with the caller's
 * selection, while ID URIs narrow it with an extra "_id = ?" clause from buildSelection and
 * buildSelectionArgs. Inserts are accepted only on collection URIs, bulkInsert and applyBatch wrap
 * their work in one transaction, and writes notify observers of the request URI.
 */
package com.obrorio.data.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.blueware.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;
import net.sqlcipher.database.SQLiteStatement;

/**
 * Content provider for the greeting_group and item tables under the authority
 * com.obrorio.GreetingProvider. It is backed by a SQLCipher database that is opened on the first
 * request rather than in onCreate.
 */
public final class GreetingProvider extends ContentProvider {

    private static final String TAG = GreetingProvider.class.getSimpleName();

    /**
     * Filled by the UriType constructors, each registering its path under the constant's ordinal
     * as the match code.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Each constant ties a path pattern to its table and MIME type; "#" matches a numeric segment,
     * so greeting_group/12 is GREETING_GROUP_ID and greeting_group alone is GREETING_GROUP.
     */
    enum UriType {
        GREETING_GROUP("greeting_group", "greeting_group",
                "vnd.android.cursor.dir/greeting-greeting_group"),
        GREETING_GROUP_ID("greeting_group/#", "greeting_group",
                "vnd.android.cursor.item/greeting-greeting_group"),
        ITEM("item", "item",
                "vnd.android.cursor.dir/greeting-item"),
        ITEM_ID("item/#", "item",
                "vnd.android.cursor.item/greeting-item");

        private String table;
        private String mimeType;

        UriType(String path, String table, String mimeType) {
            this.table = table;
            this.mimeType = mimeType;
            // Ordinals start at 0, so every code differs from NO_MATCH (-1), and matchType can
            // index the constants array with the code to get the constant back.
            uriMatcher.addURI("com.obrorio.GreetingProvider", path, ordinal());
        }

        final String getTable() {
            return table;
        }

        final String getMimeType() {
            return mimeType;
        }
    }

    static {
        Uri.parse("content://com.obrorio.GreetingProvider/integrityCheck");
        // Creating the constants registers their paths with the matcher
        UriType.values();
    }

    /**
     * The one shared database handle, created lazily by openDatabase and reused by every request,
     * including the nested calls made during applyBatch.
     */
    private SQLiteDatabase database;

    /**
     * @param uri the URI to match
     */
    private static UriType matchType(Uri uri) {
        int code = uriMatcher.match(uri);
        if (code >= 0) {
            return UriType.class.getEnumConstants()[code];
        } else {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /**
     * @param context the context to access the database with
     * @return a SQLiteDatabase object
     */
    private synchronized SQLiteDatabase openDatabase(Context context) {

        // synchronized stops two threads from each opening a helper, and a closed handle is
        // replaced just like a missing one; the passphrase given to getWritableDatabase unlocks
        // the SQLCipher file.
        if (database == null || !database.isOpen()) {
            database = new GreetingProvider.GreetingDbHelper(context, "greeting.db").getWritableDatabase(
                    "<db-password>");
            if (database != null) {
                // Turns on SQLCipher's internal locking for the shared handle, which is used from
                // whichever threads call the provider.
                database.setLockingEnabled(true);
            }
        }
        return database;
    }

    @Override
    public final boolean onCreate() {
        // No database work happens here; the file is opened by the first request through
        // openDatabase.
        return true;
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        UriType type = matchType(uri);
        // Every type matchType can return is handled in the switch below, so for a matched URI
        // rows is always replaced by the delete result.
        long rows = -1;

        SQLiteDatabase db = openDatabase(getContext());
        switch (type) {
            case GREETING_GROUP:
            case ITEM:
                rows = !((Object) db instanceof android.database.sqlite.SQLiteDatabase) ? db.delete(type.getTable(), selection,
                        selectionArgs) : SQLiteInstrumentation.delete((android.database.sqlite.SQLiteDatabase) (Object) db,
                        type.getTable(), selection, selectionArgs);
                break;
            case GREETING_GROUP_ID:
            case ITEM_ID:
                // For "item/5" the path segments are ["item", "5"], so segment 1 is the row id as
                // a string.
                String id = uri.getPathSegments().get(1);
                rows = !((Object) db instanceof android.database.sqlite.SQLiteDatabase) ? db.delete(type.getTable(),
                        buildSelection(selection), buildSelectionArgs(id, selectionArgs)) : SQLiteInstrumentation.delete((android.database.sqlite.SQLiteDatabase) (Object) db,
                        type.getTable(), buildSelection(selection), buildSelectionArgs(id, selectionArgs));
                break;
            default:
                break;
        }

        // Observers are notified even when no row was removed.
        getContext().getContentResolver().notifyChange(uri, null);
        return (int) rows;
    }

    @Override
    public final String getType(Uri uri) {
        return matchType(uri).getMimeType();
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        UriType type = matchType(uri);

        SQLiteDatabase db = openDatabase(getContext());
        long id = -1;

        // Only collection URIs accept inserts; an ID URI such as item/5 reaches default and
        // throws.
        switch (type) {
            case GREETING_GROUP:
            case ITEM:
                id = !((Object) db instanceof android.database.sqlite.SQLiteDatabase) ? db.insert(type.getTable(), "foo", values) : SQLiteInstrumentation.insert((android.database.sqlite.SQLiteDatabase) (Object) db, type.getTable(), "foo", values);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        Uri ret = (id == -1 ? null : ContentUris.withAppendedId(uri, id));
        // notify all listeners of changes and return itemUri:
        getContext().getContentResolver().notifyChange(uri, null);
        return ret;
    }

    @Override
    public final ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        SQLiteDatabase db = openDatabase(getContext());
        // Each operation calls back into this provider's insert, update or delete, which fetch the
        // same handle through openDatabase and so run inside this transaction.
        db.beginTransaction();
        try {
            final int numOperations = operations.size();
            final ContentProviderResult[] results = new ContentProviderResult[numOperations];
            for (int i = 0; i < numOperations; i++) {
                // Passing results and the index lets an operation use values from earlier results
                // as back-references.
                results[i] = operations.get(i).apply(this, results, i);
                // Between operations the transaction may pause for other threads waiting on the
                // database, keeping the work done so far.
                db.yieldIfContendedSafely();
            }
            // Reached only if every operation succeeded; any exception skips it, so endTransaction
            // rolls the whole batch back.
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public final int bulkInsert(Uri uri, ContentValues[] bulkValues) {
        UriType type = matchType(uri);
        Context context = getContext();
        SQLiteDatabase db = openDatabase(context);
        // All rows of one call share one transaction, so either all are committed or, on an
        // exception, none are.
        db.beginTransaction();
        int count;
        try {
            switch (type) {
                case GREETING_GROUP: {
                    // One statement is compiled and reused for every row; clearBindings between
                    // rows keeps one row's values from reaching the next.
                    SQLiteStatement statement = db.compileStatement(
                            GreetingProviderContract.GreetingGroupTable.buildInsertSql());
                    try {
                        for (ContentValues bulkValue : bulkValues) {
                            GreetingProviderContract.GreetingGroupTable.bindValues(statement, bulkValue);
                            statement.execute();
                            statement.clearBindings();
                        }
                    } finally {
                        statement.close();
                    }
                    db.setTransactionSuccessful();
                    // The count is the number of input rows, not a count checked after execution;
                    // an empty array gives 0 and inserts nothing.
                    count = bulkValues.length;
                    break;
                }
                case ITEM: {
                    SQLiteStatement statement = db.compileStatement(
                            GreetingProviderContract.ItemTable.buildInsertSql());
                    try {
                        for (ContentValues bulkValue : bulkValues) {
                            GreetingProviderContract.ItemTable.bindValues(statement, bulkValue);
                            statement.execute();
                            statement.clearBindings();
                        }
                    } finally {
                        statement.close();
                    }
                    db.setTransactionSuccessful();
                    count = bulkValues.length;
                    break;

                }
                default:
                    // ID URIs are rejected, as in insert; the finally block still ends the
                    // transaction, which rolls back since it was never marked successful.
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }
        } finally {
            db.endTransaction();
        }
        // Reached only after the transaction committed, so a bulk insert that threw sends no
        // notification.
        context.getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                            String sortOrder) {
        UriType type = matchType(uri);
        SQLiteDatabase db = openDatabase(getContext());

        Cursor cursor = null;
        switch (type) {
            case GREETING_GROUP:
            case ITEM:
                // Reads call db.query directly, while the writes go through SQLiteInstrumentation
                // whenever the handle is the platform type.
                cursor = db.query(type.getTable(), projection, selection, selectionArgs, null, null,
                        sortOrder);
                break;
            case GREETING_GROUP_ID:
            case ITEM_ID:
                String id = uri.getPathSegments().get(1);

                cursor = db.query(type.getTable(), projection, buildSelection(selection),
                        buildSelectionArgs(id, selectionArgs), null, null, sortOrder);
                break;
            default:
                break;
        }
        // Only a non-temporary provider instance sets the notification URI; a cursor registered
        // here is then refreshed by the notifyChange calls the write methods make on the same URI.
        if (cursor != null && !isTemporary()) {
            // for auto refresh notification
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    /**
     * @param selection Selection string passed in by the caller.
     * @return A selection string that prepends passed in selection with the table row id.
     */
    private static String buildSelection(String selection) {
        StringBuilder sb = new StringBuilder(256);
        sb.append("_id");
        sb.append(" = ?");
        // Example: selection "a=1 OR b=2" becomes "_id = ? AND (a=1 OR b=2)", where the
        // parentheses keep the caller's OR from widening the id filter; a null selection gives
        // just "_id = ?".
        if (selection != null) {
            sb.append(" AND (");
            sb.append(selection);
            sb.append(')');
        }
        return sb.toString();
    }

    /**
     * @param id            Table row id to prepend to selectionArgs.
     * @param selectionArgs Selection string passed in by the caller.
     * @return A string array that has id prepended to args.
     */
    private static String[] buildSelectionArgs(String id, String[] selectionArgs) {
        // The id goes first because its placeholder precedes those of the caller's selection; e.g.
        // id "5" with args ["x"] gives ["5", "x"], and null args give ["5"].
        if (selectionArgs == null) {
            return new String[]{id};
        } else {
            int length = selectionArgs.length;
            String[] args = new String[length + 1];
            args[0] = id;
            System.arraycopy(selectionArgs, 0, args, 1, length);
            return args;
        }
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        UriType type = matchType(uri);
        SQLiteDatabase db = openDatabase(getContext());

        int rowsUpdated = -1;
        switch (type) {
            case GREETING_GROUP:
            case ITEM:
                rowsUpdated = !((Object) db instanceof android.database.sqlite.SQLiteDatabase) ? db.update(type.getTable(), values, selection, selectionArgs) : SQLiteInstrumentation.update((android.database.sqlite.SQLiteDatabase) (Object) db, type.getTable(), values, selection, selectionArgs);
                break;
            case GREETING_GROUP_ID:
            case ITEM_ID:
                String id = uri.getPathSegments().get(1);
                rowsUpdated = !((Object) db instanceof android.database.sqlite.SQLiteDatabase) ? db.update(type.getTable(), values,
                        buildSelection(selection), buildSelectionArgs(id, selectionArgs)) : SQLiteInstrumentation.update((android.database.sqlite.SQLiteDatabase) (Object) db, type.getTable(), values,
                        buildSelection(selection), buildSelectionArgs(id, selectionArgs));
                break;
            default:
                break;
        }
        // Observers are notified even when zero rows changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsUpdated;
    }

    /**
     * Creates greeting.db at schema version 1 without a cursor factory. As a non-static inner
     * class, each instance holds a reference to the provider. onCreate builds both tables, and
     * onUpgrade hands both versions to each table's onUpgrade, the group table first.
     */
    final class GreetingDbHelper extends SQLiteOpenHelper {

        GreetingDbHelper(Context context, String name) {
            super(context, name, null, 1);
        }

        @Override
        public final void onCreate(SQLiteDatabase db) {
            String tag = TAG;
            GreetingProviderContract.GreetingGroupTable.createTable(db);
            GreetingProviderContract.ItemTable.createTable(db);
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            GreetingProviderContract.GreetingGroupTable.onUpgrade(db, oldVersion, newVersion);
            GreetingProviderContract.ItemTable.onUpgrade(db, oldVersion, newVersion);
        }

        @Override
        public final void onOpen(SQLiteDatabase db) {
            // Nothing to do here.
        }
    }
}
