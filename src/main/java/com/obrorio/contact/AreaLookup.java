/*
 * Maps phone numbers to area names from a local SQLite database. lookupArea answers from the
 * shared cache or queues an AreaQueryTask on a single worker thread. That task calls queryArea,
 * caches the result and posts it through an AreaHandler, so the callback runs on the main looper.
 * queryArea strips a +86 or 86 prefix, then picks a query by the remaining length and leading
 * digits. The database handle is one static field, opened on first use and reused across calls.
 */
package com.obrorio.contact;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import android.support.v4.app.b_2;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 区域查询
 * 
 */
public final class AreaLookup {
  private static SQLiteDatabase database = null;
  private static String localLabel = "本地";
  // Unsupported locations unknown
  public static String unknownArea = "未知地区";
  /**
   * One worker thread, so queued lookups run one at a time in submission order.
   */
  private static Executor executor = Executors.newSingleThreadExecutor();
  /**
   * Keyed by the number exactly as the caller passed it, not by the normalized form that
   * AreaQueryTask queries with.
   */
  static LruCache<String, String> cache = new AreaCache(50);

  public interface AreaCallback {
    void onArea(String area, String number);
  }

  /**
   * Query the area according to the phone number.
   * 
   * @param context
   * @param number
   * @return "" for an empty number, the cached area, or null while the area
   *         is looked up in the background and passed to the callback
   */
  public static String lookupArea(Context context, String number,
      AreaCallback callback) {
    if (TextUtils.isEmpty(number)) {
      // Empty or null input returns an empty string and triggers no callback.
      return "";
    }

    // Long numbers are only supported with the Chinese country code
    if (number.length() > 12
        && !(number.startsWith("+86") ^ number.startsWith("86"))) {
      return unknownArea;
    }

    String area = cache.get(number);
    // An empty cached value also counts as a miss, so that number is queried again. Repeated calls
    // before the result lands each queue their own task.
    if (TextUtils.isEmpty(area)) {
      Handler handler = new AreaHandler(Looper.getMainLooper(), callback, number);

      executor.execute(new AreaQueryTask(context, number, handler));
      // Null tells the caller that the answer will arrive later through the callback.
      area = null;
    }

    return area;
  }

  /**
   * Query the area according to the phone number.
   * 
   * @param context
   * @param phoneNo
   *          If it is 12599 or 10658112, return " ".
   * @return areaName
   */
  public static String queryArea(Context context, String phoneNo) {
    String areaName = unknownArea; // 使用默认参数
    Cursor cursor = null;
    // Service numbers show no area
    if ("12599".equals(phoneNo) || "10658112".equals(phoneNo)) {
      // This check comes before the null checks, so these two numbers get a single space even
      // without a context.
      return " ";
    }

    if (context == null || TextUtils.isEmpty(phoneNo)) {
      b_2.s("context == null || TextUtils.isEmpty(phone)");
      return areaName;
    }

    try {
      if (database == null || !(database.isOpen())) {
        // If the file is absent, opening creates an empty database whose queries below then fail.
        // That exception, like one thrown while opening, is caught and the default area is
        // returned.
        database = SQLiteDatabase
            .openOrCreateDatabase(
                context.getFilesDir() + File.separator + "presistent" + File.separator
                    + "location.db", null);
      }

      // In this branch the length tests use the number without its country code. For
      // example, "+8613812345678" leaves 11.
      if (phoneNo.startsWith("+86")
          || (phoneNo.startsWith("86") && database != null)) {
        String localNo = phoneNo.substring(phoneNo.startsWith("+86") ? 3 : 2);
        // 11位号码：手机号或3位区号的固话
        if (localNo.length() == 11) {
          // A leading 01 or 02 is a 2-digit zone, so 01012345678 looks up zone 10.
          if (localNo.startsWith("01") || localNo.startsWith("02")) {
            cursor = database.rawQuery(
                "SELECT * FROM city_zone WHERE zone = ?",
                new String[] { localNo.substring(1, 3) });
          } else if (localNo.startsWith("1")) {
            // Other numbers starting with 1 use their first 7 digits as the location key, so
            // 13812345678 looks up 1381234. An 11-digit number starting with anything else runs no
            // query and keeps unknownArea.
            cursor = database
                .rawQuery(
                    "select city_zone.city from location, city_zone where location.city=city_zone.uuid and location.uuid = ?",
                    new String[] { localNo.substring(0, 7) });
          }
        }// 7/8位号码为本地固话
        else if (localNo.length() == 8
            || localNo.length() == 7) {
          areaName = localLabel;
        } else if (localNo.length() == 5) {
          // Five-digit numbers are looked up whole as a location key.
          cursor = database
              .rawQuery(
                  "select city_zone.city from location, city_zone where location.city=city_zone.uuid and location.uuid = ?",
                  new String[] { localNo });
        } else {
          // With a prefix, any other length, including 12, counts as local.
          areaName = localLabel;
        }
      } else if (!(phoneNo.startsWith("+86")) && database != null) {
        // 11位号码：手机号或3位区号的固话
        if (phoneNo.length() == 11) {
          if (phoneNo.startsWith("01") || phoneNo.startsWith("02")) {
            cursor = database.rawQuery(
                "SELECT * FROM city_zone WHERE zone = ?",
                new String[] { phoneNo.substring(1, 3) });
          } else if (phoneNo.startsWith("1")) {
            cursor = database
                .rawQuery(
                    "select city_zone.city from location, city_zone where location.city=city_zone.uuid and location.uuid = ?",
                    new String[] { phoneNo.substring(0, 7) });
          }
        }// 7/8位号码为本地固话
        else if (phoneNo.length() == 8 || phoneNo.length() == 7) {
          areaName = localLabel;
        } else if (phoneNo.length() == 5) {
          cursor = database
              .rawQuery(
                  "select city_zone.city from location, city_zone where location.city=city_zone.uuid and location.uuid = ?",
                  new String[] { phoneNo });
        } else if (phoneNo.length() == 12) {
          // Without a prefix, a 12-digit number is a 3-digit zone, so 075512345678 looks up zone
          // 755. Other unmatched lengths keep unknownArea.
          cursor = database.rawQuery(
              "SELECT * FROM city_zone WHERE zone = ?",
              new String[] { phoneNo.substring(1, 4) });
        }
      } else if (phoneNo.startsWith("106") && database != null) {
        areaName = unknownArea;// 未知地区
      }

      // When several rows match, the loop leaves the city of the last one.
      if ((cursor != null) && (cursor.getCount() > 0)) {
        while (cursor.moveToNext()) {
          areaName = cursor.getString(cursor.getColumnIndex("city"));
        }
      }
    } catch (Exception e) {
      // On any failure the method returns whatever areaName held when the exception was thrown,
      // normally unknownArea.
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        // Only the cursor is closed; the database stays open for the next call.
        cursor.close();
      }
    }
    return areaName;
  }
}
