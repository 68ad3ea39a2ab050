/*
 * Holds the per-user SQLite database for messages and its schema. DatabaseHelper names the file
 * after the current uid, creates the message, blacklist, report_list, extra and news tables at
 * version 21, and upgrades older files. loadMessages is the static reader that the upgrade uses to
 * copy message rows before it drops tables. Each SQL call goes through SQLiteInstrumentation when
 * the database object is a SQLiteDatabase, and straight to the database otherwise. getDatabase
 * returns the helper's writable database, which opens, creates or upgrades the file on first use.
 */
package com.obrorio.data.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.blueware.agent.android.instrumentation.SQLiteInstrumentation;

import com.obrorio.account.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

public final class MessageDatabase {
    /**
     * The helper reads the uid from UserInfoManager when it is built, so an instance stays bound
     * to the user who was current at construction.
     */
    private final DatabaseHelper helper;

    protected MessageDatabase(Context context) {
        helper = new DatabaseHelper(context);
    }

    /**
     * Reads every row of message, newest date first, into VMessage objects. date and body must
     * exist, or getColumnIndexOrThrow throws; the other columns use getColumnIndex, which returns
     * -1 when a column is missing. read is forced to 1 for every row, and a null body or voice
     * abstract becomes an empty string. For myType, oldVersion 15 leaves VMessage's starting value
     * and oldVersion 16 reads the column.
     */
    public static List<VMessage> loadMessages(SQLiteDatabase db, int oldVersion) {
        List<VMessage> datas = new ArrayList<>();
        Cursor cursor;
        if (db instanceof SQLiteDatabase) {
            String sql = "select * from message  order by date DESC";
            cursor = SQLiteInstrumentation.rawQuery(db, sql, null);
        } else {
            String sql = "select * from message  order by date DESC";
            cursor = db.rawQuery(sql, null);
        }
        int index_id = cursor.getColumnIndex("_id");
        int index_date = cursor.getColumnIndexOrThrow("date");
        int index_body = cursor.getColumnIndexOrThrow("body");
        int index_type = cursor.getColumnIndex("data_type");
        int index_stype = cursor.getColumnIndex("type");
        int index_state = cursor.getColumnIndex("statu");
        int index_voice_abstract_text = cursor.getColumnIndex("voice_abstacts_text");
        int index_voice_url = cursor.getColumnIndex("voice_url");
        int index_voice_duration = cursor.getColumnIndex("voice_duration");
        int index_voice_state = cursor.getColumnIndex("voice_state");
        int index_miss = cursor.getColumnIndex("misscall");
        int index_mytype = cursor.getColumnIndex("myType");
        int index_blackmark = cursor.getColumnIndex("black_mark");
        int index_hastip = cursor.getColumnIndex("hastip");
        int index_seq = cursor.getColumnIndex("seq");
        int index_number = cursor.getColumnIndex("number");
        while (cursor.moveToNext()) {
            String content = cursor.getString(index_body);
            String speech = cursor.getString(index_voice_abstract_text);
            VMessage message = new VMessage();
            message.read = 1;
            message.id = (cursor.getLong(index_id));
            message.date = cursor.getLong(index_date);
            message.body = content == null ? "" : content;
            message.dataType = cursor.getInt(index_type);
            message.missCall = cursor.getInt(index_miss);
            message.type = cursor.getInt(index_stype);
            message.state = cursor.getInt(index_state);
            message.voice.abstractText = speech == null ? "" : speech;
            message.voice.url = cursor.getString(index_voice_url);
            message.voice.duration = cursor.getLong(index_voice_duration);
            message.voice.fileState = cursor.getInt(index_voice_state);
            // the myType column only exists after version 15
            if (oldVersion > 15) {
                message.myType = cursor.getInt(index_mytype);
            }
            message.blackMark = cursor.getInt(index_blackmark);
            message.hasTip = cursor.getInt(index_hastip);
            message.seq = cursor.getString(index_seq);
            message.number = cursor.getString(index_number);
            datas.add(message);
        }
        cursor.close();
        return datas;
    }

    /**
     * The first call makes the helper run onCreate or onUpgrade as the file needs.
     */
    public final SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    final class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            // The file name joins vvm_db with the uid, e.g. uid 1001 gives vvm_db1001. The file's
            // stored version is compared with 21 to choose between onCreate and onUpgrade.
            super(context, "vvm_db" + UserInfoManager.getInstance().getUid(), null, 21);
        }

        @Override
        public final void onCreate(SQLiteDatabase db) {
            // seq is UNIQUE, so a second message with the same seq cannot be inserted.
            // receive_time and read_report already exist here, which is why the rebuild path in
            // onUpgrade returns before the later ALTER.
            String sql = "create table message(_id integer primary key ,number text,body text,date integer,read integer,read_report integer default 0,misscall integer,type integer,data_type integer,voice_url text,voice_duration text,seq text UNIQUE,statu text,voice_abstacts_text integer,voice_state integer,voice_translate_state integer default 0,myType integer,hastip integer default 0,sensitive_word text,receive_time integer default 0,black_mark integer default 0)";
            if (db instanceof SQLiteDatabase) {
                SQLiteInstrumentation.execSQL(db, sql);
            } else {
                db.execSQL(sql);
            }
            String sql2 = "create index index_num on message(number)";
            if (db instanceof SQLiteDatabase) {
                SQLiteInstrumentation.execSQL(db, sql2);
            } else {
                db.execSQL(sql2);
            }
            // number is UNIQUE in blacklist and in report_list, so each number appears at most
            // once per table; report defaults to 1.
            String blacklist = "create table blacklist(_id integer primary key ,number text UNIQUE)";
            if (db instanceof SQLiteDatabase) {
                SQLiteInstrumentation.execSQL(db, blacklist);
            } else {
                db.execSQL(blacklist);
            }
            String report = "create table report_list(_id integer primary key ,number text UNIQUE,report integer default 1)";
            if (db instanceof SQLiteDatabase) {
                SQLiteInstrumentation.execSQL(db, report);
            } else {
                db.execSQL(report);
            }
            String extra = "create table extra (_id integer primary key,seq text,des text,action text,mini_version text)";
            if (db instanceof SQLiteDatabase) {
                SQLiteInstrumentation.execSQL(db, extra);
            } else {
                db.execSQL(extra);
            }

            String news = "create table news (_id integer primary key,seq text,title text,author text,desc text,image_url text,url text,time text)";
            if (db instanceof SQLiteDatabase) {
                SQLiteInstrumentation.execSQL(db, news);
            } else {
                db.execSQL(news);
            }
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The cases have no break, so an old version runs its own step and every later one,
            // then leaves the switch to add receive_time. E.g. from 18: sensitive_word, then the
            // news table, then receive_time; from 20: only receive_time.
            switch (oldVersion) {
                case 17:
                    // 由17升级
                    String sql = "ALTER TABLE message ADD read_report integer default 0";
                    if (db instanceof SQLiteDatabase) {
                        SQLiteInstrumentation.execSQL(db, sql);
                    } else {
                        db.execSQL(sql);
                    }
                case 18:
                    String str = "ALTER TABLE message ADD sensitive_word text ";
                    if (db instanceof SQLiteDatabase) {
                        SQLiteInstrumentation.execSQL(db, str);
                    } else {
                        db.execSQL(str);
                    }
                case 19:
                    String sql2 = "create table news (_id integer primary key,seq text,title text,author text,desc text,image_url text,url text,time text)";
                    if (db instanceof SQLiteDatabase) {
                        SQLiteInstrumentation.execSQL(db, sql2);
                    } else {
                        db.execSQL(sql2);
                    }
                // Version 20 has no step of its own; the break leads straight to the receive_time
                // ALTER below.
                case 20:
                    // 由20升级
                    break;
                // Any other old version takes the rebuild path. Rows are read first because the
                // DROP statements below erase them.
                default:
                    // 由1~16升级
                    List<VMessage> datas = loadMessages(db, oldVersion);
                    if (db instanceof SQLiteDatabase) {
                        SQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS blacklist");
                    } else {
                        db.execSQL("DROP TABLE IF EXISTS blacklist");
                    }
                    if (db instanceof SQLiteDatabase) {
                        SQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS message");
                    } else {
                        db.execSQL("DROP TABLE IF EXISTS message");
                    }
                    if (db instanceof SQLiteDatabase) {
                        SQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS report_list");
                    } else {
                        db.execSQL("DROP TABLE IF EXISTS report_list");
                    }
                    if (db instanceof SQLiteDatabase) {
                        SQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS extra");
                    } else {
                        db.execSQL("DROP TABLE IF EXISTS extra");
                    }
                    // Recreates every table with the current columns, so the copied rows can carry
                    // all their fields.
                    onCreate(db);
                    // The reinserts run in one transaction so they commit together.
                    db.beginTransaction();
                    for (VMessage sms : datas) {
                        ContentValues values = new ContentValues();
                        // Only a positive id is kept; those rows keep their old _id, and the rest
                        // get a new one from the primary key.
                        if (sms.id > 0) {
                            values.put("_id", sms.id);
                        }
                        // The number is passed through b_2.w before it is stored.
                        values.put("number", android.support.v4.app.b_2.w(sms.number));
                        values.put("body", sms.body);
                        values.put("date", sms.getDate());
                        values.put("type", sms.type);
                        values.put("read", sms.read);
                        values.put("statu", sms.state);
                        values.put("seq", sms.seq);
                        values.put("misscall", sms.missCall);
                        values.put("data_type", sms.dataType);
                        values.put("black_mark", sms.blackMark);
                        values.put("hastip", sms.hasTip);
                        values.put("myType", sms.myType);
                        values.put("receive_time", sms.receiveTime);
                        // sender goes into sensitive_word only when it is non-empty; otherwise the
                        // column stays null.
                        if (!TextUtils.isEmpty(sms.sender)) {
                            values.put("sensitive_word", sms.sender);
                        }
                        // Voice columns are written only for data type 2; other rows leave them at
                        // their defaults.
                        if (sms.dataType == 2) {
                            values.put("voice_abstacts_text", sms.voice.abstractText);
                            values.put("voice_duration", sms.voice.duration);
                            values.put("voice_url", sms.voice.url);
                            values.put("voice_state", sms.voice.fileState);
                            values.put("voice_translate_state", sms.voice.getTranslateState());
                        }
                        if (db instanceof SQLiteDatabase) {
                            SQLiteInstrumentation.insert(db, "message", null, values);
                        } else {
                            db.insert("message", null, values);
                        }
                    }
                    db.setTransactionSuccessful();
                    db.endTransaction();
                    // Returns early because onCreate already gave the table receive_time, so the
                    // ALTER below must not run.
                    return;
            }
            // Reached only from versions 17 to 20; adds the column that the version 21 schema has.
            String sql3 = "ALTER TABLE message ADD receive_time integer ";
            if (db instanceof SQLiteDatabase) {
                SQLiteInstrumentation.execSQL(db, sql3);
            } else {
                db.execSQL(sql3);
            }
        }
    }
}
