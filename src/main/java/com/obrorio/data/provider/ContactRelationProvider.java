/*
 * Publishes the relation table as a content provider under com.obrorio.ContactRelationProvider,
 * stored in a SQLCipher database opened with a passphrase. Requests are mapped to a UriType by the
 * static UriMatcher and then served by the single lazily opened handle from getDatabase. Row URIs
 * add an _id = ? clause built by buildIdSelection, with its argument placed first by prependIdArg.
 * Delete, insert and update choose between the SQLCipher call and SQLiteInstrumentation with an
 * instanceof test against the platform SQLiteDatabase, while query always calls SQLCipher
 * directly. Table creation, upgrade and bulk binding come from
 * ContactRelationContract.RelationTable.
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
import android.provider.BaseColumns;

import com.blueware.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;
import net.sqlcipher.database.SQLiteStatement;

public final class ContactRelationProvider extends ContentProvider {

    private static final String TAG = ContactRelationProvider.class.getSimpleName();

    private static final Uri integrityCheckUri = Uri
            .parse("content://com.obrorio.ContactRelationProvider/integrityCheck");

    /**
     * Filled in by the UriType constructors with each constant's ordinal as its code, so
     * matchUriType can turn a code straight into a constant.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    // Registers every UriType with the matcher
    static {
        // Forces UriType to initialize so that every constructor registers its path. It must come
        // after uriMatcher, which those constructors use.
        UriType.values();
    }

    /**
     * This is SQLCipher's SQLiteDatabase, not the platform class, so it is opened through
     * SQLCipher's helper and shared by every operation.
     */
    private SQLiteDatabase database;

    /**
     * Example: .../relation resolves to RELATION, with code 0, and .../relation/5 to RELATION_ID,
     * with code 1; any other path returns -1 and throws.
     */
    private static UriType matchUriType(Uri uri) {
        final int uriId = uriMatcher.match(uri);
        if (uriId < 0)
            throw new IllegalArgumentException("Unknown URI " + uri);
        return UriType.class.getEnumConstants()[uriId];
    }

    /**
     * Synchronized so only one handle is opened when several threads arrive at once; a closed
     * handle is replaced.
     */
    private synchronized SQLiteDatabase getDatabase(final Context context) {
        if (database == null || !database.isOpen()) {
            // SQLCipher's getWritableDatabase takes the passphrase used to open the file. onCreate
            // or onUpgrade runs before it returns when the stored version differs from 2.
            database = new ContactRelationDatabaseHelper(context, "contact_relation.db").getWritableDatabase("DATABASE_KEY_PLACEHOLDER");
            if (database != null)
                database.setLockingEnabled(true);
        }
        return database;
    }

    /**
     * Removes rows, restricted to one _id for a row URI, and returns SQLite's count. Observers are
     * notified even if the count is zero.
     */
    @Override
    public final int delete(final Uri uri, final String selection, final String[] selectionArgs){
        final UriType uriType = matchUriType(uri);
        final SQLiteDatabase database = getDatabase(getContext());
        int changes = -1;
        switch (uriType) {
            case RELATION_ID:
                final String id1 = uri.getPathSegments().get(1);
                // The cast through Object lets the instanceof test compile against the platform
                // SQLiteDatabase. If the instance is one, it is cast and passed to
                // SQLiteInstrumentation; otherwise SQLCipher's own delete runs.
                changes = !((Object) database instanceof android.database.sqlite.SQLiteDatabase)
                        ? database.delete(uriType.getTable(), buildIdSelection(selection), prependIdArg(id1, selectionArgs))
                        : SQLiteInstrumentation.delete((android.database.sqlite.SQLiteDatabase) (Object) database,
                                uriType.getTable(), buildIdSelection(selection), prependIdArg(id1, selectionArgs));
                break;
            case RELATION:
                changes = !((Object) database instanceof android.database.sqlite.SQLiteDatabase)
                        ? database.delete(uriType.getTable(), selection, selectionArgs)
                        : SQLiteInstrumentation.delete((android.database.sqlite.SQLiteDatabase) (Object) database,
                                uriType.getTable(), selection, selectionArgs);
                break;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return changes;
    }

    /**
     * Maps a URI to its dir or item MIME type. An unregistered URI throws rather than returning
     * null.
     */
    @Override
    public final String getType(final Uri uri){
        return matchUriType(uri).getMimeType();
    }

    /**
     * Inserts only through the collection URI; RELATION_ID is rejected by the default branch.
     */
    @Override
    public final Uri insert(final Uri uri, final ContentValues values){
        final UriType uriType = matchUriType(uri);
        final SQLiteDatabase database = getDatabase(getContext());
        Uri resultUri = null;
        switch (uriType) {
            case RELATION:
                // foo is passed as the null-column hack, so an empty values set becomes an insert
                // that sets the column foo to NULL.
                final long rowId = !((Object) database instanceof android.database.sqlite.SQLiteDatabase)
                        ? database.insert(uriType.getTable(), "foo", values)
                        : SQLiteInstrumentation.insert((android.database.sqlite.SQLiteDatabase) (Object) database,
                                uriType.getTable(), "foo", values);
                // -1 means the insert failed; null is then returned, yet the notification still
                // fires. Example: row 3 via .../relation gives .../relation/3.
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
     * Applies the operations in order inside one transaction; each receives the results array so
     * it can refer back to earlier results. On an exception, endTransaction rolls back the work
     * since the transaction last began.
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
                // A yield may commit everything so far and reopen the transaction, so a later
                // failure does not undo operations that ran before it.
                database.yieldIfContendedSafely();
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return results;
    }

    /**
     * Bulk path for the collection URI only: one transaction, and one statement compiled from
     * RelationTable's insert SQL and reused for each row.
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
                case RELATION:
                    final SQLiteStatement statement = database.compileStatement(ContactRelationContract.RelationTable.getInsertSql());
                    try {
                        for (final ContentValues values : valuesArray) {
                            // bindValues must fill the placeholders in the order that getInsertSql
                            // declares them.
                            ContactRelationContract.RelationTable.bindValues(statement, values);
                            statement.execute();
                            // Clearing the bindings keeps a value from one row from leaking into
                            // the next.
                            statement.clearBindings();
                        }
                    } finally {
                        // Releases the statement whether or not an execute failed.
                        statement.close();
                    }
                    database.setTransactionSuccessful();
                    // The count is the array length. An empty array yields 0 with a commit. A
                    // failing row throws, rolls back the whole batch and skips the notification.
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
     * Unlike the write methods, query calls SQLCipher's query directly, with no instrumentation
     * branch.
     */
    @Override
    public final Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder){
        final UriType uriType = matchUriType(uri);
        final SQLiteDatabase database = getDatabase(getContext());
        Cursor cursor = null;
        switch (uriType) {
            case RELATION_ID:
                // For .../relation/42 the segments are relation and 42, so id is 42, and the #
                // pattern means it is all digits.
                final String id = uri.getPathSegments().get(1);
                cursor = database.query(uriType.getTable(), projection, buildIdSelection(selection),
						prependIdArg(id, selectionArgs), null, null, sortOrder);
                break;
            case RELATION:
                cursor = database.query(uriType.getTable(), projection, selection, selectionArgs, null, null, sortOrder);
                break;
        }
        // Ties the cursor to the request URI so the notifications sent by the writes reach its
        // observers; skipped when isTemporary() is true.
        if (cursor != null && !isTemporary()) {
        	cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    /**
     * Builds a clause whose first placeholder is the id. Example: type = ? becomes _id = ? AND
     * (type = ?).
     */
    private static String buildIdSelection(String selection) {
        final StringBuilder newSelection = new StringBuilder(256);
        newSelection.append(BaseColumns._ID);
        newSelection.append(" = ?");
        if (selection != null) {
            // Wrapping the caller's selection in parentheses stops an OR inside it from overriding
            // the id match.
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
            // Example: for id 9 and args [a, b], newCount is 3 and the result is [9, a, b].
            final int newCount = selectionArgs.length + 1;
            newSelectionArgs = new String[newCount];
            newSelectionArgs[0] = id;
            System.arraycopy(selectionArgs, 0, newSelectionArgs, 1, newCount - 1);
        }
        return newSelectionArgs;
    }

    /**
     * Changes rows, limited to one _id for a row URI, and returns SQLite's count of changed rows.
     * The URI is notified even when nothing changed.
     */
    @Override
    public final int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs){
        final UriType uriType = matchUriType(uri);
        final SQLiteDatabase database = getDatabase(getContext());
        int changes = -1;
        final String id;
        switch (uriType) {
            case RELATION_ID:
                id = uri.getPathSegments().get(1);
                // Same dispatch as delete: instrumentation only if the instance is a platform
                // SQLiteDatabase, otherwise SQLCipher's update.
                changes = !((Object) database instanceof android.database.sqlite.SQLiteDatabase)
                        ? database.update(uriType.getTable(), values, buildIdSelection(selection),
                                prependIdArg(id, selectionArgs))
                        : SQLiteInstrumentation.update((android.database.sqlite.SQLiteDatabase) (Object) database,
                                uriType.getTable(), values, buildIdSelection(selection), prependIdArg(id, selectionArgs));
                break;
            case RELATION:
                changes = !((Object) database instanceof android.database.sqlite.SQLiteDatabase)
                        ? database.update(uriType.getTable(), values, selection, selectionArgs)
                        : SQLiteInstrumentation.update((android.database.sqlite.SQLiteDatabase) (Object) database,
                                uriType.getTable(), values, selection, selectionArgs);
                break;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return changes;
    }

    /**
     * Nothing is opened here; getDatabase opens the file on the first request.
     */
    @Override
    public final boolean onCreate() {
        return true;
    }

    /**
     * SQLCipher helper for the file given by getDatabase. It compares version 2 with the stored
     * version to choose onCreate or onUpgrade.
     */
    final class ContactRelationDatabaseHelper extends SQLiteOpenHelper {
        ContactRelationDatabaseHelper(final Context context, final String dbName) {
            super(context, dbName, null, 2);
        }

        @Override
        public final void onCreate(final SQLiteDatabase db) {
            ContactRelationContract.RelationTable.createTable(db);
        }

        @Override
        public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
            // Hands both versions to RelationTable, which owns the whole migration.
            ContactRelationContract.RelationTable.upgradeTable(db, oldVersion, newVersion);
        }

        @Override
        public final void onOpen(final  SQLiteDatabase db){
        }
    }

    /**
     * Each constant pairs a path with its table and MIME type; its ordinal is the match code that
     * matchUriType reads back.
     */
    enum UriType {

        RELATION("relation", "relation", "vnd.android.cursor.dir/contactrelation-relation"),

        /**
         * Both constants name the same table; they differ only in the path pattern and the MIME
         * type.
         */
        RELATION_ID("relation/#", "relation", "vnd.android.cursor.item/contactrelation-relation");

        private String table;
        private String mimeType;

        UriType(String path, String table, String mimeType) {
            this.table = table;
            this.mimeType = mimeType;
            uriMatcher.addURI("com.obrorio.ContactRelationProvider", path, ordinal());
        }

        final String getTable() {
            return table;
        }

        final String getMimeType() {
            return mimeType;
        }

    }
}
