/*
 * Keeps the call-forwarding flags and the greeting choice for the current account, mirroring
 * server answers into SharedPreferences named per uid. queryStatus fetches a response string and
 * parseResponse writes the flags and greetings from its XML. Each setter sends one change and
 * updates its local flag only when the reply code is 0, then may repeat the change through
 * CallForwardDialer. Every successful change runs savePrefs and then notifyChanged, which posts to
 * a CallForwardHandler on the main looper, so subscribers get this object through EventBus on the
 * main thread.
 */
package com.obrorio.data.callforward;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.b_2;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Xml;

import com.jaldedor.log.AppLogger;
import com.obrorio.account.UserInfoManager;
import com.obrorio.net.ResultEntity;
import com.obrorio.util.AppHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class CallForwardImpl implements CallForward, Serializable {

    /**
     * The misscallset and busycallset values come from parseResponse (an attribute and the element
     * text); this class only stores, persists and prints them.
     */
    private boolean deleteCf = true;
    private int misscallsetType = 1;
    private String misscallsetTypeText = "";
    private int busycallsetType = 1;
    private String busycallsetTypeText = "";

    @Override
    public final String toString() {
        return "CallForwardImpl{" +
                ", deletecf=" + deleteCf +
                ", misscallsetType=" + misscallsetType +
                ", misscallsetTypeText='" + misscallsetTypeText + '\'' +
                ", busycallsetType=" + busycallsetType +
                ", busycallsetTypeText='" + busycallsetTypeText + '\'' +
                ", misscallState=" + missCallState +
                ", DNDState=" + dndState +
                ", unReachable=" + unreachable +
                ", allState=" + allState +
                ", currentVox=" + currentGreeting +
                ", defaultVoxFileID='" +  '\'' +
                ", oldVoxs size:" + (greetings == null ? "null" : greetings.size()) +
                '}';
    }

    //呼转状态 enable
    private int missCallState = 1;
    /**
     * Each state counts as enabled only when it equals 1; parseResponse copies the server's
     * integers as they are, so any other value reads as off.
     */
    private int dndState = 1;
    private int unreachable = 0;
    private int allState = 0;

    /**
     * Never null once the constructor finishes, because loadPrefs falls back to the default
     * greeting; savePrefs relies on this when greetings holds one entry or none.
     */
    private Greeting currentGreeting;
    /**
     * Non-null only when several greetings were stored or after parseResponse; selectGreeting
     * drops it again.
     */
    private List<Greeting> greetings;
    private SharedPreferences prefs;

    private final GreetingStore greetingStore;
    private final CallForwardDialer dialer;
     final Context context;
    private Handler handler;

    public CallForwardImpl(Context context) {
        this.handler = new CallForwardHandler(this, Looper.getMainLooper());
        this.context = context;
        dialer = new CallForwardDialer();
        greetingStore = new GreetingStore(context);
        loadPrefs();
    }

    private void loadPrefs() {
        // The file name carries the uid, so each account reads and writes its own settings. The
        // defaults read here are 0, unlike the field initializers, so a fresh file leaves the
        // missed-call and busy flags off.
        prefs = context.getSharedPreferences("callforward" + UserInfoManager.getInstance().getUid(), Context.MODE_PRIVATE);
        AppLogger.info("帐号%s",UserInfoManager.getInstance().getUid());
        deleteCf = prefs.getBoolean("deletecf", true);
        missCallState = prefs.getInt("misscall", 0);
        dndState = prefs.getInt("dnd", 0);
        unreachable = prefs.getInt("unreachable", 0);
        allState = prefs.getInt("all", 0);
        misscallsetType = prefs.getInt("misscallsetType", 0);
        busycallsetType = prefs.getInt("busycallsetType", 0);
        misscallsetTypeText = prefs.getString("misscallsetTypeText", "");
        busycallsetTypeText = prefs.getString("busycallsetTypeText", "");

        //当前使用的应答语，多个时以逗号分隔，找不到时使用默认值
        String selectedVox = prefs.getString("vox", "");
        // Example: "a,b" splits into two ids, each looked up in the store with the default
        // greeting replacing any id not found, and the current greeting becomes the default. A
        // single value is looked up directly.
        String[] voxs = selectedVox.split(",");
        if (voxs.length > 1) {
            greetings = new ArrayList<>();
            for (String voxFileID : voxs) {
                Greeting vox = greetingStore.findByFileId(voxFileID);
                greetings.add(vox != null ? vox : Greeting.createDefault(context));
            }
            currentGreeting = Greeting.createDefault(context);
        } else {
            currentGreeting = greetingStore.findByFileId(selectedVox);
        }
        // Covers an id that the store no longer holds.
        if (currentGreeting == null) {
            currentGreeting = Greeting.createDefault(context);
        }
    }

    @Override
    public final List<Greeting> getGreetings() {
        // Returns the live list, not a copy, so callers see later parses and clears; when there is
        // no list an empty immutable list is returned.
        return greetings == null ? Collections.<Greeting>emptyList() : greetings;
    }

    private void savePrefs() {

        // Example: greetings with fileIDs a and b are stored as "a,b", the same form loadPrefs
        // splits; with one greeting or none only currentGreeting's fileID is stored.
        String voxFileIDs = "";
        if (greetings != null && greetings.size() > 1) {
            for (Greeting vox : greetings) {
                if (!TextUtils.isEmpty(voxFileIDs)) {
                    voxFileIDs += ",";
                }
                voxFileIDs += vox.fileID;
            }
        } else {
            voxFileIDs = currentGreeting.fileID;
        }

        // commit writes synchronously on the calling thread; the keys must stay identical to the
        // ones loadPrefs reads.
        prefs.edit()
                .putInt("misscall", missCallState)
                .putInt("dnd", dndState)
                .putInt("unreachable", unreachable)
                .putInt("all", allState)
                .putBoolean("deletecf", deleteCf)
                .putInt("misscallsetType", misscallsetType)
                .putString("misscallsetTypeText", misscallsetTypeText)
                .putInt("busycallsetType", busycallsetType)
                .putString("busycallsetTypeText", busycallsetTypeText)
                .putString("vox", voxFileIDs)
                .commit();
    }

    @Override
    public final boolean isMissedCallEnabled() {
        return missCallState == 1;
    }

    @Override
    public final boolean isDndEnabled() {
        return dndState == 1;
    }

    @Override
    public final void setCurrentGreeting(Greeting greeting) {
        // Local only: nothing is sent to the server here, unlike selectGreeting.
        currentGreeting = greeting;
        savePrefs();
        notifyChanged();
    }

    @Override
    public final Greeting getCurrentGreeting() {
        return currentGreeting;
    }

    @Override
    public final void refresh() {
        // The result is discarded; callers only learn of the new state through notifyChanged,
        // which parseResponse fires on success.
        queryStatus();
    }

    @Override
    public final boolean isAnyEnabled() {
        // allState has no getter of its own and is only visible through this check.
        return isMissedCallEnabled() || isDndEnabled() || isUnreachable() || allState == 1;
    }

    private void notifyChanged() {
        // The handler ignores the message code, so this works from any thread and always lands on
        // the main looper.
        handler.sendEmptyMessage(0);
    }

    @Override
    public final ResultEntity<CallForwardImpl> queryStatus() {
        // A null string from b_2.c() is reported as a network error; a non-null string that
        // parseResponse rejects becomes code 300 with a generic description.
        final String result = b_2.c();
        AppLogger.info("result " + result);

        ResultEntity<CallForwardImpl> r;
        if (result != null) {
            if (parseResponse(result)) {
                r = ResultEntity.success();
                r.setResult(this);
            } else {
                r = new ResultEntity<>();
                r.setCode(300);
                r.setDescription("其它错误");
            }
        } else {
            r = ResultEntity.networkError();
        }
        return r;
    }

    @Override
    public final ResultEntity<Void> setUnreachableForward(boolean on) {
        ResultEntity<Void> result = b_2.a(4, on);
        // The local flag changes only when a result exists and its code is 0; otherwise the state
        // is untouched and the result, possibly null, is returned as it came.
        if (result != null && result.getCode() == 0) {
            this.unreachable = on ? 1 : 0;
            savePrefs();
            notifyChanged();
            //是否支持远程设置，不支持则本地拨打已设置
            if (result.getExtra() instanceof Integer) {
                boolean supported = ( 1 == (int) result.getExtra());
                if (!supported) {
                    dialer.setUnreachable(context, on);
                }
            }
        }
        return result;
    }

    @Override
    public final boolean isUnreachable() {
        return unreachable == 1;
    }

    @Override
    public final ResultEntity<Void> setMissedCallForward(Boolean onShow) {
        // onShow is unboxed here, so it must not be null; a null value throws before any request
        // is sent.
        ResultEntity<Void> result = b_2.a(5, onShow.booleanValue());
        if (result != null && result.getCode() == 0) {
            this.missCallState = onShow ? 1 : 0;
            savePrefs();
            notifyChanged();
            //是否支持远程设置，不支持则本地拨打已设置
            if (result.getExtra() instanceof Integer) {
                boolean supported = ( 1 == (int) result.getExtra());
                if (!supported) {
                    dialer.setNoAnswer(context, onShow);
                }
            }
            //这里加个注册语音信箱功能
            if (onShow && !UserInfoManager.getInstance().isMissCallStatus()) {

                TelephonyManager mTelephonyMgr = (TelephonyManager)
                        context.getSystemService(Context.TELEPHONY_SERVICE);
                int state = mTelephonyMgr.getSimState();
                AppLogger.info("state==TelephonyManager.SIM_STATE_READY " + (state == TelephonyManager.SIM_STATE_READY));
                if (state == TelephonyManager.SIM_STATE_READY) {

                    AppLogger.info("SettingUtil.getUserValue(SettingUtil.SET_MISS_CALL_MINUTE,false) " + AppHelper.getBooleanForAccount("set_miss_call_minute", false));
                    // The flag is set before dialing, so registration is dialed at most once while
                    // the flag stays true, even if the call itself fails.
                    if (!AppHelper.getBooleanForAccount("set_miss_call_minute", false)) {
                        AppHelper.putBooleanForAccount("set_miss_call_minute", true);
                        dialer.registerVoicemail(context);
                    }
                }
            }
        }
        return result;
    }

    @Override
    public final ResultEntity<Void> setDndEnabled(Boolean onShow) {
        AppLogger.verbose("setDNDEnable:" + onShow);
        // Same pattern as setUnreachableForward, with selector 2 and the busy dial code as
        // fallback.
        ResultEntity<Void> result = b_2.a(2, onShow.booleanValue());
        if (result != null && result.getCode() == 0) {
            this.dndState = onShow ? 1 : 0;
            savePrefs();
            notifyChanged();
            //是否支持远程设置，不支持则本地拨打已设置
            if (result.getExtra() instanceof Integer) {
                boolean supported = ( 1 == (int) result.getExtra());
                if (!supported) {
                    dialer.setBusy(context, onShow);
                }
            }
        }
        return result;
    }

    @Override
    public final boolean selectGreeting(Greeting vox) {
        // The server is asked first; local state changes only if it returns true.
        boolean result = b_2.a(vox.type, vox.fileID);
        if (result) {
            currentGreeting = vox;
            vox.touch();
            // Dropping the list makes savePrefs store just this greeting's fileID and getGreetings
            // return an empty list.
            if (greetings != null) {
                greetings.clear();
                greetings = null;
            }
            savePrefs();
            notifyChanged();
        }
        return result;
    }

    @Override
    public final synchronized boolean parseResponse(String result) {
        if (TextUtils.isEmpty(result)) {
            return false;
        }
        AppLogger.info("callForward result------->>>" + result);
        XmlPullParser parser = Xml.newPullParser();

        try {
            int eventType;
            String tag = "";
            String currMissedcall = "";
            String voxfileId = "";
            long duration = 0;
            String name = "";
            String des = "";
            String url = "";
            int type = 0;
            Map<String, Greeting> voxs = null;

            // Trimmed so no leading whitespace can come before the XML declaration, which pull
            // parsers reject.
            InputStream is = new ByteArrayInputStream(result.trim().getBytes("UTF-8"));
            parser.setInput(is, "UTF-8");
            eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // Old greetings are cleared in place when parsing starts, so a parse that
                        // fails later leaves the list empty; the map collects this response's
                        // entries.
                        if (greetings != null) {
                            greetings.clear();
                        }
                        voxs = new HashMap<>();
                        break;
                    case XmlPullParser.START_TAG:
                        tag = parser.getName();
                        if ("result".equals(tag)) {
                            // Any result other than "0" aborts with false before savePrefs, so
                            // nothing is persisted and no notice is sent, though flags read before
                            // this tag stay changed in memory.
                            if (!parser.nextText().equals("0")) {
                                return false;
                            } else {
                                break;
                            }
                        }
                        // Marks that the following cfnry belongs to the missed-call block; END_TAG
                        // clears the mark, so cfnry elsewhere is ignored.
                        if ("misscall".equals(tag)) {
                            currMissedcall = tag;
                            break;
                        }
                        if ("state".equals(tag)) {
                            break;
                        }
                        if ("cfbf".equals(tag)) {
                            // Example: <cfbf>1</cfbf> sets dndState to 1, so isDndEnabled becomes
                            // true.
                            dndState = Integer.parseInt(parser.nextText());
                            break;
                        }
                        if ("cfnry".equals(tag)) {
                            if ("misscall".equals(currMissedcall)) {//未接转移
                                missCallState = Integer.parseInt(parser.nextText());
                            } else {
                                //其它本地没有设置项
                            }
                            break;
                        }
                        if ("cfnrc".equals(tag)) {
                            unreachable = Integer.parseInt(parser.nextText());
                            break;
                        }
                        if ("cfu".equals(tag)) {
                            allState = Integer.parseInt(parser.nextText());
                            break;
                        }
                        if ("misscallset".equals(tag)) {
                            // Attribute at index 0 is parsed as an int; a missing or non-numeric
                            // value throws and the catch below returns false.
                            misscallsetType = Integer.parseInt(parser.getAttributeValue(0));
                            misscallsetTypeText = parser.nextText();
                            break;
                        }
                        if ("busycallset".equals(tag)) {
                            busycallsetType = Integer.parseInt(parser.getAttributeValue(0));
                            busycallsetTypeText = parser.nextText();
                            break;
                        }
                        if ("bossready".equals(tag)) {
                            UserInfoManager.getInstance().setBossReady("1".equals(parser.nextText()));
                            break;
                        }
                        if ("deletecf".equals(tag)) {
                            deleteCf = "1".equals(parser.nextText());
                            break;
                        }
                        //input record
                        if ("vox".equals(tag)) {
                            break;
                        }
                        if ("voxtype".equals(tag)) {
                            type = Integer.parseInt(parser.nextText());
                            break;
                        }
                        if ("fileid".equals(tag)) {
                            voxfileId = parser.nextText();
                            break;
                        }
                        if ("duration".equals(tag)) {
                            duration = Long.parseLong(parser.nextText());
                            break;
                        }
                        if ("name".equals(tag)) {
                            name = parser.nextText();
                            break;
                        }
                        if ("des".equals(tag)) {
                            des = parser.nextText();
                            break;
                        }
                        if ("url".equals(tag)) {
                            url = parser.nextText();
                            break;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        tag = parser.getName();
                        if ("vox".equals(tag)) {
                            // Keyed by fileid, so a repeated fileid keeps the last entry; the
                            // variables are not reset between vox elements, so a child tag left
                            // out keeps the previous entry's value.
                            voxs.put(voxfileId, new Greeting(context, type, url, 0, "", duration, voxfileId, name, des));
                            break;
                        }
                        if ("misscall".equals(tag)) {
                            currMissedcall = "";
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
            is.close();
            if (greetings == null) {
                greetings = new ArrayList<>();
            }
            // HashMap values have no defined order, so the order of greetings is unspecified.
            greetings.addAll(voxs.values());

            // Several greetings: the current one becomes the default and each greeting gets a
            // fresh use time. One greeting: it becomes current. None: an error is logged but the
            // parse still succeeds and currentGreeting keeps its old value.
            if (greetings.size() > 1) {
                currentGreeting = Greeting.createDefault(context);
                for (Greeting vo : greetings) {
                    vo.useTime = System.currentTimeMillis();
                    vo.touch();
                }
            } else if (!greetings.isEmpty()) {
                currentGreeting = greetings.get(0);
                currentGreeting.useTime = System.currentTimeMillis();
                currentGreeting.touch();
            } else {
                AppLogger.error("呼转查询报文格式有问题!");
            }

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        savePrefs();
        notifyChanged();
        return true;
    }
}
