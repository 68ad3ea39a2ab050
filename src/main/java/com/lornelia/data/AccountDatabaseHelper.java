/*
 * Opens the encrypted "account" database at schema version 2 through OrmLite and hands out DAOs
 * for login history, account info and contextual models. initialize must run before getInstance
 * returns a helper, and each call to initialize replaces the stored one. On first creation
 * onCreate builds the login record table and copies numbers from the old login_telnumber database
 * as type 0 and accounts from the pass_login_accounts preference as type 1, then removes both
 * sources. It then stores the UserInfo read from preferences and builds the contextual table.
 * onUpgrade only adds the contextual table, and only when coming from a version below 2.
 */
package com.lornelia.data;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jaldedor.log.AppLogger;
import com.j256.ormlite.android.cipher.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.obrorio.account.UserInfo;
import com.obrorio.contextual.ContextualManager;
import com.obrorio.data.model.ContextualModel;
import com.obrorio.util.AppHelper;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public final class AccountDatabaseHelper
  extends OrmLiteSqliteOpenHelper
{
  private static AccountDatabaseHelper instance;
  /**
   * Kept for onCreate, which needs it for the old database path, the preference-backed UserInfo
   * and ContextualManager.
   */
  private Context context;
  
  private AccountDatabaseHelper(Context context)
  {
    // Version 2 is the value onUpgrade compares against; raising it needs a matching branch there.
    super(context, "account", null, 2);
    this.context = context;
  }
  
  public static void initialize(Context context)
  {
    // Not synchronized and not guarded: a second call builds a new helper and drops the reference
    // to the first.
    instance = new AccountDatabaseHelper(context);
  }
  
  public static AccountDatabaseHelper getInstance()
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
      AppLogger.debug("...\u521d\u59cb\u5316\u767b\u5f55\u8bb0\u5f55\u8868");
      TableUtils.createTableIfNotExists(connectionSource, LoginHistory.class);
      File databasePath = this.context.getDatabasePath("login_telnumber");
      // Fetched only after createTableIfNotExists above, so the DAO is bound to an existing table.
      Dao<LoginHistory, Integer> dao = getLoginRecordDao();
      // Move login numbers left in the old database into the login record table
      if (databasePath.exists())
      {
        AppLogger.debug("\u52a8\u6001\u5bc6\u7801\u767b\u5f55\u8bb0\u5f55\u5b58\u5728\u9057\u7559\u6570\u636e");
        for (String number : new LoginTelnumberStore(this.context).getLoginTelnumbers()) {
          dao.create(new LoginHistory(number, 0));
        }
        // Deleting the old file after copying means a later creation of this database does not
        // import the same numbers again.
        databasePath.delete();
        AppLogger.debug("\u52a8\u6001\u5bc6\u7801\u8bb0\u5f55\u9057\u7559\u6570\u636e\u5df2\u7ecf\u5220\u9664");
      }
      Gson jsonParser = new Gson();
      String accounts = AppHelper.getString("pass_login_accounts", "");
      // Move accounts left in the preferences into the login record table
      if (!TextUtils.isEmpty(accounts))
      {
        AppLogger.debug("\u901a\u884c\u8bc1\u767b\u5f55\u8bb0\u5f55\u5b58\u5728\u9057\u7559\u6570\u636e");
        // StringListTypeToken makes Gson return a List<String>; a null result is skipped and the
        // preference is still cleared.
        List list = (List)jsonParser.fromJson(accounts, new StringListTypeToken(this).getType());
        if (list != null) {
          for (String account : (List<String>)list) {
            dao.create(new LoginHistory(account, 1));
          }
        }
        // Writing an empty string makes the isEmpty check above fail next time, so the accounts
        // are not migrated twice.
        AppHelper.putString("pass_login_accounts", "");
        AppLogger.debug("\u901a\u884c\u8bc1\u767b\u5f55\u8bb0\u5f55\u9057\u7559\u6570\u636e\u5df2\u7ecf\u5220\u9664");
      }
      AppLogger.debug("...\u767b\u5f55\u8bb0\u5f55\u8868\u5df2\u521d\u59cb\u5316");
      AppLogger.info("...\u521d\u59cb\u5316\u5e10\u53f7\u4fe1\u606f\u8868");
      TableUtils.createTableIfNotExists(connectionSource, UserInfo.class);
      UserInfo userInfo = new UserInfo().loadFromPreferences(this.context);
      AppLogger.debug(userInfo.toString());
      getAccountInfoDao().create(userInfo);
      AppLogger.info("...\u5e10\u53f7\u4fe1\u606f\u8868\u5df2\u521d\u59cb\u5316");
      createContextualTable(connectionSource);
    }
    catch (SQLException e)
    {
      // A failure stops the remaining steps of the try block, and the exception is only printed,
      // not rethrown.
      e.printStackTrace();
    }
  }
  
  private void createContextualTable(ConnectionSource connectionSource)
    throws SQLException
  {
    AppLogger.info("...\u521d\u59cb\u5316\u60c5\u666f\u6a21\u5f0f\u8868");
    TableUtils.createTableIfNotExists(connectionSource, ContextualModel.class);
    // Must follow table creation on the line above, since ContextualManager writes its default
    // models into that table.
    ContextualManager.getInstance(this.context).insertDefaultModelsIfEmpty();
    AppLogger.info("...\u60c5\u666f\u6a21\u5f0f\u8868\u5df2\u521d\u59cb\u5316");
  }
  
  @Override
  public final void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion)
  {
    // A database already at version 2 passes through unchanged; one at version 1 only gains the
    // contextual table.
    if (oldVersion < 2) {
      try
      {
        createContextualTable(connectionSource);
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
  
  public final Dao<LoginHistory, Integer> getLoginRecordDao()
  {
    try
    {
      return getDao(LoginHistory.class);
    }
    catch (SQLException e)
    {
      e.printStackTrace();
      // getDao failures become an unchecked IllegalStateException, so callers of the DAO getters
      // need no SQLException handling.
      throw new IllegalStateException("\u81f4\u547d\u9519\u8bef");
    }
  }
  
  public final Dao<UserInfo, Integer> getAccountInfoDao()
  {
    try
    {
      return getDao(UserInfo.class);
    }
    catch (SQLException e)
    {
      e.printStackTrace();
      throw new IllegalStateException("\u81f4\u547d\u9519\u8bef");
    }
  }
  
  public final Dao<ContextualModel, Integer> getContextualModelDao()
  {
    try
    {
      return getDao(ContextualModel.class);
    }
    catch (SQLException e)
    {
      e.printStackTrace();
      throw new IllegalStateException("\u81f4\u547d\u9519\u8bef");
    }
  }
}
