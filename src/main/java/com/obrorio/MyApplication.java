/*
 * Android application entry point that reads the VVM server settings from an XML resource in every
 * process. In the main process only, it also brings up the databases, data managers and the
 * VvmManager singleton, then starts background services. VvmSettings keeps the parsed values in
 * static fields read through its getters. An instance of it is given to VvmManager as the
 * connection listener that records invite relations and resyncs them. showToast posts a ToastTask
 * to a handler held by this class.
 */
package com.obrorio;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.b_2;
import android.text.TextUtils;

import com.jaldedor.crypto.StringCipher;
import com.jaldedor.log.AppLogger;
import com.obrorio.account.ActiveState;
import com.obrorio.account.UserInfoManager;
import com.obrorio.contact.ImConfig;
import com.obrorio.contact.MessageNotifier;
import com.obrorio.contact2.BlacklistManager;
import com.obrorio.contact2.ContactRelation;
import com.obrorio.contextual.YellowPageManager;
import com.obrorio.contact.loader.ContactsManager;
import com.lornelia.data.AccountDatabaseHelper;
import com.lornelia.data.CommonDatabaseHelper;
import com.lornelia.data.DataManager;
import com.lornelia.data.NumberMarkDatabase;
import com.lornelia.data.NumberMarkManager;
import com.obrorio.data.provider.RelationStore;
import com.obrorio.service.IncomingCallService;
import com.obrorio.service.UninstallService;
import com.obrorio.service.VVMService;
import com.obrorio.smack.ConnectionManager;
import com.obrorio.smack.TranslateListener;
import com.obrorio.task.ThreadPools;
import com.obrorio.util.AnalyticsTracker;
import com.obrorio.util.AppHelper;
import com.obrorio.util.AppUtils;

import java.io.IOException;

import net.sqlcipher.database.SQLiteDatabase;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MyApplication extends Application {
    /**
     * Set at the start of onCreate and null before that; ToastTask reads it, so toasts need
     * onCreate to have run.
     */
    public static Context appContext;
    /**
     * Created without an explicit looper, so it binds to the looper of the thread that initializes
     * this class, the main thread for the Application object, and toasts posted to it run there.
     */
    private static Handler mainHandler = new Handler();
    /**
     * Static fields are filled only by loadConfig and keep their defaults (false, null, 0) for any
     * entry it does not reach.
     */
    public static class VvmSettings implements TranslateListener {
        static boolean debug;
        static boolean simulate;
        static String ip;
        static String port;
        static String address;
        static String xmppHost;
        static int xmppPort;
        static String nameSpace;
        static String smsHost;
        static String passUrl;
        private RelationStore provider;

        VvmSettings(Context context){
            provider = new RelationStore(context);
        }

        @Override
        public final void onResult(String fromUserjid) {
            AppLogger.verbose("可以向%s用户发送留言了", fromUserjid);
            provider.saveInviteRecord(new ContactRelation(fromUserjid, 1, 0L));
        }
        @Override
        public final void onCancel() {
            AppLogger.verbose("用户通讯录的联系人关系发生变化", new Object[0]);
            provider.syncFromServer();
        }

        /**
         * Parses the vvm_config resource: it skips to the first start tag, requires it to be
         * vvm_config, then visits each later element, taking its first attribute as the key and
         * the following text as the value. Only elements whose first attribute is called name
         * count. Int and string values pass through StringCipher.decrypt and trim before they are
         * stored. Any parse, I/O or number error is logged and ends the scan, keeping the fields
         * already set.
         */
        public static void loadConfig(Context context) {
            XmlResourceParser parser = context.getResources().getXml(R.xml.vvm_config);
            try {
                int type;
                // Skips everything before the root element and stops at END_DOCUMENT, so an empty
                // resource cannot loop forever.
                while ((type = parser.next()) != XmlPullParser.START_TAG
                        && type != XmlPullParser.END_DOCUMENT) {
                }

                if (type != XmlPullParser.START_TAG) {
                    throw new XmlPullParserException("No start tag found");
                }

                if (!parser.getName().equals("vvm_config")) {
                    throw new XmlPullParserException("Unexpected start tag: found " + parser.getName() +
                            ", expected vvm_config");
                }

                while (true) {
                    nextStartTag(parser);
                    String tag = parser.getName();
                    // getName returns null at END_DOCUMENT, which is the normal end of the loop
                    // once no start tag remains.
                    if (tag == null) {
                        break;
                    }
                    String name = parser.getAttributeName(0);
                    String value = parser.getAttributeValue(0);
                    // Only a TEXT event straight after the start tag gives a value; an empty or
                    // self-closing element leaves text null, so a bool then reads as false.
                    int eventType = parser.next();
                    String text = null;
                    if (eventType == XmlPullParser.TEXT) {
                        text = parser.getText();
                    }
                    AppLogger.verbose("tag: " + tag + " value: " + value + " - " + text, new Object[0]);
                    if ("name".equalsIgnoreCase(name)) {
                        if ("bool".equals(tag)) {
                            if ("debug".equalsIgnoreCase(value)) {
                                VvmSettings.debug = "true".equalsIgnoreCase(text);
                            } else if ("simulate".equalsIgnoreCase(value)) {
                                VvmSettings.simulate = "true".equalsIgnoreCase(text);
                            } else if ("umeng_analytics_enable".equalsIgnoreCase(value)) {
                                "true".equalsIgnoreCase(text);
                            }
                        } else if ("int".equals(tag)) {
                            if ("xmpp_port".equalsIgnoreCase(value)) {
                                // Integer.valueOf throws NumberFormatException if the decrypted
                                // text is not a whole number; it is caught below and skips every
                                // later entry.
                                xmppPort = Integer.valueOf(StringCipher.decrypt(text).trim());
                            }

                        } else if ("string".equals(tag)) {
                            if ("xmpp_host".equalsIgnoreCase(value)) {
                                xmppHost = StringCipher.decrypt(text).trim();
                            } else if ("back_xmpp_host".equalsIgnoreCase(value)) {
                                StringCipher.decrypt(text).trim();
                            } else if ("sms_host".equalsIgnoreCase(value)) {
                                smsHost = StringCipher.decrypt(text).trim();
                            } else if ("name_space".equalsIgnoreCase(value)) {
                                nameSpace = StringCipher.decrypt(text).trim();
                            } else if ("ip".equalsIgnoreCase(value)) {
                                ip = StringCipher.decrypt(text).trim();
                            } else if ("port".equalsIgnoreCase(value)) {
                                port = StringCipher.decrypt(text).trim();
                            } else if ("pass_url".equalsIgnoreCase(value)) {
                                passUrl = StringCipher.decrypt(text).trim();
                            }
                        }
                    }
                }
            } catch (XmlPullParserException e) {
                AppLogger.error("loadVvmSettings caught ", e);
            } catch (NumberFormatException e) {
                AppLogger.error("loadVvmSettings caught ", e);
            } catch (IOException e) {
                AppLogger.error("loadVvmSettings caught ", e);
            } finally {
                parser.close();
                // Runs even after an error: the parser is released and address is rebuilt from ip
                // and port, e.g. ip "host" and port "80" give "host:80", while an unset field
                // appears as the text null.
                address = ip + ":" + port;
            }
        }
        /**
         * Moves to the next START_TAG, or to END_DOCUMENT if none is left; callers tell the two
         * apart by checking getName for null.
         */
        public static void nextStartTag(XmlPullParser parser) throws XmlPullParserException, IOException {
            int type;
            while ((type = parser.next()) != XmlPullParser.START_TAG
                    && type != XmlPullParser.END_DOCUMENT) {
            }
        }

        public static boolean isDebug() {
            return debug;
        }
        public static boolean isSimulate() {
            return simulate;
        }
        public static String getAddress() {
            return address;
        }
        public static String getIp() {
            return ip;
        }
        public static String getXmppHost() {
            return xmppHost;
        }
        public static String getSmsHost() {
            return smsHost;
        }
        public static String getNameSpace() { return nameSpace; }
        public static int getXmppPort() {
            return xmppPort;
        }
        public static String getPassUrl() {
            return passUrl;
        }

        /**
         * Picks one of two fixed numbers by the debug flag, so the result depends on loadConfig
         * having run.
         */
        public static String getSmsNumber() {
            return VvmSettings.debug ? "1065811201" : "10658112";
        }
    }


    /**
     * Can be called from any thread; the toast is shown later, when the handler's thread reaches
     * the posted task.
     */
    public static void showToast(String msg) {
        mainHandler.post(new ToastTask(msg));
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        appContext = getApplicationContext();
        AppLogger.setContext(appContext);
        AppLogger.enabled = false;
        AppLogger.info("Application 启动");
        FragmentManager.enableDebugLogging(false);

        // Runs in every process, before the main-process check, so the static settings are filled
        // wherever the app runs.
        VvmSettings.loadConfig(appContext);
        if (!AppUtils.isMainProcess(appContext)) {
            AppLogger.info("return");
        } else {
            // loadLibs runs first so the native SQLCipher code is present for the database setup
            // that follows.
            SQLiteDatabase.loadLibs(this);
            AccountDatabaseHelper.initialize(this);
            CommonDatabaseHelper.initialize(this);
            NumberMarkDatabase.init(this);
            AppHelper.init(appContext);
            //yellow page init.
            YellowPageManager.getInstance(this);

            AppHelper.putBoolean("is_downloading_apk", false);

            // VvmManager gets the shared thread pool and a new VvmSettings as its connection
            // listener. It must be initialized before the next line: getInstance throws until init
            // has run, and getMessageHandler throws unless the message store is a MessageManager.
            VvmManager.init(new ImConfig.Builder(appContext)
                    .setFlag(true)
                    .setExecutor(ThreadPools.getExecutor())
                    .setConnection(new VvmSettings(getApplicationContext()))
                    .build());
            VvmManager.getInstance().getMessageHandler().addListener(MessageNotifier.createInstance(appContext));
            DataManager.init(getApplicationContext());
            BlacklistManager.create();
            ContactsManager.init(appContext);
            NumberMarkManager.init(appContext);

            // Connects and starts VVMService, as VvmManager.start does, when a password is stored
            // and b_2.h returns false, or when the active state is DYNAMIC.
            if ((!TextUtils.isEmpty(UserInfoManager.getInstance().getPwd()) && !b_2.h(getApplicationContext())) ||
                    UserInfoManager.getInstance().getActiveState() == ActiveState.DYNAMIC) {
                ConnectionManager.initialize(this);
                appContext.startService(new Intent(appContext, VVMService.class));
            }

            startService(new Intent(appContext, IncomingCallService.class));

            AnalyticsTracker.init(appContext);

            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                //只适用于5.0之前的版本
                startService(new Intent(appContext, UninstallService.class));
            }


            b_2.c(this);
        }
        // Device details are logged in every process, after the main-process branch.
        AppLogger.info("imei=" + b_2.k(this));
        AppLogger.info("Build.DEVICE " + android.os.Build.DEVICE);
        AppLogger.info("Build.BRAND " + android.os.Build.BRAND);
        AppLogger.info("Build.MODEL " + android.os.Build.MODEL);
        AppLogger.info("Build.VERSION.RELEASE " + android.os.Build.VERSION.RELEASE);
    }

}
