/*
 * Keeps a local table of contacts (unique number, name) in its own upload_contact database, behind
 * a lazily created singleton. Callers pass contacts as maps with keys "num" and "name". insertAll
 * adds a batch in one transaction, upsert renames an existing number or inserts a new one, delete
 * removes an exact number-and-name pair, and queryAll returns a number-to-name map. Each method
 * opens the database through the inner ContactDbHelper, and close releases it and clears the
 * singleton so the next getInstance builds a fresh cache.
 */
package com.lornelia.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.blueware.agent.android.instrumentation.SQLiteInstrumentation;
import com.jaldedor.log.AppLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ContactUploadCache
{
  /**
   * Reset to null by close, which lets getInstance create a new cache afterwards.
   */
  private static ContactUploadCache INSTANCE;
  private static String idColumn = "_id";
  private static String nameColumn = "name";
  private static String numberColumn = "number";
  private String createTableSql;
  private String databaseName = "upload_contact";
  private int databaseVersion = 1;
  private String dropTableSql;
  private ContactDbHelper helper;
  private String selectAllSql;
  private String countSql;
  private String tableName = "upload_contact";
  
  private ContactUploadCache(Context context)
  {
    this.helper = new ContactDbHelper(context);
    // The unique constraint on number allows at most one row per non-null number, which upsert
    // relies on when it checks for exactly one match.
    this.createTableSql = ("create table " + this.tableName + " (" + idColumn + " integer primary key," + numberColumn + " text unique," + nameColumn + " text)");
    this.selectAllSql = ("select * from " + this.tableName);
    this.countSql = ("select count(*) from " + this.tableName);
    this.dropTableSql = ("drop table if exists " + this.tableName);
  }
  
  /**
   * Synchronized so concurrent first calls create only one instance; the context from the first
   * call is the one kept.
   */
  public static synchronized ContactUploadCache getInstance(Context context)
  {
    if (INSTANCE == null) {
      INSTANCE = new ContactUploadCache(context);
    }
    return INSTANCE;
  }
  
  public final void insertAll(List<Map<String, String>> list)
  {
    AppLogger.info("contact " + list);
    // A null list is skipped silently; an empty list opens and commits an empty transaction.
    if (list != null) {
      try
      {
        SQLiteDatabase database = this.helper.getReadableDatabase();
        // One transaction for the whole batch, so the inserts commit together instead of one by
        // one.
        database.beginTransaction();
        for (Map<String, String> map : list)
        {
          ContentValues values = new ContentValues(2);
          values.put(numberColumn, map.get("num"));
          values.put(nameColumn, map.get("name"));
          String table = this.tableName;
          if (!(database instanceof SQLiteDatabase))
          {
            database.insert(table, null, values);
            continue;
          }
          SQLiteInstrumentation.insert(database, table, null, values);
        }
        // Marking success before endTransaction is what makes endTransaction commit; without it
        // the batch is rolled back.
        database.setTransactionSuccessful();
        database.endTransaction();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
  
  public final void upsert(Map<String, String> map)
  {
    try
    {
      SQLiteDatabase database = this.helper.getReadableDatabase();
      String number = map.get("num");
      // A missing "num" builds "number = null" with no arguments, which matches no row in SQL, so
      // the cursor count is 0 and the insert branch runs.
      String query = "select * from " + this.tableName + " where " + numberColumn + " = " + (number == null ? "null" : "?");
      String[] queryArgs = number == null ? null : new String[] { number };
      Cursor cursor;
      if (!(database instanceof SQLiteDatabase)) {
        cursor = database.rawQuery(query, queryArgs);
      } else {
        cursor = SQLiteInstrumentation.rawQuery(database, query, queryArgs);
      }
      // Exactly one match means the number is already stored; zero matches, or a null cursor, lead
      // to an insert.
      if ((cursor != null) && (cursor.getCount() == 1))
      {
        String update = "update " + this.tableName + " set " + nameColumn + " = ? where " + numberColumn + " = ?";
        // Argument order follows the placeholders: the new name first, then the number that
        // selects the row.
        String[] args = { map.get("name"), map.get("num") };
        if (!(database instanceof SQLiteDatabase)) {
          database.execSQL(update, args);
        } else {
          SQLiteInstrumentation.execSQL(database, update, args);
        }
      }
      else
      {
        ContentValues values = new ContentValues(2);
        values.put(numberColumn, map.get("num"));
        values.put(nameColumn, map.get("name"));
        String table = this.tableName;
        if (!(database instanceof SQLiteDatabase)) {
          database.insert(table, null, values);
        } else {
          SQLiteInstrumentation.insert(database, table, null, values);
        }
      }
      if (cursor != null) {
        cursor.close();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public final void delete(Map<String, String> map)
  {
    try
    {
      SQLiteDatabase database = this.helper.getReadableDatabase();
      // Both columns must match, so a row whose stored name differs from the map's name is left in
      // place.
      String sql = "delete from " + this.tableName + " where " + numberColumn + " = ? and " + nameColumn + " = ?";
      String[] args = { map.get("num"), map.get("name") };
      if (!(database instanceof SQLiteDatabase)) {
        database.execSQL(sql, args);
      } else {
        SQLiteInstrumentation.execSQL(database, sql, args);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public final int count()
  {
    SQLiteDatabase database = this.helper.getReadableDatabase();
    String sql = this.countSql;
    Cursor cursor;
    if (!(database instanceof SQLiteDatabase)) {
      cursor = database.rawQuery(sql, null);
    } else {
      cursor = SQLiteInstrumentation.rawQuery(database, sql, null);
    }
    // count(*) always yields one row, so moveToFirst lands on it and column 0 holds the total, 0
    // for an empty table.
    cursor.moveToFirst();
    int count = cursor.getInt(0);
    AppLogger.info("count " + count);
    cursor.close();
    return count;
  }
  
  public final Map<String, String> queryAll()
  {
    Map<String, String> contacts = new HashMap<>();
    SQLiteDatabase database = this.helper.getReadableDatabase();
    String sql = this.selectAllSql;
    Cursor cursor;
    if (!(database instanceof SQLiteDatabase)) {
      cursor = database.rawQuery(sql, null);
    } else {
      cursor = SQLiteInstrumentation.rawQuery(database, sql, null);
    }
    int numberIndex = cursor.getColumnIndexOrThrow(numberColumn);
    int nameIndex = cursor.getColumnIndexOrThrow(nameColumn);
    // Numbers are unique, so each row gives its own key; rows with a null number, which the unique
    // constraint does not exclude, share the single null key and the last one read wins.
    while (cursor.moveToNext()) {
      contacts.put(cursor.getString(numberIndex), cursor.getString(nameIndex));
    }
    cursor.close();
    AppLogger.info("uploadContact.size() " + contacts.size());
    return contacts;
  }
  
  public final void clear()
  {
    SQLiteDatabase database = this.helper.getReadableDatabase();
    String table = this.tableName;
    int count;
    if (!(database instanceof SQLiteDatabase)) {
      // A null where-clause deletes every row; the returned count is only logged.
      count = database.delete(table, null, null);
    } else {
      count = SQLiteInstrumentation.delete(database, table, null, null);
    }
    AppLogger.info("count " + count);
  }
  
  public final void close()
  {
    if (this.helper != null)
    {
      this.helper.close();
      this.helper = null;
    }
    INSTANCE = null;
  }
  
  /**
   * Inner class, so onCreate and onUpgrade read the outer instance's SQL strings; those are set in
   * the outer constructor before any database is opened, since the open happens on the first
   * getReadableDatabase call.
   */
  final class ContactDbHelper
    extends SQLiteOpenHelper
  {
    private ContactDbHelper(Context context)
    {
      // databaseName and databaseVersion come from field initializers, which run before the outer
      // constructor body creates this helper.
      super(context, databaseName, null, databaseVersion);
    }
    
    @Override
    public final void onCreate(SQLiteDatabase database)
    {
      String sql = createTableSql;
      if ((database instanceof SQLiteDatabase))
      {
        SQLiteInstrumentation.execSQL(database, sql);
        return;
      }
      database.execSQL(sql);
    }
    
    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
    {
      // An upgrade drops the table and recreates it, discarding every cached contact rather than
      // migrating them.
      String sql = dropTableSql;
      if ((database instanceof SQLiteDatabase))
      {
        SQLiteInstrumentation.execSQL(database, sql);
        onCreate(database);
        return;
      }
      database.execSQL(sql);
      onCreate(database);
    }
  }
}
