package android.support.v4.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Xml;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.jaldedor.crypto.StringCipher;
import com.jaldedor.log.AppLogger;
import com.obrorio.MyApplication;
import com.obrorio.R;
import com.obrorio.VvmManager;
import com.obrorio.account.UserInfoManager;
import com.obrorio.data.message.MessageManager;
import com.obrorio.data.message.VButton;
import com.obrorio.data.message.VMessage;
import com.obrorio.net.ApiUrls;
import com.obrorio.net.HttpHelper;
import com.obrorio.net.ResultEntity;
import com.obrorio.smack.ServerTime;
import com.obrorio.speex.SpeechEngine;
import com.obrorio.speex.encode.Speex;
import com.obrorio.speex.encode.SpeexHeader;
import com.obrorio.startup.PreferenceMigrator;
import com.obrorio.task.DeviceInfoUploader;
import com.obrorio.task.ThreadPools;
import com.obrorio.ui.MainActivity;
import com.obrorio.ui.assiststant.Email;
import com.obrorio.util.AppHelper;
import com.obrorio.util.AppUtils;
import com.obrorio.util.SignUtil;
import com.obrorio.util.StorageUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The app's own static utility class ("AndroidUtils" in the app's log texts), kept under the
 * package and name its callers use. It was missing from the tree and is written from its callers:
 * every member below is one the tree calls, doing the job its call sites show. Where the job
 * already exists in another class of the tree, the member hands on to it.
 *
 * Backend members talk to the server synchronously (callers run them off the UI thread) through
 * HttpHelper, in one form:
 * <ul>
 * <li>URL: ApiUrls.baseUrl + path (the password login uses VvmSettings.getPassUrl()).</li>
 * <li>Header HttpHelper.headerName = HttpHelper.signParams(params): the pairs of
 * UserInfoManager.getParams() (pwd, uid, os, ver, chn) plus the per-call keys named in each
 * member's javadoc. Per-call values are URL-encoded (UTF-8) before signing.</li>
 * <li>GET when the member sends no body; POST with the body StringCipher.encryptToBytes(xml)
 * otherwise; multipart upload through HttpHelper.uploadFile for files.</li>
 * <li>The reply is read with StringCipher.decryptStream and parsed as XML. The envelope is
 * &lt;result&gt; (or &lt;ret&gt;) with an optional &lt;resultmsg&gt;. A network failure gives
 * null (String and Map members) or ResultEntity.networkError() (code 404).</li>
 * </ul>
 */
public final class b_2 {

    private b_2() {
    }

    /** Notification id of the "account no longer valid" notice (a(Context,String), a()). */
    private static final int ACCOUNT_NOTICE_ID = 201;

    private static final String SMS_NOTIFY_SET_URL = ApiUrls.baseUrl + "/setsmsnotify";
    private static final String SMS_NOTIFY_QUERY_URL = ApiUrls.baseUrl + "/querysmsnotify";

    private static final HanyuPinyinOutputFormat PINYIN_FORMAT = new HanyuPinyinOutputFormat();

    static {
        PINYIN_FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        PINYIN_FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        PINYIN_FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    private static final SimpleDateFormat SEQ_FORMAT = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA);
    private static int seqCounter;

    /**********************************************************************************
     *
     * Device / system
     *
     **********************************************************************************/

    /**
     * 网络是否连接
     */
    public static boolean d(Context context) {
        return AppHelper.isNetworkConnected(context);
    }

    /**
     * 网络是否可用 (the same check as d).
     */
    public static boolean o(Context context) {
        return AppHelper.isNetworkConnected(context);
    }

    /**
     * dp -> px, rounded to the nearest pixel.
     */
    public static int a(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 屏幕宽度 (px)
     */
    public static int g(Context context) {
        return AppUtils.getScreenWidth(context);
    }

    /**
     * Hides the soft keyboard of the activity's focused view (or its window).
     */
    public static void a(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        AppUtils.hideKeyboard(activity, view);
    }

    /**
     * Shows (show true) or hides the soft keyboard for the field.
     */
    public static void a(EditText editText, boolean show) {
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        } else {
            AppUtils.hideKeyboard(editText.getContext(), editText);
        }
    }

    /**
     * True when the keyguard is secured (PIN, pattern, password): such a lock cannot be dismissed
     * by the window flags, so the caller only adds them when this is false.
     */
    public static boolean e(Activity activity) {
        KeyguardManager km = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isKeyguardSecure();
    }

    /**
     * 外部存储是否可用
     */
    public static boolean i() {
        return StorageUtils.isExternalStorageMounted();
    }

    /**
     * 是否插入有线耳机
     */
    @SuppressWarnings("deprecation")
    public static boolean f(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager != null && audioManager.isWiredHeadsetOn();
    }

    /**
     * IMEI (device id); "" when there is none or it may not be read.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String k(Context context) {
        try {
            String id = telephony(context).getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            AppLogger.warn("getDeviceId failed: %s", e);
            return "";
        }
    }

    /**
     * IMSI; "" without a SIM card (or when it may not be read).
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String l(Context context) {
        try {
            String imsi = telephony(context).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            AppLogger.warn("getSubscriberId failed: %s", e);
            return "";
        }
    }

    /**
     * SIM serial number (ICCID); "" without a SIM card (or when it may not be read).
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String j(Context context) {
        try {
            String serial = telephony(context).getSimSerialNumber();
            return serial == null ? "" : serial;
        } catch (Exception e) {
            AppLogger.warn("getSimSerialNumber failed: %s", e);
            return "";
        }
    }

    /**
     * Logs the SIM state and operator before the caller's SIM checks.
     */
    public static void i(Context context) {
        TelephonyManager tm = telephony(context);
        AppLogger.info("simState %s simOperator %s", tm.getSimState(), tm.getSimOperator());
    }

    /**
     * Whether the SIM card changed since the serial id was stored at login
     * (AppHelper.getSerialId()). As in MainActivity, a 15-character stored id is an IMSI,
     * anything else a SIM serial number. No stored id counts as unchanged.
     */
    public static boolean h(Context context) {
        String serialId = AppHelper.getSerialId();
        if (TextUtils.isEmpty(serialId)) {
            return false;
        }
        String sim = serialId.length() != 15 ? j(context) : l(context);
        boolean changed = !serialId.equals(sim);
        if (changed) {
            AppLogger.info("SIM已经改变 stored %s current %s", serialId, sim);
        }
        return changed;
    }

    /**
     * Whether the SIM belongs to China Mobile (operator 46000/46002/46004/46007/46008, from the
     * SIM operator or, when that is empty, the IMSI).
     */
    public static boolean m(Context context) {
        String operator = telephony(context).getSimOperator();
        if (TextUtils.isEmpty(operator)) {
            String imsi = l(context);
            operator = imsi.length() >= 5 ? imsi.substring(0, 5) : "";
        }
        return "46000".equals(operator) || "46002".equals(operator) || "46004".equals(operator)
                || "46007".equals(operator) || "46008".equals(operator);
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Call control in the shape of ITelephony: endCall() hangs up the current call.
     */
    public static TelephonyControl a(TelephonyManager telephonyManager) {
        return new TelephonyControl(telephonyManager);
    }

    /**
     * ITelephony-like handle returned by a(TelephonyManager). From API 28 endCall() goes through
     * TelecomManager.endCall() (needs ANSWER_PHONE_CALLS); below that through the hidden
     * ITelephony.endCall() that TelephonyManager.getITelephony() gives.
     */
    public static final class TelephonyControl {
        private final TelephonyManager telephonyManager;

        TelephonyControl(TelephonyManager telephonyManager) {
            this.telephonyManager = telephonyManager;
        }

        @SuppressLint("MissingPermission")
        @TargetApi(Build.VERSION_CODES.P)
        public boolean endCall() throws Exception {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                TelecomManager telecomManager = (TelecomManager) VvmManager.getInstance().getContext()
                        .getSystemService(Context.TELECOM_SERVICE);
                return telecomManager.endCall();
            }
            Method getITelephony = TelephonyManager.class.getDeclaredMethod("getITelephony");
            getITelephony.setAccessible(true);
            Object iTelephony = getITelephony.invoke(telephonyManager);
            Object ended = iTelephony.getClass().getMethod("endCall").invoke(iTelephony);
            return Boolean.TRUE.equals(ended);
        }
    }

    /**
     * Places a call to the number (the caller has already asked "拨打该联系人?").
     */
    public static void b(Activity activity, String number) {
        c(activity, number);
    }

    /**
     * Places a call to the number. Throws when the call cannot be started (callers catch it).
     */
    @SuppressLint("MissingPermission")
    public static void c(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 应答语(.spx)存放目录: &lt;external files&gt;/greeting, or &lt;files&gt;/greeting when the
     * external storage is not available. Created when missing.
     */
    public static String n(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, "greeting");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 语音消息的本地文件: a local path is taken as it is; a url maps to
     * &lt;audio dir&gt;/&lt;url.hashCode()&gt;.spx, the name ConnectionManager gives an uploaded
     * recording. Null for an empty url or without external storage.
     */
    public static File d(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (url.startsWith(File.separator)) {
            return new File(url);
        }
        String dir = SpeechEngine.getAudioDir(context);
        if (dir == null) {
            return null;
        }
        return new File(dir, url.hashCode() + ".spx");
    }

    /**
     * Tells the user, while no screen of the app is showing, that the account is no longer valid
     * (login status 100 / 1201): a notification with the message that opens the app.
     */
    public static void a(Context context, String message) {
        notice(context, ACCOUNT_NOTICE_ID, MainActivity.class, message);
    }

    /**
     * Posts the app's notice with that id: the message under the app's name, opening the screen
     * when tapped. A later notice of the same id replaces the earlier one.
     */
    public static void notice(Context context, int id, Class<?> screen, String message) {
        Intent intent = new Intent(context, screen);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.ic_notifycation)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setTicker(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, builder.build());
    }

    /**
     * Clears the per-account state kept here when the account changes: the "account no longer
     * valid" notice of a(Context,String).
     */
    public static void a() {
        Context context = VvmManager.getInstance().getContext();
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(ACCOUNT_NOTICE_ID);
    }

    /**
     * Records the result of one assistant email send: the email is stored (Gson JSON) in the
     * "assistant_email_faild" preferences under a new message seq, where Email.load finds it, and
     * a dataType 7 message from 12599 with that seq is added (state 128 = failed and unread, 0 =
     * sent), which the message list shows and, when failed, offers to send again.
     */
    public static void a(Context context, Email email, boolean success) {
        VMessage message = VMessage.ofNumber("12599");
        message.setDateToNow();
        message.seq = z("125");
        message.dataType = 7;
        message.type = 1;
        message.read = success ? 1 : 0;
        message.state = success ? 0 : 128;
        message.body = email.getSubject();
        context.getSharedPreferences("assistant_email_faild", Context.MODE_PRIVATE).edit()
                .putString(message.seq, new Gson().toJson(email)).commit();
        VvmManager.getInstance().getMessageHandler().insertMessage(message);
    }

    /**
     * Last step of the splash screen: moves the legacy global flags to the logged-in account
     * (startup/PreferenceMigrator).
     */
    public static void b(Context context) {
        if (!TextUtils.isEmpty(UserInfoManager.getInstance().getPwd())) {
            PreferenceMigrator.migrateLegacyFlags(context);
        }
    }

    /**
     * Last step of the main-process start: reports the device info (task/DeviceInfoUploader, which
     * stores version and channel on success) when the installed version or channel differs from
     * the ones last reported by a logged-in account.
     */
    public static void c(Context context) {
        if (TextUtils.isEmpty(UserInfoManager.getInstance().getPwd())) {
            return;
        }
        String version = AppUtils.getInstalledVersionName(context);
        String channel = AppUtils.getChannel(context);
        if (!TextUtils.equals(version, AppHelper.getString("app_last_version", ""))
                || !TextUtils.equals(channel, AppHelper.getString("app_last_channel", ""))) {
            ThreadPools.execute(new DeviceInfoUploader());
        }
    }

    /**********************************************************************************
     *
     * Backend calls (synchronous)
     *
     **********************************************************************************/

    /**
     * 查询黑名单. GET /queryblack, header keys: base only. Reply:
     * &lt;vvm&gt;&lt;result/&gt;&lt;resultmsg/&gt;&lt;nums&gt;&lt;num&gt;N&lt;/num&gt;...&lt;/nums&gt;&lt;/vvm&gt;;
     * the result is the list of all num texts.
     */
    public static ResultEntity<List<String>> b() {
        String xml = request(ApiUrls.queryBlackUrl, params(), null);
        ResultEntity<List<String>> entity = toResult(xml);
        if (xml != null) {
            entity.setResult(readAll(xml, "num"));
        }
        return entity;
    }

    /**
     * 设置黑名单. POST /setblack, header keys: base only, body
     * &lt;vvm&gt;&lt;nums&gt;&lt;num&gt;N&lt;/num&gt;...&lt;/nums&gt;&lt;/vvm&gt;. Reply: envelope.
     */
    public static ResultEntity<Void> a(List<String> numbers) {
        return toResult(request(ApiUrls.setBlackUrl, params(), numbersXml(numbers)));
    }

    /**
     * 删除黑名单. POST /delblack, header keys: base only, body as a(List). Reply: envelope.
     */
    public static ResultEntity<Void> b(List<String> numbers) {
        return toResult(request(ApiUrls.delBlackUrl, params(), numbersXml(numbers)));
    }

    /**
     * 举报号码. POST /reportblack, header keys: base only, body as a(List). Reply: envelope.
     */
    public static ResultEntity<Void> c(List<String> numbers) {
        return toResult(request(ApiUrls.reportBlackUrl, params(), numbersXml(numbers)));
    }

    /**
     * 检查更新. GET /checkupdate, header keys: vercode (installed version code). Returns the reply
     * (&lt;vvm&gt;&lt;result/&gt;&lt;Url/&gt;&lt;SoftVer/&gt;&lt;MustUpVerCode/&gt;&lt;/vvm&gt;, read by
     * h(String)), or null on a network failure.
     */
    public static String a(Context context) {
        return request(ApiUrls.checkUpdateUrl,
                params("vercode", String.valueOf(AppUtils.getVersionCode(context))), null);
    }

    /**
     * Reads the check-update reply of a(Context): null when there is no reply or its result is not
     * 0; an empty map when it names no Url (no newer version); otherwise the map of Url, SoftVer and
     * MustUpVerCode (the ones present).
     */
    public static Map<String, String> h(String xml) {
        if (TextUtils.isEmpty(xml)) {
            return null;
        }
        Map<String, String> map = b(xml, Arrays.asList("result", "Url", "SoftVer", "MustUpVerCode"));
        if (!"0".equals(map.remove("result"))) {
            return null;
        }
        if (TextUtils.isEmpty(map.get("Url"))) {
            return new HashMap<>();
        }
        return map;
    }

    /**
     * 上报终端参数. POST /updatedeviceinfo, header keys: base only, body = the device-info XML
     * (DeviceInfoUploader.DeviceInfo.toXml()). Reply: envelope.
     */
    public static ResultEntity<Void> c(String deviceInfoXml) {
        return toResult(request(ApiUrls.updateDeviceInfoUrl, params(), deviceInfoXml));
    }

    /**
     * Envelope of an XML reply the caller already holds (no request): code from &lt;result&gt; or
     * &lt;ret&gt;, description from &lt;resultmsg&gt;; a null or empty reply is a network error (404).
     */
    public static ResultEntity<Void> parseResult(String xml) {
        return toResult(xml);
    }

    /**
     * 意见反馈. POST /feedback, header keys: chn (the given channel), body = the feedback XML.
     * Reply: envelope (0 = sent, 2 = empty content).
     */
    public static ResultEntity<Void> b(String channel, String feedbackXml) {
        return toResult(request(ApiUrls.feedbackUrl, params("chn", channel), feedbackXml));
    }

    /**
     * 订购/退订业务. GET /serviceorder, header keys: chn (the given channel), order (1 = order,
     * 0 = cancel). Reply: envelope.
     */
    public static ResultEntity<Void> a(String channel, int order) {
        return toResult(request(ApiUrls.serviceOrderUrl,
                params("chn", channel, "order", String.valueOf(order)), null));
    }

    /**
     * 查询业务状态. GET /queryservice, header keys: base only. Reply: envelope plus the user tags
     * that UserInfoManager.parseUserInfo reads (bossready, usertype, UserBizType, servicebegin,
     * serviceend, servicetrialend, ...); on result 0 they update the account, which posts its
     * change event.
     */
    public static ResultEntity<Void> f() {
        String xml = request(ApiUrls.queryServiceUrl, params(), null);
        ResultEntity<Void> entity = toResult(xml);
        if (entity.isSuccess()) {
            UserInfoManager manager = UserInfoManager.getInstance();
            manager.parseUserInfo(manager.getActiveState(), xml);
        }
        return entity;
    }

    /**
     * 查询呼转状态. GET /querycallforward2, header keys: base only. Returns the reply (read by
     * CallForwardImpl.parseResponse: result, misscall/cfnry, cfbf, cfnrc, cfu, misscallset,
     * busycallset, bossready, deletecf, vox{voxtype, fileid, duration, name, url}) or null.
     */
    public static String c() {
        return request(ApiUrls.queryCallForwardUrl, params(), null);
    }

    /**
     * 设置呼转. GET /setcallforward2, header keys: type (2 busy/DND, 4 unreachable, 5 no answer),
     * state (1 on, 0 off). Reply: envelope plus an optional &lt;remoteset&gt; int, given as the
     * Integer extra (1 = applied by the server; other values make the phone dial the codes).
     */
    public static ResultEntity<Void> a(int type, boolean on) {
        String xml = request(ApiUrls.setCallForwardUrl,
                params("type", String.valueOf(type), "state", on ? "1" : "0"), null);
        ResultEntity<Void> entity = toResult(xml);
        Integer remote = toInteger(xml == null ? null : g(xml, "remoteset"));
        if (remote != null) {
            entity.setExtra(remote);
        }
        return entity;
    }

    /**
     * 设置应答语. GET /setcallforwardvox2, header keys: voxtype, fileid. Reply: envelope; true on
     * result 0.
     */
    public static boolean a(int voxType, String fileId) {
        return toResult(request(ApiUrls.setCallForwardVoxUrl,
                params("voxtype", String.valueOf(voxType), "fileid", fileId), null)).isSuccess();
    }

    /**
     * 应答语库. GET /queryvoxlib3, header keys: type. Returns the reply (read by
     * GreetingStore.syncFromServer: voxs@type, vox{fileid, duration, name, url, id, voxstate,
     * typename, isnew}) or null.
     */
    public static String a(int type) {
        return request(ApiUrls.queryVoxLibUrl, params("type", String.valueOf(type)), null);
    }

    /**
     * 上传自定义应答语. Multipart POST /uploadselfvox (HttpHelper.uploadFile: parts ruid and file1),
     * header keys: fileid, name, duration. Reply: &lt;result/&gt;&lt;fileid/&gt;&lt;url/&gt;; returns
     * the map of those keys (the ones present), or null on a failed upload.
     */
    public static Map<String, String> a(String filePath, String fileId, String name, long duration) {
        String xml = upload(ApiUrls.uploadSelfVoxUrl, filePath,
                params("fileid", fileId, "name", name, "duration", String.valueOf(duration)));
        return xml == null ? null : b(xml, Arrays.asList("result", "fileid", "url"));
    }

    /**
     * 删除自定义应答语. GET /deleteselfvox2, header keys: fileid, force (1 = delete even when it is
     * the current greeting). Returns the reply (envelope) or null.
     */
    public static String a(String fileId, boolean force) {
        return request(ApiUrls.deleteSelfVoxUrl, params("fileid", fileId, "force", force ? "1" : "0"), null);
    }

    /**
     * 重命名自定义应答语. GET /renameselfvox, header keys: fileid, name. Reply: envelope; true on
     * result 0.
     */
    public static boolean c(String fileId, String newName) {
        return toResult(request(ApiUrls.renameSelfVoxUrl, params("fileid", fileId, "name", newName), null))
                .isSuccess();
    }

    /**
     * 上传语音消息. Multipart POST /upfile (HttpHelper.uploadFile: parts ruid and file1), header
     * keys: to (receiver number), duration (seconds), seq. Reply: &lt;result/&gt;&lt;url/&gt;&lt;dial/&gt;;
     * returns the map of those keys (the ones present), or null on a failed upload.
     */
    public static Map<String, String> a(String filePath, String to, long duration, String seq) {
        String xml = upload(ApiUrls.uploadFileUrl, filePath,
                params("to", to, "duration", String.valueOf(duration), "seq", seq));
        return xml == null ? null : b(xml, Arrays.asList("result", "url", "dial"));
    }

    /**
     * Full download URL of a voice url: an http(s) url as it is, otherwise relative to
     * ApiUrls.baseUrl. No request.
     */
    public static String b(String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return ApiUrls.baseUrl + (url.startsWith("/") ? "" : "/") + url;
    }

    /**
     * 同步消息列表. POST /querymsglist, header keys: type (3 conversations, 4 one contact), latest
     * (1 = messages after time, 0 = before), body &lt;vvm&gt;&lt;mobile/&gt;&lt;time/&gt;&lt;/vvm&gt;.
     * Returns the reply (the &lt;v&gt; list VMessage.parseMessageList reads) or null.
     */
    public static String a(int type, boolean latest, String xmlBody) {
        return request(ApiUrls.queryMsgListUrl,
                params("type", String.valueOf(type), "latest", latest ? "1" : "0"), xmlBody);
    }

    /**
     * 查询情景模式. GET /querycontextual, header keys: base only. Returns the reply (ret, modules,
     * contextual, effect; read by ContextualManager) or null.
     */
    public static String g() {
        return request(ApiUrls.queryContextualUrl, params(), null);
    }

    /**
     * 查询本机号码 (one-key switch check). GET /querymyphone, header keys: token. Returns the reply
     * (&lt;result/&gt;&lt;phone/&gt;) or null.
     */
    public static String e(String token) {
        return request(ApiUrls.queryMyPhoneUrl, params("token", token), null);
    }

    /**
     * 请求动态密码. GET /smspwdreq, header keys: phone, imei. Returns the reply
     * (&lt;result/&gt;&lt;locktype/&gt;) or null.
     */
    public static String e(String phone, String imei) {
        return request(ApiUrls.smsPwdReqUrl, params("phone", phone, "imei", imei), null);
    }

    /**
     * 激活. GET /appactivate, header keys: activate (the activation value the password login
     * builds). Returns the reply (&lt;result/&gt;&lt;resultmsg/&gt;) or null.
     */
    public static String d(String activateValue) {
        return request(ApiUrls.appActivateUrl, params("activate", activateValue), null);
    }

    /**
     * 查询激活. GET /queryactivate100, header keys: key (the signed query value), deviceid. Returns
     * the reply (result, resultmsg and the user and call-forward tags) or null.
     */
    public static String d(String key, String deviceId) {
        return request(ApiUrls.queryActivateUrl, params("key", key, "deviceid", deviceId), null);
    }

    /**
     * 一键登录认证. GET /userauth4cmcc, header keys: sessionid, info (the encrypted device info).
     * Returns the reply (result and the user and call-forward tags) or null.
     */
    public static String userAuth(String sessionId, String deviceInfo) {
        return request(ApiUrls.userAuthCmccUrl, params("sessionid", sessionId, "info", deviceInfo), null);
    }

    /**
     * 密码登录. GET VvmSettings.getPassUrl() + /login, header keys: account, password. Returns the
     * reply (&lt;result/&gt;&lt;uid/&gt;&lt;pwd/&gt;&lt;resultmsg/&gt;) or null.
     */
    public static String f(String account, String password) {
        return request(MyApplication.VvmSettings.getPassUrl() + "/login",
                params("account", account, "password", password), null);
    }

    /**
     * 设置短信通知. GET /setsmsnotify, header keys: state (1 on, 0 off). Reply: envelope plus
     * &lt;sms&gt; (1 on, 0 off, -1 rejected), given as the result (-1 when absent).
     */
    public static ResultEntity<Integer> b(boolean enabled) {
        return smsResult(request(SMS_NOTIFY_SET_URL, params("state", enabled ? "1" : "0"), null));
    }

    /**
     * 查询短信通知. GET /querysmsnotify, header keys: base only. Reply as b(boolean).
     */
    public static ResultEntity<Integer> d() {
        return smsResult(request(SMS_NOTIFY_QUERY_URL, params(), null));
    }

    private static ResultEntity<Integer> smsResult(String xml) {
        ResultEntity<Integer> entity = toResult(xml);
        if (xml != null) {
            Integer sms = toInteger(g(xml, "sms"));
            entity.setResult(sms == null ? Integer.valueOf(-1) : sms);
        }
        return entity;
    }

    /**
     * UserInfoManager's params plus the given key/value pairs (values URL-encoded).
     */
    private static Map<String, String> params(String... keyValues) {
        Map<String, String> params = UserInfoManager.getInstance().getParams();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            String value = keyValues[i + 1] == null ? "" : keyValues[i + 1];
            try {
                value = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            params.put(keyValues[i], value);
        }
        return params;
    }

    /**
     * GET (body null) or POST of the encrypted body; the decrypted reply, or null on failure.
     */
    public static String request(String url, Map<String, String> params, String body) {
        InputStream in = null;
        try {
            if (body == null) {
                in = HttpHelper.getStream(url, params);
            } else {
                in = HttpHelper.postBytesDefault(url, StringCipher.encryptToBytes(body), params);
            }
            return StringCipher.decryptStream(in);
        } catch (Exception e) {
            AppLogger.error("request %s failed: %s", url, e);
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Multipart upload of the file; the decrypted reply, or null on failure.
     */
    private static String upload(String url, String filePath, Map<String, String> params) {
        InputStream in = null;
        try {
            in = HttpHelper.uploadFile(url, filePath, params);
            return StringCipher.decryptStream(in);
        } catch (Exception e) {
            AppLogger.error("upload %s to %s failed: %s", filePath, url, e);
            return null;
        } finally {
            close(in);
        }
    }

    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static <T> ResultEntity<T> toResult(String xml) {
        if (TextUtils.isEmpty(xml)) {
            @SuppressWarnings("unchecked")
            ResultEntity<T> error = ResultEntity.networkError();
            return error;
        }
        ResultEntity<T> entity = new ResultEntity<>();
        String code = g(xml, "result");
        if (TextUtils.isEmpty(code)) {
            code = g(xml, "ret");
        }
        Integer value = toInteger(code);
        if (value != null) {
            entity.setCode(value);
        } else {
            AppLogger.warn("no result code in reply");
        }
        String message = g(xml, "resultmsg");
        if (!TextUtils.isEmpty(message)) {
            entity.setDescription(message);
        }
        return entity;
    }

    private static Integer toInteger(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String numbersXml(List<String> numbers) {
        StringBuilder sb = new StringBuilder("<vvm><nums>");
        for (String number : numbers) {
            sb.append("<num>").append(TextUtils.htmlEncode(number)).append("</num>");
        }
        return sb.append("</nums></vvm>").toString();
    }

    /**********************************************************************************
     *
     * Local messages
     *
     **********************************************************************************/

    /**
     * Adds a local message from the assistant (12599) with one button (text, button label, button
     * action such as "vvm=8").
     */
    public static void b(String text, String button, String action) {
        VMessage message = VMessage.ofNumber("12599");
        message.setDateToNow();
        message.seq = z("125");
        message.dataType = 1;
        message.type = 1;
        message.read = 0;
        message.body = text;
        VButton vButton = new VButton();
        vButton.setDes(button);
        vButton.setAction(action);
        message.addExtraBtn(vButton);
        VvmManager.getInstance().getMessageHandler().insertMessage(message);
    }

    /**
     * Builds an outgoing voice message to the number: recognised text, local .spx path, duration in
     * milliseconds (stored in seconds, as the other recordings are). Not uploaded yet.
     */
    public static VMessage b(String number, String text, String path, long duration) {
        VMessage message = VMessage.ofNumber(number);
        message.setDateToNow();
        message.seq = z(number.substring(0, 3));
        message.dataType = 2;
        message.type = 2;
        message.read = 1;
        message.state = 64;
        message.voice.path = path;
        message.voice.size = new File(path).length();
        message.voice.duration = duration / 1000L;
        message.voice.abstractText = text == null ? "" : text;
        return message;
    }

    /**
     * New message seq: the prefix, the time (yyyyMMddHHmmssSSS) and a two-digit counter.
     */
    public static synchronized String z(String prefix) {
        seqCounter = (seqCounter + 1) % 100;
        return prefix + SEQ_FORMAT.format(new Date(h())) + String.format(Locale.US, "%02d", seqCounter);
    }

    /**
     * Body of the delivery report for a received message: MessageManager's state XML with state 1
     * (StateMessage.MessageState.ARRIVE). Null if serializing fails.
     */
    public static String g(String seq) {
        return MessageManager.buildSyncXml(seq == null ? "" : seq, 1);
    }

    /**********************************************************************************
     *
     * Parsing / strings / numbers
     *
     **********************************************************************************/

    /**
     * Text of the first element with that tag; "" when absent or the XML does not parse.
     */
    public static String g(String xml, String tag) {
        String value = b(xml, Collections.singletonList(tag)).get(tag);
        return value == null ? "" : value;
    }

    /**
     * Text of the first element of each listed tag; tags not found are not in the map.
     */
    public static Map<String, String> b(String xml, List<String> tags) {
        Map<String, String> values = new HashMap<>();
        if (TextUtils.isEmpty(xml)) {
            return values;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml.trim()));
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT && values.size() < tags.size()) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if (tags.contains(name) && !values.containsKey(name)) {
                        values.put(name, parser.nextText());
                    }
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            AppLogger.warn("xml parse failed: %s", e);
        }
        return values;
    }

    private static List<String> readAll(String xml, String tag) {
        List<String> values = new ArrayList<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml.trim()));
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && tag.equals(parser.getName())) {
                    values.add(parser.nextText());
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            AppLogger.warn("xml parse failed: %s", e);
        }
        return values;
    }

    /**
     * Server date text -> ms. The digits are read as yyyyMMddHHmmss, yyyyMMddHHmm or yyyyMMdd by
     * their count (so "2016-03-01 10:00:00" works too); 0 when they fit none.
     */
    public static long y(String date) {
        if (TextUtils.isEmpty(date)) {
            return 0;
        }
        String digits = date.replaceAll("[^0-9]", "");
        String pattern;
        switch (digits.length()) {
            case 14:
                pattern = "yyyyMMddHHmmss";
                break;
            case 12:
                return AppUtils.parseCompactDateTime(digits);
            case 8:
                pattern = "yyyyMMdd";
                break;
            default:
                AppLogger.warn("unknown date %s", date);
                return 0;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(digits).getTime();
        } catch (Exception e) {
            AppLogger.warn("unknown date %s", date);
            return 0;
        }
    }

    /**
     * 当前时间 (ms): the server time estimate of smack/ServerTime (the device clock until synced).
     */
    public static long h() {
        return ServerTime.getServerTime();
    }

    /**
     * Whether both times fall on the same calendar day.
     */
    public static boolean a(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Normalised phone number: spaces, dashes and brackets removed, and the country code (+86,
     * 0086, or 86 before an 11-digit mobile number) dropped. Null gives "".
     */
    public static String w(String number) {
        if (number == null) {
            return "";
        }
        String n = number.replaceAll("[\\s\\-()]", "");
        if (n.startsWith("+86")) {
            n = n.substring(3);
        } else if (n.startsWith("0086")) {
            n = n.substring(4);
        } else if (n.startsWith("861") && n.length() == 13) {
            n = n.substring(2);
        }
        return n;
    }

    /**
     * The normalised number's digits only, for the area lookup.
     */
    public static String v(String number) {
        return w(number).replaceAll("[^0-9]", "");
    }

    /**
     * Whether the text is non-empty and all digits.
     */
    public static boolean x(String text) {
        return !TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text);
    }

    /**
     * Upper-case pinyin initials of a name, one per Chinese character or letter ("张三" -> "ZS");
     * other characters are left out.
     */
    public static String m(String name) {
        StringBuilder sb = new StringBuilder();
        if (name == null) {
            return "";
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            String[] readings = readings(c);
            if (readings != null) {
                sb.append(readings[0].charAt(0));
            } else if (Character.isLetter(c)) {
                sb.append(Character.toUpperCase(c));
            }
        }
        return sb.toString();
    }

    /**
     * Full lower-case pinyin of a name ("张三" -> "zhangsan"); letters and digits kept, other
     * characters left out.
     */
    public static String n(String name) {
        StringBuilder sb = new StringBuilder();
        if (name == null) {
            return "";
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            String[] readings = readings(c);
            if (readings != null) {
                sb.append(readings[0].toLowerCase(Locale.US));
            } else if (Character.isLetterOrDigit(c)) {
                sb.append(Character.toLowerCase(c));
            }
        }
        return sb.toString();
    }

    /**
     * Upper-case pinyin label for PinyinIndex.buildIndex: one space-separated word per character,
     * a Chinese character giving its readings joined by "_" ("重庆" -> "CHONG_ZHONG QING"), any
     * other character itself; whitespace is skipped.
     */
    public static String p(String name) {
        StringBuilder sb = new StringBuilder();
        if (name == null) {
            return "";
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (Character.isWhitespace(c)) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(' ');
            }
            String[] readings = readings(c);
            if (readings != null) {
                sb.append(TextUtils.join("_", readings));
            } else {
                sb.append(Character.toUpperCase(c));
            }
        }
        return sb.toString();
    }

    /**
     * Distinct toneless upper-case pinyin readings of a Chinese character, or null for any other
     * character.
     */
    private static String[] readings(char c) {
        try {
            String[] all = PinyinHelper.toHanyuPinyinStringArray(c, PINYIN_FORMAT);
            if (all == null || all.length == 0) {
                return null;
            }
            Set<String> distinct = new LinkedHashSet<>(Arrays.asList(all));
            return distinct.toArray(new String[distinct.size()]);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Text of an iflytek recognizer JSON result: the first candidate word (ws[].cw[0].w) of each
     * slot, joined. "" when it does not parse.
     */
    public static String k(String json) {
        StringBuilder sb = new StringBuilder();
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                if (candidates.length() > 0) {
                    sb.append(candidates.getJSONObject(0).getString("w"));
                }
            }
        } catch (Exception e) {
            AppLogger.warn("recognizer result parse failed: %s", e);
        }
        return sb.toString();
    }

    /**
     * File name of a path.
     */
    public static String l(String path) {
        return new File(path).getName();
    }

    /**
     * Archive name (without ".zip") for a set of attachments: the MD5 of their paths, so the same
     * attachments give the same archive.
     */
    public static String f(List<String> paths) {
        return SignUtil.digest(TextUtils.join("|", paths));
    }

    /**
     * Zips the files (entries named by file name) into zipPath and returns the archive's MD5 as its
     * check value ("" when it cannot be computed).
     */
    public static String a(List<String> paths, String zipPath) throws IOException {
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipPath));
        try {
            byte[] buffer = new byte[4096];
            for (String path : paths) {
                File file = new File(path);
                InputStream in = new BufferedInputStream(new FileInputStream(file));
                try {
                    zip.putNextEntry(new ZipEntry(file.getName()));
                    int len;
                    while ((len = in.read(buffer)) > 0) {
                        zip.write(buffer, 0, len);
                    }
                    zip.closeEntry();
                } finally {
                    in.close();
                }
            }
        } finally {
            zip.close();
        }
        InputStream in = new FileInputStream(zipPath);
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) > 0) {
                md5.update(buffer, 0, len);
            }
            return SignUtil.hex(md5.digest());
        } catch (java.security.NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        } finally {
            in.close();
        }
    }

    /**********************************************************************************
     *
     * Binary / audio
     *
     **********************************************************************************/

    /**
     * Reads a 32-bit little-endian int at off.
     */
    public static int a(byte[] data, int off) {
        return (data[off] & 0xff) | ((data[off + 1] & 0xff) << 8)
                | ((data[off + 2] & 0xff) << 16) | ((data[off + 3] & 0xff) << 24);
    }

    /**
     * Reads a 16-bit little-endian value at off.
     */
    public static int b(byte[] data, int off) {
        return (short) ((data[off] & 0xff) | ((data[off + 1] & 0xff) << 8));
    }

    /**
     * Writes a 32-bit little-endian int at off.
     */
    public static void b(byte[] data, int off, int value) {
        data[off] = (byte) value;
        data[off + 1] = (byte) (value >> 8);
        data[off + 2] = (byte) (value >> 16);
        data[off + 3] = (byte) (value >> 24);
    }

    /**
     * Writes a 16-bit little-endian value at off.
     */
    public static void a(byte[] data, int off, int value) {
        data[off] = (byte) value;
        data[off + 1] = (byte) (value >> 8);
    }

    /**
     * Writes a 32-bit little-endian int at the file pointer.
     */
    public static void a(RandomAccessFile file, int value) throws IOException {
        byte[] bytes = new byte[4];
        b(bytes, 0, value);
        file.write(bytes);
    }

    /**
     * 16-bit little-endian PCM bytes -> samples (an odd last byte is dropped).
     */
    public static short[] b(byte[] data) {
        short[] samples = new short[data.length / 2];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (short) ((data[2 * i] & 0xff) | (data[2 * i + 1] << 8));
        }
        return samples;
    }

    /**
     * Encodes a recorded 16 kHz 16-bit mono PCM file into a .spx file in the app's format (the
     * 48-byte SpeexHeader, then the frames of 160 samples), patching the encoded size and the
     * duration (ms) into the header as EncodeWorker does.
     */
    public static void h(String pcmPath, String spxPath) throws IOException {
        Speex speex = new Speex();
        speex.initialize();
        SpeexHeader header = new SpeexHeader();
        InputStream in = new BufferedInputStream(new FileInputStream(pcmPath));
        RandomAccessFile out;
        try {
            out = new RandomAccessFile(spxPath, "rw");
        } catch (IOException e) {
            in.close();
            throw e;
        }
        try {
            out.setLength(0);
            out.write(header.toBytes());
            byte[] pcm = new byte[160 * 2];
            byte[] encoded = new byte[160];
            short[] frame = new short[160];
            long totalPcmSize = 0;
            int totalSpxSize = 0;
            int read;
            while ((read = readFully(in, pcm)) == pcm.length) {
                totalPcmSize += read;
                short[] samples = b(pcm);
                System.arraycopy(samples, 0, frame, 0, 160);
                int size = speex.encode(frame, 0, encoded, 160);
                if (size > 0) {
                    out.write(encoded, 0, size);
                    totalSpxSize += size;
                }
            }
            int duration = (int) (totalPcmSize * 1000L / (header.sampleRate * 2L));
            out.seek(SpeexHeader.SIZE_OFFSET);
            a(out, totalSpxSize);
            out.seek(SpeexHeader.DURATION_OFFSET);
            a(out, duration);
        } finally {
            in.close();
            out.close();
        }
    }

    private static int readFully(InputStream in, byte[] buffer) throws IOException {
        int total = 0;
        while (total < buffer.length) {
            int len = in.read(buffer, total, buffer.length - total);
            if (len < 0) {
                break;
            }
            total += len;
        }
        return total;
    }

    /**********************************************************************************
     *
     * StringCipher transport steps and start-up check digests
     *
     **********************************************************************************/

    /**
     * Transport step after encryption: the bytes go out as they are.
     */
    public static byte[] a(byte[] crypted) {
        return crypted;
    }

    /**
     * Transport step before decryption: the stream is read as it is.
     */
    public static InputStream a(InputStream crypted) {
        return crypted;
    }

    /**
     * Decrypted bytes -> text in the charset.
     */
    public static String a(byte[] bytes, String charset) throws UnsupportedEncodingException {
        return new String(bytes, charset);
    }

    /**
     * MD5 of the bytes, as 32 lower-case hex characters.
     */
    public static String c(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        return SignUtil.digest(bytes);
    }

    /**
     * MD5 of the text's UTF-8 bytes, as 32 lower-case hex characters (util/SignUtil.digest).
     */
    public static String u(String text) {
        return SignUtil.digest(text);
    }

    /**********************************************************************************
     *
     * Volley, Rx
     *
     **********************************************************************************/

    /**
     * = Volley.newRequestQueue(Context): every caller passes a null stack, which asks for Volley's
     * default network stack.
     */
    public static RequestQueue a(Context context, HttpStack stack) {
        return Volley.newRequestQueue(context);
    }

    /**
     * Runs the OnSubscribe on the io scheduler and delivers its values to the action on the main
     * thread.
     */
    public static <T> void a(Observable.OnSubscribe<T> onSubscribe, Action1<? super T> action) {
        Observable.create(onSubscribe)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action);
    }

    /**********************************************************************************
     *
     * Log helpers (never throw; only log through AppLogger)
     *
     **********************************************************************************/

    /**
     * A null argument the caller did not expect.
     */
    public static void r(String message) {
        AppLogger.warn("%s", message);
    }

    /**
     * An empty or out-of-range argument the caller did not expect.
     */
    public static void s(String message) {
        AppLogger.warn("%s", message);
    }

    /**
     * A state that should not happen.
     */
    public static void t(String message) {
        AppLogger.error("%s", message);
    }
}
