/*
 * Static facade that sends app usage events to two analytics SDKs, StatsTracker and MobclickAgent.
 * init must run first: it stores the Context and sets the flag that every other method checks, so
 * calls made earlier are dropped without error. onResume/onPause and pageStart/pageEnd forward
 * lifecycle and page timing, and the remaining methods turn small int or boolean codes into
 * readable labels. Those labels go into a String map passed to MobclickAgent.onEvent, and a few
 * events also go to StatsTracker. The public String fields at the end hold event ids for the
 * generic reporting methods.
 */
package com.obrorio.util;

import android.content.Context;
import android.support.v4.app.b_2;
import android.text.TextUtils;

import com.stats.StatsTracker;
import com.umeng.analytics.MobclickAgent;
import com.obrorio.data.message.VMessage;

import java.util.HashMap;

public final class AnalyticsTracker {
  /**
   * Stored once by init and used by nearly every event method. sendMessageEvent, onResume and
   * onPause take their own Context instead. Because it is static, whatever Context init receives
   * is kept for as long as the class is loaded.
   */
  private static Context context;
  /**
   * Starts false and only init sets it. Every public method tests it first, so before init each
   * call does nothing: no SDK call and no exception.
   */
  private static boolean initialized;

  /**
   * Sets the flag and context before calling either SDK, then starts StatsTracker with a fixed app
   * id and the channel read by AppUtils.getChannel. MobclickAgent gets debug mode off and
   * automatic activity duration tracking off. With tracking off, page names reach MobclickAgent
   * only through pageStart and pageEnd.
   */
  public static void init(Context context) {
    initialized = true;
    AnalyticsTracker.context = context;
    StatsTracker.init(context, "YOUR_STATS_APP_ID", AppUtils.getChannel(context));
    MobclickAgent.setDebugMode(false);
    MobclickAgent.openActivityDurationTrack(false);
  }

  /**
   * Forwards to both SDKs in the same order as onPause. It should be called from each screen's
   * resume so that the onPause call has a matching start.
   */
  public static void onResume(Context context) {
    if (initialized) {
      StatsTracker.onResume(context);
      MobclickAgent.onResume(context);
    }
  }

  /**
   * Ends the session time opened by onResume, for both SDKs, using the Context given here rather
   * than the stored one.
   */
  public static void onPause(Context context) {
    if (initialized) {
      StatsTracker.onPause(context);
      MobclickAgent.onPause(context);
    }
  }

  /**
   * Same as pageStart(page, null). A null prefix makes the key just the page name, and the inner
   * method repeats the initialized check.
   */
  public static void pageStart(Object page) {
    if (initialized) {
      pageStart(page, null);
    }
  }

  /**
   * Same as pageEnd(page, null), so it closes a page that was opened with no prefix.
   */
  public static void pageEnd(Object page) {
    if (initialized) {
      pageEnd(page, null);
    }
  }

  /**
   * Builds a page key and opens MobclickAgent page timing under it; a null page is ignored. Null
   * and empty prefixes are treated the same, and otherwise the prefix is joined with an
   * underscore. For example, prefix "main" with an object of class HomeFragment gives
   * "main_HomeFragment", and the String "Inbox" with no prefix gives "Inbox".
   */
  public static void pageStart(Object page, String prefix) {
    if (initialized) {
      if (page != null) {
        String key;
        if (TextUtils.isEmpty(prefix)) {
          key = "";
        } else {
          key = prefix + "_";
        }
        // A String page is used as given, so callers can name a page without passing an object.
        if (page instanceof String) {
          key += (String) page;
        } else {
          key += page.getClass().getSimpleName();
        }
        MobclickAgent.onPageStart(key);
      }
    }
  }

  /**
   * Builds the key by exactly the same rule as pageStart. The end is only paired with its start
   * when the page and prefix passed here are the ones passed there.
   */
  public static void pageEnd(Object page, String prefix) {
    if (initialized) {
      if (page != null) {
        String key;
        if (TextUtils.isEmpty(prefix)) {
          key = "";
        } else {
          key = prefix + "_";
        }
        if (page instanceof String) {
          key += (String) page;
        } else {
          key += page.getClass().getSimpleName();
        }
        MobclickAgent.onPageEnd(key);
      }
    }
  }

  /**
   * 发送消息统计（类型、文本长度、语音时长）
   * @param message
   */
  public static void sendMessageEvent(Context context, VMessage message) {
    // Sends up to two events, both with the Context passed in. The first records the message kind,
    // and the second records a number for that kind.
    if (initialized) {
      // A message of any dataType other than 1 is labelled voice in the first event. Only 1 and 2
      // lead to a second event, so a dataType of 3 yields just send_message.
      HashMap<String, String> map = new HashMap<String, String>();
      // 1 为文本消息，2 为语音消息
      map.put("type", message.dataType == 1 ? "文本" : "语音");
      MobclickAgent.onEvent(context, "send_message", map);
      // The map is reused, so it is cleared to keep the type entry out of the second event.
      map.clear();
      if (message.dataType == 1) {
        // The count goes under the "__ct__" key as text. For example, a body of "hello" is sent as
        // "5". This branch reads message.body and the voice branch reads message.voice.duration,
        // so the matching field must be set.
        map.put("__ct__", String.valueOf(message.body.length()));
        MobclickAgent.onEvent(context, "message_text_length", map);
      } else if (message.dataType == 2) {
        map.put("__ct__", String.valueOf(message.voice.duration));
        MobclickAgent.onEvent(context, "message_voice_duration", map);
      }

    }
  }

  /**
   * 一键登录结果
   * @param result
   */
  public static void loginByOnekey(String result) {
    if (initialized) {
      HashMap<String, String> map = new HashMap<String, String>();
      // String.valueOf on a String argument uses the Object overload, so a null result is sent as
      // the text "null" rather than throwing.
      map.put("result", String.valueOf(result));
      MobclickAgent.onEvent(context, "login_by_onekey", map);
    }
  }

  /**
   * 动态密码登录结果
   * @param result
   */
  public static void loginByDynamic(String result) {
    if (initialized) {
      HashMap<String, String> map = new HashMap<String, String>();
      map.put("result", String.valueOf(result));
      MobclickAgent.onEvent(context, "login_by_dynamic", map);
    }
  }

  /**
   * 获取动态密码结果
   * @param result
   */
  public static void requestDynamic(boolean result) {
    if (initialized) {
      HashMap<String, String> map = new HashMap<String, String>();
      // The boolean becomes "true" or "false" as the result value.
      map.put("result", String.valueOf(result));
      MobclickAgent.onEvent(context, "request_dynamic", map);
    }
  }

  /**
   * 跳转至动态密码登录
   */
  public static void gotoDynamicLogin() {
    if (initialized) {
      // An event with no attributes, only its id.
      MobclickAgent.onEvent(context, "goto_dynamic_login");
    }
  }

  /**
   * 应用程序退出时调用
   */
  public static void quit() {
    if (initialized) {
      MobclickAgent.onEvent(context, "quit");
    }
  }

  /**
   * 用户个人界面注销登录时调用
   * @param result
   */
  public static void logout(boolean result) {
    if (initialized) {
      HashMap<String, String> map = new HashMap<String, String>();
      map.put("result", String.valueOf(result));
      MobclickAgent.onEvent(context, "logout", map);
    }
  }

  /**
   * 每当拦截到一个电话时调用
   */
  public static void telIntercept(int cause, String number, String return_obj) {
    if (initialized) {
      HashMap<String, String> map = new HashMap<String, String>();
      // The map holds one fixed pair. The cause, number and return_obj arguments are not placed in
      // the event.
      map.put("黑名单拦截", "黑名单");
      MobclickAgent.onEvent(context, "tel_intercept", map);
    }
  }

  /**
   * 订购
   * @param value
   */
  public static void order(String value) {
    if (initialized) {
      HashMap<String, String> map = new HashMap<String, String>();
      // A null value is sent as "null", the same as in the other result-style methods.
      map.put("result", String.valueOf(value));
      MobclickAgent.onEvent(context, "order", map);
    }
  }

  /**
   * 订购成功
   */
  public static void orderSuccess() {
    if (initialized) {
      // Sent only to StatsTracker, not to MobclickAgent.
      StatsTracker.onEvent(context, "order_success");
    }
  }

  /**
   * 取消订购
   * @param value
   */
  public static void cancelOrder(String value) {
    if (initialized) {
      HashMap<String, String> map = new HashMap<String, String>();
      map.put("result", String.valueOf(value));
      MobclickAgent.onEvent(context, "cancel_order", map);
    }
  }

  /**
   * 推荐好友
   * @param type
   */
  public static void recommend(String type) {
    if (initialized) {
      HashMap<String, String> map = new HashMap<String, String>();
      // The type is stored as given, so a null type becomes a null map value.
      map.put("type", type);
      MobclickAgent.onEvent(context, "recommend", map);
    }
  }

  /**
   * 每当执行一次语音转写、语音播放时调用该函数
   */
  public static void readVoiceMessage(int from, int action) {
    if (initialized) {
      HashMap<String, String> map = new HashMap<String, String>();
      String where;
      // Only 0 and 1 have their own labels; any other from value, such as 5, is reported as the
      // popup label.
      switch (from) {
        case 0:
          where = "留言箱";
          break;
        case 1:
          where = "会话页面";
          break;
        default:
          where = "弹窗";
          break;
      }
      String use;
      // Only action 0 counts as playback, and every other value is reported as transcription.
      if (action == 0) {
        use = "播放";
      } else {
        use = "转写";
      }
      map.put("obj_type", where);
      map.put("use_time", use);
      MobclickAgent.onEvent(context, "read_voice_message", map);
    }
  }

  /**
   * 每当用户拨打电话时，调用该函数
   */
  public static void tel() {
    if (initialized) {
      MobclickAgent.onEvent(context, "tel");
    }
  }

  /**
   * 每当创建新消息时调用该函数
   */
  public static void createNewMessage() {
    if (initialized) {
      MobclickAgent.onEvent(context, "create_new_message");
    }
  }

  /**
   * 设置点击后调用
   */
  public static void optionSwitch(String key, boolean value) {
    if (initialized) {
      HashMap<String, String> map = new HashMap<String, String>();
      // The caller's key becomes the attribute name. All settings therefore share one event id and
      // are told apart by key, with the switch state as "true" or "false".
      map.put(key, String.valueOf(value));
      MobclickAgent.onEvent(context, "option_switch", map);
    }
  }

  /**
   * 每当用户执行刷新留言时调用该函数。
   */
  public static void refreshMessage() {
    if (initialized) {
      MobclickAgent.onEvent(context, "refresh_message");
    }
  }

  /**
   * 拉取消息时调用
   */
  public static void loadMessage(int where) {
    if (initialized) {
      HashMap<String, String> map = new HashMap<String, String>();
      String key;
      // Values other than 1 and 2 are still reported, under the parameter-error label rather than
      // being dropped.
      switch (where) {
        case 1:
          key = "留言箱";
          break;
        case 2:
          key = "对话界面";
          break;
        default:
          key = "参数出错";
          break;
      }
      map.put("where", key);
      MobclickAgent.onEvent(context, "load_message", map);
    }
  }

  /**
   * 开始登录
   */
  public static void startLogin() {
    if (initialized) {
      MobclickAgent.onEvent(context, "start_login");
    }
  }

  public static void firstStartLogin() {
    if (initialized) {
      MobclickAgent.onEvent(context, "first_start_login");
    }
  }

  public static void messageAbstractTip() {
    if (initialized) {
      MobclickAgent.onEvent(context, "message_abstract_tip");
    }
  }

  public static void incomingCallDialogSwitch(boolean isOpen) {
    if (initialized) {
      HashMap<String, String> map = new HashMap<String, String>();
      // The label starts as "on" and is flipped only when isOpen is false. The same pattern
      // appears in messageSmsNotify, silentVoiceAssociate and settingSwitchEvent.
      String s = "开启";
      if (!isOpen) {
        s = "关闭";
      }
      map.put("设置", s);
      MobclickAgent.onEvent(context, "incoming_call_dialog_switch", map);
    }
  }

  public static void xiaoMiDialog(boolean isNext) {
    if (initialized) {
      HashMap<String, String> map = new HashMap<String, String>();
      // The default here is "close", and it becomes "jump" only when isNext is true.
      String s = "关闭";
      if (isNext) {
        s = "跳转";
      }
      map.put("是否跳转界面", s);
      MobclickAgent.onEvent(context, "xiao_mi_dialog", map);
    }
  }

  public static void interceptCallDialogTip(String name, boolean isSetting) {
    if (initialized) {
      HashMap<String, String> map = new HashMap<String, String>();
      String s = "设置";
      if (!isSetting){
        s = "取消";
      }
      // The value joins the name, two spaces and the action label. For example, "陌生号码" with
      // isSetting false gives "陌生号码  取消", and a null name gives "null  取消".
      map.put("类型", name + "  " + s);
      MobclickAgent.onEvent(context, "intercept_call_dialog_tip", map);
    }
  }

  /**
   * 跳转至业务页面
   * @param from 从哪里跳转
   */
  public static void goToBusinessUi(int from) {
    if (initialized) {
      // Each source code from 1 to 10 has its own event id with no attributes. Any other code
      // reports nothing.
      switch (from) {
        case 1:
          MobclickAgent.onEvent(context, "go_to_business_ui_from_first_login");
          break;
        case 2:
          MobclickAgent.onEvent(context, "go_to_business_ui_from_create_message");
          break;
        case 3:
          MobclickAgent.onEvent(context, "go_to_business_ui_from_set_call_forward");
          break;
        case 4:
          MobclickAgent.onEvent(context, "go_to_business_ui_from_set_custom_greeting");
          break;
        case 5:
          MobclickAgent.onEvent(context, "go_to_business_ui_from_set_system_greeting");
          break;
        case 6:
          MobclickAgent.onEvent(context, "go_to_business_ui_from_mine_ui");
          break;
        case 7:
          MobclickAgent.onEvent(context, "go_to_business_ui_from_intercept_record_busying");
          break;
        case 8:
          MobclickAgent.onEvent(context, "go_to_business_ui_from_record_relpy_voice_2_1_0");
          break;
        case 9:
          MobclickAgent.onEvent(context, "go_to_business_ui_from_greeting_bind_contacts");
          break;
        case 10:
          MobclickAgent.onEvent(context, "go_to_business_ui_form_open_auto_response");
          break;
        default:
          break;
      }
    }
  }

  public static void preOrder() {
    if (initialized) {
      // Reported to both SDKs under the same id, so pre-order counts can be compared between them.
      MobclickAgent.onEvent(context, "pre_order");
      StatsTracker.onEvent(context, "pre_order");
    }
  }

  /**
   * 见到呼叫中录制自定义问候语
   */
  public static void goToCustomRecordGreeting() {
    if (initialized) {
      MobclickAgent.onEvent(context, "go_to_custom_record_greeting");
    }
  }

  /**
   * 拦截弹窗关闭
   */
  public static void closeIncomingCallDialog() {
    if (initialized) {
      MobclickAgent.onEvent(context, "close_incoming_call_dialog");
    }
  }

  /**
   * 跳转至系统留言录制界面
   */
  public static void goToRecordGreetingInterface() {
    if (initialized) {
      MobclickAgent.onEvent(context, "go_to_record_greeting_interface");
    }
  }

  /**
   * 命名系统留言录制
   */
  public static void nameRecordGreetingInterface() {
    if (initialized) {
      MobclickAgent.onEvent(context, "name_record_greeting_interface");
    }
  }

  /**
   * 完成录制留言
   */
  public static void succeedRecordGreeting() {
    if (initialized) {
      MobclickAgent.onEvent(context, "succeed_record_greeting");
    }
  }

  /**
   * 消息界面消息列表短信通知开关选项
   * @param isOpen
   */
  public static void messageSmsNotify(boolean isOpen) {
    if (initialized) {
      HashMap<String, String> map = new HashMap<String, String>();
      String s = "开启";
      if (!isOpen) {
        s = "关闭";
      }
      map.put("设置", s);
      MobclickAgent.onEvent(context, "message_sms_notify", map);
    }
  }

  /**
   * 见到一键登录界面跳转至其他登录方式
   */
  public static void switchOneKeyLogin() {
    if (initialized) {
      MobclickAgent.onEvent(context, "switch_one_key_login");
    }
  }

  /**
   * 拦截弹窗显示
   */
  public static void showIncomingCallDialog() {
    if (initialized) {
      // The id text is sent exactly as written here; a dashboard must look up this exact string.
      MobclickAgent.onEvent(context, "show_incoming_cal_dialog");
    }
  }

  /**
   * 30天后登录
   */
  public static void loginAfter30Days() {
    if (initialized) {
      MobclickAgent.onEvent(context, "login_after_30_days");
    }
  }

  public static void deleteMessage(int delete) {
    if (initialized) {
      // Codes outside 1 to 4 are still sent, with the unknown-parameter label.
      String s = "未知参数";
      switch (delete) {
        case 1: {
          s = "删除单条消息";
          break;
        }
        case 2: {
          // The break after this block still ends case 2, so control does not fall into case 3.
          s = "删除一个号码的多条消息";
        }
        break;
        case 3: {
          s = "删除一个号码的消息";
          break;
        }
        case 4: {
          s = "删除多个号码的消息";
          break;
        }
        default:
          break;
      }
      HashMap<String, String> map = new HashMap<String, String>();
      map.put("删除", s);
      MobclickAgent.onEvent(context, "delete_message", map);
    }
  }

  public static void openSendEmailFunction() {
    if (initialized) {
      MobclickAgent.onEvent(context, "open_send_email_function");
    }
  }

  public static void forwardEmail() {
    if (initialized) {
      MobclickAgent.onEvent(context, "forward_email");
    }
  }

  public static void resendEmail() {
    if (initialized) {
      MobclickAgent.onEvent(context, "resend_email");
    }
  }

  public static void recommendShare(int shareType) {
    if (initialized) {
      String key = "未知参数";
      // Code 1 means SMS here, but in addFriend code 1 means QQ and SMS is 3. Callers need the
      // mapping of the method they call.
      switch (shareType) {
        case 1:
          key = "短信";
          break;
        case 2:
          key = "QQ";
          break;
        case 3:
          key = "微信";
          break;
        default:
          break;
      }
      HashMap<String, String> map = new HashMap<String, String>();
      map.put("推荐分享", key);
      MobclickAgent.onEvent(context, "recommend_share", map);
    }
  }

  public static void changeReplyVoice() {
    if (initialized) {
      MobclickAgent.onEvent(context, "change_reply_voice");
    }
  }

  public static void shareReplyVoiceToFriend() {
    if (initialized) {
      MobclickAgent.onEvent(context, "share_reply_voice_to_friend");
    }
  }

  public static void silentVoiceAssociate(boolean open) {
    if (initialized) {
      HashMap<String, String> map = new HashMap<String, String>();
      String s = "开启";
      if (!open) {
        s = "关闭";
      }
      map.put("设置", s);
      MobclickAgent.onEvent(context, "silent_voice_associate", map);
    }
  }

  public static void addFriend(int type) {
    if (initialized) {
      // Unknown codes keep the unknown-parameter label and are still reported.
      String key = "未知参数";
      switch (type) {
        case 1:
          key = "QQ";
          break;
        case 2:
          key = "微信";
          break;
        case 3:
          key = "短信";
          break;
        default:
          break;
      }
      HashMap<String, String> map = new HashMap<String, String>();
      map.put("添加好友", key);
      MobclickAgent.onEvent(context, "add_friend", map);
    }
  }

  public static void reportEvent(String key) {
    if (initialized) {
      // A null or empty key is not sent: b_2.s receives a fixed text and no event is recorded.
      if (TextUtils.isEmpty(key)) {
        b_2.s("TextUtils.isEmpty(eventName)");
      } else {
        MobclickAgent.onEvent(context, key);
      }
    }
  }

  /**
   * Sends the given event id with a single on/off attribute. It suits any switch whose id is one
   * of the public fields below.
   */
  public static void settingSwitchEvent(String evnet, boolean open) {
    if (initialized) {
      if (TextUtils.isEmpty(evnet)) {
        b_2.s("TextUtils.isEmpty(eventName)");
      } else {
        HashMap<String, String> map = new HashMap<String, String>();
        String s = "开启";
        if (!open) {
          s = "关闭";
        }
        map.put("设置", s);
        MobclickAgent.onEvent(context, evnet, map);
      }
    }
  }

  public static void eventWithType(String evnet, String action) {
    if (initialized) {
      // Both the event id and the action must be non-empty, or nothing is sent and only b_2.s is
      // called.
      if (TextUtils.isEmpty(evnet) || TextUtils.isEmpty(action)) {
        b_2.s("TextUtils.isEmpty(eventName) || TextUtils.isEmpty(eventType)");
      } else {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("操作", action);
        MobclickAgent.onEvent(context, evnet, map);
      }
    }
  }

  /**
   * 情景模式应答语统计
   *
   * @param voiceName
   */
  public static void changeContextualModelVoice(String voiceName, int action) {
    if (initialized) {
      // Only an empty voiceName stops the event. An unknown action code is still sent, with the
      // unknown-parameter label as its type.
      if (TextUtils.isEmpty(voiceName)) {
        b_2.s("TextUtils.isEmpty(name)");
      } else {
        HashMap<String, String> map = new HashMap<String, String>();
        String s = "未知参数";
        switch (action) {
          case 1: {
            s = "更换应答语";
            break;
          }
          case 2: {
            s = "更换系统应答语";
            break;
          }
          case 3: {
            s = "更换自录应答语";
            break;
          }
          default:
            break;
        }
        // Each event carries two attributes, the voice name and the label from the switch above.
        map.put("更换情景模式应答语", voiceName);
        map.put("类型", s);
        MobclickAgent.onEvent(context, "change_contextual_model_voice", map);
      }
    }
  }

  public static void changeContextualModelName(String name) {
    if (initialized) {
      if (TextUtils.isEmpty(name)) {
        b_2.s("TextUtils.isEmpty(name)");
      } else {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("更换情景模式", name);
        MobclickAgent.onEvent(context, "change_contextual_model_name", map);
      }
    }
  }

  /**
   * The URL is sent as the attribute value, so each distinct URL shows as its own value under one
   * event id.
   */
  public static void provinceActivityPrefecture(String url) {
    if (initialized) {
      if (TextUtils.isEmpty(url)) {
        b_2.s("TextUtils.isEmpty(activity)");
      } else {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("分省活动专区", url);
        MobclickAgent.onEvent(context, "province_activity_prefecture", map);
      }
    }
  }

  public static void getHealthIndexTitle(String name) {
    if (initialized) {
      if (TextUtils.isEmpty(name)) {
        b_2.s("TextUtils.isEmpty(title)");
      } else {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("领取头衔", name);
        MobclickAgent.onEvent(context, "get_health_index_title", map);
      }
    }
  }

  /**
   * 标记转接开关
   *
   * @param userName
   * @param value
   */
  public static void markTransferCallSwitch(String userName, boolean value) {
    if (initialized) {
      // The name is required, and the on/off state travels as a second attribute in the same
      // event.
      if (TextUtils.isEmpty(userName)) {
        b_2.s("TextUtils.isEmpty(mark)");
      } else {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("标记转接开关", userName);
        String s = "开启";
        if (!value) {
          s = "关闭";
        }
        map.put("设置", s);
        MobclickAgent.onEvent(context, "mark_transfer_call_switch", map);
      }
    }
  }

  /**
   * 收件箱批量操作
   *
   * @param type
   */
  public static void inboxBatchOperateType(int type) {
    if (initialized) {
      // Codes other than 1 and 2 leave the label as an empty string, and the event is still sent
      // with it.
      String s = "";
      switch (type) {
        case 1: {
          s = "标记已读";
          break;
        }
        case 2: {
          s = "批量删除";
          break;
        }
        default:
          break;
      }
      HashMap<String, String> map = new HashMap<String, String>();
      map.put("批量操作", s);
      MobclickAgent.onEvent(context, "inbox_batch_operate_type_2_1_0", map);
    }
  }

  /**
   * 小秘书对话页按钮统计
   *
   * @param button
   */
  public static void assistantInterfaceButton(int button) {
    if (initialized) {
      // Despite its name, this variable holds the button label; codes 1 to 5 map to buttons and
      // any other code sends an empty label.
      String userName = "";
      switch (button) {
        case 1: {
          userName = "功能介绍";
          break;
        }
        case 2: {
          userName = "活动专区";
          break;
        }
        case 3: {
          userName = "意见反馈";
          break;
        }
        case 4: {
          userName = "帮助内容";
          break;
        }
        case 5: {
          userName = "邀请有礼";
          break;
        }
        default:
          break;
      }
      HashMap<String, String> map = new HashMap<String, String>();
      map.put("小秘书对话页按钮", userName);
      MobclickAgent.onEvent(context, "assistant_interface_button_2_1_0", map);
    }
  }

  /**
   * 指定号码应答语统计
   */
  private static String specifyNumberReplyVoiceEvent = "specify_number_reply_voice_2_2_0";

  /**
   * The switch has no default, so a type outside 0 to 3 is sent with an empty label.
   */
  public static void specifyReplyVoiceType(int type) {
    if (initialized) {
      String s = "";
      switch (type) {
        case 0:
          s = "推荐";
          break;
        case 1:
          s = "自录";
          break;
        case 2:
          s = "赠送";
          break;
        case 3:
          s = "历史";
          break;
      }
      HashMap<String, String> map = new HashMap<String, String>();
      map.put("应答语类型", s);
      MobclickAgent.onEvent(context, specifyNumberReplyVoiceEvent, map);
    }
  }

  /**
   * 指定号码应答语条数统计
   */
  private static String specifyNumberReplyVoiceCountEvent = "specify_number_reply_voice_count_2_2_0";

  public static void specifyNumberReplyVoiceCount(int size) {
    if (initialized) {
      // The map is a raw HashMap, and the count becomes its decimal text through string
      // concatenation. For example, size 3 is sent as "3".
      HashMap map = new HashMap();
      map.put("应答语条数", size + "");
      MobclickAgent.onEvent(context, specifyNumberReplyVoiceCountEvent, map);
    }
  }

  /**
   * 默认应答语统计
   */
  private static String defaultReplyVoiceType = "default_reply_voice_type_2_2_0";

  /**
   * Uses the same 0 to 3 labels as specifyReplyVoiceType, but under a different attribute name and
   * event id.
   */
  public static void defaultReplyVoiceTypeEvent(int type) {
    if (initialized) {
      String s = "";
      switch (type) {
        case 0:
          s = "推荐";
          break;
        case 1:
          s = "自录";
          break;
        case 2:
          s = "赠送";
          break;
        case 3:
          s = "历史";
          break;
      }
      HashMap<String, String> map = new HashMap<String, String>();
      map.put("默认应答语类型", s);
      MobclickAgent.onEvent(context, defaultReplyVoiceType, map);
    }
  }

  /**
   * 设置应答语入口
   */
  private static String setReplyVoice = "set_reply_voice_2_3_0";

  /**
   * Codes 1 to 3 name the screen where the reply voice was set, and any other code gives an empty
   * label.
   */
  public static void setReplyVoiceEntry(int type) {
    if (initialized) {
      String s = "";
      switch (type) {
        case 1:
          s = "应答语商城界面";
          break;
        case 2:
          s = "自录应答语界面";
          break;
        case 3:
          s = "指定号码应答语界面";
          break;
      }
      HashMap<String, String> map = new HashMap<String, String>();
      map.put("设置应答语", s);
      MobclickAgent.onEvent(context, setReplyVoice, map);
    }
  }

  /**
   * 绑定应答语联系人
   */
  private static String bindReplyVoiceContact = "bind_reply_voice_contact_2_3_0";

  /**
   * Codes 1 and 2 match setReplyVoiceEntry, but code 3 here names the my-reply-voices screen.
   */
  public static void bindReplyVoiceContactEvent(int type) {
    if (initialized) {
      String s = "";
      switch (type) {
        case 1:
          s = "应答语商城界面";
          break;
        case 2:
          s = "自录应答语界面";
          break;
        case 3:
          s = "我的应答语界面";
          break;
      }
      HashMap<String, String> map = new HashMap<String, String>();
      map.put("绑定应答语联系人", s);
      MobclickAgent.onEvent(context, bindReplyVoiceContact, map);
    }
  }

  /**
   * 分享应答语
   */
  private static String shareReplyVoice = "share_reply_voice_2_3_0";

  /**
   * Uses the same code-to-screen mapping as bindReplyVoiceContactEvent, under its own attribute
   * name and event id.
   */
  public static void shareReplyVoiceEvent(int type) {
    if (initialized) {
      String s = "";
      switch (type) {
        case 1:
          s = "应答语商城界面";
          break;
        case 2:
          s = "自录应答语界面";
          break;
        case 3:
          s = "我的应答语界面";
          break;
      }
      HashMap<String, String> map = new HashMap<String, String>();
      map.put("分享应答语", s);
      MobclickAgent.onEvent(context, shareReplyVoice, map);
    }
  }

  //--------------------------友盟统计-----------------------------

  public static String forwardContextualModelInterface = "forward_contextual_model_interface";
  /**
   * These public static fields, which are not final, hold event id strings that no method in this
   * class sends directly. They fit reportEvent, settingSwitchEvent or eventWithType, which send
   * whatever id they are given.
   */
  public static String forwardHealthIndexInterface = "forward_health_index_interface";
  public static String incomingCallMarkNumber = "incoming_call_mark_number";
  public static String freeSendMessageToAssistant = "free_send_message_to_assistant";
  public static String oldUserGuideTest = "old_user_guide_test";
  public static String changeNotiContextualModel = "change_noti_contextual_model";
  public static String changeContextualModel = "change_contextual_model";

  //切换情景模式 是否需要显示提示。
  public static String switchContextualModelNoti = "switch_contextual_model_noti";

  //点击（开始体验）按钮次数
  public static String newUserAssistantJump = "new_user_assistant_jump";

  /**
   * Like the other id fields, its text is the exact event id MobclickAgent records.
   */
  public static String oldUserTestJump = "old_user_test_jump";

  public static String oldUserShareReplyVoice = "old_user_share_reply_voice";

  //添加转接设置统计
  public static String forwardTransferInterface = "forward_transfer_interface";
  /**
   * Every field in this group is an event id string that can be passed to the generic reporting
   * methods.
   */
  public static String inboxInterfaceMarkNumber = "inbox_interface_mark_number";
  public static String interceptInterfaceForwardTransfer = "intercept_interface_forward_transfer_interface";
  public static String settingInterfaceForwardTransfer = "setting_interface_forward_transfer_interface";
  public static String transferInterfaceForwardBlacklist = "transfer_interface_forward_blacklist";
  public static String transferInterfaceForwardMarkNumber = "transfer_interface_forward_mark_number";

  /**
   * An event id string that suits reportEvent or eventWithType.
   */
  public static String markStrangeNumberCallDialog = "mark_strange_number_call_dialog";

  //--------------------------2.1.0-----------------------------

  public static String inboxInterfaceBatchOperate = "inbox_interface_batch_operate_2_1_0";
  /**
   * Ids here carry a fixed suffix in their text, and it must match what is configured on the
   * analytics side.
   */
  public static String inboxInterfaceCallBack = "inbox_interface_call_back_2_1_0";
  public static String doubleClickInbox = "double_click_inbox_2_1_0";
  public static String completeRecordCustomVoice = "complete_record_custom_voice_2_1_0";
  public static String freeSendMessageToAssistantFailed = "free_send_message_to_assistant_failed_2_1_0";

  //--------------------------2.2.0-----------------------------

  public static String myTitlePage = "my_title_page_2_2_0";
  /**
   * Event ids for the title and specify-number reply-voice screens, sent as given by the generic
   * methods.
   */
  public static String getTheTitle = "get_the_title_2_2_0";
  public static String setTheTitleReplyVoice = "set_the_title_reply_voice_2_2_0";
  public static String confirmSpecifyNumberReplyVoice = "confirm_specify_number_reply_voice_2_2_0";
  public static String changeSpecifyNumber = "change_specify_number_2_2_0";
  public static String deleteSpecifyNumberReplyVoice = "delete_specify_number_reply_voice_2_2_0";
  //确认创建应答语
  public static String createSpecifyNumberReplyVoice = "create_specify_number_reply_voice_2_2_0";
  /**
   * An event id for the share menu, suited to eventWithType when an action attribute is needed.
   */
  public static String shareMenu = "share_menu_2_2_0";
  public static String shareContextualModeReplyVoice = "share_contextual_mode_reply_voice_2_2_0";
  //--------------------------2.3.0-----------------------------

  public static String assistanceChatMenu = "assistance_chat_menu_2_3_0";
  //我的主页面
  public static String mineInterfaceSettingButton = "mine_interface_setting_button_2_3_0";
  /**
   * Event ids for buttons on the mine screen and the invitation pages, each sent as its exact
   * text.
   */
  public static String mineInterfaceRecommendAppButton = "mine_interface_recommend_app_button_2_3_0";
  public static String invitationGiftPage = "invitation_gift_page_2_3_0";
  public static String myInvitationPeoplePage = "my_invitation_people_page_2_3_0";
}
