/*
 * Static Android helpers for screen metrics, date and time formatting and parsing, text
 * highlighting and escaping, package and version lookups, and small device actions such as
 * vibrating, installing an APK or hiding the keyboard. Most methods are independent of each other;
 * the date methods share the static formatter fields declared below, which use the default locale
 * and time zone. The two relative-date formatters share one MarkedDateFormat, and the marked
 * variant switches its flag on only for the length of its own call. Lookups that can fail mostly
 * catch the exception and return a fallback such as 0, an empty string or false.
 */
package com.obrorio.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.jaldedor.log.AppLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("SimpleDateFormat")
public final class AppUtils {

    private static SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy年MM月dd日");

    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private static SimpleDateFormat compactTimeFormat = new SimpleDateFormat("HHmm");
    private static SimpleDateFormat monthFormat = new SimpleDateFormat("MM月");

    private static SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM月dd日");
    /**
     * Shared by formatRelativeDate and formatRelativeDateMarked; its marked flag is expected to be
     * false between calls.
     */
    private static MarkedDateFormat markedDayFormat = new MarkedDateFormat("@", "MM月dd日");
    private static SimpleDateFormat compactDateTimeFormat = new SimpleDateFormat("yyyyMMddHHmm");
    private static SimpleDateFormat shortDateTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    private static SimpleDateFormat sDateFormat = new SimpleDateFormat("MM/dd HH:mm");


    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**********************************************************************************
     *
     * 格式化时间相关
     *
     **********************************************************************************/
    public static  String formatDateTime(long time) {
        // Formats the full date and time, then drops the year when it matches the current year.
        String str;
        Date date = new Date(time);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        str = simpleDateFormat.format(date);
        // year
        String year = str.substring(0, 4);
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        // The first five characters are the four-digit year plus the 年 character, so substring(5)
        // leaves month, day and time; endsWith acts as an equality check for four-digit years.
        if ((currentYear + "").endsWith(year)) {
            // month day hours min
            str = str.substring(5);
        }
        return str;
    }


    public static String formatTime(long time) {
        return timeFormat.format(time);
    }

    /**
     * 获取数字时间, 格式yyyyMMddHHmm
     */
    public static String formatCompactDateTime(long time) {
        return compactDateTimeFormat.format(time);
    }

    /**
     * 获取指定格式yyyyMMddHHmm 的字符串的毫秒值
     */
    public static long parseCompactDateTime(String dateTime) {
        // Returns 0, the epoch, when the text does not parse as twelve digits in the form
        // yyyyMMddHHmm.
        long date = 0;
        try {
            date = compactDateTimeFormat.parse(dateTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * 获取数字时间
     */
    public static String formatCompactTime(long time) {
        return compactTimeFormat.format(time);
    }

    public static String formatMonth(long time) {
        return monthFormat.format(time);
    }

    public static String formatMonthDay(long time) {
        return monthDayFormat.format(time);
    }

    public static String formatRelativeDate(long relativeTime) {
        Date date = new Date(relativeTime);
        Date now = new Date();

        // Dates outside the current calendar year get the full form with the year; other dates get
        // the month-day form without it.
        if (date.getYear() != now.getYear()) {
            return fullDateFormat.format(relativeTime);
        } else {
            return markedDayFormat.format(date);
        }
    }

	public static String formatRelativeDateMarked(long relativeTime) {
		Date date = new Date(relativeTime);
		Date now = new Date();

		if (date.getYear() != now.getYear()) {
			return fullDateFormat.format(relativeTime);
		} else {
			// The flag must be switched back off so that later formatRelativeDate calls on the
			// shared instance get the unmarked form.
			markedDayFormat.setMarked(true);
			String stringDate = markedDayFormat.format(date);
			markedDayFormat.setMarked(false);
			return stringDate;
		}
	}

    public static String formatShortDateTime(long dateTime) {
        Date date = new Date(dateTime);
        return sDateFormat.format(date);
    }

    /**********************************************************************************
     *
     * other
     *
     **********************************************************************************/

    public static void vibrate(Context context) {
        Vibrator vibrator = ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE));
        // The first value is the delay before vibrating, then on and off times alternate in
        // milliseconds (100 wait, 50 on, 50 off, 100 on, 50 off); a repeat index of -1 plays the
        // pattern once.
        long[] pattern = {100, 50, 50, 100, 50};
        vibrator.vibrate(pattern, -1);
    }

    public static SpannableString highlightMatches(String content, String keywords) {
        SpannableString spannableString = null;
        // Null or empty content yields an empty SpannableString, and null or empty keywords leave
        // the content unhighlighted.
        if (TextUtils.isEmpty(content)) {
            spannableString = new SpannableString("");
        } else {
            spannableString = new SpannableString(content);

            if (!TextUtils.isEmpty(keywords)) {
                // Backslashes are escaped first so the backslashes added for the other
                // metacharacters are not doubled again; for example, "a.b" becomes a pattern
                // matching only the literal text "a.b".
                String regex = keywords.replace("\\", "\\\\").replace("*", "\\*").replace("^", "\\^")
                        .replace("&", "\\&").replace(".", "\\.")
                        .replace("$", "\\$").replace("?", "\\?")
                        .replace("|", "\\|").replace("[", "\\[")
                        .replace("]", "\\]").replace("{", "\\{")
                        .replace("}", "\\}").replace("+", "\\+")
                        .replace("(", "\\(").replace(")", "\\)");
                try {
                    Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
                    Matcher matcher = pattern.matcher(spannableString);
                    // Every case-insensitive occurrence is colored red; if matching throws, the
                    // spans already set are kept and the string is still returned.
                    while (matcher.find()) {
                        int start = matcher.start();
                        int end = matcher.end();
                        spannableString.setSpan(new ForegroundColorSpan(Color.RED), start, end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } catch (Exception e) {
                	e.printStackTrace();
                }
            }
        }
        return spannableString;
    }

    public static String escapeLikePattern(String src) {
        String result = src;
        // The slash is doubled first so the slashes added later stay single; every other special
        // character gets a '/' prefix, and single quotes are doubled.
        result = src.replace("/", "//").replace("'", "''")
                .replace("[", "/[").replace("]", "/]").replace("%", "/%")
                .replace("&", "/&").replace("_", "/_").replace("(", "/(")
                .replace(")", "/)");
        return result;
    }

    public static String getVersionName(Context ctx) {
		// Returns "" when the version name is null or empty, or when the lookup throws.
		String versionNumber = "";
		try {
			versionNumber = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
			if (null == versionNumber || versionNumber.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
		}
		return versionNumber;
	}

    public static int getVersionCode(Context context) {
        // Stays 0 when the context is null or the package lookup throws.
        int versionCode = 0;
        if (context == null) {
            android.support.v4.app.b_2.r("context == null");
        } else {
            try {
                versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (Exception e) {
            }
        }
        return versionCode;
    }

    public static boolean isVersionLower(int cVerCode, String sVerCode) {
        AppLogger.info("cVerCode " + cVerCode + " sVerCode " + sVerCode);
        boolean isLower = false;
        try {
            // Only a numeric server code greater than cVerCode gives true; for example, (5, "7")
            // is true, while (5, "5") and (5, "x") are false, with the parse error caught.
            int serverCode = Integer.valueOf(sVerCode);
            if (cVerCode < serverCode) {
                isLower = true;
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }

        return isLower;
    }

    /**
     * 安装文件
     */
    public static void installApk(Context ctx, String fileName) {
        // 安装
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The APK must already exist at this fixed path, with ".apk" appended to fileName.
        Uri uri = Uri.parse("file:///sdcard/vvm/" + fileName + ".apk");
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        ctx.startActivity(intent);

    }

    //格式化时长 单位是秒
    public static String formatDuration(long second) {
        // A zero duration gives an empty string.
        if (second == 0) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        // Up to 60 seconds prints the seconds with a quote mark (45 gives 45"); longer durations
        // split into minutes and seconds (125 gives 2分5秒).
        if (second <= 60) {
            sb.append(second).append("\"");
        } else {
            sb.append(second / 60).append("分").append(second % 60).append("秒");
        }
        return sb.toString();
    }

    public static long parseTimeToday(String time) {
        // Accepts "H" or "H:M", and a missing minute part counts as 0; non-numeric parts throw
        // NumberFormatException.
        String[] tms = time.split(":");
        int h = Integer.parseInt(tms[0]);
        int m = 0;
        if (tms.length > 1) {
            m = Integer.parseInt(tms[1]);
        }
        // Starts from the current instant, so the result is today's date in local time, with
        // seconds zeroed but milliseconds kept from now.
        Date dt = new Date();
        dt.setHours(h);
        dt.setMinutes(m);
        dt.setSeconds(0);
        return dt.getTime();
    }

    public static long nextOccurrence(String time/*10:14*/, long time4Compare) {
        long milli = parseTimeToday(time);
        Date dt = new Date(milli);
        // A time already earlier than time4Compare moves one day forward, and Date normalizes
        // month ends; for example, "10:14" compared against 11:00 today gives 10:14 tomorrow,
        // while an equal instant stays today.
        if (dt.getTime() < time4Compare) {
            dt.setDate(dt.getDate() + 1);
        }
        return dt.getTime();
    }


    /**
     * 存在字母，数字，中文，其它字符判定false
     */
    public static boolean isAlphanumericOrChinese(String str) {
        // Each single character is tested separately, and the result is true only when every
        // character matches; an empty string gives true (0 == 0), and characters outside the Basic
        // Multilingual Plane give false.
        String regex = "[a-zA-Z0-9\u4E00-\u9FA5]";

        Pattern pattern = Pattern.compile(regex);

        Matcher matcher = pattern.matcher(str);
        int countC = 0;
        while (matcher.find()) {
            countC++;
        }

        return str.length() == countC;
    }

    public static boolean isInvalidXmlChar(char ch) {
        boolean valid = false;
        // Returns true for characters below 0x20, including tab, line feed and carriage return,
        // for surrogates 0xD800 to 0xDFFF, and for 0xFFFE and 0xFFFF.
        if (0x20 <= ch && ch <= 0xD7FF) {
            valid = true;
        } else if (0xE000 <= ch && ch <= 0xFFFD) {
            valid = true;
        }
        return !valid;
    }

    public static String getChannel(Context v) {
		try {
			PackageManager pm = v.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(v.getPackageName(),
					PackageManager.GET_META_DATA);
			// Removes every "ifly" occurrence and trims the result; missing meta-data or a missing
			// key throws, and that exception is caught, so the method returns "".
			String ak = appInfo.metaData.getString("VVM_CHANNEL");
			return ak.replace("ifly", "").trim();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getInstalledVersionName(Context context){
    	PackageInfo versionInfo = null;
        try {
			// Returns "" only when the package is not found; a null versionName is passed through
			// unchanged.
			versionInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
        }
        return versionInfo == null ? "" : versionInfo.versionName;
    }

	/**
	 * 关闭键盘事件
	 */
	public static void hideKeyboard(Context context, View v){
		if (context == null || v == null){
			return ;
		}
		InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The token is null when the view is not attached to a window, and then nothing is hidden.
		if (v.getWindowToken() != null){
			inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/**
	 * 判断 用户是否安装QQ客户端
	 */
	public static boolean isQqInstalled(Context context) {
		PackageInfo packageInfo = null;
		boolean result = false;
		try {
			// A not-found package throws, and that exception is caught, so the method returns
			// false.
			packageInfo = context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
			if (packageInfo != null){
				result = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 隐藏号码中间四位
	 */
	public static String maskPhoneNumber(String number){
		if(TextUtils.isEmpty(number)){
			android.support.v4.app.b_2.s("TextUtils.isEmpty(number)");
			return  "";
		}
		// Each run of seven or more digits keeps its first three digits, has the next four masked
		// and keeps the rest; for example, "12345678901" becomes "123****8901", and shorter runs
		// are left unchanged.
		return number.replaceAll("(\\d{3})\\d{4}(\\d*)", "$1****$2");
	}

	/**
	 * 当前进程是否为应用主进程
	 */
	public static boolean isMainProcess(Context context) {
		if (context != null) {
			int pid = android.os.Process.myPid();
			ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// The main process is the running process with this pid whose name equals the package
			// name; a null context returns false.
			for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
				if (appProcess.pid == pid && context.getPackageName().equals(appProcess.processName)) {
					return true;
				}
			}
		} else {
			android.support.v4.app.b_2.r("context == null");
		}
		return false;
	}
}
