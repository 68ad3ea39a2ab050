/*
 * Gathers account values, manifest meta-data, build properties and device identifiers into a
 * DeviceInfo, turns it into XML and, when run as a task, passes that XML to b_2.c. buildDeviceInfo
 * fills the value object, and toXml writes it as a fixed vvm/deviceinfo document. getEncodedInfo
 * passes the same XML through StringCipher.encrypt. run records the app version and channel
 * through AppHelper only when the result code is 0. It catches every exception, so any failure
 * leaves the stored values as they were.
 */
package com.obrorio.task;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Xml;

import com.jaldedor.crypto.StringCipher;
import com.obrorio.MyApplication;
import com.obrorio.account.UserInfoManager;
import com.obrorio.util.AppHelper;
import com.obrorio.util.AppUtils;

import android.support.v4.app.b_2;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * 手机信息上报
 */
public final class DeviceInfoUploader implements Runnable {

    /**
     * Fills a DeviceInfo from UserInfoManager, the package's manifest meta-data, Build and b_2.
     * optWay is always "11". appId comes from the meta-data key VVM_APPKEY, so it relies on the
     * package lookup succeeding and on that key being present.
     */
    public static DeviceInfo buildDeviceInfo(Context context) {
        DeviceInfo info = new DeviceInfo();
        info.appKey = UserInfoManager.getInstance().getPwd();
        info.userId = UserInfoManager.getInstance().getUid();
        info.optWay = "11";
        ApplicationInfo appInfo = null;
        try {
            // GET_META_DATA is needed so that appInfo.metaData is filled in for the VVM_APPKEY
            // read below.
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        info.channel = AppUtils.getChannel(context);
        info.appId = appInfo.metaData.getString("VVM_APPKEY");
        info.brand = Build.BRAND;
        info.model = Build.MODEL;
        info.osVersion = Build.VERSION.RELEASE;
        info.appVersion = AppUtils.getInstalledVersionName(context);
        // appToken and imei take the same value here; toXml writes "unknown" for either if it is
        // null.
        info.appToken = b_2.k(context);
        info.imei = b_2.k(context);
        info.imsi = b_2.l(context);
        return info;
    }

    @Override
    public void run() {
        try {
            // Uses the application context, so the task needs no Activity and can run on a pool
            // thread.
            DeviceInfo info = buildDeviceInfo(MyApplication.appContext);
            String xml = info.toXml();
            // Only a result code of 0 updates the stored last version and channel, so a failed
            // report leaves the previous values in place.
            if (b_2.c(xml).getCode() == 0) {
                AppHelper.setLastVersion(info.appVersion);
                AppHelper.setLastChannel(info.channel);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fields are package-private so that buildDeviceInfo can fill them directly; channel and
     * appToken start as "" rather than null.
     */
    public final static class DeviceInfo {

        String appKey;
        String userId;
        String channel = "";
        String appId;
        String optWay;
        String brand;
        String model;
        String osVersion;

        String appVersion;
        String appToken = "";
        String imei;
        String imsi;

        public String getChannel() {
            return channel;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public String getDeviceId() {
            return imei;
        }

        /**
         * toXml() encrypted with StringCipher; null if serialization fails.
         */
        public String getEncodedInfo() {
            String xml = toXml();
            return xml == null ? null : StringCipher.encrypt(xml);
        }

        /**
         * Writes a UTF-8 standalone document with root vvm wrapping one deviceinfo element that
         * has twelve children in a fixed order, from actkey to imsi. It returns null if the
         * serializer throws any of the three caught exceptions.
         */
        public String toXml() {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            String xml = null;
            try {
                serializer.setOutput(writer);
                // Passing true writes standalone="yes" in the XML declaration.
                serializer.startDocument("utf-8", true);
                serializer.startTag(null, "vvm");
                serializer.startTag(null, "deviceinfo");

                {
                    serializer.startTag(null, "actkey");
                    serializer.text(appKey);
                    serializer.endTag(null, "actkey");
                }
                {
                    serializer.startTag(null, "userid");
                    serializer.text(userId);
                    serializer.endTag(null, "userid");
                }

                {
                    serializer.startTag(null, "optway");
                    serializer.text(optWay);
                    serializer.endTag(null, "optway");
                }

                {
                    serializer.startTag(null, "channel");
                    serializer.text(channel);
                    serializer.endTag(null, "channel");
                }

                {
                    serializer.startTag(null, "brandname");
                    serializer.text(brand);
                    serializer.endTag(null, "brandname");
                }

                {
                    serializer.startTag(null, "devicetype");
                    serializer.text(model);
                    serializer.endTag(null, "devicetype");
                }

                {
                    serializer.startTag(null, "osver");
                    serializer.text(osVersion);
                    serializer.endTag(null, "osver");
                }

                {
                    serializer.startTag(null, "ver");
                    serializer.text(appVersion);
                    serializer.endTag(null, "ver");
                }

                {
                    serializer.startTag(null, "appid");
                    serializer.text(appId);
                    serializer.endTag(null, "appid");
                }
                {
                    serializer.startTag(null, "apptoken");
                    // Only the last three fields get null substitutes: apptoken and imei become
                    // "unknown", while imsi becomes an empty element.
                    serializer.text(appToken == null ? "unknown" : appToken);
                    serializer.endTag(null, "apptoken");
                }
                {
                    serializer.startTag(null, "imei");
                    serializer.text(imei == null ? "unknown" : imei);
                    serializer.endTag(null, "imei");
                }
                {
                    serializer.startTag(null, "imsi");
                    serializer.text(imsi == null ? "" : imsi);
                    serializer.endTag(null, "imsi");
                }

                serializer.endTag(null, "deviceinfo");
                serializer.endTag(null, "vvm");
                serializer.endDocument();

                // xml is assigned only after endDocument succeeds, so any exception above leaves
                // the method returning null.
                xml = writer.toString();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return xml;
        }
    }
}
