/*
 * Runs the SMS dynamic-password login screen: the user picks or types a phone number, asks for a
 * one-time code and logs in with it. Pressing the get-code button checks time stamps and a list of
 * recently used numbers, all kept through AppHelper. If those checks pass, it starts a countdown
 * and a LoginRequestThread that parses the server's XML reply and posts Handler messages.
 * handleMessage turns those messages into toasts and new stored time stamps. While the fragment
 * exists, an SmsObserver watches the SMS store and copies a six-digit code from a fresh unread
 * message into the password box.
 */
package com.obrorio.ui;

import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.b_2;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jaldedor.log.AppLogger;
import com.obrorio.MyApplication;
import com.obrorio.R;
import com.obrorio.account.UserInfoManager;
import com.obrorio.contact.ToastNotifier;
import com.lornelia.data.LoginHistory;
import com.lornelia.data.LoginHistoryManager;
import com.obrorio.task.LoginRequest;
import com.obrorio.ui.fragment.BaseFragment;
import com.obrorio.util.AnalyticsTracker;
import com.obrorio.util.AppHelper;
import com.obrorio.util.AppUtils;
import com.obrorio.util.PhoneNumbers;
import com.obrorio.widget.MyAutoCompleteTextView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Listens for clicks, for the outcome of the LoginRequest started by the login button, and for
 * callbacks from the phone-number dropdown adapter.
 */
public class LoginByDynamicFragment extends BaseFragment implements
		View.OnClickListener, LoginRequest.LoginResultListener,
		MyAutoCompleteTextView.ContactAdapterListener {

	/**
	 * Length in milliseconds of the countdown that keeps the get-code button disabled after a
	 * request.
	 */
	private static final int DISENABLE_BUTTON_INTERVAL = 30500;
	private static final int ONESECOND = 1000;
	static final int REFRESH_BUTTON_DELAYMILLS = 1000;
	/**
	 * Handler message codes posted by LoginRequestThread and handled in handleMessage.
	 */
	private static final int SHOW_LOCKOUT_TOAST = 102;
	private static final int SHOW_LOCKOUT_TOAST2 = 101;
	private static final int UPDATE_BUTTON_TEXT = 100;
	private static final int UPDATE_DYNAMIC_PASSWORD = 103;

	/**
	 * Non-zero server result codes; LoginRequestThread posts the raw result as the message code,
	 * so these values must match what the server returns.
	 */
	private static final int LOGIN_10_COUNT_ERROR = 200010;
	private static final int LOGIN_3_ERROR = 200011;
	private static final int LOGIN_CHANGE_10_ERROR = 200012;

	private static final int LOGIN_10_COUNT_SUCCESS = 200013;
	private static final int LOGIN_10_ERROR = 200014;
	private static final int LOGIN_3_SUCCESS = 200015;

	/**
	 * The observer is registered on the whole SMS tree, but onChange queries only the inbox.
	 */
	private static final String SMS_URI_INBOX = "content://sms/inbox";
	private static final String SMS_URI_ALL = "content://sms/";

	private RelativeLayout rootLayout;
	private ScrollView scrollView;
	Button loginButton;
	private Button getCodeButton;
	EditText passwordEdit;
	/**
	 * Set true while the countdown runs after a code request, and cleared when the countdown
	 * finishes or resetGetCodeButton runs.
	 */
	boolean codeSent;
	MyAutoCompleteTextView phoneEdit;
	private TextView agreementText;

	private CodeCountDownTimer countDownTimer;
	private LoginHistoryManager numberStore;
	boolean allowToSendSms = true;
	CheckBox allowSmsCheckBox;
	/**
	 * Unmasked number used for requests, history keys and rate-limit keys, while phoneEdit shows
	 * the masked form from AppUtils.maskPhoneNumber.
	 */
	String phoneNumber = "";
	private ByteArrayInputStream responseStream;

	private SmsObserver smsObserver;

	private String password;

	private MyAutoCompleteTextView.ContactAdapter phoneAdapter;
	boolean numberSelected;
	EditText testEdit;

	// 防止重复点击获取验证码
	boolean canGetCode = true;

	public LoginByDynamicFragment() {
	}

	/**
	 * super receives the class constants rather than the constructor arguments, so the countdown
	 * always lasts 30500 ms with one-second ticks; onFinish restores the button label and clears
	 * codeSent.
	 */
	final class CodeCountDownTimer extends CountDownTimer {
		public CodeCountDownTimer(long paramLong1, long paramLong2) {
			super(DISENABLE_BUTTON_INTERVAL, ONESECOND);
		}

		public final void onFinish() {
			getCodeButton.setText(R.string.button_get_dynamic_password);
			getCodeButton.setClickable(true);
			getCodeButton.setEnabled(true);
			codeSent = false;
		}

		/**
		 * Whole seconds left, then the suffix; for 25300 ms the text is "25秒后重新获取", the markedness
		 * colour covers the first three characters "25秒" (length of "25" plus one), and the rest
		 * uses second_text.
		 */
		public final void onTick(long paramLong) {
			String time = "" + paramLong / ONESECOND;
			String text = paramLong / ONESECOND + "秒后重新获取";
			SpannableStringBuilder builder = new SpannableStringBuilder(text);
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(
					getHostActivity().getResources().getColor(R.color.markedness));
			builder.setSpan(colorSpan, 0, time.length() + 1,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			ForegroundColorSpan subColorSpan = new ForegroundColorSpan(
					getHostActivity().getResources().getColor(R.color.second_text));
			builder.setSpan(subColorSpan, time.length() + 1, text.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			getCodeButton.setText(builder);
		}
	}

	/**
	 * Fires on any SMS store change and looks for the newest unread message from the number
	 * configured in MyApplication.VvmSettings.
	 */
	final class SmsObserver extends ContentObserver {
		private Cursor smsCursor = null;

		public SmsObserver(Handler paramHandler) {
			super(paramHandler);
		}

		public final void onChange(boolean paramBoolean) {
			super.onChange(paramBoolean);
			AppLogger.info("selfChange " + paramBoolean + " getSmsDynamicHost "
					+ MyApplication.VvmSettings.getSmsNumber());
			try {
				// Selects unread (read = "0") rows from the configured sender, newest _id first,
				// so moveToNext lands on the latest message.
				smsCursor = getHostActivity().managedQuery(Uri.parse(SMS_URI_INBOX),
						new String[] { "_id", "address", "read", "body",
								"date" }, " address = ? and read=?",
						new String[] { MyApplication.VvmSettings.getSmsNumber(), "0" },
						"_id desc");
				AppLogger.info("cursor.isBeforeFirst() "
						+ smsCursor.isBeforeFirst() + " cursor.getCount()  "
						+ smsCursor.getCount());
				if ((smsCursor != null) && (smsCursor.getCount() > 0)) {
					ContentValues values = new ContentValues();
					values.put("read", "1");
					smsCursor.moveToNext();
					String smsBody = smsCursor.getString(smsCursor
							.getColumnIndex("body"));
					long smsTime = smsCursor.getLong(smsCursor
							.getColumnIndex("date"));
					AppLogger.info("smsTime " + smsTime + " Date "
							+ new Date(smsTime));
					// Only a message dated less than 60 000 ms ago fills the password, so an older
					// unread code from the same sender is ignored.
					if (System.currentTimeMillis() - smsTime < 60000)
						passwordEdit.setText(PhoneNumbers
								.extractSixDigitNumber(smsBody));
				}

				if (Build.VERSION.SDK_INT < 14 && smsCursor != null)
					smsCursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static Fragment newInstance() {
		return new LoginByDynamicFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The observer is registered here and unregistered in onDestroy, so it watches for codes
		// for the whole fragment lifetime, not just while its view exists.
		numberStore = new LoginHistoryManager();
		smsObserver = new SmsObserver(new Handler());
		getActivity().getContentResolver().registerContentObserver(
				Uri.parse(SMS_URI_ALL), true, smsObserver);
		initialize();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater
				.inflate(R.layout.activity_login_dynamic, null);
		rootLayout = (RelativeLayout) layout
				.findViewById(R.id.relative_login_dynamic);
		phoneEdit = (MyAutoCompleteTextView) layout
				.findViewById(R.id.edt_telnumber);
		passwordEdit = (EditText) layout.findViewById(R.id.edt_password);
		testEdit = (EditText) layout.findViewById(R.id.edt_test);
		getCodeButton = (Button) layout.findViewById(R.id.btn_get_password);
		scrollView = (ScrollView) layout.findViewById(R.id.layout_scroll);

		scrollView.setVerticalScrollBarEnabled(false);

		// The button starts disabled and is enabled below only when a history entry supplies an
		// 11-character number.
		setGetCodeButtonEnabled(false);

		countDownTimer = new CodeCountDownTimer(DISENABLE_BUTTON_INTERVAL,
				REFRESH_BUTTON_DELAYMILLS);
		loginButton = (Button) layout.findViewById(R.id.btn_login);

		passwordEdit.setText(password);
		// Entries of type 0 from the login history; the first one pre-fills the number and the
		// full list feeds the dropdown adapter.
		List<LoginHistory> numbers = getItems();

		if (numbers.size() != 0) {
			phoneNumber = numbers.get(0).getUid();
			phoneEdit.setText(AppUtils.maskPhoneNumber(phoneNumber));
			phoneEdit.setSelection(phoneEdit.getText().toString().length());
		}

		if (phoneNumber.length() == 11) {
			setGetCodeButtonEnabled(true);
		}

		allowSmsCheckBox = (CheckBox) layout
				.findViewById(R.id.cb_allow_to_send_sms);
		allowSmsCheckBox.setChecked(true);
		allowSmsCheckBox
				.setOnCheckedChangeListener(new ProtocolCheckedListener(this));
		agreementText = (TextView) layout.findViewById(R.id.agreement);
		agreementText.setOnClickListener(this);

		rootLayout.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);

		phoneAdapter = new MyAutoCompleteTextView.ContactAdapter(this, getActivity(),
				numbers);
		phoneEdit.setAdapter(phoneAdapter);
		phoneEdit.addTextChangedListener(new PhoneInputWatcher(this));
		passwordEdit.addTextChangedListener(new PasswordInputWatcher(this));
		passwordEdit.setOnClickListener(this);
		passwordEdit.setOnFocusChangeListener(new PhoneFocusChangeListener(this));
		// A threshold of 0 lets the dropdown open without any typed characters.
		phoneEdit.setThreshold(0);
		return layout;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Posts two runnables, 50 ms and 300 ms later, so focus and scrolling happen after the layout
	 * has settled.
	 */
	final void scrollAfterFocus() {
		getHandler().postDelayed(new FocusRequestRunnable(this), 50);
		getHandler().postDelayed(new DynamicFocusRunnable(this), 300);
	}

	@Override
	public void onClick(View view) {
		AppLogger.info("number " + phoneNumber);
		switch (view.getId()) {
		case R.id.relative_login_dynamic:
			b_2.a(getActivity());
			break;
		case R.id.edt_password:
			AppLogger.verbose("密码输入框点击", new Object[0]);
			scrollAfterFocus();
			break;
		case R.id.btn_get_password:
			// First gate: blocked if LOGIN_3_ERROR or LOGIN_3_SUCCESS stored a time for this
			// number less than 600 000 ms ago; stored at T, a click at T+5 min is refused.
			long blackTime = AppHelper.getLong("dynamic_password_3_error_time"
					+ phoneNumber, 0);
			if (System.currentTimeMillis() - blackTime < 10 * 60 * 1000) {
				Toast.makeText(getHostActivity(), "您获取动态密码的操作太频繁，请10分钟后再试",
						Toast.LENGTH_LONG).show();
				return;
			}
			long error10Time = AppHelper.getLong(
					"dynamic_password_10_error_time" + phoneNumber, 0);

			// Second gate: the per-number time stored by LOGIN_10_COUNT_ERROR or LOGIN_10_ERROR is
			// compared with now through b_2.a.
			if (b_2.a(error10Time, System.currentTimeMillis())) {
				Toast.makeText(getHostActivity(), "您的动态密码获取超过10次，请明天再试",
						Toast.LENGTH_LONG).show();
				return;
			}
			boolean ten10phone = false;
			long loginNumberTime = AppHelper.getLong(
					"dynamic_login_number_time", 0);
			// When b_2.a rejects the stored list time, the number list is cleared and restamped;
			// otherwise a list of ten or more numbers blocks the request.
			if (!b_2.a(loginNumberTime,
					System.currentTimeMillis())) {
				AppLogger.info("clean");
				AppHelper.putString("dynamic_login_number", "");
				AppHelper.putLong("dynamic_login_number_time",
						System.currentTimeMillis());
			} else {
				Gson gson = new Gson();
				String numbersGson = AppHelper.getString("dynamic_login_number", "");
				List<String> numbers = gson.fromJson(numbersGson,
						new StringListTypeTokenAlt(this).getType());
				AppLogger.info("numbers " + numbersGson);
				if (numbers != null) {
					AppLogger.info("list.size() " + numbers.size());
					if (numbers.size() >= 10) {
						ten10phone = true;
					}
				}

			}
			long changeCountTime = AppHelper.getLong(
					"dynamic_password_10_error_count", 0);
			// Also blocked when the shared stamp written by LOGIN_CHANGE_10_ERROR or
			// LOGIN_10_COUNT_SUCCESS passes b_2.a.
			if (ten10phone
					|| b_2.a(changeCountTime,
							System.currentTimeMillis())) {
				Toast.makeText(getHostActivity(), "更换号码超过10个，请明天再试", Toast.LENGTH_LONG)
						.show();
				return;
			}

			if (canGetCode == false) {
				AppLogger.info("!canGetCode return");
				return;
			}

			// The flag is cleared before the number check, and the delayed runnable is posted
			// before it too, so even a refused number goes through that runnable.
			canGetCode = false;
			getCodeButton
					.postDelayed(new DynamicLoadingRunnable(this), 1000L);
			String str3 = phoneNumber;
			AppLogger.debug("接收动态密码的手机号码 = " + str3, new Object[0]);
			if (PhoneNumbers.isChinaMobile(str3) == false) {
				Toast.makeText(getHostActivity(), R.string.toast_not_support,
						Toast.LENGTH_LONG).show();
				return;
			}
			getCodeButton.getPaint().setFakeBoldText(true);
			getCodeButton.setClickable(false);
			getCodeButton.setEnabled(false);
			// The network request runs off the UI thread, and the countdown starts right away
			// without waiting for its reply.
			new LoginRequestThread().start();
			countDownTimer.start();
			codeSent = true;
			break;
		case R.id.btn_login:
			// Checks run in order: empty number, fewer than 11 characters, not China Mobile,
			// password shorter than 6; only if all pass does a LoginRequest start, behind a
			// progress dialog.
			password = passwordEdit.getText().toString().trim();
			String account = phoneNumber;
			String passkey = password;
			if (account.length() == 0) {
				Toast.makeText(getActivity(),
						R.string.toast_input_phone_number, Toast.LENGTH_LONG)
						.show();
			} else if (account.length() < 11) {
				Toast.makeText(getActivity(),
						R.string.toast_input_correct_number, Toast.LENGTH_LONG)
						.show();
			} else if (PhoneNumbers.isChinaMobile(account) == false) {
				Toast.makeText(getActivity(), R.string.toast_not_support,
						Toast.LENGTH_LONG).show();
			} else if (passkey.length() < 6) {
				Toast.makeText(getActivity(),
						R.string.toast_input_dynamic_password,
						Toast.LENGTH_LONG).show();
			} else {
				showProgress(getString(R.string.content_progress_login));
				new LoginRequest(getActivity(), account, passkey, this).start();
			}
			break;
		case R.id.agreement:
			ToastNotifier.getInstance().disable();
			startActivity(WebActivity.createPrivacyIntent(getActivity()));
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; without it the observer would outlive the
		// fragment.
		getActivity().getContentResolver().unregisterContentObserver(smsObserver);
	}

	@Override
	public final void onLoginResult(final int result, final String message,
			int lockType) {
		// LoginRequest may call back off the UI thread, so the result is handed to a runnable on
		// the host activity.
		getHostActivity().runOnUiThread(
				new DynamicLoginResultRunnable(this, result, lockType, message));
	}

	@Override
	public final void onLoginSuccess() {
		ToastNotifier.getInstance().disable();
		// Records the logged-in uid as a type-0 history entry, the same type getItems reads back.
		numberStore.recordLogin(UserInfoManager.getInstance().getUid(), 0);
		getHostActivity().runOnUiThread(new DynamicLoginSuccessRunnable(this));
	}

	@Override
	public final void handleMessage(Message paramMessage) {
		switch (paramMessage.what) {
		// Codes 100–103 come from this class; the 2000xx codes are server results passed through
		// unchanged, and any other code, including unknown server results, shows the
		// network-disconnect toast.
		case UPDATE_BUTTON_TEXT:
			resetGetCodeButton(true);
			break;
		case SHOW_LOCKOUT_TOAST2:
			Toast.makeText(getHostActivity(), R.string.toast_dynamic_lock_one_hour,
					Toast.LENGTH_LONG).show();
			resetGetCodeButton(false);
			break;
		case SHOW_LOCKOUT_TOAST:
			Toast.makeText(getHostActivity(), R.string.toast_dynamic_lock_one_day,
					Toast.LENGTH_LONG).show();
			resetGetCodeButton(false);
			break;
		case UPDATE_DYNAMIC_PASSWORD:
			recordLoginNumber(phoneNumber);
			Toast.makeText(getHostActivity(), R.string.toast_verification_message,
					Toast.LENGTH_LONG).show();
			break;
		// Error cases only toast and store a time stamp, which the gates in onClick later read.
		case LOGIN_10_COUNT_ERROR:
			Toast.makeText(getHostActivity(), "您的动态密码获取超过10次，请明天再试", Toast.LENGTH_LONG)
					.show();
			AppHelper.putLong("dynamic_password_10_error_time" + phoneNumber,
					System.currentTimeMillis());
			break;
		case LOGIN_3_ERROR:
			Toast.makeText(getHostActivity(), "您获取动态密码的操作太频繁，请10分钟后再试",
					Toast.LENGTH_LONG).show();
			AppHelper.putLong("dynamic_password_3_error_time" + phoneNumber,
					System.currentTimeMillis());
			break;
		case LOGIN_CHANGE_10_ERROR:
			Toast.makeText(getHostActivity(), "更换号码超过10个，请明天再试", Toast.LENGTH_LONG)
					.show();
			AppHelper.putLong("dynamic_password_10_error_count",
					System.currentTimeMillis());
			break;
		// Success variants record the number in the daily list and show the same verification
		// toast as a plain success, and they also stamp the matching limit.
		case LOGIN_10_COUNT_SUCCESS:
			AppHelper.putLong("dynamic_password_10_error_count",
					System.currentTimeMillis());
			recordLoginNumber(phoneNumber);
			Toast.makeText(getHostActivity(), R.string.toast_verification_message,
					Toast.LENGTH_LONG).show();
			break;
		case LOGIN_10_ERROR:
			AppHelper.putLong("dynamic_password_10_error_time" + phoneNumber,
					System.currentTimeMillis());
			recordLoginNumber(phoneNumber);
			Toast.makeText(getHostActivity(), R.string.toast_verification_message,
					Toast.LENGTH_LONG).show();
			break;
		case LOGIN_3_SUCCESS:
			AppHelper.putLong("dynamic_password_3_error_time" + phoneNumber,
					System.currentTimeMillis());
			recordLoginNumber(phoneNumber);
			Toast.makeText(getHostActivity(), R.string.toast_verification_message,
					Toast.LENGTH_LONG).show();
			break;
		default:
			Toast.makeText(getHostActivity(), R.string.toast_network_disconnect,
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public final void onContactSelected(LoginHistory age) {
		AppLogger.debug("删除%d条记录", numberStore.deleteRecord(age));
	}

	@Override
	public final void onCountChanged(int itemCount) {
		phoneEdit.setPopupHeight(itemCount);
	}

	@Override
	public final List<LoginHistory> getItems() {
		return numberStore.queryByType(0);
	}

	@Override
	public final void onItemDeleted(int position) {
		// Stores the unmasked number from the chosen row and shows the masked form in the box.
		phoneNumber = phoneAdapter.getItemText(position);
		numberSelected = true;
		phoneEdit.setText(AppUtils.maskPhoneNumber(phoneNumber));
	}

	/**
	 * Stops the countdown early; callers pass false on lockout so the button stays disabled.
	 */
	final void resetGetCodeButton(boolean paramBoolean) {
		countDownTimer.cancel();
		getCodeButton.setText(R.string.button_get_dynamic_password);
		setGetCodeButtonEnabled(paramBoolean);
		codeSent = false;
	}

	/**
	 * Clickable and enabled always move together, and the text colour changes with them.
	 */
	final void setGetCodeButtonEnabled(boolean paramBoolean) {
		getCodeButton.setEnabled(paramBoolean);
		getCodeButton.setClickable(paramBoolean);
		if (paramBoolean == true) {
			getCodeButton.setTextColor(getResources().getColor(
					R.color.inverse_text));
		} else
			getCodeButton.setTextColor(Color.parseColor("#666666"));
	}

	/**
	 * Keeps a JSON list of numbers that received codes under "dynamic_login_number"; the get-code
	 * gate refuses once the list holds ten.
	 */
	private void recordLoginNumber(String phoneNumber2) {
		long changeCountTime = AppHelper.getLong(
				"dynamic_login_number_time", 0);
		Gson gson = new Gson();
		// If b_2.a accepts the stored time, the number is added when it is not already listed;
		// otherwise the list restarts with just this number.
		if (b_2.a(changeCountTime, System.currentTimeMillis())) {
			String numbersGson = AppHelper.getString(
					"dynamic_login_number", "");
			List<String> numbers = gson.fromJson(numbersGson,
					new StringListTypeToken(this).getType());
			AppLogger.info("numbers " + numbersGson);
			if (numbers == null) {
				numbers = new ArrayList<String>();
			}
			if (!numbers.contains(phoneNumber2)) {
				numbers.add(phoneNumber2);
				AppHelper.putString(
						"dynamic_login_number", gson.toJson(numbers));
			}
		} else {
			List<String> numbers = new ArrayList<String>();
			numbers.add(phoneNumber2);
			AppHelper.putString("dynamic_login_number", gson.toJson(numbers));
		}
		// The stamp is refreshed on every call, even when the list is unchanged.
		AppHelper.putLong("dynamic_login_number_time",
				System.currentTimeMillis());
	}

	final class LoginRequestThread extends Thread {
		LoginRequestThread() {
		}

		/**
		 * result and lockType stay -1 if the reply lacks those tags; they are only logged at the
		 * end.
		 */
		public final void run() {
			int result = -1;
			int lockType = -1;
			String telnet = b_2.k(getHostActivity());
			// An empty value from b_2.k is sent as "0".
			if (TextUtils.isEmpty(telnet)) {
				telnet = "0";
			}
			String str = b_2.e(phoneNumber, telnet);
			AppLogger.verbose("向服务器请求动态密码返回的结果 " + str, new Object[0]);
			if (str != null) {
				responseStream = new ByteArrayInputStream(str.getBytes());
				XmlPullParser parser = Xml.newPullParser();
				try {
					parser.setInput(responseStream, "UTF-8");
					int event = parser.getEventType();
					// Uses XmlPullParser constants: 1 is END_DOCUMENT and 2 is START_TAG, so each
					// start tag is checked until the document ends.
					while (event != 1) {
						String name;
						switch (event) {
						default:
							break;
						case 2:
							name = parser.getName();
							if (name.equals("result")) {
								result = Integer.valueOf(parser.nextText());
								if (result == 0) {
									getHandler().sendEmptyMessage(UPDATE_DYNAMIC_PASSWORD);
								} else {
									// A non-zero result goes straight to handleMessage as its
									// code, for example 200011 selects LOGIN_3_ERROR.
									getHandler().sendEmptyMessage(result);
								}
								AnalyticsTracker.requestDynamic(result == 0);
							} else if (name.equals("locktype")) {
								// lockType 1 gives the one-hour lock toast and 2 the one-day
								// toast; either one also resets the button to disabled.
								lockType = Integer.valueOf(parser.nextText());
								if (lockType == 1)
									getHandler().sendEmptyMessage(
											SHOW_LOCKOUT_TOAST2);
								else if (lockType == 2) {
									getHandler().sendEmptyMessage(
											SHOW_LOCKOUT_TOAST);
								}
							}
							break;
						}
						event = parser.next();
					}
					responseStream.close();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					AppLogger.verbose("result = " + result, new Object[0]);
					AppLogger.verbose("locktype = " + lockType, new Object[0]);
				}
			} else {
				// A null reply shows the network error, and UPDATE_BUTTON_TEXT re-enables the
				// button at once instead of leaving it for the countdown.
				getHostActivity().runOnUiThread(new DynamicNetworkErrorRunnable(LoginByDynamicFragment.this));
				getHandler().sendEmptyMessage(UPDATE_BUTTON_TEXT);
				AnalyticsTracker.requestDynamic(false);
			}
		}
	}
}
