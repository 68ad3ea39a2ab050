/*
 * Owns the encrypted SQLite file "numbermark" at schema version 2 through ORMLite. On first
 * creation it builds four tables, seeds the mark categories, and fills the public number and
 * yellow page tables from bundled zip assets. init must run once before getInstance; it first
 * opens any existing file to read its stored version, and deletes a version-1 file so the helper
 * recreates it. The DAO getters refuse the main thread and turn a DAO lookup failure into
 * IllegalStateException, so callers must use a worker thread.
 */
package com.lornelia.data;

import android.content.Context;
import android.os.Looper;

import com.jaldedor.log.AppLogger;
import com.j256.ormlite.android.cipher.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.obrorio.data.model.NumberMark;
import com.obrorio.data.model.PrivateNumberMark;
import com.obrorio.data.model.PublicNumberMark;
import com.obrorio.data.model.YellowPage;

import java.io.File;
import java.sql.SQLException;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 创建号码库
 */
public final class NumberMarkDatabase extends OrmLiteSqliteOpenHelper {
    /**
     * Set only by init; getInstance returns null until init has run.
     */
    private static NumberMarkDatabase instance;

    Context context;

    private NumberMarkDatabase(Context context) {
        // The helper compares version 2 with the version stored in the file to decide whether
        // onCreate or onUpgrade runs.
        super(context, "numbermark", null, 2);
        this.context = context;
    }

    public static void init(Context context) {
        /**
         * 删除旧版本的数据库
         */
        File oldDatabaseFile = context.getDatabasePath("numbermark");
        if (oldDatabaseFile.exists()) {
            // Opened with the same key string that createKey supplies; only the stored version is
            // read, and the handle is closed before any delete.
            SQLiteDatabase database = SQLiteDatabase.openDatabase(oldDatabaseFile.getAbsolutePath(), "<database-key>", null, 0);
            int oldVersion = database.getVersion();
            database.close();

            AppLogger.info("version " + oldVersion);
            // A version-1 file is removed so the helper finds no file and runs onCreate with the
            // current schema; files at any other version are kept.
            if (oldVersion == 1) {
                oldDatabaseFile.delete();
                AppLogger.info("oldDatabaseFile.delete()");
            }
        }

        instance = new NumberMarkDatabase(context);
    }

    public static NumberMarkDatabase getInstance() {
        return instance;
    }

    @Override
    protected final String createKey() {
        // Key for every connection this helper opens; init uses the same string to read an
        // existing file's version.
        return "<database-key>";
    }

    @Override
    public final void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        // The steps run in order inside one try, so a failure in table creation or seeding skips
        // the public import, while the yellow page import has its own catch.
        try {
            AppLogger.debug("...初始化号码库");
            TableUtils.createTableIfNotExists(connectionSource, PublicNumberMark.class);
            TableUtils.createTableIfNotExists(connectionSource, PrivateNumberMark.class);
            TableUtils.createTableIfNotExists(connectionSource, NumberMark.class);
            TableUtils.createTableIfNotExists(connectionSource, YellowPage.class);

            // initial number mark types
            Dao<NumberMark, Integer> categoryDao = this.getDao(NumberMark.class);
            // Category ids 0 and 10 to 16 are seeded here; the importer's third column and the
            // intercept keys in NumberMarkManager refer to these ids.
            categoryDao.create(new NumberMark(0, "普通号码"));
            categoryDao.create(new NumberMark(10, "骚扰电话"));
            categoryDao.create(new NumberMark(11, "诈骗电话"));
            categoryDao.create(new NumberMark(12, "广告推销"));
            categoryDao.create(new NumberMark(13, "房产中介"));
            categoryDao.create(new NumberMark(14, "保险理财"));
            categoryDao.create(new NumberMark(15, "快递送餐"));
            categoryDao.create(new NumberMark(16, "招聘猎头"));

            Dao<PublicNumberMark, Integer> numberDao = this.getDao(PublicNumberMark.class);
            // The whole CSV import runs as one batch; the importer ends by calling
            // NumberMarkManager.getInstance().loadLocalMarks, so the manager must be initialized
            // before this database is first created.
            numberDao.callBatchTasks(new NumberMarkImporter(this, numberDao));
            AppLogger.debug("...号码库已初始化");

            AppLogger.debug("...初始化黄页表");
            Dao<YellowPage, Integer> yellowPageDao = this.getDao(YellowPage.class);
            try {
                yellowPageDao.callBatchTasks(new YellowPageImporter(this, yellowPageDao));
            } catch (Exception e) {
                e.printStackTrace();
            }

            AppLogger.debug("...黄页表已初始化");
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        AppLogger.info("oldVersion " + oldVersion + " newVersion " + newVersion);

        int tempVersion = oldVersion;
        if (tempVersion == 2) {
            tempVersion++;
        }

        AppLogger.info("tempVersion " + tempVersion);
    }

    public final Dao<PublicNumberMark, Integer> getNumberDao() {
        // Throws on the main thread before the DAO is touched; the try below only covers the DAO
        // lookup.
        ensureBackgroundThread();

        try {
            return this.getDao(PublicNumberMark.class);
        } catch (SQLException e) {
            e.printStackTrace();
            throw new IllegalStateException("致命错误");
        }
    }

    /**
     * A worker thread without a looper gets null from myLooper and passes this check.
     */
    private static void ensureBackgroundThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("必须在子线程调用");
        }
    }

    /**
     * Returns the PrivateNumberMark DAO; NumberMarkManager uses it for the marks checked before
     * the public table.
     */
    public final Dao<PrivateNumberMark, Integer> getPublicMarkDao() {
        ensureBackgroundThread();

        try {
            return this.getDao(PrivateNumberMark.class);
        } catch (SQLException e) {
            e.printStackTrace();
            throw new IllegalStateException("致命错误");
        }
    }

    public final Dao<NumberMark, Integer> getTypeDao() {
        ensureBackgroundThread();

        try {
            return this.getDao(NumberMark.class);
        } catch (SQLException e) {
            e.printStackTrace();
            throw new IllegalStateException("致命错误");
        }
    }

    public final Dao<YellowPage, Integer> getYellowPageDao() {
        ensureBackgroundThread();

        try {
            return this.getDao(YellowPage.class);
        } catch (SQLException e) {
            e.printStackTrace();
            throw new IllegalStateException("致命错误");
        }
    }
}
