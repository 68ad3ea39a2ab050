package com.obrorio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.contact.OneKeyLoginManager;

/**
 * 一键登录：本机发送一条免费短信完成登录（OneKeyLoginManager）。失败或用户选择时转到
 * LoginByOtherWayActivity（密码登录 / 动态密码登录），那里登录成功后以 RESULT_LOGIN_SUCCESS 返回。
 * 登录成功都进入 MainActivity。
 */
public class LoginByOnekeyActivity extends BaseActivity implements
        OneKeyLoginManager.OnLoginResultListener, View.OnClickListener {

    /** Result code of the other-way logins (password and dynamic password); both names are one code. */
    public static final int RESULT_LOGIN_SUCCESS = 100;

    private static final int REQUEST_OTHER_WAY = 1;

    private Button loginButton;
    private View otherWayView;
    private ProgressBar loadingView;
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_by_onekey);
        loginButton = (Button) findViewById(R.id.btOnekeyLogin);
        otherWayView = findViewById(R.id.tvOtherWayLogin);
        loadingView = (ProgressBar) findViewById(R.id.pbOnekeyLoading);
        loginButton.setOnClickListener(this);
        otherWayView.setOnClickListener(this);
        setLoading(false);

        // "dynamic": no usable SIM card, so one-key login cannot send its SMS; go straight to the
        // other ways.
        if (getIntent().getBooleanExtra("dynamic", false)) {
            openOtherWay(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == loginButton) {
            if (!loading) {
                setLoading(true);
                new OneKeyLoginManager(this).login(this);
            }
        } else if (v == otherWayView) {
            openOtherWay(false);
        }
    }

    /**
     * Codes: 1 logged in; 2 SMS not sent or no login after the retries; 3 not a mobile user;
     * 4 no valid SIM card; 49 sending restricted or timed out.
     */
    @Override
    public final void onLoginResult(int code, String msg) {
        AppLogger.info("one key login result " + code + " " + msg);
        runOnUiThread(new OnekeyLoadingRunnable(this));
        if (code == 1) {
            enterMain();
            return;
        }
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        }
        if (code == 2 || code == 49) {
            openOtherWay(true);
        }
    }

    private void openOtherWay(boolean oneKeyFailed) {
        Intent intent = new Intent(this, LoginByOtherWayActivity.class);
        intent.putExtra("failed_one_key_login", oneKeyFailed);
        startActivityForResult(intent, REQUEST_OTHER_WAY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_OTHER_WAY && resultCode == RESULT_LOGIN_SUCCESS) {
            enterMain();
        }
    }

    private void enterMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * While loading, the button is disabled and the spinner shows.
     */
    final void setLoading(boolean loading) {
        this.loading = loading;
        loginButton.setEnabled(!loading);
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void exitScreen() {
        finish();
    }
}
