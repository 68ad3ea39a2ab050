/*
 * Opens the encrypted "common" database at version 2 and provides DAOs for delete records,
 * greeting pages and allowed-call contacts. initialize must be called before getInstance returns a
 * helper. onCreate creates all three tables with createTableIfNotExists. onUpgrade from a version
 * below 2 adds only the AllowCallContacts table. SQL errors during creation or upgrade are printed
 * and swallowed, while DAO lookup failures are rethrown as IllegalStateException.
 */
package com.lornelia.data;

import android.content.Context;

import com.jaldedor.log.AppLogger;
import com.j256.ormlite.android.cipher.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.obrorio.data.message.DeleteRecord;
import com.obrorio.data.model.AllowCallContacts;

import java.sql.SQLException;

import net.sqlcipher.database.SQLiteDatabase;

public final class CommonDatabaseHelper
  extends OrmLiteSqliteOpenHelper
{
  private static CommonDatabaseHelper instance;
  
  private CommonDatabaseHelper(Context context)
  {
    // Version 2 pairs with the oldVersion check in onUpgrade; a new table in a later version needs
    // both a higher number here and a new branch there.
    super(context, "common", null, 2);
  }
  
  public static void initialize(Context context)
  {
    instance = new CommonDatabaseHelper(context);
  }
  
  public static CommonDatabaseHelper getInstance()
  {
    return instance;
  }
  
  @Override
  protected final String createKey()
  {
    return "DATABASE_KEY_PLACEHOLDER";
  }
  
  @Override
  public final void onCreate(SQLiteDatabase database, ConnectionSource connectionSource)
  {
    try
    {
      AppLogger.debug("...\u521d\u59cb\u5316\u5220\u9664\u8bb0\u5f55\u8868");
      TableUtils.createTableIfNotExists(connectionSource, DeleteRecord.class);
      AppLogger.debug("...\u5220\u9664\u8bb0\u5f55\u8868\u5df2\u521d\u59cb\u5316");
      AppLogger.debug("...\u521d\u59cb\u5316\u5e94\u7b54\u8bed\u5206\u7c7b\u8868");
      TableUtils.createTableIfNotExists(connectionSource, GreetingPage.class);
      AppLogger.debug("...\u5e94\u7b54\u8bed\u5206\u7c7b\u8868\u5df2\u521d\u59cb\u5316");
      // Uses the same static routine as onUpgrade, so fresh and upgraded databases get the same
      // AllowCallContacts table.
      createContactCategoryTable(connectionSource);
      return;
    }
    catch (SQLException e)
    {
      e.printStackTrace();
      return;
    }
    catch (Exception e)
    {
      // Catching Exception as well as SQLException means onCreate always returns normally; a
      // failed step leaves the later tables uncreated.
      e.printStackTrace();
    }
  }
  
  /**
   * Static because it needs only the connection source and no instance state.
   */
  private static void createContactCategoryTable(ConnectionSource connectionSource)
    throws SQLException
  {
    AppLogger.debug("...\u521d\u59cb\u5316\u60c5\u666f\u6a21\u5f0f\u8054\u7cfb\u4eba\u5206\u7c7b\u8868");
    TableUtils.createTableIfNotExists(connectionSource, AllowCallContacts.class);
    AppLogger.debug("...\u60c5\u666f\u6a21\u5f0f\u8054\u7cfb\u4eba\u5206\u7c7b\u8868\u5df2\u521d\u59cb\u5316");
  }
  
  @Override
  public final void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion)
  {
    // Version-2 databases already have every table, so nothing runs for them.
    if (oldVersion < 2) {
      try
      {
        createContactCategoryTable(connectionSource);
      }
      catch (SQLException e)
      {
        e.printStackTrace();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
  
  public final Dao<DeleteRecord, Integer> getDeleteRecordDao()
  {
    try
    {
      return getDao(DeleteRecord.class);
    }
    catch (SQLException e)
    {
      e.printStackTrace();
      // Turns the checked SQLException into an unchecked error; the same pattern is used by all
      // three DAO getters.
      throw new IllegalStateException("\u81f4\u547d\u9519\u8bef");
    }
  }
  
  public final Dao<GreetingPage, Integer> getReplyCategoryDao()
  {
    try
    {
      return getDao(GreetingPage.class);
    }
    catch (SQLException e)
    {
      e.printStackTrace();
      throw new IllegalStateException("\u81f4\u547d\u9519\u8bef");
    }
  }
  
  public final Dao<AllowCallContacts, Integer> getContactCategoryDao()
  {
    try
    {
      return getDao(AllowCallContacts.class);
    }
    catch (SQLException e)
    {
      e.printStackTrace();
      throw new IllegalStateException("\u81f4\u547d\u9519\u8bef");
    }
  }
}
