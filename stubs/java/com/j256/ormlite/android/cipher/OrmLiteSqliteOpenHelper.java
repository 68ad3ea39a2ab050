/*
 * Stand-in for OrmLite's SQLCipher helper com.j256.ormlite.android.cipher.OrmLiteSqliteOpenHelper
 * (outside library whose native code can't run here): hands on to ormlite-android's
 * OrmLiteSqliteOpenHelper on Android's own SQLite, and passes each create/upgrade callback on with
 * the net.sqlcipher handle. The key from createKey() is accepted and unused.
 */
package com.j256.ormlite.android.cipher;

import android.content.Context;

import com.j256.ormlite.support.ConnectionSource;

import net.sqlcipher.database.SQLiteDatabase;

public abstract class OrmLiteSqliteOpenHelper extends com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper {

    public OrmLiteSqliteOpenHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory,
            int databaseVersion) {
        super(context, databaseName, null, databaseVersion);
    }

    /** The database key; SQLCipher opens the file with it. */
    protected abstract String createKey();

    public abstract void onCreate(SQLiteDatabase database, ConnectionSource connectionSource);

    public abstract void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
            int newVersion);

    @Override
    public final void onCreate(android.database.sqlite.SQLiteDatabase database, ConnectionSource connectionSource) {
        onCreate(SQLiteDatabase.wrap(database), connectionSource);
    }

    @Override
    public final void onUpgrade(android.database.sqlite.SQLiteDatabase database, ConnectionSource connectionSource,
            int oldVersion, int newVersion) {
        onUpgrade(SQLiteDatabase.wrap(database), connectionSource, oldVersion, newVersion);
    }
}
