/*
 * Keeps one shared in-memory list of blacklisted numbers and mirrors it into the database's
 * blacklist, report_list and message tables through the MessageDao reached via VvmManager.
 * create() must run before getInstance(), which never creates the instance itself. fetchBlacklist
 * replaces the cache with the result of b_2.b(), loadBlacklist merges the database rows in once,
 * and addBlacklist and removeBlacklist change the cache only after their b_2 call reports code 0.
 * reportNumbers writes only to report_list and leaves the cache alone, and queryBlacklistDetails
 * reads the tables directly.
 */
package com.obrorio.contact2;

import android.content.ContentValues;
import android.database.Cursor;

import com.jaldedor.log.AppLogger;
import com.obrorio.data.message.MessageDao;
import com.obrorio.VvmManager;
import com.obrorio.net.ResultEntity;

import android.support.v4.app.b_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 黑名单管理器
 */
public final class BlacklistManager {
    /**
     * 单例实例
     */
    public static BlacklistManager instance = null;

    /**
     * 单例是否已创建
     */
    public static boolean initialized = false;

    /**
     * The list is synchronized for single calls, and fetchBlacklist and loadBlacklist also lock on
     * it so each clear-and-refill or merge runs as one unit; addBlacklist and removeBlacklist
     * change it element by element without holding that lock around their loops.
     */
    private List<String> numbers = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Set by a successful fetchBlacklist or by any loadBlacklist call; once true, loadBlacklist no
     * longer queries the database.
     */
    private boolean loaded;

    /**
     * 私有构造
     */
    private BlacklistManager() {

        // Set on the first construction and never reset in this class.
        initialized = true;
    }

    /**
     * 创建单例实例
     */
    public static void create() {
        // A second create() keeps the existing instance and only logs, so the cache survives
        // repeated calls.
        if (instance == null) {
            instance = new BlacklistManager();
        } else {
            AppLogger.verbose("create method has already called", new Object[0]);
        }
    }

    /**
     * 获取单例实例
     * @return 实例
     */
    public static BlacklistManager getInstance() {
        if (instance == null) {
            throw new IllegalArgumentException("create method must be called before!");
        }
        return instance;
    }

    /**
     * 从服务器获取黑名单
     * @return 黑名单，失败时为null
     */
    public final List<String> fetchBlacklist() {
        synchronized (numbers) {
            ResultEntity<List<String>> response = b_2.b();
            AppLogger.info(response.toString());
            List<String> returnList = null;
            // On failure the cache and the loaded flag stay as they were and null is returned.
            if (response.isSuccess()) {
                // Clearing first makes the result replace the cache completely, unlike
                // loadBlacklist, which only appends.
                numbers.clear();
                numbers.addAll(response.getResult());
                VvmManager.getInstance().getMessageHandler().getDbProvider().addBlacklist(response.getResult(), false);
                loaded = true;
                // A read-only view backed by the cache, so later adds and removes show through it.
                returnList = Collections.unmodifiableList(numbers);
            }
            return returnList;
        }

    }

    /**
     * 从本地数据库加载黑名单
     * @return 黑名单
     */
    public final List<String> loadBlacklist() {
        synchronized (numbers) {
            // Rows from the database that the cache does not hold yet are appended; nothing is
            // cleared first.
            if (!loaded) {
                MessageDao messageDao = VvmManager.getInstance().getMessageHandler().getDbProvider();
                List<String> list = new ArrayList<String>();
                // The join brings in the report column, but only number is read here.
                Cursor cursor = messageDao.getDatabase()
                        .rawQuery("select b._id as _id, b.number as number,r.report as report from blacklist as b left join report_list as r on b.number = r.number  ",
                        null);
                int numberIndex = cursor.getColumnIndex("number");
                while (cursor.moveToNext()) {
                    list.add(cursor.getString(numberIndex));
                }
                cursor.close();
                // Dropping numbers already cached prevents duplicates: cache [a] and rows [a, b]
                // give [a, b].
                list.removeAll(numbers);
                numbers.addAll(list);
            }
            loaded = true;
        }
        // The view is returned after the lock is released and reflects whatever the cache holds
        // when it is read.
        return Collections.unmodifiableList(numbers);
    }

    /**
     * 查询黑名单及其标注状态
     * @return 黑名单列表
     */
    public static List<Map<String, String>> queryBlacklistDetails() {
        // Static and cache-free: each call reads the current table rows, so results can differ
        // from getInstance()'s list.
        MessageDao messageDao = VvmManager.getInstance().getMessageHandler().getDbProvider();
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        Cursor cursor = messageDao.getDatabase()
                .rawQuery("select b._id as _id, b.number as number,r.report as report from blacklist as b left join report_list as r on b.number = r.number  ",
                null);
        int idIndex = cursor.getColumnIndex("_id");
        int numberIndex = cursor.getColumnIndex("number");
        int reportIndex = cursor.getColumnIndex("report");
        while (cursor.moveToNext()) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("id", String.valueOf(cursor.getLong(idIndex)));
            map.put("number", cursor.getString(numberIndex));
            // A number without a report_list row has a NULL report, and the stored string is
            // whatever the cursor's getInt gives for NULL.
            map.put("report", String.valueOf(cursor.getInt(reportIndex)));
            list.add(map);
        }
        cursor.close();
        return list;
    }

    /**
     * 向服务器添加黑名单
     * @param list        待添加的黑名单列表
     * @param markMessage 是否标注到消息
     * @return 添加结果
     */
    public final boolean addBlacklist(List<String> list, boolean markMessage) {
        boolean returnResult;
        // A null or empty list returns false without calling b_2.
        if (isEmptyList(list)) {
            returnResult = false;
        } else {
            ResultEntity<Void> response = b_2.a(list);
            if (response.getCode() == 0) {
                VvmManager.getInstance().getMessageHandler().updateThreadRead(list, markMessage);
                for (String number : list) {
                    // The contains check keeps the cache free of duplicates; the blacklist table
                    // is not written here.
                    if (!numbers.contains(number)) {
                        numbers.add(number);
                    }
                }
            }
            returnResult = response.getCode() == 0;
        }
        return returnResult;
    }

    /**
     * 检查列表是否为空
     * @param list 列表
     * @return true空
     */
    private static boolean isEmptyList(List list) {

        AppLogger.verbose("list " + list, new Object[0]);
        return list == null || list.isEmpty();
    }

    /**
     * 向服务器移除黑名单
     * @param list 待移除黑名单列表
     * @return 移除结果
     */
    public final boolean removeBlacklist(List<String> list) {
        boolean returnResult;
        if (isEmptyList(list)) {
            returnResult = false;
        } else {
            ResultEntity<Void> response = b_2.b(list);
            if (response.getCode() == 0) {
                MessageDao messageDao = VvmManager.getInstance().getMessageHandler().getDbProvider();
                if (list != null && !list.isEmpty()) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("number in (");
                    for (String number : list) {
                        // 转义单引号，避免号码破坏SQL语句
                        builder.append("'").append(String.valueOf(number).replace("'", "''")).append("',");
                    }
                    // Cutting the final comma and closing the bracket gives, for ["123", "4'5"],
                    // the clause number in ('123','4''5').
                    String whereClause = builder.substring(0, builder.length() - 1) + ")";
                    SQLiteDatabase database = messageDao.getDatabase();
                    // The same clause is applied to blacklist, report_list and message in turn,
                    // without a transaction, and message rows get black_mark and hastip reset to
                    // 0.
                    int deleted = database.delete("blacklist", whereClause, null);
                    database.delete("report_list", whereClause, null);
                    AppLogger.verbose("removeBlackList,删除记录:" + deleted + "个", new Object[0]);
                    ContentValues values = new ContentValues();
                    values.put("black_mark", Integer.valueOf(0));
                    values.put("hastip", Integer.valueOf(0));
                    AppLogger.verbose("where:|" + whereClause + "|", new Object[0]);
                    AppLogger.verbose("removeBlackList,更新消息:"
                            + database.update("message", values, whereClause, null) + "个", new Object[0]);
                }
                for (String number : list) {
                    if (numbers.contains(number)) {
                        // remove(Object) drops only the first matching entry.
                        numbers.remove(number);
                    }
                }
                // Listeners are notified only after the database rows are deleted and updated.
                VvmManager.getInstance().getMessageHandler().notifyMessageChange();
            }
            returnResult = response.isSuccess();

        }
        return returnResult;
    }

    /**
     * 向服务器举报号码并在本地标记
     * @param numbers 要标记的列表
     * @return 标记结果
     */
    public final boolean reportNumbers(List<String> numbers) {
        // The parameter hides the cache field, so the cache is never touched here.
        boolean reportSuccess = false;
        if (!isEmptyList(numbers)) {
            ResultEntity<Void> response = b_2.c(numbers);
            if (response.isSuccess()) {
                MessageDao messageDao = VvmManager.getInstance().getMessageHandler().getDbProvider();
                if (numbers != null && !numbers.isEmpty()) {
                    ContentValues values = new ContentValues();
                    SQLiteDatabase database = messageDao.getDatabase();
                    // The replace calls are grouped in one transaction, which is committed by
                    // endTransaction after setTransactionSuccessful.
                    database.beginTransaction();
                    int marked = 0;
                    for (String number : numbers) {
                        values.clear();
                        values.put("number", number);
                        // Only the number column is supplied, so replace inserts a new row or
                        // replaces the existing row for that number, with the other columns left
                        // unset.
                        database.replace("report_list", null, values);
                        // Counts loop passes, so it always equals numbers.size(); replace's return
                        // value is not checked.
                        marked++;
                    }
                    database.setTransactionSuccessful();
                    database.endTransaction();
                    AppLogger.verbose("提交举报:" + numbers.size() + "个,成功标记:"
                            + marked + "个", new Object[0]);
                } else {
                    AppLogger.verbose("举报列表为空", new Object[0]);
                }
            }
            reportSuccess = response.isSuccess();
        }

        return reportSuccess;
    }

}
