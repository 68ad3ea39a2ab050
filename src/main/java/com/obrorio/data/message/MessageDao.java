/*
 * Persists one user's messages in a SQLCipher database and answers the list, page, count, search,
 * read-state and delete requests made over it. Writes turn a VMessage into column values through
 * toContentValues, while extra buttons and news items go into their own tables keyed by the
 * message seq and are re-attached by attachExtras and attachNews when rows are read back.
 * Conversation queries group message rows by number and keep the newest row per number, filtered
 * by the clause from buildInterceptClause, which splits intercepted messages from normal ones. The
 * read_report column goes from 0 to 2 on a failed report and to 1 once reported. The
 * DatabaseHelper inner class owns the schema, its upgrades and a one-time import from a legacy
 * database file.
 */
package com.obrorio.data.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.jaldedor.log.AppLogger;
import com.obrorio.account.UserInfoManager;
import com.lornelia.data.NumberMarkManager;

import android.support.v4.app.b_2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Every public method fetches the database through getDatabase, so callers need no separate open
 * step; close releases the helper's connection.
 */
public final class MessageDao {
    /**
     * Written and read only by markAsRead, so it holds the clause of the most recent call, and
     * concurrent calls on one instance share it.
     */
    private String whereClause;
    /**
     * Used to build the helper, by deleteVoiceFile to resolve voice file paths, and by the
     * helper's onCreate, which reaches it as the outer field.
     */
    private final Context context;
    private final DatabaseHelper dbHelper;

    protected MessageDao(Context context) {
        // Assigned before the helper is built because DatabaseHelper.onCreate reads this outer
        // field to locate the legacy database file.
        this.context = context;
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * Inserts the message and its child rows unless a row with the same seq exists, returning true
     * only when a new message row was written.
     */
    public boolean insertIfAbsent(VMessage message) {
        SQLiteDatabase db = getDatabase();

        // The seq column is UNIQUE, so a matching row means the message is already stored;
        // returning false here also keeps its extra and news rows from being inserted twice.
        Cursor cursor = db.rawQuery("select _id,seq from message where seq = ?",
                new String[]{String.valueOf(message.seq)});
        if (cursor.moveToNext()) {
            AppLogger.error("重复消息,忽略");
            cursor.close();
            return false;
        }
        cursor.close();
        ContentValues cv = toContentValues(message);
        long id = getDatabase().insert("message", null, cv);
        // A -1 result means the insert failed, for instance on an _id conflict when
        // toContentValues carried a positive id; the row with that _id is removed and the insert
        // retried once. With id 0 the delete normally matches nothing because SQLite hands out
        // rowids from 1.
        if (id == -1) {
            getDatabase().delete("message", "_id=?", new String[]{String.valueOf(message.id)});
            id = getDatabase().insert("message", null, cv);
        }
        // The id is written back even when it is -1, so callers can read the new row id straight
        // from the message object.
        message.id = id;
        if (id == -1) {
            return false;
        }

        // Child rows are written only after the message row succeeded; they carry the same seq,
        // which is how attachExtras and attachNews find them later.
        if (message.getExtraBtns().size() > 0) {
            insertExtras(db, message.getExtraBtns());
        }
        if (message.dataType == 6 &&
                !message.getNewsList().isEmpty()) {
            insertNews(db, message.getNewsList());
        }
        AppLogger.verbose("消息入库，ID：" + id);
        return true;
    }

    public SQLiteDatabase getDatabase() {
        // Each call asks the helper for the database with the same passphrase; the handle returned
        // here is the one every insert, update and delete in this class runs on as well.
        SQLiteDatabase userdb = dbHelper.getReadableDatabase("DATABASE_PASSWORD_PLACEHOLDER");
        return userdb;
    }

    /**
     * 批量插入消息
     *
     * @param msgList 消息列表
     * @return 插入成功的条数
     */
    public int insertMessages(List<VMessage> msgList) {
        // Returns the number of messages whose insert did not return -1; a null list is passed to
        // b_2.r and 0 is returned.
        int count = 0;
        if (null == msgList) {
            b_2.r("msgList == null");
        } else {
            AppLogger.verbose("insertMessage size：%d", msgList.size());

            SQLiteDatabase db = getDatabase();
            // One transaction wraps the loop so the batch is committed together; a message that
            // throws is printed and skipped while the rest still commit, and a duplicate seq makes
            // insert return -1 so that message is not counted.
            db.beginTransaction();

            for (VMessage message : msgList) {
                try {
                    ContentValues cv = toContentValues(message);
                    long id = db.insert("message", null, cv);
                    if (id != -1) {
                        count++;
                    }
                    AppLogger.verbose("插入一条信息数据，ID：" + id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        return count;
    }

    /**
     * Writes one extra row per button, all sharing the message seq; the ContentValues is cleared
     * each turn so no column carries over from the previous button.
     */
    private static void insertExtras(SQLiteDatabase db, List<VButton> extrasBtn) {
        //存快捷按钮
        AppLogger.verbose("exraBtns size is: %d", extrasBtn.size());

        ContentValues cv = new ContentValues();
        // Grouping the inserts in one transaction commits all buttons of the message together.
        db.beginTransaction();
        for (VButton b : extrasBtn) {
            cv.clear();
            cv.put("seq", b.seq);
            cv.put("action", b.getAction());
            cv.put("des", b.des);
            cv.put("mini_version", b.miniVersion);

            db.insert("extra", null, cv);
        }
        db.setTransactionSuccessful();
        db.endTransaction();

    }

    /**
     * Writes one news row per item under the message seq, clearing the shared ContentValues each
     * turn so no field leaks into the next item.
     */
    private static void insertNews(SQLiteDatabase db, List<VNew> newsList) {
        AppLogger.verbose("news size is: %d", newsList.size());

        ContentValues cv = new ContentValues();
        db.beginTransaction();
        for (VNew n : newsList) {
            cv.clear();
            cv.put("seq", n.seq);
            cv.put("title", n.title);
            cv.put("author", n.author);
            cv.put("desc", n.desc);
            cv.put("image_url", n.imageUrl);
            cv.put("url", n.url);
            cv.put("type_name", n.typeName);
            cv.put("time", n.time);

            db.insert("news", null, cv);
        }
        db.setTransactionSuccessful();
        db.endTransaction();

    }

    /**
     * Removes one message by _id, deleting its voice file first when the row has data_type 2.
     */
    public void deleteById(long id) {
        SQLiteDatabase db = getDatabase();
        String[] columns = new String[]{"_id", "data_type", "voice_url"};
        String whereClause = "_id = ?";
        String[] whereArgs = new String[]{String.valueOf(id)};
        // The row is read before the delete because its voice_url is lost once the row is gone;
        // only the first row is checked since _id is unique.
        Cursor cursor = db.query("message", columns, whereClause, whereArgs, null, null, null);
        if (null != cursor) {
            int typeIndex = cursor.getColumnIndex("data_type");
            if (cursor.moveToNext() && cursor.getInt(typeIndex) == 2) {
                deleteVoiceFile(cursor.getString(cursor.getColumnIndex("voice_url")));
            }
            cursor.close();

            whereClause = " _id = ?";
            whereArgs = new String[]{String.valueOf(id)};
            db.delete("message", whereClause, whereArgs);
            AppLogger.verbose("删除消息id:" + id);
        }
    }


    /**
     * Same flow as deleteById but keyed by seq; seq is UNIQUE, so at most one row is found and at
     * most one voice file removed.
     */
    public void deleteBySeq(String seq) {
        SQLiteDatabase db = getDatabase();
        String[] columns = new String[]{"seq", "data_type", "voice_url"};
        String whereClause = "seq = ?";
        String[] whereArs = new String[]{seq};
        Cursor cursor = db.query("message", columns, whereClause, whereArs, null, null, null);
        if (null != cursor) {
            int typeIndex = cursor.getColumnIndex("data_type");
            if (cursor.moveToNext() && cursor.getInt(typeIndex) == 2) {
                deleteVoiceFile(cursor.getString(cursor.getColumnIndex("voice_url")));
            }
            cursor.close();

            whereClause = " seq = ?";
            whereArs = new String[]{seq};
            db.delete("message", whereClause, whereArs);
            AppLogger.verbose("删除消息seq:" + seq);
        }
    }

    /**
     * 删除某会话下所有数据
     *
     * @param number String 电话号码
     */
    public void deleteByNumber(String number) {
        // A first query collects voice_url only from voice rows of the number, then a second
        // statement deletes every row of that number, voice or not, and logs the deleted count.
        SQLiteDatabase db = getDatabase();
        String[] columns = new String[]{"number", "voice_url"};
        String whereClauses = " data_type = 2 and number = ?";
        String[] whereArs = new String[]{String.valueOf(number)};
        int count = 0;
        Cursor cursor = db.query("message", columns, whereClauses, whereArs, null, null, null);
        while (cursor.moveToNext()) {
            // Index 1 is voice_url because the projection is number, voice_url.
            deleteVoiceFile(cursor.getString(1));
        }
        cursor.close();
        whereClauses = "number = ?";
        whereArs = new String[]{number};
        count = db.delete("message", whereClauses, whereArs);

        AppLogger.verbose("删除数据条数:" + count);
    }

    /**
     * 删除语音文件
     */
    private void deleteVoiceFile(String url) {
        AppLogger.verbose("deleteVoiceFile:" + url);
        if (!TextUtils.isEmpty(url)) {
            File f = b_2.d(context, url);
            if (null != f && f.exists()) {
                f.delete();
                AppLogger.verbose("删除语音文件:" + f.getAbsolutePath());
            }
        }
    }


    /**
     * 删除会话，intersect为true,除@whiteList外，其他全部删除；
     * false，删除@whiteList中所有
     */
    public int deleteThreads(boolean intersect, List<String> whiteList) {
        String where = "";
        if (intersect) {
            where = "number not in (";
        } else {
            where = "number in (";
        }

        // One placeholder per list entry, then the trailing comma is swapped for the closing
        // parenthesis. Example: intersect true with list [a, b] gives "number not in (?,?)" bound
        // to a and b, deleting every conversation except those two.
        for (String s : whiteList) {
            where = where + "?,";
        }
        // An empty list leaves "number in ()" or "number not in ()"; in SQLite an empty IN list is
        // false and NOT IN is true, so intersect with no entries matches every row.
        if (whiteList.size() > 0) {
            where = where.substring(0, where.length() - 1) + ")";
        } else {
            where = where + ")";
        }
        String[] whereArgs = whiteList.toArray(new String[whiteList.size()]);
        AppLogger.verbose("deleteThreads:where " + where);
        SQLiteDatabase db = getDatabase();

        // Every matching row's voice_url is handed to deleteVoiceFile, including non-voice rows,
        // whose null url it skips.
        Cursor cursor = db.query("message", new String[]{"number", "voice_url"}, where, whereArgs, null, null, null);
        while (cursor.moveToNext()) {
            deleteVoiceFile(cursor.getString(1));
        }
        if (cursor != null) {
            cursor.close();
        }
        return db.delete("message", where, whereArgs);
    }

    /**
     * 批量删除会话
     */
    public int deleteThreads(List<String> whiteList) {
        String where = "number in (";

        for (String s : whiteList) {
            where = where + "?,";
        }
        if (whiteList.size() > 0) {
            where = where.substring(0, where.length() - 1) + ")";
        } else {
            where = where + ")";
        }
        String[] whereArgs = whiteList.toArray(new String[whiteList.size()]);
        AppLogger.verbose("deleteThreads:where " + where);
        SQLiteDatabase db = getDatabase();

        Cursor cursor = db.query("message", new String[]{"number", "voice_url"}, where, whereArgs, null, null, null);
        while (cursor.moveToNext()) {
            deleteVoiceFile(cursor.getString(1));
        }
        if (cursor != null) {
            cursor.close();
        }
        return db.delete("message", where, whereArgs);
    }

    /**
     * 标记某用户所有未读消息为已读
     *
     * @param number    PhoneNumber
     * @return int 被标记的消息条数
     */
    public int markAsRead(String number, boolean intercept) {
        // With intercept true every unread row of the number is marked read; with false the
        // data_type 2 rows stay unread. Example for false: " number=? and read =0 and data_type
        // !=2". Returns the number of rows changed.
        ContentValues cv = new ContentValues();
        cv.put("read", 1);

        whereClause = new StringBuilder(" number=? and read =0 ")
                .append(intercept ? "" : "and data_type !=2").toString();

        int c = getDatabase().update("message", cv, whereClause, new String[]{number});
        AppLogger.verbose("更新数据库已读状态条数：" + c);
        return c;
    }

    /**
     * 根据信息id更新信息阅读状态
     */
    public int updateReadState(VMessage message) {
        // Writes only the read column of the row whose _id equals message.id and returns how many
        // rows changed, 0 or 1.
        ContentValues values = new ContentValues();
        values.put("read", message.read);
        // 更新阅读状态
        return getDatabase().update("message", values, " _id = ?", new String[]{String.valueOf(message.id)});

    }

    /**
     * 更新信息
     */
    public int updateMessage(VMessage message) {
        AppLogger.verbose("更新信息：" + message.toString());
        // Rewrites every column toContentValues produces for the row with message.id; voice
        // columns change only for data_type 2 messages, since others omit them.
        ContentValues values = toContentValues(message);
        int c = getDatabase().update("message", values, "_id = ?", new String[]{String.valueOf(message.id)});
        AppLogger.verbose("更新信息完毕：" + c + "项");
        return c;
    }

    /**
     * 查询已读报告失败的号码及seq
     */
    public Map<String, String> getFailedReadReports() {
        // read_report = 2 marks a failed report, as set by markReadReportFailed. The result maps
        // number to seq; when a number has several failed rows, HashMap keeps the seq of the last
        // row read.
        Map<String, String> seqNumbers = new HashMap<>();
        String column = "read_report";
        String selection = column + " = 2";
        // The projection is one comma-joined string that lands verbatim in the SELECT list, so
        // index 0 is number and index 1 is seq.
        Cursor cursor = getDatabase().query("message", new String[]{"number,seq,read_report"}, selection, null, null, null, null);
        while (cursor.moveToNext()) {
            seqNumbers.put(cursor.getString(0), cursor.getString(1));
        }
        cursor.close();
        AppLogger.verbose("存在已读报告失败：" + seqNumbers.size());
        return seqNumbers;
    }

    /**
     * 查询未阅读报告的seq
     */
    public List<String> getUnreportedSeqs(String number) {
        List<String> seqs = new ArrayList<>();
        String column = "read_report";
        // Selection becomes " read_report !=1 and type = 1 and data_type !=2 and number=?":
        // non-voice rows of type 1 for the number whose report state is anything but 1, so both
        // pending (0) and failed (2) rows are returned.
        String selection = column + " !=" + 1 + " and " + "type = " + 1 + " and data_type !=2" + " and number=?";
        // As in getFailedReadReports the projection is one joined string, so index 0 is seq.
        Cursor cursor = getDatabase().query("message", new String[]{"seq,read_report,number,data_type,type"}, selection, new String[]{number}, null, null, null);
        while (cursor.moveToNext()) {
            seqs.add(cursor.getString(0));
        }
        cursor.close();
        AppLogger.verbose("存在未报告：" + seqs.size());
        return seqs;
    }

    /***
     * 更新消息已读报告的状态
     * */
    public int updateReadReport(String seq, int stateReport) {
        // Sets read_report on the row with this seq; seq is also put into the values but only with
        // the same value it already has.
        SQLiteDatabase sdb = getDatabase();
        ContentValues values = new ContentValues();
        values.put("seq", seq);
        values.put("read_report", stateReport);
        String column = "seq = ?";
        String[] argument = {seq};
        int count = sdb.update("message", values, column, argument);
        AppLogger.verbose("更新数据库库已读报告状态：" + count + "项");
        return count;
    }

    /**
     * 标记消息已读
     */
    public int markReadBySeq(String seq, int stateReport) {
        // Only rows still unread match, so a repeat call returns 0; COLLATE NOCASE lets the seq
        // match regardless of letter case.
        SQLiteDatabase sdb = getDatabase();
        ContentValues values = new ContentValues();
        values.put("seq", seq);
        values.put("read", 1);
        String column = "read =0 and seq = ? COLLATE NOCASE ";
        int count = sdb.update("message", values, column, new String[]{String.valueOf(seq)});
        AppLogger.verbose("更新数据库库已读状态：" + count + "项");

        return count;
    }

    /**
     * 标记消息号码已经上报
     */
    public int markNumberReported(String number, int stateReport) {
        // Moves every non-voice row of the number whose read_report is not already 1 to 1, so both
        // pending and failed rows become reported; returns the number of rows changed.
        SQLiteDatabase sdb = getDatabase();
        ContentValues values = new ContentValues();
        values.put("number", number);
        values.put("read_report", 1);
        String column = "number = ? and data_type !=2 and read_report !=? ";
        String[] argument = {number, "1"};
        int count = sdb.update("message", values, column, argument);
        AppLogger.verbose("更新数据库已读报告状态：" + count + "项");
        return count;
    }

    /**
     * 标记某号码已读上报失败
     */
    public int markReadReportFailed(String number) {
        // Only rows still at 0 move to 2, so rows already reported (1) are never turned back into
        // failures by this call.
        SQLiteDatabase sdb = getDatabase();
        ContentValues values = new ContentValues();
        values.put("number", number);
        values.put("read_report", 2);
        String column = "number = ? and data_type !=2 and read_report=0 ";
        String[] arguments = {number};

        int count = sdb.update("message", values, column, arguments);
        AppLogger.verbose("更新数据库库已读状态：" + count + "项");

        return count;
    }

    /***
     * 更新消息文件传输状态
     */

    public int updateVoiceState(long id, int stateCode) {
        // Sets voice_state on one row by _id; readMessages calls this to persist the reset it
        // applies to stale voice rows.
        AppLogger.verbose("updateFileState：id->" + id + " statu->" + stateCode);
        ContentValues values = new ContentValues();
        values.put("voice_state", stateCode);
        int count = getDatabase().update("message", values, "_id = ?", new String[]{String.valueOf(id)});
        AppLogger.verbose("更新数据库库消息状态：" + count + "项");
        return count;
    }

    /***
     * 更新语音敏感词
     */

    public int updateSensitiveWord(String seq, String word) {
        // Matches seq case-insensitively and writes the word into sensitive_word, the same column
        // toContentValues fills from message.sender.
        AppLogger.verbose("seq=%s,word=%s", seq, word);
        ContentValues values = new ContentValues();
        values.put("sensitive_word", word);
        int count = getDatabase().update("message", values, "seq = ? COLLATE NOCASE", new String[]{String.valueOf(seq)});
        AppLogger.verbose("更新数据库库消息seq=%s,更新%s项", seq, count);
        return count;
    }

    /**
     * 消息未读个数
     *
     * @param intercept 是否查询拦截消息
     * @return int 未读个数
     */
    public int countUnread(boolean intercept) {
        // The intercept clause comes back padded with spaces, which lets it sit between "where"
        // and "and" unchanged. Example with no intercept types and intercept false: "select
        // count(*) from message where message.black_mark = 0 and read = 0".
        String sql = "select count(*) from message where"
                + getInterceptWhere(intercept) + "and read = 0";
        int result = 0;
        Cursor cursor = getDatabase().rawQuery(sql, null);
        // count(*) always yields one row, so an empty match gives 0 rather than no row.
        if (cursor.moveToNext()) {
            result = cursor.getInt(0);
        }
        AppLogger.verbose("intercept " + intercept + " 未读消息条数：" + result);
        cursor.close();
        return result;
    }

    /**
     * 将对象中的属性值全部放入ContentValues中
     *
     * @param message 参数对象
     * @return ContentValues 返回对象
     */
    private static ContentValues toContentValues(VMessage message) {
        // _id is set only when positive, so new messages get their id from SQLite while updates
        // and re-inserts keep the existing one.
        ContentValues values = new ContentValues();
        if (message.id > 0) {
            values.put("_id", message.id);
        }
        values.put("number", b_2.w(message.number));
        values.put("body", message.body);
        values.put("date", message.getDate());
        values.put("type", message.type);
        values.put("read", message.read);
        // The state field is stored in the statu column, and every reader here maps statu back to
        // state.
        values.put("statu", message.state);
        values.put("seq", message.seq);
        values.put("misscall", message.missCall);
        values.put("data_type", message.dataType);
        values.put("black_mark", message.blackMark);
        values.put("hastip", message.hasTip);
        values.put("myType", message.myType);
        values.put("receive_time", message.receiveTime);
        values.put("intercept_type", message.interceptType);
        // The sender field is kept in the sensitive_word column and written only when non-empty,
        // so an update with an empty sender leaves the stored value alone.
        if (!TextUtils.isEmpty(message.sender)) {
            values.put("sensitive_word", message.sender);
        }
        // Voice columns are filled only for data_type 2, so updates of other messages leave any
        // voice columns untouched.
        if (message.dataType == 2) {
            values.put("voice_abstacts_text", message.voice.abstractText);
            values.put("voice_duration", message.voice.duration);
            values.put("voice_url", message.voice.url);
            values.put("voice_state", message.voice.fileState);
            values.put("voice_translate_state", message.voice.getTranslateState());
        }
        return values;
    }

    /**
     * 查询会话总数
     */
    public int countSessions(boolean intercept) {
        // Grouping by number yields one row per conversation, so the cursor's row count is the
        // session count; the count column itself is never read.
        String sql = "select count(0) as count,number" + " " + "from message" + " " + "where" +
                getInterceptWhere(intercept) + "group by message.number";
        AppLogger.verbose("查询会话总数：" + sql);
        Cursor c = getDatabase().rawQuery(sql, null);
        int count = c.getCount();
        c.close();
        AppLogger.verbose("查询会话总数：" + count);
        return count;
    }

    /**
     * 获取是否查找拦截消息的条件
     */
    public String getInterceptWhere(boolean intercept) {
        // Applies buildInterceptClause to the message table's black_mark and intercept_type
        // columns.
        return buildInterceptClause(intercept, "message.black_mark", "message.intercept_type");
    }

    /**
     * Returns a space-padded SQL condition selecting intercepted rows (intercept true) or normal
     * rows (false). With no intercept types from NumberMarkManager it is only " markColumn = 1 "
     * or " markColumn = 0 ".
     */
    private static String buildInterceptClause(boolean intercept, String markColumn, String typeColumn) {
        String sql = " " + markColumn + " = " + (intercept ? 1 : 0) + " ";
        if (NumberMarkManager.getInstance().hasInterceptType()) {
            List<String> types = NumberMarkManager.getInstance().getInterceptTypes();
            // If the manager reports intercept types but returns an empty list, b_2.t is called
            // and a lone space is returned.
            if (types.isEmpty()) {
                b_2.t("没有打开任何拦截标记时不应该调用此方法。");
                sql = " ";
            } else {
                // Types are inlined as quoted literals; a list of a and b becomes 'a','b'.
                StringBuilder typeList = new StringBuilder("'").append(types.get(0)).append("'");
                for (int i = 1; i < types.size(); i++) {
                    typeList.append(",").append("'").append(types.get(i)).append("'");
                }
                // Example with types a and b: intercept true gives " ( message.black_mark = 1 or
                // message.intercept_type in('a','b')) ", so a row counts as intercepted if
                // black-marked or of an enabled type; intercept false gives " ( message.black_mark
                // = 0 and message.intercept_type not in('a','b')) ", so it needs neither.
                sql = " (" + sql + (intercept ? "or " : "and ") + typeColumn + " "
                        + (intercept ? ("in(" + typeList.toString() + ")")
                        : ("not in(" + typeList.toString() + ")"))
                        + ") ";
            }
        }
        return sql;
    }

    /**
     * 查询消息总数
     */
    public int countMessages(String number, boolean intercept) {
        AppLogger.verbose("queryMessageCount:" + number + "|intercept:" + intercept);
        // Counts rows whose number equals the argument; count(number) skips null numbers, and the
        // aggregate always returns one row.
        Cursor cursor = getDatabase().rawQuery("select count(number) as count from message where number = ?", new String[]{number});
        int count = 0;
        if (cursor.moveToNext()) {
            count = cursor.getInt(cursor.getColumnIndexOrThrow("count"));
        }
        cursor.close();
        AppLogger.verbose("查询" + number + "消息总数：" + count);
        return count;
    }

    public void repairStatus() {
        SQLiteDatabase db = getDatabase();

        ContentValues cv = new ContentValues();
        // Every row whose statu is 64 is rewritten to 0x80 (128); the number of rows changed is
        // logged.
        cv.put("statu", 0x80);
        AppLogger.info("修正%d条", db.update("message", cv, "statu=64", null));
    }

    public void close() {
        // Closes the helper's open database.
        dbHelper.close();
    }

    /**
     * 查询会话
     *
     * @param intercept true时查询拦截会话，false为默认会话，不含拦截的短信
     */
    public List<VConversation> queryConversations(int offset, int limit, boolean intercept) {
        // Returns one VConversation per number: its newest message plus an unread count and report
        // flag, newest conversation first, optionally paged.
        List<VConversation> conversations = new ArrayList<VConversation>();

        // Subquery of each number's latest date among messages passing the intercept filter; the
        // outer query keeps rows whose date is in that set.
        String maxDateColumn = "(SELECT max(date) as date from message where "
                + getInterceptWhere(intercept) + "group by number)";
        // The LEFT JOIN on u counts unread incoming (type 1) rows per number under the same
        // intercept filter; the join on report_list adds its report column, and GROUP BY m.number
        // keeps one row per number.
        String sql = "SELECT m._id AS _id, m.voice_url AS voice_url, m.seq AS seq, m.statu AS statu, m.number AS number, m.body AS body, "
                + " m.voice_duration AS voice_duration, m.read AS read, m.type AS type, m.data_type AS data_type, m.voice_abstacts_text AS voice_abstacts_text, m.date AS date, m.voice_state AS voice_state,"
                + "m.sensitive_word AS sensitive_word, m.voice_translate_state as voice_translate_state,"
                + "m.black_mark AS black_mark, m.receive_time AS receive_time,"
                + "m.intercept_type AS intercept_type, u.unread as unread,b.report as report "
                + "FROM message AS m LEFT JOIN ( SELECT count(*) AS unread, number FROM message "
                + "WHERE"
                + getInterceptWhere(intercept)
                + " AND read = 0 AND type = 1 GROUP BY number ) AS u ON m.number = u.number"
                + " LEFT JOIN report_list as b ON m.number = b.number"

                + " where date in " + maxDateColumn + " and"
                + buildInterceptClause(intercept, "m.black_mark", "m.intercept_type")
                + " GROUP BY m.number ORDER by date DESC "
                + (limit > 0 ? ("LIMIT " + offset + "," + limit) : "");

        SQLiteDatabase db = getDatabase();
        Cursor c = db.rawQuery(sql, null);

        // Column indexes are looked up once before the loop; date and body use
        // getColumnIndexOrThrow, so a result without them fails at once.
        int idIndex = c.getColumnIndex("_id");
        int dateIndex = c.getColumnIndexOrThrow("date");
        int numberIndex = c.getColumnIndex("number");
        int bodyIndex = c.getColumnIndexOrThrow("body");
        int dataTypeIndex = c.getColumnIndex("data_type");
        int typeIndex = c.getColumnIndex("type");
        int statuIndex = c.getColumnIndex("statu");
        int abstractIndex = c.getColumnIndex("voice_abstacts_text");
        int urlIndex = c.getColumnIndex("voice_url");
        int durationIndex = c.getColumnIndex("voice_duration");
        int stateIndex = c.getColumnIndex("voice_state");
        int translateIndex = c.getColumnIndex("voice_translate_state");
        int readIndex = c.getColumnIndex("read");
        int unreadIndex = c.getColumnIndex("unread");
        int reportIndex = c.getColumnIndex("report");
        int blackMarkIndex = c.getColumnIndex("black_mark");
        int seqIndex = c.getColumnIndex("seq");
        int senserWordsIndex = c.getColumnIndex("sensitive_word");
        int receiveTimeIndex = c.getColumnIndex("receive_time");
        int interceptTypeIndex = c.getColumnIndex("intercept_type");
        AppLogger.info("cursor.getCount() " + c.getCount());
        while (c.moveToNext()) {
            String number = c.getString(numberIndex);
            String body = c.getString(bodyIndex);
            VMessage message = new VMessage();
            message.id = c.getLong(idIndex);
            message.seq = c.getString(seqIndex);
            message.date = c.getLong(dateIndex);
            message.body = TextUtils.isEmpty(body) ? "" : body;

            message.dataType = c.getInt(dataTypeIndex);
            message.type = c.getInt(typeIndex);
            message.read = c.getInt(readIndex);
            message.state = c.getInt(statuIndex);
            message.voice.abstractText = c.getString(abstractIndex);
            message.voice.url = c.getString(urlIndex);
            // voice_duration is stored as text, so it is parsed here; an unparsable value is
            // printed and the duration keeps its default.
            String duration = c.getString(durationIndex);
            if (!TextUtils.isEmpty(duration)) {
                try {
                    message.voice.duration = Long.valueOf(duration);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            message.voice.fileState = c.getInt(stateIndex);
            message.voice.setTranslateState(c.getInt(translateIndex));
            message.number = number;
            message.blackMark = c.getInt(blackMarkIndex);
            message.receiveTime = c.getLong(receiveTimeIndex);
            message.interceptType = c.getInt(interceptTypeIndex);
            // News items live in their own table and are only loaded for data_type 6.
            if (message.dataType == 6) {
                attachNews(db, message);
            }
            VConversation conversation = new VConversation();
            conversation.lastMessage = message;
            // A number with no unread incoming rows gets null from the LEFT JOIN, which the
            // cursor's getInt reads as 0; the same holds for report when report_list has no entry.
            conversation.unread = c.getInt(unreadIndex);
            conversation.report = c.getInt(reportIndex);
            message.sender = c.getString(senserWordsIndex);
            conversations.add(conversation);
        }
        c.close();

        return conversations;
    }

    /**
     * 分页查询消息
     *
     * @param number PhoneNumber
     * @param offset 起始位置
     * @return List
     */
    public List<VMessage> queryMessagePage(String number, int offset, int limit) {

        List<VMessage> messages = new ArrayList<VMessage>();

        // Each page holds at most 20 rows starting at offset; offset 40 gives "limit 40,20".
        String pageSql = "limit " + offset + "," + 20;
        // Only types 1 and 2 are returned, newest first, with type 1 before type 2 when dates tie.
        String sql = "select * from message where " + "number = ?" + " and (type = 1 or type = 2) order by date DESC, type ASC " + pageSql;

        AppLogger.verbose("queryMessagePage:" + sql);

        SQLiteDatabase db = getDatabase();
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(number)});
        if (c != null) {
            // readMessages builds the VMessage list and sets every message's number to the given
            // one.
            messages = readMessages(db, c, number);
            c.close();
        }

        return messages;
    }

    /**
     * 是否足量消息
     */
    public boolean hasEnoughMessages(String number, long beginDate, boolean intercept) {
        // Counts the number's incoming rows (type 1) whose black_mark matches intercept plus all
        // its type 2 rows, from beginDate on. The statement binds the number twice, once for each
        // branch.
        String sql = "select * from message where " + "((type = 1" + " and number = ?"
                + " and black_mark = " + (intercept ? "1" : "0") + ") or "
                + "(type = 2" + " and number = ?))"
                + " and date >= " + beginDate + " order by date DESC";
        Cursor cursor = getDatabase().rawQuery(sql, new String[]{String.valueOf(number), String.valueOf(number)});
        if (cursor != null) {
            // Returns true when at most 20 rows match and false when more match or the cursor is
            // null.
            if (cursor.getCount() <= 20) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }

    /**
     * 查询beginDate后的消息
     *
     * @param number    string
     * @param beginDate long 开始时间
     * @param intercept boolean 是否查询拦截消息
     */
    public List<VMessage> queryMessagesSince(String number, long beginDate, boolean intercept) {
        List<VMessage> messages = new ArrayList<VMessage>();
        // Returns every row of the number from beginDate on, newest first, with no intercept
        // filter in the statement; beginDate is inlined as a number.
        String sql = "select * from message where "
                + "number = ?"
                + " and date >= " + beginDate + " order by date DESC ";

        AppLogger.info("queryMessagePage:" + sql);

        SQLiteDatabase db = getDatabase();
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(number)});
        if (c != null) {
            messages = readMessages(db, c, number);
            c.close();
        }

        return messages;
    }

    /**
     * Turns each cursor row into a VMessage, attaching extras and news and resetting stale voice
     * transfers as it goes. The number argument is copied into every message instead of reading
     * the column.
     */
    private List readMessages(SQLiteDatabase db, Cursor c, String number) {
        List messages = new ArrayList();
        int idIndex = c.getColumnIndex("_id");
        int readIndex = c.getColumnIndex("read");
        int dateIndex = c.getColumnIndexOrThrow("date");
        int bodyIndex = c.getColumnIndexOrThrow("body");
        int dataTypeIndex = c.getColumnIndex("data_type");
        int typeIndex = c.getColumnIndex("type");
        int statuIndex = c.getColumnIndex("statu");
        int abstractIndex = c.getColumnIndex("voice_abstacts_text");
        int urlIndex = c.getColumnIndex("voice_url");
        int durationIndex = c.getColumnIndex("voice_duration");
        int stateIndex = c.getColumnIndex("voice_state");
        int translateIndex = c.getColumnIndex("voice_translate_state");
        int misscallIndex = c.getColumnIndex("misscall");
        int mytypeIndex = c.getColumnIndex("myType");
        int blackMarkIndex = c.getColumnIndex("black_mark");
        int hasTipIndex = c.getColumnIndex("hastip");
        int seqIndex = c.getColumnIndex("seq");
        int senserWordsIndex = c.getColumnIndex("sensitive_word");
        int receiveTimeIndex = c.getColumnIndex("receive_time");
        int interceptTypeIndex = c.getColumnIndex("intercept_type");
        while (c.moveToNext()) {
            String body = c.getString(bodyIndex);
            String aString = c.getString(abstractIndex);
            VMessage message = new VMessage();
            message.read = c.getInt(readIndex);
            message.id = c.getLong(idIndex);
            message.date = c.getLong(dateIndex);
            message.body = body == null ? "" : body;
            message.dataType = c.getInt(dataTypeIndex);
            // Only voice messages keep their stored read flag; every other message is returned as
            // read.
            if (message.dataType != 2) {
                message.read = 1;
            }
            message.missCall = c.getInt(misscallIndex);
            message.type = c.getInt(typeIndex);
            message.state = c.getInt(statuIndex);
            message.voice.abstractText = aString == null ? "" : aString;
            message.voice.url = c.getString(urlIndex);
            String duration = c.getString(durationIndex);
            if (!TextUtils.isEmpty(duration)) {
                try {
                    message.voice.duration = Long.valueOf(duration);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            message.voice.fileState = c.getInt(stateIndex);
            message.voice.setTranslateState(c.getInt(translateIndex));
            message.myType = c.getInt(mytypeIndex);
            message.blackMark = c.getInt(blackMarkIndex);
            message.hasTip = c.getInt(hasTipIndex);
            message.number = number;
            message.seq = c.getString(seqIndex);
            message.sender = c.getString(senserWordsIndex);
            message.receiveTime = c.getLong(receiveTimeIndex);
            message.interceptType = c.getInt(interceptTypeIndex);
            // Extra buttons are loaded for myType 100 and myType 24, both through attachExtras.
            if (message.myType == 100) {
                attachExtras(db, message);
            }
            if (message.myType == 24) {
                attachExtras(db, message);
            }
            if (message.dataType == 6) {
                attachNews(db, message);
            }
            // 超过一分钟仍处于状态2的语音重置为0
            if (message.dataType == 2
                    && message.voice.fileState == 2
                    && (b_2.h() - message.date) > 60 * 1000) {
                message.voice.fileState = 0;
                // The reset is written back at once so the stored row agrees with the returned
                // message.
                updateVoiceState(message.id, 0);
            }

            messages.add(message);
        }

        return messages;
    }

    /**
     * Appends every news row sharing the message seq, in table order; an empty result adds
     * nothing, and the cursor is closed on both paths.
     */
    private static void attachNews(SQLiteDatabase db, VMessage message) {
        Cursor c = db.query("news", null,
                "seq = ?", new String[]{message.seq}, null, null, null);
        if (null != c && c.getCount() > 0) {
            int titleIndex = c.getColumnIndex("title");
            int authorIndex = c.getColumnIndex("author");
            int descIndex = c.getColumnIndex("desc");
            int imageURLIndex = c.getColumnIndex("image_url");
            int urlIndex = c.getColumnIndex("url");
            int typeNameIndex = c.getColumnIndex("type_name");
            int timeIndex = c.getColumnIndex("time");
            while (c.moveToNext()) {
                VNew news = new VNew();
                news.title = c.getString(titleIndex);
                news.author = c.getString(authorIndex);
                news.desc = c.getString(descIndex);
                news.imageUrl = c.getString(imageURLIndex);
                news.url = c.getString(urlIndex);
                news.typeName = c.getString(typeNameIndex);
                news.time = c.getLong(timeIndex);
                message.addNews(news);
            }
            c.close();
        } else if (null != c) {
            c.close();
        }

    }

    /**
     * Appends every extra row sharing the message seq as a VButton; the seq column isn't read, so
     * each button takes the message's seq.
     */
    private static void attachExtras(SQLiteDatabase db, VMessage message) {
        Cursor c = db.query("extra", null,
                "seq = ?", new String[]{message.seq}, null, null, null);
        if (null != c && c.getCount() > 0) {
            int desIndex = c.getColumnIndex("des");
            int actionIndex = c.getColumnIndex("action");
            int miniVerIndex = c.getColumnIndex("mini_version");
            while (c.moveToNext()) {
                VButton b = new VButton();
                b.setAction(c.getString(actionIndex));
                b.des = c.getString(desIndex);
                b.miniVersion = c.getString(miniVerIndex);
                b.seq = message.seq;
                message.addExtraBtn(b);
            }
            c.close();
        } else if (null != c) {
            c.close();
        }
    }

    /**
     * 根据号码查询数据
     *
     * @param numbers   List<String>
     * @param intercept boolean
     * @return List<VConversation>
     */
    public List<VConversation> queryConversationsByNumbers(List<String> numbers, boolean intercept) {
        // numbers must be non-empty: with none, substring(0, -1) throws. Each number gets its own
        // bound placeholder.
        List<VConversation> conversations = new ArrayList<VConversation>();
        StringBuilder ns = new StringBuilder();
        for (String number : numbers) {
            ns.append("?,");
        }
        String nums = ns.substring(0, ns.length() - 1);
        // SQLite fills the bare columns of an aggregate query with MAX from the row holding that
        // maximum, so each number's group yields its newest message.
        String sql = "select *,MAX(date) from message where "
                + getInterceptWhere(intercept) + " and number in " + "(" + nums + ")" + " group by number order by date DESC";
        SQLiteDatabase db = getDatabase();
        Cursor c = db.rawQuery(sql, numbers.toArray(new String[numbers.size()]));
        // Rows become conversations with unread 0 and no report value.
        fillConversations(conversations, db, c);
        c.close();

        return conversations;
    }

    /**
     * 根据Seq判断消息是否存在
     *
     * @param seq String
     * @return boolean
     */
    public boolean existsSeq(String seq) {
        // Matches seq exactly and reports whether any row exists.
        String sql = "select _id,seq from message where seq = ?";
        Cursor c = getDatabase().rawQuery(sql, new String[]{String.valueOf(seq)});
        boolean exists = false;
        if (c.getCount() > 0) {
            exists = true;
        }
        c.close();
        return exists;
    }

    /**
     * 查询
     *
     * @param query     会话
     * @param intercept boolean
     * @return List
     */
    public List<VConversation> searchConversations(String query, boolean intercept) {
        // Searches body, voice abstract text and number for the query and returns one
        // newest-message conversation per matching number; an empty or null query returns an empty
        // list without touching the database.
        List<VConversation> conversations = new ArrayList<VConversation>();
        if (!TextUtils.isEmpty(query)) {
            String sql = "select *,MAX(date) from message where "
                    + getInterceptWhere(intercept)
                    + " and (body like ? escape \'/\'"
                    + " or voice_abstacts_text like ? escape \'/\'"
                    + " or number like ? escape \'/\'" + ") group by number order by date DESC";
            // The query is wrapped as a substring pattern: "ab" becomes "%ab%" and is bound to all
            // three LIKE terms.
            String pattern = "%" + query + "%";

            SQLiteDatabase db = getDatabase();
            Cursor c = db.rawQuery(sql, new String[]{pattern, pattern, pattern});
            fillConversations(conversations, db, c);

            c.close();
        }

        return conversations;

    }

    /**
     * 获取所有会话的电话号码
     *
     * @return List<String>
     */
    public List<String> getAllNumbers() {
        List<String> numbers = new ArrayList<String>();
        // One entry per distinct number across all messages, with no intercept filter.
        String sql = "select number from message group by number order by date desc";
        Cursor c = getDatabase().rawQuery(sql, null);
        if (c != null) {
            int numberIndex = c.getColumnIndex("number");
            while (c.moveToNext()) {
                numbers.add(c.getString(numberIndex));
            }
            c.close();
        }
        return numbers;
    }

    /**
     * 查询最早接收时间
     *
     * @return long
     */
    public long getEarliestDate() {
        // Falls back to the current time when the table is empty, since min(date) is then null.
        long beginDate = System.currentTimeMillis();
        String sql = "select min(date) as time from message";
        Cursor c = getDatabase().rawQuery(sql, null);
        if (c != null) {
            if (c.moveToFirst() && !c.isNull(c.getColumnIndex("time"))) {
                beginDate = c.getLong(c.getColumnIndex("time"));
            }
            c.close();
        }
        return beginDate;
    }

    /**
     * 查询与联系人的会话的最早日期
     *
     * @return long
     */
    public long getEarliestDateOf(String number) {
        // Same fallback for an empty number, no rows, or a failed query; an exception is printed
        // and the fallback returned, and the cursor is closed in finally.
        long beginDate = System.currentTimeMillis();
        if (!TextUtils.isEmpty(number)) {
            String sql = "select min(date) as time from message where number=?";
            Cursor cursor = null;
            try {
                cursor = getDatabase().rawQuery(sql, new String[]{number});
                if (cursor != null) {
                    if (cursor.moveToFirst() && !cursor.isNull(cursor.getColumnIndex("time"))) {
                        beginDate = cursor.getLong(cursor.getColumnIndex("time"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                AppLogger.info("cursor " + cursor);
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        return beginDate;
    }

    /**
     * 获取拦截号码/非拦截号码
     *
     * @param isIntercept boolean
     * @return List<String>
     */
    public List<String> getNumbers(boolean isIntercept) {
        List<String> numbers = new ArrayList<String>();
        // One entry per number among messages passing the intercept filter; the padded clause sits
        // directly between "where" and "group by".
        String sql = "select number"
                + " from message where"
                + getInterceptWhere(isIntercept)
                + "group by number order by date desc";
        Cursor c = getDatabase().rawQuery(sql, null);
        if (c != null) {
            int numberIndex = c.getColumnIndex("number");
            while (c.moveToNext()) {
                numbers.add(c.getString(numberIndex));
            }
            c.close();
        }
        AppLogger.info("numbers.size() " + numbers.size());
        return numbers;
    }

    /**
     * Appends one conversation per cursor row with unread fixed at 0. Unlike readMessages it reads
     * number from each row and voice_duration with getLong, and leaves interceptType unset.
     */
    private void fillConversations(List<VConversation> conversations, SQLiteDatabase db, Cursor c) {
        int numberIndex = c.getColumnIndex("number");
        int idIndex = c.getColumnIndex("_id");
        int readIndex = c.getColumnIndex("read");
        int dateIndex = c.getColumnIndexOrThrow("date");
        int bodyIndex = c.getColumnIndexOrThrow("body");
        int dataTypeIndex = c.getColumnIndex("data_type");
        int typeIndex = c.getColumnIndex("type");
        int statuIndex = c.getColumnIndex("statu");
        int abstractIndex = c.getColumnIndex("voice_abstacts_text");
        int urlIndex = c.getColumnIndex("voice_url");
        int durationIndex = c.getColumnIndex("voice_duration");
        int stateIndex = c.getColumnIndex("voice_state");
        int translateIndex = c.getColumnIndex("voice_translate_state");
        int misscallIndex = c.getColumnIndex("misscall");
        int mytypeIndex = c.getColumnIndex("myType");
        int blackMarkIndex = c.getColumnIndex("black_mark");
        int hasTipIndex = c.getColumnIndex("hastip");
        int seqIndex = c.getColumnIndex("seq");
        int senserWordsIndex = c.getColumnIndex("sensitive_word");
        int receiveTimeIndex = c.getColumnIndex("receive_time");

        while (c.moveToNext()) {
            String body = c.getString(bodyIndex);
            String aString = c.getString(abstractIndex);
            VMessage message = new VMessage();
            message.read = c.getInt(readIndex);
            message.id = c.getLong(idIndex);
            message.date = c.getLong(dateIndex);
            message.body = body == null ? "" : body;

            message.dataType = c.getInt(dataTypeIndex);

            // As in readMessages, non-voice messages are returned as read.
            if (message.dataType != 2) {
                message.read = 1;
            }
            message.missCall = c.getInt(misscallIndex);
            message.type = c.getInt(typeIndex);
            message.state = c.getInt(statuIndex);
            message.voice.abstractText = aString == null ? "" : aString;
            message.voice.url = c.getString(urlIndex);
            message.voice.duration = c.getLong(durationIndex);
            message.voice.fileState = c.getInt(stateIndex);
            message.voice.setTranslateState(c.getInt(translateIndex));
            message.myType = c.getInt(mytypeIndex);
            message.blackMark = c.getInt(blackMarkIndex);
            message.hasTip = c.getInt(hasTipIndex);
            message.number = c.getString(numberIndex);
            message.seq = c.getString(seqIndex);
            message.sender = c.getString(senserWordsIndex);
            message.receiveTime = c.getLong(receiveTimeIndex);
            if (message.dataType == 6) {
                attachNews(db, message);
            }
            VConversation conversation = new VConversation();
            conversation.lastMessage = message;
            conversation.unread = 0;
            conversations.add(conversation);
        }
    }

    /**
     * 查询message类型为3的数据
     *
     * @param number 号码
     * @return Message 消息
     */
    public VMessage findTypeThreeMessage(String number) {
        // Returns the first type 3 row of the number with only body, id and number filled, or null
        // when there is none.
        VMessage message = null;
        Cursor c = getDatabase().rawQuery(
                "select * from message where number = ? and type = ?",
                new String[]{number, "3"});
        if (c.moveToNext()) {
            message = new VMessage();
            message.body = c.getString(c.getColumnIndex("body"));
            message.id = c.getLong(c.getColumnIndex("_id"));
            message.number = number;
        }
        c.close();
        return message;
    }

    /**
     * 添加黑名单号码，并可修改相应消息的黑名单状态
     *
     * @param blackList List<String> 黑名单中所有号码
     * @param mark      是否修改消息标记为黑名单状态
     */
    public void addBlacklist(List<String> blackList, boolean mark) {

        // A null or empty list does nothing. Otherwise each number goes into blacklist and, when
        // mark is set, every message from those numbers gets black_mark 1, all in one transaction.
        if (null != blackList && !blackList.isEmpty()) {
            AppLogger.verbose("添加黑名单:%d个", blackList.size());
            ContentValues values = new ContentValues();
            SQLiteDatabase sdb = getDatabase();
            sdb.beginTransaction();
            for (String number : blackList) {
                values.put("number", number);
                // blacklist.number is UNIQUE, so replace swaps any existing row for the same
                // number instead of failing or duplicating it.
                sdb.replace("blacklist", null, values);
            }

            if (mark) {
                // 更新信息
                values.clear();
                values.put("black_mark", 1);
                StringBuilder numberBuilder = new StringBuilder();
                numberBuilder.append("number in (");
                for (String pn : blackList) {
                    numberBuilder.append("?,");
                }
                //删除掉多余的逗号
                String nums = numberBuilder.substring(0, numberBuilder.length() - 1);
                // Example: two numbers give "number in (?,?" after trimming the last comma, and
                // the closing parenthesis completes it.
                String s = nums + ")";
                AppLogger.verbose("标记黑名单消息 where:" + s);
                int count = sdb.update("message", values, s, blackList.toArray(new String[blackList.size()]));
                AppLogger.verbose("标记黑名单消息:" + count);
            }

            sdb.setTransactionSuccessful();
            sdb.endTransaction();
        }
    }

    /**
     * 获取特定号码下的最新一条消息（此消息可能为短信或语音消息）
     *
     * @param number String
     * @return Message
     */
    public VMessage getLatestMessage(String number) {
        VMessage message = null;
        // Returns the newest incoming (type 1) message of the number, or null when it has none.
        String sql = "select MAX(date),* from message where"
                + " (type = 1"
                + " and number = ?)";
        AppLogger.verbose("%s", sql);
        Cursor c = getDatabase().rawQuery(sql, new String[]{String.valueOf(number)});
        int idIndex = c.getColumnIndex("_id");
        int readIndex = c.getColumnIndex("read");
        int dateIndex = c.getColumnIndexOrThrow("date");
        int bodyIndex = c.getColumnIndexOrThrow("body");
        int dataTypeIndex = c.getColumnIndex("data_type");
        int typeIndex = c.getColumnIndex("type");
        int statuIndex = c.getColumnIndex("statu");
        int abstractIndex = c.getColumnIndex("voice_abstacts_text");
        int urlIndex = c.getColumnIndex("voice_url");
        int durationIndex = c.getColumnIndex("voice_duration");
        int stateIndex = c.getColumnIndex("voice_state");
        int translateIndex = c.getColumnIndex("voice_translate_state");
        int misscallIndex = c.getColumnIndex("misscall");
        int mytypeIndex = c.getColumnIndex("myType");
        int blackMarkIndex = c.getColumnIndex("black_mark");
        int hasTipIndex = c.getColumnIndex("hastip");
        int seqIndex = c.getColumnIndex("seq");
        // An aggregate without GROUP BY always returns one row; when nothing matched its columns
        // are null, so a null _id means no message.
        if (c.moveToNext() && !c.isNull(idIndex)) {
            String body = c.getString(bodyIndex);
            String aString = c.getString(abstractIndex);
            message = new VMessage();
            message.read = c.getInt(readIndex);
            message.id = c.getLong(idIndex);
            message.date = c.getLong(dateIndex);
            message.body = body == null ? "" : body;
            message.dataType = c.getInt(dataTypeIndex);
            if (message.dataType != 2) {
                message.read = 1;
            }
            message.missCall = c.getInt(misscallIndex);
            message.type = c.getInt(typeIndex);
            message.state = c.getInt(statuIndex);
            message.voice.abstractText = aString == null ? "" : aString;
            message.voice.url = c.getString(urlIndex);
            message.voice.duration = c.getLong(durationIndex);
            message.voice.fileState = c.getInt(stateIndex);
            message.voice.setTranslateState(c.getInt(translateIndex));
            message.myType = c.getInt(mytypeIndex);
            message.blackMark = c.getInt(blackMarkIndex);
            message.hasTip = c.getInt(hasTipIndex);
            // Neither sensitive_word nor receive_time is read here, so sender and receiveTime keep
            // their defaults.
            message.number = number;
            message.seq = c.getString(seqIndex);
        }
        c.close();
        return message;
    }


    /**
     * 更新拦截类型
     *
     * @param number        String
     * @param interceptType int 拦截类型
     */
    public void updateInterceptType(String number, int interceptType) {
        SQLiteDatabase db = getDatabase();
        // Sets intercept_type on every message of the number, with both values bound as
        // parameters.
        String sql = "update message set intercept_type = ? where number = ?";
        String[] params = new String[]{String.valueOf(interceptType), number};
        db.execSQL(sql, params);
    }

    /**
     * Creates and upgrades the schema; inner rather than static because onCreate reads the outer
     * context field.
     */
    final class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            // Each user gets a separate file named "message" plus the hash code of their uid, at
            // schema version 3.
            super(context, "message" + UserInfoManager.getInstance().getUid().hashCode(), null, 3);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // A fresh database already gets the version 3 schema, with intercept_type on message
            // and type_name on news, so onUpgrade never runs for it.
            db.execSQL("create table message(_id integer primary key ,number text,body text,"
                    + "date integer,read integer,"
                    + "read_report integer default 0,misscall integer,type integer,data_type integer,"
                    + "voice_url text,voice_duration text,seq text UNIQUE,statu text,"
                    + "voice_abstacts_text integer,voice_state integer,"
                    + "voice_translate_state integer default 0,myType integer,"
                    + "hastip integer default 0,sensitive_word text,"
                    + "receive_time integer default 0,"
                    + "black_mark integer default 0,intercept_type integer default 0)");
            db.execSQL("create index index_num on message(number)");
            db.execSQL("create table blacklist(_id integer primary key ,number text UNIQUE)");
            db.execSQL("create table report_list(_id integer primary key ,number text UNIQUE,report integer default 1)");
            db.execSQL("create table extra (_id integer primary key,seq text,des text,action text,mini_version text)");
            db.execSQL("create table news (_id integer primary key,seq text,title text,"
                    + "author text,desc text,image_url text,url text,type_name text,time text)");


            // 数据迁移
            File oldDatabaseFile = context.getDatabasePath("vvm_db" + UserInfoManager.getInstance().getUid());
            if (oldDatabaseFile.exists()) {
                AppLogger.debug("消息记录存在遗留数据");

                android.database.sqlite.SQLiteDatabase oldDatabase = new MessageDatabase(context).getDatabase();

                // Old rows are read through MessageDatabase and the old handle is closed before
                // writing the new database.
                List<VMessage> messages = MessageDatabase.loadMessages(oldDatabase, 21);
                oldDatabase.close();

                // All imported rows go in one transaction, and inserts that fail, such as
                // duplicate seq values, are skipped without stopping the import.
                db.beginTransaction();
                for (VMessage message : messages) {
                    ContentValues cv = toContentValues(message);
                    db.insert("message", null, cv);
                }

                db.setTransactionSuccessful();
                db.endTransaction();

                // The legacy file is deleted after the commit, so a later onCreate finds nothing
                // to import.
                oldDatabaseFile.delete();
                AppLogger.debug("消息记录遗留数据已经删除");
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            AppLogger.verbose("数据库版本从 " + oldVersion + " 更新到 " + newVersion);
            if (oldVersion < 2) {
                //拦截类型
                db.execSQL("ALTER TABLE message " +
                        "ADD COLUMN intercept_type integer default 0");
            }
            if (oldVersion < 3) {
                db.execSQL("ALTER TABLE news ADD COLUMN type_name text");
            }
        }
    }
}
