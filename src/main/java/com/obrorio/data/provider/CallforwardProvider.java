/*
 * Exposes one SQLite table, whitelist, as a content provider under the authority
 * com.obrorio.CallforwardProvider, with a collection URI and a single-row URI that ends in a
 * numeric id. Each public entry point first resolves the URI to a UriType through the shared
 * static UriMatcher. It then takes the lazily opened handle from getDatabase and runs the matching
 * table operation, sending most SQLiteDatabase calls through SQLiteInstrumentation. Row URIs
 * become an _id = ? clause through buildIdSelection and prependIdArg, which must be used together
 * so the placeholder and its argument line up. Writes notify observers of the request URI, and
 * query cursors register for those notifications.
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
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.provider.BaseColumns;

import com.blueware.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;

public final class CallforwardProvider extends ContentProvider {

    private static final String TAG = CallforwardProvider.class.getSimpleName();

    private static final Uri integrityCheckUri = Uri
            .parse("content://com.obrorio.CallforwardProvider/integrityCheck");

    /**
     * Shared by both enum constants: each UriType constructor adds its path here with its own
     * ordinal as the match code, so a match result can index straight into UriType's constants.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    // Registers every UriType with the matcher
    static {
        // Calling values() forces UriType to initialize, which runs every constructor and its
        // addURI call. This block sits below the uriMatcher field so the matcher already exists
        // when those constructors use it.
        UriType.values();
    }

    /**
     * Opened on first use by getDatabase, and opened again if found closed. Every operation in
     * this provider shares this one handle.
     */
    private SQLiteDatabase database;

    private static UriType matchUriType(Uri uri) {
        final int uriId = uriMatcher.match(uri);
        if (uriId < 0)
            throw new IllegalArgumentException("Unknown URI " + uri);
        // Valid only because the codes registered are ordinals; getEnumConstants returns the
        // constants in declaration order, so the code and the index agree.
        return UriType.class.getEnumConstants()[uriId];
    }

    /**
     * Synchronized so concurrent binder threads open at most one handle. Inside
     * getWritableDatabase the helper creates the schema, or upgrades it to version 14, before the
     * handle is returned.
     */
    private synchronized SQLiteDatabase getDatabase(final Context context) {
        if (database == null || !database.isOpen()) {
            database = new CallforwardDatabaseHelper(context, "CallforwardProvider.db").getWritableDatabase();
            if (database != null)
                database.setLockingEnabled(true);
        }
        return database;
    }

    /**
     * Deletes rows and returns the count SQLite reports. An id URI limits the delete to that row,
     * on top of any selection the caller gives. Observers of the URI are notified even when
     * nothing was removed.
     */
    @Override
    public final int delete(final Uri uri, final String selection, final String[] selectionArgs){
        final UriType uriType = matchUriType(uri);
        final SQLiteDatabase database = getDatabase(getContext());
        int changes = -1;
        switch (uriType) {
            case WHITELIST_ID:
                // Segment 0 is whitelist and segment 1 is the id; the # in the registered path
                // means the id is all digits.
                final String id1 = uri.getPathSegments().get(1);
                // For a non-null handle the instanceof test holds, so the delete goes through
                // SQLiteInstrumentation with the same table, clause and arguments.
                changes = !(database instanceof SQLiteDatabase)
                        ? database.delete(uriType.getTable(), buildIdSelection(selection), prependIdArg(id1, selectionArgs))
                        : SQLiteInstrumentation.delete(database, uriType.getTable(), buildIdSelection(selection),
                                prependIdArg(id1, selectionArgs));
                break;
            case WHITELIST:
                // The caller's selection is applied unchanged; a null selection removes every row,
                // as SQLiteDatabase.delete does with a null where clause.
                changes = !(database instanceof SQLiteDatabase)
                        ? database.delete(uriType.getTable(), selection, selectionArgs)
                        : SQLiteInstrumentation.delete(database, uriType.getTable(), selection, selectionArgs);
                break;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return changes;
    }

    /**
     * Returns the dir MIME type for the collection and the item type for a row URI. An unknown URI
     * throws instead of returning null.
     */
    @Override
    public final String getType(final Uri uri){
        return matchUriType(uri).getMimeType();
    }

    /**
     * Only the collection URI accepts inserts; a row URI falls to the default branch and throws.
     */
    @Override
    public final Uri insert(final Uri uri, final ContentValues values){
        final UriType uriType = matchUriType(uri);
        final SQLiteDatabase database = getDatabase(getContext());
        Uri resultUri = null;
        switch (uriType) {
            case WHITELIST:
                // foo is the null-column hack: if values is empty, SQLite is given an insert that
                // sets the column foo to NULL, because SQL cannot insert a row with no columns.
                final long rowId = !(database instanceof SQLiteDatabase)
                        ? database.insert(uriType.getTable(), "foo", values)
                        : SQLiteInstrumentation.insert(database, uriType.getTable(), "foo", values);
                // insert returns -1 on failure, and then null is returned while observers are
                // still notified. Example: row id 12 inserted via .../whitelist gives
                // .../whitelist/12.
                if (rowId != -1)
                    resultUri = ContentUris.withAppendedId(uri, rowId);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return resultUri;
    }

    /**
     * Runs every operation in one transaction and passes the results so far, so later operations
     * can use back-references to earlier ones. An exception skips setTransactionSuccessful, so
     * endTransaction rolls back the work done since the transaction last began.
     */
    @Override
    public final ContentProviderResult[] applyBatch(final ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        ContentProviderResult[] results = null;
        final SQLiteDatabase database = getDatabase(getContext());
        database.beginTransaction();
        try {
            final int numOperations = operations.size();
            results = new ContentProviderResult[numOperations];
            for (int i = 0; i < numOperations; i++) {
                results[i] = operations.get(i).apply(this, results, i);
                // yieldIfContendedSafely may commit the work so far and start a new transaction to
                // let other threads in. A failure after such a yield leaves the earlier operations
                // committed.
                database.yieldIfContendedSafely();
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return results;
    }

    /**
     * Inserts every value set in one transaction through a single compiled statement from
     * WhitelistTable, rather than one insert call per row.
     */
    @Override
    public final int bulkInsert(final Uri uri, final ContentValues[] valuesArray){
        final UriType uriType = matchUriType(uri);
        final Context context = getContext();
        final SQLiteDatabase database = getDatabase(context);
        int rowsAdded = 0;
        database.beginTransaction();
        try {
            switch (uriType) {
                case WHITELIST:
                    // The statement's placeholders must follow the order in which
                    // WhitelistTable.bindValues binds them; both come from the contract class.
                    final SQLiteStatement statement = database.compileStatement(CallForwardContract.WhitelistTable.getInsertSql());
                    try {
                        for (final ContentValues values : valuesArray) {
                            CallForwardContract.WhitelistTable.bindValues(statement, values);
                            statement.execute();
                            // Clears the bindings so nothing bound for one row carries over into
                            // the next.
                            statement.clearBindings();
                        }
                    } finally {
                        // Closed in finally so the compiled statement is released even when an
                        // execute throws.
                        statement.close();
                    }
                    database.setTransactionSuccessful();
                    // Reports the array length, not a count read back from SQLite. An empty array
                    // commits nothing and returns 0. If any row fails, the exception propagates,
                    // the transaction rolls back and no notification is sent.
                    rowsAdded = valuesArray.length;
                    break;
                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }

        } finally {
            database.endTransaction();
        }
        context.getContentResolver().notifyChange(uri, null);
        return rowsAdded;
    }

    /**
     * Returns a cursor over the whole table or over a single row; for a row, the id is joined to
     * the caller's selection.
     */
    @Override
    public final Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder){
        final UriType uriType = matchUriType(uri);
        final SQLiteDatabase database = getDatabase(getContext());
        Cursor cursor = null;
        switch (uriType) {
            case WHITELIST_ID:
                final String id = uri.getPathSegments().get(1);
                // The break inside the if skips the instrumented call. For a non-null handle the
                // test is false, so SQLiteInstrumentation.query runs instead.
                if (!(database instanceof SQLiteDatabase)) {
                    cursor = database.query(uriType.getTable(), projection, buildIdSelection(selection),
                            prependIdArg(id, selectionArgs), null, null, sortOrder);
                    break;
                }
                cursor = SQLiteInstrumentation.query(database, uriType.getTable(), projection, buildIdSelection(selection),
						prependIdArg(id, selectionArgs), null, null, sortOrder);
                break;
            case WHITELIST:
                if (!(database instanceof SQLiteDatabase)) {
                    cursor = database.query(uriType.getTable(), projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                }
                cursor = SQLiteInstrumentation.query(database, uriType.getTable(), projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;
        }
        // Registers the cursor for the notifications that the write methods fire on the request
        // URI, so observers can query again. This is skipped when isTemporary() is true.
        if (cursor != null && !isTemporary()) {
        	cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    /**
     * Puts _id = ? first so the id that prependIdArg places first binds to it. Example: the
     * selection name = ? gives _id = ? AND (name = ?), and a null selection gives just _id = ?.
     */
    private static String buildIdSelection(String selection) {
        final StringBuilder newSelection = new StringBuilder(256);
        newSelection.append(BaseColumns._ID);
        newSelection.append(" = ?");
        if (selection != null) {
            // The parentheses keep an OR in the caller's selection from escaping the id
            // restriction.
            newSelection.append(" AND (");
            newSelection.append(selection);
            newSelection.append(')');
        }
        return newSelection.toString();
    }

    /**
     * Duplicates the original selection args and adds the given id to the front
     * of the list. This is used for queries where the selection includes an
     * <i>_id</i> column.
     *
     * @param id
     *            the id to add to the args
     * @param selectionArgs
     *            the original selection args
     * @return a copy of the original selection args, with the given
     *         <code>id</code> added to the front
     */
    private static String[] prependIdArg(final String id, final String[] selectionArgs) {
        final String[] newSelectionArgs;
        if (selectionArgs == null) {
            newSelectionArgs = new String[] { id };
        } else {
            // Example: args [x] with id 7 become [7, x]; a null array yields just [7].
            final int newCount = selectionArgs.length + 1;
            newSelectionArgs = new String[newCount];
            newSelectionArgs[0] = id;
            System.arraycopy(selectionArgs, 0, newSelectionArgs, 1, newCount - 1);
        }
        return newSelectionArgs;
    }

    /**
     * Updates rows and returns the number changed. An id URI restricts the update to that row, and
     * observers are notified whatever the count.
     */
    @Override
    public final int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs){
        final UriType uriType = matchUriType(uri);
        final SQLiteDatabase database = getDatabase(getContext());
        int changes = -1;
        final String id;
        switch (uriType) {
            case WHITELIST_ID:
                id = uri.getPathSegments().get(1);
                changes = !(database instanceof SQLiteDatabase)
                        ? database.update(uriType.getTable(), values, buildIdSelection(selection),
                                prependIdArg(id, selectionArgs))
                        : SQLiteInstrumentation.update(database, uriType.getTable(), values, buildIdSelection(selection),
                                prependIdArg(id, selectionArgs));
                break;
            case WHITELIST:
                changes = !(database instanceof SQLiteDatabase)
                        ? database.update(uriType.getTable(), values, selection, selectionArgs)
                        : SQLiteInstrumentation.update(database, uriType.getTable(), values, selection, selectionArgs);
                break;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return changes;
    }

    /**
     * Does no work at start-up; the database is opened on the first request through getDatabase.
     */
    @Override
    public final boolean onCreate() {
        return true;
    }

    /**
     * Inner helper bound to the database file name. Version 14 is compared with the version stored
     * in the file to decide whether onCreate or onUpgrade runs.
     */
    final class CallforwardDatabaseHelper extends SQLiteOpenHelper {
        CallforwardDatabaseHelper(final Context context, final String dbName) {
            super(context, dbName, null, 14);
        }

        @Override
        public final void onCreate(final SQLiteDatabase db) {
            CallForwardContract.WhitelistTable.createTable(db);
        }

        @Override
        public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
            // The whole migration is left to WhitelistTable, which receives both versions.
            CallForwardContract.WhitelistTable.upgradeTable(db, oldVersion, newVersion);
        }

        @Override
        public final void onOpen(final  SQLiteDatabase db){
        }
    }

    /**
     * Each constant ties a matcher path to its table and MIME type, and its ordinal is the match
     * code that matchUriType depends on.
     */
    enum UriType {

        WHITELIST("whitelist", "whitelist", "vnd.android.cursor.dir/callforward-whitelist"),

        /**
         * # matches only a numeric segment, so a non-numeric id finds no match and matchUriType
         * throws.
         */
        WHITELIST_ID("whitelist/#", "whitelist", "vnd.android.cursor.item/callforward-whitelist");

        private String table;
        private String mimeType;

        UriType(String path, String table, String mimeType) {
            this.table = table;
            this.mimeType = mimeType;
            uriMatcher.addURI("com.obrorio.CallforwardProvider", path, ordinal());
        }

        final String getTable() {
            return table;
        }

        final String getMimeType() {
            return mimeType;
        }

    }
}
