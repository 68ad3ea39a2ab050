/*
 * Shows a guide screen for turning on automatic message response, with an agreement checkbox and a
 * link in the agreement text. The open button shows a network toast and stops when b_2.d returns
 * false. If UserInfoManager reports isNormalBiz, a dialog offers to go and order the service.
 * Otherwise the button sends setAutoResponseState(1) on an IO thread, and AutoResponseSubscriber
 * handles the result on the main thread.
 */
package com.obrorio.ui;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.obrorio.R;
import com.obrorio.account.UserInfoManager;
import com.obrorio.net.DownloadManager;
import com.obrorio.ui.dialog.CustomDialog;
import android.support.v4.app.b_2;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AutoMsgGuideActivity extends BaseActionBarActivity implements View.OnClickListener {

    @Bind(R.id.btn_open_experience)
    Button btnOpenExperience;

    @Bind(R.id.ivSelected)
    ImageView ivSelected;

    @Bind(R.id.tv_agree)
    TextView tvAgree;
    /**
     * Starts true. Each tap on ivSelected flips it and enables the open button only while it is
     * true.
     */
    private boolean agreed = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_msg_guide);
        ButterKnife.bind(this);
        btnOpenExperience.setOnClickListener(this);
        ivSelected.setOnClickListener(this);
        String content = tvAgree.getText().toString();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        // The span covers the text from index 2 to the end, so the first two characters stay
        // plain. For example, in a 10-character text the link covers characters 2 to 9.
        spannableStringBuilder.setSpan(new LinkSpan(this), 2, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvAgree.setText(spannableStringBuilder);
        tvAgree.setMovementMethod(LinkMovementMethod.getInstance());
        setTitle(R.string.title_auto_msg_response);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_open_experience:
                if (!b_2.d(this)) {
                    showToast(R.string.toast_network_disconnect);
                    return;
                }
                // 判断是否开通业务
                if (UserInfoManager.getInstance().isNormalBiz()) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    builder.setTitleRes(R.string.title_notify)
                            .setMessageRes(R.string.content_dialog_reply_auto_msg_permission)
                            .setPositiveButton(R.string.button_go_to_order, new OpenBusinessDialogListener(this))
                            .setNegativeButton(R.string.dialog_negative, new DismissDialogListener2(this)).create().show();
                } else {
                    UserInfoManager.getInstance();
                    // The button stays disabled and the progress indicator spins while the request
                    // is pending, so it cannot be sent twice from this screen.
                    btnOpenExperience.setEnabled(false);
                    setSupportProgressBarIndeterminateVisibility(true);
                    // The request runs on the IO scheduler and its result is observed on the main
                    // thread, so the subscriber can touch the views.
                    DownloadManager.getInstance().setAutoResponseState(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new AutoResponseSubscriber(this));
                }
                break;

            case R.id.ivSelected:
                if (agreed) {
                    ivSelected.setImageResource(R.drawable.ic_unselected);
                    agreed = false;
                    btnOpenExperience.setEnabled(false);
                } else {
                    ivSelected.setImageResource(R.drawable.ic_selected);
                    agreed = true;
                    btnOpenExperience.setEnabled(true);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Leaving the screen only finishes this activity.
     */
    @Override
    protected final void exitScreen() {
        finish();
    }
}
