/*
 * Runs a password login screen: the account field is prefilled and autocompleted from the
 * password-login history, and links open register, password-reset and privacy pages. A login click
 * checks the network and inputs, shows progress and hands the number and password to
 * PassQueryKeyAction and PassActivateResultAction. handleLoginResponse turns an XML answer into an
 * error toast or a call to requestActivation, which builds an activation string and runs
 * PassActivateRunnable on ThreadPools. Handler messages reach handleMessage, which dismisses
 * progress and either toasts or finishes the activity through onLoginSuccess. The account field
 * holds the unmasked number while the text view shows it masked, and accountSelected lets the text
 * watcher skip one change.
 */
package com.obrorio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.b_2;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldedor.log.AppLogger;
import com.obrorio.MyApplication;
import com.obrorio.R;
import com.obrorio.VvmManager;
import com.obrorio.account.UserInfoManager;
import com.obrorio.contact.ToastNotifier;
import com.lornelia.data.LoginHistory;
import com.lornelia.data.LoginHistoryManager;
import com.obrorio.task.ThreadPools;
import com.obrorio.ui.fragment.BaseFragment;
import com.obrorio.util.AppHelper;
import com.obrorio.util.AppUtils;
import com.obrorio.util.SignUtil;
import com.obrorio.widget.MyAutoCompleteTextView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;

/**
 * Serves as the click listener for six views and as the account adapter's listener, supplying
 * history items and reacting to picks and count changes.
 */
public class LoginByPassFragment extends BaseFragment implements View.OnClickListener,
        MyAutoCompleteTextView.ContactAdapterListener {

    private static final String FOLLOW_URL = "help.example/HelpContent.html";
    private static final String APPID = "YOUR_SOURCE_ID";
    private static final String APPKEY = "YOUR_APP_KEY";
    /**
     * These codes fill the optype and c parameters of the register and reset URLs and also feed
     * encodeCheck, so changing one also changes the check value sent with it.
     */
    private static final String CODE_PASSWORD_RESET = "10";
    private static final String CODE_REGISTER = "2";
    private static final String CHECK = "5";
    /**
     * what codes read by handleMessage; a what of 1 leads to onLoginSuccess just as
     * MSG_LOGIN_SUCCESS does.
     */
    private static final int MSG_ACTIVATE_FAILED = 2;
    private static final int MSG_LOGIN_ERROR = 12;
    private static final int MSG_LOGIN_SUCCESS = 11;
    /**
     * History type key used by both queryByType and recordLogin, so only numbers recorded by this
     * screen appear in the list.
     */
    private static final int ROW_SEE_PASS = 1;
    MyAutoCompleteTextView accountView;
    private MyAutoCompleteTextView.ContactAdapter accountAdapter;
    EditText focusHolderView;
    EditText passwordView;
    Button loginButton;
    private View containerView;
    private TextView registerView;
    private TextView forgetPasswordView;
    private CheckBox smsCheckBox;
    private View agreementView;
    private LoginHistoryManager loginHistoryManager;
    /**
     * True right after a history pick, so that AccountTextWatcher ignores the masked text set next
     * instead of storing it as the account.
     */
    boolean accountSelected;
    private final String registerUrl;
    private final String forgetPasswordUrl;

    public LoginByPassFragment() {
        final String code1 = CODE_REGISTER;
        new StringBuilder("http://203.0.113.10:31031/umcwap/r?optype=")
                .append(code1).append("&sourceid=").append(APPID)
                .append("&check=").append(encodeCheck(code1)).append("&c=")
                .append(CHECK).append("&backurl=").append(FOLLOW_URL)
                .toString();
        final String code = CODE_PASSWORD_RESET;
        new StringBuilder("http://203.0.113.10:31031/umcwap/fm?optype=")
                .append(code).append("&sourceid=").append(APPID)
                .append("&check=").append(encodeCheck(code)).append("&c=")
                .append(CHECK).append("&backurl=").append(FOLLOW_URL)
                .toString();
        // getPassUrl is read once here, and String.format inserts the values unescaped; with a
        // base B this gives
        // B/r?optype=2&sourceid=YOUR_SOURCE_ID&check=<encodeCheck("2")>&c=5&backurl=help.example/HelpContent.html.
        registerUrl = String.format(MyApplication.VvmSettings.getPassUrl()
                + "/r?optype=%s&sourceid=%s&check=%s&c=%s&backurl=%s",
                CODE_REGISTER, APPID, encodeCheck(CODE_REGISTER), CHECK, FOLLOW_URL);
        // Same shape as registerUrl but with the /fm path and optype 10, so its check value
        // differs too.
        forgetPasswordUrl = String.format(MyApplication.VvmSettings.getPassUrl()
                + "/fm?optype=%s&sourceid=%s&check=%s&c=%s&backurl=%s",
                CODE_PASSWORD_RESET, APPID, encodeCheck(CODE_PASSWORD_RESET), CHECK, FOLLOW_URL);
    }

    /**
     * Parses the XML answer of the password login and shows the result or
     * continues with the activation.
     */
    static void handleLoginResponse(LoginByPassFragment fragment, String response) {
        // Declared outside the try so the finally block can close it even when parsing fails.
        InputStream stream = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            stream = new ByteArrayInputStream(response.getBytes("UTF-8"));
            parser.setInput(stream, "UTF-8");
            int eventType = parser.getEventType();
            // Stays -1 when no result element or an empty one arrives, which falls to the default
            // branch and toasts resultMsg, an empty string if no resultmsg element came.
            int code = -1;
            String uid = null;
            String resultMsg = "";
            // Only start tags are examined; nextText reads the element's text and moves the parser
            // past it.
            for (; eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if ("result".equals(name)) {
                        String result = parser.nextText();
                        if (!TextUtils.isEmpty(result)) {
                            // Text that is not a number throws NumberFormatException, which the
                            // catch below turns into the network-disconnect toast.
                            code = Integer.valueOf(result);
                        }
                    } else if ("uid".equals(name)) {
                        uid = parser.nextText();
                    } else if ("pwd".equals(name)) {
                        // the password element is read but not used
                        parser.nextText();
                    } else if ("resultmsg".equals(name)) {
                        resultMsg = parser.nextText();
                    }
                }
            }
            AppLogger.info("code " + code + " resultMsg " + resultMsg);
            // For example, <result>2</result><resultmsg>M</resultmsg> clears the password field
            // and toasts M, while <result>26</result> shows the wait-and-retry string.
            switch (code) {
            // Codes 0 and 200001 both pass uid as keyType; a missing or empty uid makes
            // requestActivation post MSG_ACTIVATE_FAILED carrying resultMsg.
            case 0:
                fragment.requestActivation(uid, resultMsg);
                break;
            case 1:
                fragment.showError(fragment.getHostActivity().getResources()
                        .getString(R.string.toast_pass_login_error_input_again));
                break;
            case 2:
                fragment.passwordView.setText("");
                fragment.showError(resultMsg);
                break;
            case 26:
                fragment.showError(fragment.getHostActivity().getResources()
                        .getString(R.string.toast_pass_login_frequently_wait));
                break;
            case 99:
                fragment.showError(fragment.getHostActivity().getResources()
                        .getString(R.string.toast_account_or_password_error));
                break;
            case 200001:
                fragment.requestActivation(uid, resultMsg);
                break;
            case 200013:
                fragment.showError(fragment.getHostActivity().getResources()
                        .getString(R.string.toast_pass_login_only_support_cmcc));
                break;
            default:
                fragment.showError(resultMsg);
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            fragment.showError(fragment.getHostActivity().getResources()
                    .getString(R.string.toast_network_disconnect));
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Ignores selected, always clears the flag and returns false.
     */
    static boolean resetAccountSelected(LoginByPassFragment fragment, boolean selected) {
        fragment.accountSelected = false;
        return false;
    }

    static void startLoginThread(LoginByPassFragment fragment, String value) {
        new PassLoginThread(fragment, value).start();
    }

    /**
     * Two digest rounds: first over type + APPID + FOLLOW_URL, then over that digest with APPKEY
     * appended; the result becomes the check parameter.
     */
    private static String encodeCheck(String type) {
        String s = new StringBuilder().append(type).append(APPID)
                .append(FOLLOW_URL).toString();
        s = SignUtil.digest(s);
        s = SignUtil.digest(new StringBuilder().append(s).append(APPKEY)
                .toString());
        AppLogger.info("type " + type + " encode " + s);
        return s;
    }

    public static Fragment newInstance() {
        Fragment fragment = new LoginByPassFragment();
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must exist before onCreateView, because getItems queries it there.
        this.loginHistoryManager = new LoginHistoryManager();
        initFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_by_pass, null);

        containerView = view.findViewById(R.id.vgContainer);
        accountView = (MyAutoCompleteTextView) view.findViewById(R.id.acAccount);
        passwordView = (EditText) view.findViewById(R.id.etPassword);
        focusHolderView = (EditText) view.findViewById(R.id.etRequestFocus);
        registerView = (TextView) view.findViewById(R.id.tvRegister);
        loginButton = (Button) view.findViewById(R.id.btLogin);
        forgetPasswordView = (TextView) view
                .findViewById(R.id.tvForgetPassword);
        smsCheckBox = (CheckBox) view.findViewById(R.id.cb_allow_to_send_sms);
        agreementView = view.findViewById(R.id.agreement);

        // All these clicks route to onClick, which switches on the view id.
        containerView.setOnClickListener(this);
        registerView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);
        agreementView.setOnClickListener(this);
        passwordView.setOnClickListener(this);
        passwordView.setOnFocusChangeListener(new PassFocusChangeListener(this));

        // One list feeds both the prefill and the adapter, so the prefilled number is the first
        // history row.
        final List<LoginHistory> numberList = getItems();
        // Called before the text watcher is attached below, so setting the masked text does not
        // overwrite account.
        showAccount(numberList);
        accountAdapter = new MyAutoCompleteTextView.ContactAdapter(this, getActivity(), numberList);
        accountView.setAdapter(accountAdapter);
        accountView.addTextChangedListener(new AccountTextWatcher(this));

        smsCheckBox.setOnCheckedChangeListener(new PassRememberCheckedListener(this));
        // Checked after the listener is attached, so the listener is notified if this changes the
        // box's state.
        smsCheckBox.setChecked(true);

        return view;
    }

    private void showAccount(final List<LoginHistory> numberList) {
        // With no history, account stays "" and a login click asks for an account.
        if (numberList.size() != 0) {
            final LoginHistory number = numberList.get(0);
            account = number.getUid();
            accountView.setText(AppUtils.maskPhoneNumber(account));
            // Puts the cursor after the last character of the masked text.
            accountView.setSelection(accountView.getText().toString().length());
        }
    }

    final void changeFocus() {
        AppLogger.info("changeFocus");
        // Both runnables post to the same handler, the first after 50 ms and the second after 300
        // ms, so they run in that order.
        getHandler().postDelayed(new PassFocusRunnable(this), 50);
        getHandler().postDelayed(new PassResetFocusRunnable(this), 300);
    }

    @Override
    public final List<LoginHistory> getItems() {
        return loginHistoryManager.queryByType(ROW_SEE_PASS);
    }

    @Override
    public final void onItemDeleted(final int i) {
        // The flag is set before setText so the watcher skips the masked text while account keeps
        // the unmasked value from the adapter row.
        account = accountAdapter.getItemText(i);
        accountSelected = true;
        accountView.setText(AppUtils.maskPhoneNumber(account));
    }

    boolean ready = true;
    /**
     * Unmasked number used for login and history; the text view may show a masked form of it.
     */
    String account = "";

    @Override
    public void onClick(View v) {
        AppLogger.info("number " + account);
        int viewId = v.getId();
        switch (viewId) {
        case R.id.vgContainer: {
            b_2.a(getActivity());
            break;
        }
        case R.id.etPassword: {
            changeFocus();
            break;
        }
        case R.id.btLogin: {
            // Network is checked first, then account, then the trimmed password; each failure
            // toasts and returns without showing progress.
            if (!AppHelper.isNetworkConnected(getHostActivity())) {
                showToastById(R.string.toast_check_network);
                return;
            }
            final String password = passwordView.getText().toString().trim();
            // Validates the stored account rather than the view text, which may be masked.
            if (TextUtils.isEmpty(account)) {
                showToastById(R.string.toast_input_login_account);
                return;
            } else if (TextUtils.isEmpty(password)) {
                showToastById(R.string.toast_input_login_password);
                return;
            }
            final String number = account;
            // Shown before the login actions start; handleMessage or showError dismisses it.
            showProgress(getString(R.string.content_progress_login));
            b_2.a(new PassQueryKeyAction(this, number, password),
                    new PassActivateResultAction(this));
            break;
        }
        case R.id.tvRegister: {
            // Register and reset clicks open their prebuilt URL with the link's own label as the
            // page title.
            final String url = registerUrl;
            final String title = registerView.getText().toString();
            openWebPage(title, url);
            break;
        }
        case R.id.tvForgetPassword: {
            final String url = forgetPasswordUrl;
            final String title = forgetPasswordView.getText().toString();
            openWebPage(title, url);
            break;
        }
        case R.id.agreement: {
            ToastNotifier.getInstance().disable();
            startActivity(WebActivity.createPrivacyIntent(getActivity()));
            break;
        }
        default:
            break;
        }
    }

    /**
     * Sets the title under two extras plus the url, after disabling ToastNotifier as the agreement
     * click and onLoginSuccess also do.
     */
    private void openWebPage(final String you_meng_title, final String url) {
        ToastNotifier.getInstance().disable();
        final Intent intent = WebActivity.createPassIntent(getHostActivity());
        intent.putExtra("you_meng_title", you_meng_title);
        intent.putExtra("title", you_meng_title);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Dismisses progress before the toast so an error never leaves the dialog showing.
     */
    private void showError(String message) {
        dismissProgress();
        showToast(message);
    }

    /**
     * keyType carries the uid from the login answer and keyValue the server message, used only
     * when keyType is empty.
     */
    final void requestActivation(String keyType, String keyValue) {
        if (!TextUtils.isEmpty(keyType)) {
            final StringBuilder sb = new StringBuilder();
            String imsi = b_2.l(getHostActivity());
            AppLogger.info("imsi " + imsi);
            // An empty value is replaced by "0" so the underscore-separated string keeps its field
            // positions.
            if (TextUtils.isEmpty(imsi)) {
                imsi = "0";
            }
            // With a first part X and an empty imsi this gives X_0_,<32 hex characters>, because
            // the random UUID loses its four dashes.
            sb.append(b_2.k(getHostActivity())).append("_")
                    .append(imsi).append("_,")
                    .append(UUID.randomUUID().toString().replace("-", ""));
            final String qV = sb.toString();
            AppLogger.info("queryActivateValue " + qV);
            String channel = AppUtils.getChannel(getHostActivity());
            if (TextUtils.isEmpty(channel)) {
                channel = "0";
            }
            String activateValue = "11";
            String simCountMask = "4";
            String mmsSwitch = "0";
            String version = UserInfoManager.getInstance()
                    .getVersion();
            // Joined in a fixed order; with keyType u1, qV as above, an empty channel and version
            // V the result is u1_X_0_,<hex>_11_4_0_0_V.
            String aV = keyType + "_" + qV + "_" + activateValue + "_"
                    + simCountMask + "_" + channel + "_" + mmsSwitch + "_"
                    + version;
            AppLogger.info("activateValue " + aV);
            // Runs off the main thread with both the full activation value and the query part.
            ThreadPools.execute(new PassActivateRunnable(this, aV, qV));
        } else {
            // The message carries keyValue, so handleMessage can toast the server text or fall
            // back to the network string.
            final Message message = getHandler().obtainMessage(MSG_ACTIVATE_FAILED,
                    keyValue);
            getHandler().sendMessage(message);
        }
    }

    @Override
    protected final void handleMessage(Message msg) {
        super.handleMessage(msg);
        dismissProgress();
        AppLogger.info("message.obj " + msg.obj);
        switch (msg.what) {
        case 1: {
            onLoginSuccess();
            break;
        }
        case MSG_ACTIVATE_FAILED: {
            // A failed activation resets UserInfoManager before any toast is shown.
            UserInfoManager.getInstance().reset();
            // obj is cast to String, so this message must carry a String or null.
            if (!TextUtils.isEmpty((String) msg.obj)) {
                showToast(msg.obj.toString());
                break;
            }
            showToastById(R.string.toast_network_disconnect);
            break;
        }
        case MSG_LOGIN_ERROR: {
            if (msg.obj != null) {
                showToast(msg.obj.toString());
                break;
            }
            showToastById(R.string.toast_network_disconnect);
            break;
        }
        case MSG_LOGIN_SUCCESS: {
            onLoginSuccess();
            break;
        }
        default:
            break;
        }
    }

    private void onLoginSuccess() {
        ToastNotifier.getInstance().disable();
        // Records the account under ROW_SEE_PASS, so it heads the history list on the next visit.
        loginHistoryManager.recordLogin(account, ROW_SEE_PASS);
        VvmManager.getInstance().resetAccount();
        String versionName = AppUtils.getInstalledVersionName(getHostActivity());
        // Stores the installed version, the channel and the b_2.l value before the activity
        // finishes.
        AppHelper.setLastVersion(versionName);
        String channel = AppUtils.getChannel(getHostActivity());
        AppHelper.setLastChannel(channel);
        String imsi = b_2.l(getHostActivity());
        AppHelper.setSerialId(imsi);
        // The host activity gets RESULT_LOGIN_SUCCESS and is closed, ending this screen.
        getHostActivity().setResult(LoginByOnekeyActivity.RESULT_LOGIN_SUCCESS);
        getHostActivity().finish();
    }

    @Override
    public final void onContactSelected(final LoginHistory s1) {
        // A selection callback here removes the chosen record from the login history.
        loginHistoryManager.deleteRecord(s1);
    }

    @Override
    public final void onCountChanged(int count) {
        // Passes the adapter's item count straight to the popup height.
        accountView.setPopupHeight(count);
    }

    /**
     * Typed text becomes the account. A number picked from the history list is shown masked while
     * account already holds it unmasked, so that one change only clears accountSelected.
     */
    static final class AccountTextWatcher implements TextWatcher {
        private final LoginByPassFragment fragment;

        AccountTextWatcher(LoginByPassFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The flag absorbs exactly one change and is cleared; later edits update account
            // again.
            if (fragment.accountSelected) {
                resetAccountSelected(fragment, false);
                return;
            }
            // Trimmed, so surrounding spaces never reach the login check or the history.
            fragment.account = s.toString().trim();
        }
    }
}
