/*
 * Screen for editing the auto-reply. It reads the current message, review status, filter flag and
 * send strategy from the launching intent and shows them. The user can change the strategy and the
 * filter by tapping. The confirm menu item sends the strategy, the edited text and the filter to
 * DownloadManager.setAutoResponseContent, subscribed on an io thread, and delivers the result on
 * the main thread to AutoResponseSettingObserver. sendStrategy and interceptFilter are the state
 * shared by onCreate, onClick and the submit; the icons only mirror them.
 */
package com.obrorio.ui;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.net.DownloadManager;
import com.obrorio.ui.dialog.CustomDialog;

import android.support.v4.app.b_2;
import android.support.v4.view.MenuItemCompat;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AutoResponseSettingActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.tv_check_status)
    TextView tvCheckStatus;//审核状态
    @Bind(R.id.et_msg_content)
    EditText etMsgContent;//信息内容
    @Bind(R.id.ivAllIncoming)
    ImageView ivAllIncoming;
    @Bind(R.id.vgAllIncoming)
    LinearLayout vgAllIncoming;
    @Bind(R.id.ivContactIncoming)
    ImageView ivContactIncoming;
    @Bind(R.id.vgContactIncoming)
    LinearLayout vgContactIncoming;
    @Bind(R.id.ivStrangerIncoming)
    ImageView ivStrangerIncoming;
    @Bind(R.id.vgStrangerIncoming)
    LinearLayout vgStrangerIncoming;
    @Bind(R.id.tv_konw)
    TextView tvKonw;//了解详情
    @Bind(R.id.iv_filter)
    ImageView ivFilter;//过滤
    /**
     * Text passed in the intent under "message". It only seeds the EditText and the log lines; the
     * submit sends the edited text instead.
     */
    String messageContent;
    /**
     * Only 0 and 2 have their own review labels; the -1 read for a missing extra, like any other
     * value, shows the approved label.
     */
    private int checkStatus;
    /**
     * Defaults to true when the intent lacks the extra; flipped by tapping the filter icon.
     */
    private boolean interceptFilter;
    /**
     * 0 = all incoming, 1 = contacts, 2 = strangers, as onClick sets them. A missing extra gives
     * -1, which onCreate displays as all incoming, but -1 is what gets sent unless the user taps a
     * row first.
     */
    private int sendStrategy;//发送策略

    // Warm-tip dialog about the auto-response setting; it can only be closed through its buttons.
    static void showAutoResponseTipDialog(AutoResponseSettingActivity activity) {
        Dialog dialog = new CustomDialog.Builder(activity).setTitleRes(R.string.title_dialog_warm_tip)
                .setMessageRes(R.string.content_dialog_auto_response_seting)
                .setPositiveButton(R.string.dialog_positive, new AutoResponseSettingCloseListener(activity))
                .setNegativeButton(R.string.dialog_negative, new AutoResponseSettingDismissListener(activity)).create();
        dialog.setCanceledOnTouchOutside(false);
        // With the line above, this blocks both outside touches and the back key.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_auto_response_setting);
        setContentView(R.layout.activity_auto_msg_setting);
        ButterKnife.bind(this);

        // With a null intent the fields keep Java defaults: checkStatus 0, interceptFilter false,
        // sendStrategy 0. These differ from the extras' fallbacks of -1, true and -1.
        Intent intent = getIntent();
        if (intent != null) {
            messageContent = intent.getStringExtra("message");
            checkStatus = intent.getIntExtra("checkStatus", -1);
            interceptFilter = intent.getBooleanExtra("interceptFilter", true);
            sendStrategy = intent.getIntExtra("sendStrategy", -1);
        }

        AppLogger.debug("内容：" + messageContent + "状态：" + checkStatus + "过滤：" + interceptFilter + "发送：" + sendStrategy);

        String default_msg = getResources().getString(R.string.content_auto_response_default_msg);
        // A null or empty message shows the default resource text, so submitting without edits
        // sends that default.
        etMsgContent.setText((messageContent == null || messageContent.equals("")) ? default_msg : messageContent);
        // Hiding the cursor and clearing focus leaves the field idle until it is tapped; the
        // et_msg_content case in onClick restores both.
        etMsgContent.setCursorVisible(false);//设置失去焦点
        etMsgContent.clearFocus();
        // Example: checkStatus 2 shows the rejected label, while -1 from a missing extra shows the
        // approved one.
        if (checkStatus == 0) {
            tvCheckStatus.setText("审核中");
        } else if (checkStatus == 2) {
            tvCheckStatus.setText("审核未通过");
        } else {
            tvCheckStatus.setText("审核已通过");
        }
        tvCheckStatus.setTextColor(Color.parseColor("#6ed06e"));

        // Only the selected icon is set here; the other two keep their layout images until onClick
        // sets all three.
        if (sendStrategy == 1) {
            ivContactIncoming.setImageResource(R.drawable.ic_radio_button_checked);
        } else if (sendStrategy == 2) {
            ivStrangerIncoming.setImageResource(R.drawable.ic_radio_button_checked);
        } else {
            ivAllIncoming.setImageResource(R.drawable.ic_radio_button_checked);
        }

        if (interceptFilter) {
            ivFilter.setImageResource(R.drawable.ic_selected);
        } else {
            ivFilter.setImageResource(R.drawable.ic_unselected);
        }

        vgAllIncoming.setOnClickListener(this);
        vgContactIncoming.setOnClickListener(this);
        vgStrangerIncoming.setOnClickListener(this);
        etMsgContent.setOnClickListener(this);
        ivFilter.setOnClickListener(this);
        tvKonw.setOnClickListener(this);
        // setFlags replaces all of the paint's flags with UNDERLINE_TEXT_FLAG alone, which
        // underlines the text.
        tvKonw.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 2 is what onOptionsItemSelected matches. SHOW_AS_ACTION_ALWAYS keeps the item in
        // the action bar rather than the overflow.
        MenuItem menuItem = menu.add(Menu.NONE, 2, 0, "确定");
        MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 2:
                // When b_2.d returns false, only a toast is shown and nothing is sent; the method
                // still returns through super.
                if (!b_2.d(AutoResponseSettingActivity.this)) {
                    showToast(R.string.toast_network_disconnect);
                    break;
                }
                // Turned on before the request starts; this method never turns it off.
                setSupportProgressBarIndeterminateVisibility(true);
                // The edited text, not messageContent, is what is sent and what the observer
                // receives.
                final String msgContent = etMsgContent.getText().toString();
                AppLogger.debug("message:" + messageContent);
                AppLogger.debug("sendStrategy:" + sendStrategy);
                AppLogger.debug("interceptFilter:" + interceptFilter);
                // subscribeOn(io) runs the request off the main thread, and observeOn(mainThread)
                // delivers results where the observer can touch views. Swapping the two calls in
                // the chain would not change either effect.
                DownloadManager.getInstance().setAutoResponseContent(sendStrategy, msgContent, interceptFilter)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new AutoResponseSettingObserver(AutoResponseSettingActivity.this, msgContent));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Each strategy row checks its own icon, unchecks the other two and records the matching
        // sendStrategy value. Nothing is sent until the menu item is pressed.
        switch (v.getId()) {
            case R.id.vgAllIncoming:
                ivAllIncoming.setImageResource(R.drawable.ic_radio_button_checked);
                ivStrangerIncoming.setImageResource(R.drawable.ic_radio_button_unchecked);
                ivContactIncoming.setImageResource(R.drawable.ic_radio_button_unchecked);
                sendStrategy = 0;
                break;
            case R.id.vgContactIncoming:
                ivContactIncoming.setImageResource(R.drawable.ic_radio_button_checked);
                ivAllIncoming.setImageResource(R.drawable.ic_radio_button_unchecked);
                ivStrangerIncoming.setImageResource(R.drawable.ic_radio_button_unchecked);
                sendStrategy = 1;
                break;

            case R.id.vgStrangerIncoming:
                ivStrangerIncoming.setImageResource(R.drawable.ic_radio_button_checked);
                ivAllIncoming.setImageResource(R.drawable.ic_radio_button_unchecked);
                ivContactIncoming.setImageResource(R.drawable.ic_radio_button_unchecked);
                sendStrategy = 2;
                break;
            // Flips interceptFilter and its icon together so the two stay in step.
            case R.id.iv_filter:
                if (interceptFilter) {
                    ivFilter.setImageResource(R.drawable.ic_unselected);
                    interceptFilter = false;
                } else {
                    ivFilter.setImageResource(R.drawable.ic_selected);
                    interceptFilter = true;
                }
                break;
            case R.id.et_msg_content:
                etMsgContent.requestFocus();
                etMsgContent.setCursorVisible(true);//设置获取焦点
                break;
        }
    }

    @Override
    protected final void exitScreen() {
        finish();
    }
}
