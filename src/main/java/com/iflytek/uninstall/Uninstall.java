package com.iflytek.uninstall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.b_2;
import android.text.TextUtils;

import com.jaldedor.crypto.StringCipher;
import com.jaldedor.log.AppLogger;
import com.obrorio.ui.WebActivity;
import com.obrorio.util.AppUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Uninstall
{
    static {
        System.loadLibrary("uninstall");
    }

    private String url;
    private int mObserverProcessPid;
    public static final String URL = WebActivity.baseUrl + "/dumpback?vvm=";

    private Uninstall() {
    }

    private static Uninstall instance;

    public static Uninstall getInstance() {
        if (instance == null) {
            instance = new Uninstall();
        }
        return instance;
    }

    public void listen(Context act) {
        AppLogger.info("listen");
        url = URL + getParams(act);
        AppLogger.info("url " + url);
        String sandBox = getUserSerial(act);
        String packageName = act.getPackageName();
        String barrowActivity = getBrowserActivity(act);
        AppLogger.info("userSerial " + sandBox + " packageName " + packageName + " browser " + barrowActivity);
        // The pid returned by the native init is kept so destroy can kill that observer process
        // later.
        mObserverProcessPid = init(sandBox, packageName, url, barrowActivity);
        AppLogger.info(" mObserverProcessPid " + mObserverProcessPid);
    }

    /**
     * 拼接参数
     */

    public static String getParams(Context act) {
        String verName = AppUtils.getVersionName(act);
        AppLogger.info("verName " + verName);
        String appVersion = "";
        if (!TextUtils.isEmpty(verName)) {
            // Keeps only the first x.y.z run of the version name, so "2.3.1-beta" gives "2.3.1";
            // with no match appver is sent empty.
            Pattern pattern = Pattern.compile("\\d+\\.\\d+\\.\\d+");
            Matcher matcher = pattern.matcher(verName);
            if (matcher.find()) {
                appVersion = matcher.group();
            }
            AppLogger.info("appVersion " + appVersion);
        }
        StringBuilder builder = new StringBuilder();
        String imsi = b_2.l(act);
        // An empty or missing IMSI is sent as "0".
        if (TextUtils.isEmpty(imsi)) {
            imsi = "0";
        }
        builder.append("imsi=").append(imsi);
        builder.append("&imei=").append(b_2.k(act));
        builder.append("&osver=").append(Build.VERSION.RELEASE);
        builder.append("&type=").append(Build.MODEL);
        builder.append("&appver=").append(appVersion);
        String tmp = builder.toString();
        AppLogger.info("params " + tmp);
        // The whole query string is encrypted, and the result is appended after "vvm=" in URL.
        return StringCipher.encrypt(tmp);
    }


    public void relisten(Context act, String url) {
        // The running observer is killed before a new one is started.
        destroy();
        this.url = url;
        this.listen(act);
    }

    private String getBrowserActivity(Context act) {
        String browser = null;
        try {
            // This checks only whether the package is known; when it is not, the browser stays
            // null and null is passed to init.
            act.getPackageManager().getApplicationInfo("com.android.browser", PackageManager.GET_UNINSTALLED_PACKAGES);
            browser = "com.android.browser" + "/.BrowserActivity";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return browser;
    }

    @SuppressLint("NewApi")
	private String getUserSerial(Context act) {
        String serialNumber = null;
        Object mUserManager = act.getSystemService(Context.USER_SERVICE);
        if (mUserManager == null) {
            AppLogger.info("userManager not exsit !!!");
            return serialNumber;
        }
        try {
            // Both methods are reached by reflection; any of the caught failures leaves the serial
            // null, and null is then passed to init.
            Method myUserHandleMethod = android.os.Process.class.getMethod("myUserHandle", new Class[0]);
            Object myUserHandle = myUserHandleMethod.invoke(android.os.Process.class, new Object[0]);
            Method getSerialNumber = mUserManager.getClass().getMethod("getSerialNumberForUser", myUserHandle.getClass());
            long s = ((Long) getSerialNumber.invoke(mUserManager, myUserHandle)).longValue();
            serialNumber = String.valueOf(s);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return serialNumber;
    }

    public void destroy()
    {
        AppLogger.info("mObserverProcessPid " + mObserverProcessPid);
        // Only pids above 1 are killed, so the default 0 left when listen never ran is never
        // signalled, and neither is pid 1.
        if (mObserverProcessPid > 1) {
            android.os.Process.killProcess(mObserverProcessPid);
        }
    }

    private native int init(String sandbox, String packageName, String url, String barrowActivity);
}
