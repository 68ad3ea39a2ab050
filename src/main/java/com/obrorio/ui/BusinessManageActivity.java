/*
 * Business-order screen. It shows either an order button or an order description area, depending
 * on the status UserInfoManager reports. Taps on the order button, VIP area, renew link and cancel
 * link lead to dialogs. The static helpers take the activity as a parameter; cancelOrder and
 * orderBusiness store a progress dialog in progressFragment and pass action and callback objects
 * to b_2.a. refreshOrderState runs in onCreate and again each time a UserInfoManager is posted on
 * EventBus, so the visible areas follow the account.
 */
package com.obrorio.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.account.UserInfoManager;
import com.obrorio.ui.dialog.CustomDialog;
import com.obrorio.ui.dialog.ProgressFragment;
import com.obrorio.ui.dialog.VipOrderDialog;
import com.obrorio.util.AnalyticsTracker;

import android.support.v4.app.b_2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BusinessManageActivity extends BaseActivity implements View.OnClickListener {
    private Button orderButton;

    private View vipOrderArea;

    private View orderDescArea;

    private TextView cancelOrderView;
    private TextView renewView;

    /**
     * Package-private, so other classes in com.obrorio.ui can reach it. Each call to cancelOrder
     * or orderBusiness replaces it with a new instance.
     */
    ProgressFragment progressFragment;

    // Shows a progress dialog and sends the cancel-order request.
    static void cancelOrder(BusinessManageActivity activity) {
        // When b_2.d returns false, only a toast is shown; no progress dialog appears and b_2.a is
        // not called.
        if (!b_2.d(activity)) {
            activity.showToast(R.string.toast_network_disconnect);
        } else {
            // Shown under the tag "order", the same tag orderBusiness uses.
            activity.progressFragment = ProgressFragment.newInstance(activity.getString(R.string.content_dialog_cancel_ordering));
            activity.progressFragment.show(activity.getSupportFragmentManager(), "order");
            b_2.a(new BusinessManageActivityCancelAction(activity), new CancelOrderCallback(activity));
        }
    }

    /**
     * One-button prompt: messageRes picks the text, and the confirm listener is built with the
     * activity.
     */
    static void showPromptDialog(BusinessManageActivity activity, int messageRes) {
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setTitleRes(R.string.title_dialog_prompt).setMessageRes(messageRes)
                .setPositiveButton(R.string.button_confirm, new BusinessDialogCancelListener(activity));
        builder.create().show();
    }

    // Shows a progress dialog and sends the order request.
    static void orderBusiness(BusinessManageActivity activity, boolean vip) {
        if (!b_2.d(activity)) {
            activity.showToast(R.string.toast_network_disconnect);
        } else {
            activity.progressFragment = ProgressFragment.newInstance(activity.getString(R.string.content_dialog_ordering));
            activity.progressFragment.show(activity.getSupportFragmentManager(), "order");
            // The vip flag is passed to both the action and the result object, so both see the
            // same choice.
            b_2.a(new BusinessManageActivityVipOrderAction(activity, vip), new BusinessManageActivityOrderResultAction(activity, vip));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.debug("onCreate");

        setTitle(R.string.title_business);
        setContentView(R.layout.activity_business_center);
        this.orderButton = (Button) this.findViewById(R.id.btOrder);
        this.vipOrderArea = this.findViewById(R.id.vgOrderVip);
        this.orderDescArea = this.findViewById(R.id.vgOrderDes);
        this.findViewById(R.id.vgOrderVipDes);
        this.cancelOrderView = (TextView) this.findViewById(R.id.tvCancelOrder);
        this.renewView = (TextView)this.findViewById(R.id.tvRenew);
        this.orderButton.setOnClickListener(this);
        this.vipOrderArea.setOnClickListener(this);
        this.cancelOrderView.setOnClickListener(this);
        this.renewView.setOnClickListener(this);

        // Sets the initial visibility before any event arrives.
        this.refreshOrderState();
    }

    @Override
    protected final void exitScreen() {
        finish();
    }

    /**
     * Delivered on the main thread whatever thread posted the event, so it may change views. The
     * posted instance is ignored; refreshOrderState reads the singleton instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserInfoManager accountManager) {
        this.refreshOrderState();
    }

    /**
     * The checks run in order: isOrderedBiz takes precedence over isDynamicBiz, which takes
     * precedence over isExBiz. Only the ordered case hides the button and shows the description;
     * the other three branches set the same visibility and differ only in the log text.
     */
    private void refreshOrderState(){
        UserInfoManager accoutnManager = UserInfoManager.getInstance();
        if(accoutnManager.isOrderedBiz()){
            AppLogger.info("订购 ");
            this.orderButton.setVisibility(View.GONE);
            this.orderDescArea.setVisibility(View.VISIBLE);

        }else if(accoutnManager.isDynamicBiz()){
            AppLogger.info("体验 ");
            this.orderButton.setVisibility(View.VISIBLE);
            this.orderDescArea.setVisibility(View.GONE);
        }else if(accoutnManager.isExBiz()){
            AppLogger.info("旧权益用户体验过期用户可以使用两个呼转");
            this.orderButton.setVisibility(View.VISIBLE);
            this.orderDescArea.setVisibility(View.GONE);
        }else{
            AppLogger.info("普通 ");
            this.orderButton.setVisibility(View.VISIBLE);
            this.orderDescArea.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the screen with no extras, since it reads none.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, BusinessManageActivity.class));
    }

    @Override
    public void onClick(View v) {
        CustomDialog.Builder builder;
        switch (v.getId()) {
            case R.id.btOrder:
                // Recorded before the b_2.d check, so the event counts even when the early return
                // follows.
                AnalyticsTracker.preOrder();
                if (!b_2.d(this)) {
                    showToast(R.string.toast_network_disconnect);
                    return;
                }

                builder = new CustomDialog.Builder(this);
                builder.setTitleRes(R.string.title_dialog_prompt)
                        .setMessageRes(R.string.content_dialog_order_business)
                        .setPositiveButton(R.string.button_confirm, new BusinessCancelConfirmListener(this))
                        .setNegativeButton(R.string.button_cancel, new BusinessDialogDismissListener(this));
                builder.create().show();
                break;
            // The VIP area and the renew link lead to the same dialog logic.
            case R.id.vgOrderVip:
                this.showOrderVipDialog();
                break;
            case R.id.tvRenew:
                AppLogger.info("tvRenew");
                this.showOrderVipDialog();
                break;
            // The last case, so it needs no break.
            case R.id.tvCancelOrder:
                if (!b_2.d(this)) {
                    showToast(R.string.toast_network_disconnect);
                    return;
                }
                builder = new CustomDialog.Builder(this);
                builder.setTitleRes(R.string.title_dialog_prompt)
                        .setMessageRes(R.string.content_dialog_cancel_order_business)
                        .setPositiveButton(R.string.button_confirm, new BusinessManageActivityRetryListener(this))
                        .setNegativeButton(R.string.button_cancel, new BusinessManageActivityCloseListener(this));
                builder.create().show();
        }
    }

    /**
     * A user without an ordered business first gets a prompt with confirm and cancel listeners
     * built with this activity; a user who has one gets VipOrderDialog directly. When b_2.d
     * returns false, neither appears.
     */
    private void showOrderVipDialog() {
        if (!b_2.d(this)) {
            this.showToast(R.string.toast_network_disconnect);
        }else {
            AppLogger.info("showOrderVipDialog isOrder " + UserInfoManager.getInstance().isOrderedBiz());
            if(!UserInfoManager.getInstance().isOrderedBiz()){
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setTitleRes(R.string.title_dialog_prompt)
                        .setMessageRes(R.string.content_dialog_order_to_vip)
                        .setPositiveButton(R.string.button_confirm, new BusinessManageActivityRefreshListener(this))
                        .setNegativeButton(R.string.button_cancel, new BusinessManageActivityDismissListener(this));
                builder.create().show();
            }else{
                VipOrderDialog dialog = new VipOrderDialog(this);
                dialog.show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops onEventMainThread from being called on the destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
