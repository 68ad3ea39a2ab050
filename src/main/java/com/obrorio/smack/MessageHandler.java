/*
 * Dispatches one incoming push message by the numeric type and mtype read from its body, handling
 * only types 1 to 7, 90 and 100. For most of these a receipt carrying the message's seq is sent
 * first. Next, mtype selects a side action such as a database update, data checks, a trial retry,
 * login-elsewhere handling, translation callbacks or a number change. Last, type decides whether
 * the body becomes a status record or a new message for the app's message listener.
 */
package com.obrorio.smack;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Xml;

import com.jaldedor.log.AppLogger;
import com.obrorio.MyApplication;
import com.obrorio.VvmManager;
import com.obrorio.account.TrialChecker;
import com.obrorio.contact.StatusBarNotifier;
import com.obrorio.event.LoginStatus;
import com.obrorio.service.IncomingCallService;
import com.obrorio.util.AppHelper;
import com.obrorio.account.UserInfoManager;
import com.lornelia.data.DataManager;
import com.obrorio.data.message.MessageListener;
import com.obrorio.data.message.StateMessage;
import com.obrorio.data.message.VMessage;
import com.obrorio.data.provider.GreetingProviderContract;

import android.support.v4.app.b_2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * vmMessageHandler
 *
 */
public final class MessageHandler {

    private final ConnectionManager connectionManager;

    public MessageHandler(ConnectionManager cm) {
        this.connectionManager = cm;
    }

    public final void handleMessage(final String from, final String body) throws Exception {

        String vmType = b_2.g(body, "type");
        String vmMType = b_2.g(body, "mtype");

        // An empty or missing field counts as 0, while a non-numeric one throws
        // NumberFormatException out of this method before any receipt is sent.
        int type = TextUtils.isEmpty(vmType) ? 0 : Integer.valueOf(vmType);
        int mtype = TextUtils.isEmpty(vmMType) ? 0 : Integer.valueOf(vmMType);

        AppLogger.info("type:%d,mtype:%d", type, mtype);

        // 只处理这几种类型的消息
        if (type == 100 || type == 90 || type == 1 || type == 2 || type == 3 || type == 4
                || type == 5 || type ==6 || type == 7) {
            // 发送消息送达报告
            if (type != 100 && !(type == 90 && mtype == 32)) {

                // Reached for every handled type except 100, and except type 90 with mtype 32. A
                // failed send is only printed, so dispatch goes on without a receipt.
                String seq = b_2.g(body, "seq");
                try {
                    connectionManager.sendMessage("12599", b_2.g(seq), seq, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // mtype is checked for every handled type, including 100, so one message can trigger
            // both an action here and the type handling below.
            switch (mtype) {
                case 33: // 通知点评结果
                    List<String> keys = new ArrayList<String>();
                    keys.add("fid");
                    keys.add("text");
                    Map<String, String> body2 = b_2.b(body, keys);
                    ContentValues v = new ContentValues();
                    v.put(GreetingProviderContract.ItemTable.ItemColumn.STATE.getColumnName(), "2");
                    ContentResolver contentResolver = connectionManager.context.getContentResolver();
                    // Rows whose file id equals fid, ignoring case, get state 2, and update holds
                    // the number of rows changed.
                    int update = contentResolver.update(GreetingProviderContract.ItemTable.ITEM_URI, v, GreetingProviderContract.ItemTable.ItemColumn.FILE_ID.getColumnName() + "=? COLLATE NOCASE", new String[]{String.valueOf(body2.get("fid"))});
                    AppLogger.info("更新应答语审核状态%s项", update);
                    if (update > 0) {
                        // A value of "0" selects the shorter notice; any other value, null
                        // included, selects the longer one.
                        String resultState = body2.get("useState");
                        String text = "0".equals(resultState) ? "请关注." : "已还原为默认应答语,请关注.";
                        android.support.v4.app.c_2.b_2.a(connectionManager.context, text);
                    }
                    break;
                case 27: // 查询语音信箱状态
                    DataManager.getInstance().runVoicemailCheck();
                    DataManager.getInstance().runCallForwardCheck();
                    break;
                case 43:
                    DataManager.getInstance().runProfileCheck();
                    break;

                case 22:
                case 20:
                case 21:
                case 24:
                    new TrialChecker(connectionManager.context).retry();
                    break;
                case 32: // 在其他终端上登陆
                    if (!MyApplication.VvmSettings.isSimulate()) {
                        notifyLoginElsewhere(body);
                    }
                    break;

                case 42: // 添加到达首选联系人的提示的标记为
                    AppHelper.addFirstFriendTipNumber(from);
                    VvmManager.getInstance().getMessageHandler().onFirstFriendTipAdded();
                    break;

                case 28: // 文转语结果
                    // Any translation listener registered with VvmManager gets the sender; with
                    // none registered, the event is dropped.
                    TranslateListener connection = VvmManager.getInstance().getConnection();
                    if (connection != null)
                        connection.onResult(from);

                    break;
                case 30:
                    // Reuses the variable declared under case 28, whose scope is the whole switch.
                    connection = VvmManager.getInstance().getConnection();
                    if (connection != null)
                        connection.onCancel();

                    break;

                case 34: // 号码变更
                    MessageListener messageHandler = VvmManager.getInstance().getMessageHandler();
                    if (messageHandler != null)
                        messageHandler.onNumberChanged(body);
                    break;
            }

            // Type 100 updates an existing record instead of adding a message, and it got no
            // receipt above.
            if (type == 100) { // 消息状态回执
                StateMessage stateMessage = StateMessage.parseStateMessage(body);
                MessageListener messageHandler = VvmManager.getInstance().getMessageHandler();
                if (messageHandler != null)
                    messageHandler.onRecordChanged(stateMessage);
            } else if (type != 101 && type != 99 && type != 7) { // 过滤消息发送状态通知
                // Among handled types this only filters out 7, since 99 and 101 never pass the
                // first check. The parsed message takes the sender as its number.
                VMessage vMessage = VMessage.parseMessage(body);
                vMessage.number = from;
                vMessage.type = 1;
                vMessage.state = -1;
                vMessage.state = 1;
                // A data type 90 message with myType 40 is remapped to 6 so that it is delivered;
                // any other data type 90 message is not passed on.
                if (vMessage.dataType == 90 && vMessage.myType == 40)
                    vMessage.dataType = 6;
                if (vMessage.dataType != 90) {
                    MessageListener messageHandler = VvmManager.getInstance().getMessageHandler();
                    if (messageHandler != null)
                        messageHandler.onMessageChanged(vMessage);
                }
            }
        }
    }

    /**
     * Reads device, token and time from the XML body, and at the closing deviceinfo tag decides
     * whether the login came from this device. If it did not, the method resets the stored user
     * info and posts a LoginStatus with code 100 and the notice text. It then clears status bar
     * notifications and stops IncomingCallService. Every parse or runtime error is printed and
     * swallowed.
     */
    private void notifyLoginElsewhere(String body) {
        AppLogger.info("在其他地方登录%s", body);
        XmlPullParser parser = Xml.newPullParser();
        InputStream inputStream = null;
        SimpleDateFormat input = new SimpleDateFormat("HH:mm");
        StringBuilder message = new StringBuilder("您的语音信箱账号已于");
        String device = "未知设备";
        String token = "";
        String time = "";
        // Set at the opening deviceinfo tag and never cleared, so time is read only from time
        // elements that come after that tag.
        boolean deviceInfo = false;
        try {
            inputStream = new ByteArrayInputStream(body.getBytes("UTF-8"));
            parser.setInput(inputStream, "UTF-8");
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {

                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG: {
                        String tagName = parser.getName();
                        if ("deviceinfo".equals(tagName)) {
                            deviceInfo = true;
                        } else if ("device".equals(tagName)) {
                            device = parser.nextText();
                        } else if ("time".equals(tagName)) {
                            if (deviceInfo) {
                                time = parser.nextText();
                            }
                        } else if ("brandname".equals(tagName)) {

                        } else if ("token".equals(tagName)) {
                            token = parser.nextText();
                        }
                        break;
                    }

                    case XmlPullParser.END_TAG: {
                        if ("deviceinfo".equals(parser.getName())) {
                            boolean isCurrentTerminate = false;

                            String password = UserInfoManager.getInstance().getPwd();
                            // A non-empty token decides alone: it must equal the stored password,
                            // ignoring case.
                            if (!TextUtils.isEmpty(token)) {
                                isCurrentTerminate = password.equalsIgnoreCase(token);
                            } else {
                                // Otherwise, the text between the first and second colon of device
                                // is compared with the value b_2.k gives for the context and with
                                // the password. For "x:ABC" that text is "ABC". A device value
                                // without a colon, such as the default text, counts as another
                                // terminal.
                                String[] arr = device.split(":");
                                if (arr.length > 1) {
                                    String upstreamId = arr[1];
                                    String localImei = b_2.k(
                                            connectionManager.context);
                                    AppLogger.info("本地IMIE:%s,上线ID%s", localImei, upstreamId);

                                    isCurrentTerminate = localImei.equalsIgnoreCase(upstreamId) || upstreamId.equalsIgnoreCase(password);
                                }
                            }

                            // A login from this device ends the method at once, so nothing further
                            // in the body is read.
                            if (isCurrentTerminate) {
                                return;
                            }

                            // If the time fails to parse, formatTime yields null, which
                            // StringBuilder appends as the text null.
                            message.append(formatTime(time)).append(
                                    "在其他终端上登录,");
                            message.append("请注意账号安全。");

                            // 标记为未登录
                            UserInfoManager.getInstance().reset();

                            String msgStr = message.toString();


                            // These steps run at each closing deviceinfo tag that is not this
                            // device's, so a body with two such blocks runs them twice.
                            EventBus.getDefault().post(LoginStatus.ofLoggedElsewhere(100, msgStr ));
                            StatusBarNotifier.clearNotifications();

                            connectionManager.context.stopService(new Intent(connectionManager.context, IncomingCallService.class));

                        }
                        break;
                    }

                    default:
                        break;
                }
                eventType = parser.next();
            }
            inputStream.close();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reformats a yyyyMMddHHmmss stamp as HH:mm; for example, a stamp ending in 083005 gives
     * "08:30". Empty or malformed input, such as the default empty time, prints the ParseException
     * and returns null.
     */
    private static String formatTime(String timeStr) {

        SimpleDateFormat input = new SimpleDateFormat("yyyyMMddHHmmss");
        SimpleDateFormat output = new SimpleDateFormat("HH:mm");

        String time = null;
        try {
            Date date = input.parse(timeStr);
            time = output.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        AppLogger.info("time " + time);
        return time;

    }
}
