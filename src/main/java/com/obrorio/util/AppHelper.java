/*
 * Gathers app-wide static helpers for contact screens, default avatars, contact search entries,
 * conversation contacts and search highlighting. The helpers launch the system contact insert and
 * edit screens, pick a default avatar, turn contacts into searchable entries and map them back,
 * attach contacts to conversations, and color search matches in name and number views. Instances,
 * made only through success or failure, are immutable request results holding either a value with
 * its cache entry or a Volley error. One static SharedPreferences file backs every settings getter
 * and setter, so init must run before any of them, since prefs is null until then. The ForAccount
 * variants keep per-user values by adding an underscore and the current uid to the key.
 */
package com.obrorio.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.v4.app.b_2;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.account.UserInfoManager;
import com.obrorio.contact.BlacklistDialogHelper;
import com.obrorio.contact.MessageNotifier;
import com.obrorio.contact.loader.ContactsManager;
import com.obrorio.contact2.NumberKeyStrict;
import com.obrorio.contact2.PinyinIndex;
import com.obrorio.contact2.SimpleContact2;
import com.obrorio.contact2.SimpleContactList;
import com.obrorio.data.message.SimpleContact;
import com.obrorio.data.message.VConversation;

import java.util.ArrayList;
import java.util.List;

public class AppHelper<T> {

	/**
	 * 联系人编辑
	 * @param context
	 * @param phonenum
	 */
	public static void insertContact(Context context, String phonenum) {
		if (context == null || TextUtils.isEmpty(phonenum)) {
			b_2.r("activity == null || TextUtils.isEmpty(phonenum)");
			return;
		}

		try {
			Intent intent = new Intent(Intent.ACTION_INSERT, Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts"));
			// Starting an activity from a context that is not an Activity requires
			// FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			intent.setType("vnd.android.cursor.dir/person");
			intent.setType("vnd.android.cursor.dir/contact");
			intent.setType("vnd.android.cursor.dir/raw_contact");
			intent.putExtra(android.provider.ContactsContract.Intents.Insert.PHONE, phonenum);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as no app handling the intent, ends in a short toast instead of a
			// crash.
			Toast.makeText(context, "您的设备不支持此操作", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 编辑联系人
	 * @param activity
	 * @param contactId
	 */
	public static void editContact(Activity activity, long contactId) {
		if (activity == null) {
			b_2.r("activity == null");
			return;
		}

		activity.startActivity(new Intent(Intent.ACTION_EDIT, Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI,
				String.valueOf(contactId))));
	}

	/**
	 * 设置联系人默认头像
	 * @param tvAvatar
	 * @param contact
	 */
	public static void setAvatar(TextView tvAvatar, SimpleContact contact) {
		if (tvAvatar == null || contact == null) {
			b_2.r("tvAvatar == null || contact == null");
			return;
		}
		// Clears any text first, so the view shows only its background drawable.
		tvAvatar.setText("");
		// The fixed number 12599 takes its portrait from BlacklistDialogHelper instead of a
		// color-coded default.
		if ("12599".equals(contact.phoneNumber)) {

			tvAvatar.setBackgroundDrawable(BlacklistDialogHelper.loadPortrait(tvAvatar.getContext()));
		} else {
			String phone = contact.phoneNumber;

			// Empty or single-character numbers get the plain default head.
			if (TextUtils.isEmpty(phone) || phone.length() <= 1) {
				tvAvatar.setBackgroundResource(R.drawable.icon_head_default);
				return;
			}

			// Only the last character picks the drawable, with the digits paired into five groups:
			// for 13800001234 the last digit is 4, giving icon_head_default1, and any ending that
			// is not a digit gets the plain default.
			phone = phone.substring(phone.length() - 1);
			if ("0".equals(phone) || "5".equals(phone)) {
				tvAvatar.setBackgroundResource(R.drawable.icon_head_default5);
			} else if ("1".equals(phone) || "4".equals(phone)) {
				tvAvatar.setBackgroundResource(R.drawable.icon_head_default1);
			} else if ("2".equals(phone) || "7".equals(phone)) {
				tvAvatar.setBackgroundResource(R.drawable.icon_head_default2);
			} else if ("3".equals(phone) || "8".equals(phone)) {
				tvAvatar.setBackgroundResource(R.drawable.icon_head_default3);
			} else if ("6".equals(phone) || "9".equals(phone)) {
				tvAvatar.setBackgroundResource(R.drawable.icon_head_default4);
			} else {
				tvAvatar.setBackgroundResource(R.drawable.icon_head_default);
			}
		}
	}

	/**
	 * 转换成联系人搜索列表
	 * @param context
	 * @param contactsList  联系人列表
	 * @return
	 */
	public static SimpleContactList toConversationList(Context context,
			List<SimpleContact> contactsList){
		// Always returns a list, which is empty when contactsList is null; entries keep the input
		// order, which matchContacts relies on.
		SimpleContactList searchs = new SimpleContactList();
		if (contactsList == null) {
			b_2.r("contactsList == null");
			return searchs;
		}
		
		for (SimpleContact contact : contactsList) {
			SimpleContact2 search = new SimpleContact2();
			search.setId(contact.id);
			search.setContactId(contact.contactId);
			search.setName(contact.name);
			search.setPhoneNumber(contact.phoneNumber);
			// Each entry gets a strict number key built from its phone number and a pinyin index
			// from b_2.p applied to name2, so it can be found by digits or by name.
			NumberKeyStrict numberKey = new NumberKeyStrict();
			numberKey.number = contact.phoneNumber;
			search.addSegment(numberKey);
			search.pinyinFirst = contact.pinyinFirst;
			search.setPinyinIndex(PinyinIndex.buildIndex(b_2.p(
					search.name2)));
			searchs.add(search);
		}
		return searchs;
	}
	
	/**
	 * 匹配联系人,以搜索为基准
	 * 
	 * @param contacts
	 * @param searchs
	 * @return
	 */
	public static List<SimpleContact> matchContacts(
			List<SimpleContact> contacts, SimpleContactList searchs) {
		List<SimpleContact> result = new ArrayList<SimpleContact>();
		if (contacts == null || searchs == null) {
			b_2.r("contacts == null || search == null");
			return result;
		}
		
		// index is a forward-only cursor shared across searches: each scan resumes where the last
		// one stopped, so a contact is found in the list only when searchs follows the order of
		// contacts.
		SimpleContact contact = null;
		int index = 0;
		for (SimpleContact2 search : searchs) {
			contact = null;
			int i=index;
			for (;i<contacts.size();i++) {
				// index moves on every probed element, so after a hit at position i the next
				// search starts at i+1; with contacts A, B, C and searches for B then C, the first
				// scan checks 0 and 1 and the second starts at 2.
				index ++;
				// A match needs both the same contact id and an equal phone number, so each
				// contact here must have a non-null phoneNumber.
				if (contacts.get(i).contactId == search.contactId2 && contacts.get(i).phoneNumber.equals(search.phoneNumber2)) {
					contact = contacts.get(i);
					break;
				}
			}
			// A search not found past the cursor is looked up by number through ContactsManager,
			// so result gets exactly one element per search, in search order; a miss runs the
			// cursor to the end, so every later search also takes this path.
			if (contact == null) {
				contact = ContactsManager.getInstance().getContact(search.phoneNumber2);
			}
			result.add(contact);
		}
		
		return result;
	}
	
	/**
	 * 填充联系人信息
	 * @param conversations
	 */
	public static void fillContacts(List<VConversation> conversations) {
		if(conversations==null){
			b_2.r("conversations == null");
			return;
		}
		// Numbers are gathered first so that ContactsManager is queried once for the whole batch.
		List<String> numbers = new ArrayList<String>();
		for (VConversation conversation : conversations) {
			// Every conversation needs a non-null lastMessage; its number is the phone number
			// to look up.
			numbers.add(conversation.lastMessage.number);
		}
		List<SimpleContact> contacts = ContactsManager.getInstance().getContacts(numbers);
		// Each conversation takes the first contact whose number equals its last message's number;
		// a conversation with no match keeps whatever contact it had.
		for (VConversation conversation : conversations) {
			for (SimpleContact contact : contacts) {
				if(contact.phoneNumber.equals(conversation.lastMessage.number)){
					conversation.setContact(contact);
					break;
				}
			}
		}
	}

	// 按匹配类型高亮显示姓名或号码中与关键字匹配的文字
	public static void highlightMatch(String keyword, SimpleContact2 search, TextView nameTV, TextView phoneTV){
		// An empty keyword leaves both views untouched; otherwise search and both views must be
		// non-null.
		if (TextUtils.isEmpty(keyword)) {
			return;
		}
		
		// The highlight color is read through phoneTV's resources even when only the name is
		// colored.
		int hlColor = phoneTV.getResources().getColor(R.color.markedness);
		int length = keyword.length();
		
		String nameText = nameTV.getText().toString();
		String phoneText = phoneTV.getText().toString();
		// Kind 1 colors a run of keyword length that starts at the anchor in the name, and only
		// when that run fits inside the text.
		if (search.getKind() == 1) {
			if(search.getAnchor()+length<=nameText.length()){
				SpannableString span = new SpannableString(
						nameText);
				span.setSpan(new ForegroundColorSpan(hlColor),
							search.getAnchor(), search.getAnchor() + length,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				nameTV.setText(span);
			}
			
		} else if (search.getKind() == 2) {
			// Kind 2 colors single characters, one per highlight entry, and each entry counts only
			// characters that are not spaces, so the spaces before it must be added back.
			SpannableString span = new SpannableString(
					nameText);
			
			for(int i=0; i<search.getHighlights().size(); i++){
				int index = search.getHighlights().get(i);
				// An entry out of range ends the whole method, so nameTV keeps its old text and no
				// highlight from this call is applied.
				if(index+1> span.length()){
					return;
				}
				// Counts the spaces up to the target: for "Li Lei" and entry 2 the scan passes L,
				// i and one space, then stops at the second L, so blankCount is 1 and weightedPos
				// is 3.
				int blankCount = 0;
				int pos = 1;
				for(int j=0; j<nameText.length(); j++){
					if(nameText.charAt(j) == ' '){
						blankCount++;
					}else{
						if(pos++==index+1){
							break;
						}
					}
				}
				
				int weightedPos = index+blankCount;
				
				// Each character before the target that AppUtils.isInvalidXmlChar flags pushes the
				// target one place further and skips the next character.
				for(int k=0; k<weightedPos; k++){
					if(k<nameText.length() && AppUtils.isInvalidXmlChar(nameText.charAt(k))){
						weightedPos++;
						k++;
					}
				}
				
				// The final position is checked again because the shifts above can move it past
				// the end.
				if(weightedPos+1 <=nameText.length())
					span.setSpan(new ForegroundColorSpan(hlColor),
							weightedPos, weightedPos + 1,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			nameTV.setText(span);
		} else if (search.getKind() == 3
				&& search.getIndex() >= 0) {
			// Kind 3 colors a run of keyword length in the phone text, starting at getIndex, which
			// must be non-negative and fit; any other kind changes nothing.
			if (search.getIndex() + length <= phoneText.length()) {
				SpannableString span = new SpannableString(phoneText);
				span.setSpan(new ForegroundColorSpan(hlColor),
						search.getIndex(), search.getIndex() + length,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				phoneTV.setText(span);
			}
		}
	}
	/**
	 * The response value, always null for failures.
	 */
	public final T value;
	/**
	 * Set only by failure; isSuccess tests only this field, so a success may carry a null value.
	 */
	public final VolleyError error;
	/**
	 * The cache entry passed to success, always null for failures.
	 */
	public final Cache.Entry meta;
	public boolean pending = false;

	/**
	 * 返回没有错误的请求响应。
	 * 
	 * @param result 返回值。
	 * @param cacheEntry
	 */
	public static <T> AppHelper<T> success(T result, Cache.Entry cacheEntry) {
		return new AppHelper<T>(result, cacheEntry);
	}

	/**
	 * 从错误的请求返回响应。
	 */
	public static <T> AppHelper<T> failure(VolleyError error) {
		return new AppHelper<T>(error);
	}

	/**
	 * 成功返回 True ,错误返回 false 。
	 */
	public boolean isSuccess() {
		return error == null;
	}

	private AppHelper(T result, Cache.Entry cacheEntry) {
		this.value = result;
		this.meta = cacheEntry;
		this.error = null;
	}

	private AppHelper(VolleyError error) {
		this.value = null;
		this.meta = null;
		this.error = error;
	}
	
	/**
	 * Shared by every settings accessor below and null until init runs.
	 */
	private static SharedPreferences prefs;
	public static void init(Context context) {
        prefs = context.getSharedPreferences("com.obrorio.setting_preferences", Context.MODE_PRIVATE);
    }

    public static String getSerialId() {
        return prefs.getString("serilID", "");
    }

    public static void setSerialId(String serialID) {
    	// commit saves synchronously and returns only after the write, and its success flag is
    	// ignored in every setter here.
    	prefs.edit().putString("serilID", serialID).commit();
    }

    public static void setLastVersion(String version) {
    	prefs.edit().putString("app_last_version", version).commit();
	}

    public static void setLastChannel(String channel) {
    	prefs.edit().putString("app_last_channel", channel).commit();
	}

    public static long getLastLoginTime() {
    	return prefs.getLong("last_login_time", 0);
	}

    public static void setLastLoginTime(long sytemTime) {
		prefs.edit().putLong("last_login_time", sytemTime).commit();
	}

    public static void setFirst(boolean isFirst) {
        prefs.edit().putBoolean("isFirst", isFirst).commit();
    }
    /**
     * 收到短信通知
     */

	public static boolean isReceiveNewMessageNotify() {
		// Defaults to true until a value is stored.
		return prefs.getBoolean("receive_new_message_notify", true);
	}

	public static void setReceiveNewMessageNotify(boolean setEnable) {
		prefs.edit().putBoolean("receive_new_message_notify", setEnable)
				.commit();

		// Pushes the new value to MessageNotifier right away so the running notifier matches the
		// stored setting; setMessageNotify and setSilentIntoVoiceBox only store their values.
		MessageNotifier.getInstance().setStatusBarEnabled(setEnable);
	}

	public static boolean isSilentIntoVoiceBox() {
		return prefs.getBoolean("silent_into_voice_box", true);
	}

	public static void setSilentIntoVoiceBox(boolean setEnable) {
		prefs.edit().putBoolean("silent_into_voice_box", setEnable).commit();
	}
	
	public static boolean isMessageVibrate() {
		return prefs.getBoolean("message_vibrate", true);
	}

	public static void setMessageVibrate(boolean setEnable) {
		prefs.edit().putBoolean("message_vibrate", setEnable).commit();
		MessageNotifier.getInstance().setVibrateEnabled(setEnable);
	}
	public static boolean isMessagePopup() {
		return prefs.getBoolean("message_popup", false);
	}

	public static void setMessagePopup(boolean setEnable) {
		prefs.edit().putBoolean("message_popup", setEnable).commit();
		MessageNotifier.getInstance().setPopupEnabled(setEnable);
	}

	public static boolean isNoDisturbing() {
		return prefs.getBoolean("nodistrubing", false);
	}
	
	public static boolean isMessageNotify() {
		return prefs.getBoolean("message_notify", true);
	}

	public static void setMessageNotify(boolean setEnable) {
		prefs.edit().putBoolean("message_notify", setEnable).commit();
	}

	public static boolean isVoicePlayModel() {
		return prefs.getBoolean("voice_play_model", false);
	}

	public static boolean isCallTip() {
		return prefs.getBoolean("call_tip", true);
	}

	public static void setCallTip(boolean setEnable) {
		prefs.edit().putBoolean("call_tip", setEnable).commit();
	}

	public static boolean isShowIncomingCallDialog() {
		// One device brand defaults this per-account flag to off and every other brand defaults it
		// to on; a value stored for the current uid overrides both defaults.
		if ("Xiaomi".equalsIgnoreCase(Build.BRAND)) {
			return getBooleanForAccount("is_show_incoming_call_dialog", false);
		} else {
			return getBooleanForAccount("is_show_incoming_call_dialog", true);
		}
	}

	public static void putInt(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	public static void putLong(String key, long value) {
		prefs.edit().putLong(key, value).commit();
	}

	public static void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	public static void putString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public static int getInt(String key, int value) {
		return prefs.getInt(key, value);
	}

	public static long getLong(String key, long value) {
		return prefs.getLong(key, value);
	}

	public static boolean getBoolean(String key, boolean value) {
		return prefs.getBoolean(key, value);
	}

	public static String getString(String key, String value) {
		return prefs.getString(key, value);
	}

	public static void putIntForAccount(String key, int value) {
		// Per-account keys take the form key_uid, so each signed-in user keeps separate values
		// under the same base key.
		putInt(key + "_" + UserInfoManager.getInstance().getUid(), value);
	}

	public static void putLongForAccount(String key, long value) {
		putLong(key + "_" + UserInfoManager.getInstance().getUid(), value);
	}

	public static void putBooleanForAccount(String key, boolean value) {
		putBoolean(key + "_" + UserInfoManager.getInstance().getUid(), value);
	}

	public static int getIntForAccount(String key, int value) {
		return getInt(key + "_" + UserInfoManager.getInstance().getUid(), value);
	}

	public static long getLongForAccount(String key, long value) {
		return getLong(key + "_" + UserInfoManager.getInstance().getUid(), value);
	}

	public static boolean getBooleanForAccount(String key, boolean value) {
		return getBoolean(key + "_" + UserInfoManager.getInstance().getUid(),
				value);
	}

	public static boolean isNetworkConnected(Context context) {
		// Returns true only when an active network exists, reports itself connected and is in
		// state CONNECTED; any exception, including one from a null context, gives false.
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}
	
	public static void setToken(String token) {
		prefs.edit().putString("token", token).commit();
	}

	public static void setKey(String key) {
		prefs.edit().putString("key", key).commit();
	}

	public static boolean isCodenameFlag() {
		// The key is the platform's version codename, so a separate flag is kept for each
		// codename, defaulting to true.
		return prefs.getBoolean(Build.VERSION.CODENAME, true);
	}

	public static void setCodenameFlag(boolean isEnable) {
		prefs.edit().putBoolean(Build.VERSION.CODENAME, isEnable).commit();
	}
	
	public static void registerPrefListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // Listeners see changes from every setter above, since they all write to prefs.
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    public static void unregisterPrefListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }
	
	// 记录号码到首次好友提示列表（JSON 保存）
	public static void addFirstFriendTipNumber(String number) {
		if (TextUtils.isEmpty(number)) {
			b_2.s("TextUtils.isEmpty(number)");
			return;
		}

		// The tip numbers are kept as one JSON array string, and an empty value starts a fresh
		// list.
		String numbers = prefs.getString("first_friend_tip_numbers", "");
		Gson parser = new Gson();
		List<String> numberList = new ArrayList<String>();
		if (!TextUtils.isEmpty(numbers)) {
			numberList = (List<String>) parser.fromJson(numbers, new StringListType().getType());
		}
		
		// Duplicates are ignored and cause no write, so each number is stored at most once.
		if (!numberList.contains(number)) {
			numberList.add(number);
			
			String json = parser.toJson(numberList);
			prefs.edit().putString("first_friend_tip_numbers", json).commit();
			
			AppLogger.info("numberList " + numberList);
		}

	}

	public static boolean isFirstFriendTipNumber(String number) {
		if (TextUtils.isEmpty(number)) {
			b_2.s("TextUtils.isEmpty(number)");
			return false;
		}

		String numbers = prefs.getString("first_friend_tip_numbers", "");

		Gson parser = new Gson();
		List<String> numberList = (List<String>) parser.fromJson(numbers, new StringListType().getType());
		AppLogger.info("numberList " + numberList);

		// A null parse result counts as no stored numbers.
		return numberList == null ? false : numberList.contains(number);
	}

	public static void removeFirstFriendTipNumber(String number) {
		if (TextUtils.isEmpty(number)) {
			b_2.s("TextUtils.isEmpty(number)");
			return;
		}

		String numbers = prefs.getString("first_friend_tip_numbers", "");
		Gson parser = new Gson();
		List<String> numberList = (List<String>) parser.fromJson(numbers, new StringListType().getType());
		if (numberList != null) {
			// Writes back only when the number was present, removing its single occurrence.
			if (numberList.contains(number)) {
				numberList.remove(number);
				String json = parser.toJson(numberList);
				prefs.edit().putString("first_friend_tip_numbers", json).commit();
			}
		}
		AppLogger.info("numberList " + numberList);
	}


}
