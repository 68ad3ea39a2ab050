/*
 * Drives a switch to one-key login: after the user confirms, PositiveClickListener sends an SMS
 * carrying a signed token, and onResult receives the SmsSender outcome. Result 1 starts polling:
 * pollResult posts PollRunnable after 2 seconds, QueryThread runs one query with the token, and
 * SwitchHandler either finishes or calls pollResult again. These helpers read and write the
 * package-private fields directly, and switching stays true from the confirmation dialog until
 * dismissProgress or the cancel button.
 */
package com.obrorio.contact;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.account.UserInfoManager;
import com.obrorio.ui.dialog.CustomDialog;

/**
 * 一键登录切换类
 *
 */
public final class OneKeySwitcher implements SmsSender.SmsCallback {
    
    /**
     * Failed queries so far; SwitchHandler gives up once it exceeds 14 and resets it to 0 when an
     * attempt ends.
     */
    int retryCount = 0;
    Context context;
    UserInfoManager account;
    Dialog progressDialog;
    SwitchListener listener;
    //发送短信的唯一标识
    String token;
    //标识是否正在切换
    boolean switching;
    
    public interface SwitchListener {
        void onSuccess();
        void onFailure(String msg);
    }
    
    public OneKeySwitcher(Context context) {
        this.context = context;
        account = UserInfoManager.getInstance();
    }

    /**
     * Returns false without showing anything when the account already uses one-key login;
     * otherwise it stores the listener the later callbacks rely on and returns true.
     */
    public final boolean startSwitch(SwitchListener listener) {
        boolean result;
        if (account.isOneKey()) {
            result = false;
        } else {
            this.listener = listener;
            CustomDialog.Builder builder = new CustomDialog.Builder(context);
            builder.setMessage("该功能仅支持在一键登录的登录方式使用,确认要切换一键登录吗?");
            builder.setPositiveButton(R.string.dialog_positive, new PositiveClickListener(this));
            builder.setNegativeButton(R.string.dialog_negative, new NegativeClickListener(this));
            CustomDialog alertDialog = builder.create();
            alertDialog.show();
            switching = true;
            result = true;
        }
        return result;
    }
    
    public final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        switching = false;
    }
    
    public final boolean isSwitching() {
        return switching;
    }
    
    /**
     * Code 1 means the SMS went out and starts polling; codes 2 and 4 and any other code end the
     * attempt, with des as the text for unrecognised codes.
     */
    @Override
    public final void onResult(int resultCode, String des) {
        AppLogger.info("code " + resultCode + " des " + des);
        switch (resultCode) {
            case 2:
                dismissProgress();
                showToast("一键登录切换失败");
                break;
            case 4:
                dismissProgress();
                showToast("切换一键登录需要插入SIM卡，请插入SIM卡再试");
                break;
            case 1:
                pollResult();
                break;
            default:
                dismissProgress();
                showToast(des);
                break;
        }
    }
    
    final void pollResult() {
        // A new handler on the main looper each time, so SwitchHandler runs on the main thread
        // even when pollResult is reached from a worker.
        Handler handler = new SwitchHandler(this, Looper.getMainLooper());
        handler.postDelayed(new PollRunnable(this, handler), 2000);
    }
    
    void showToast(String des) {
        // With an Activity that is still running, the text goes to listener.onFailure instead of a
        // toast, whatever outcome it describes.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                listener.onFailure(des);
            } else {
                Toast.makeText(context, des, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, des, Toast.LENGTH_SHORT).show();
        }
    }
}
