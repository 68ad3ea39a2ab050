/*
 * Handles the Boolean emitted by the order observable for BusinessManageActivity. It first
 * dismisses the progress fragment on every result. On success it shows the VIP order dialog or a
 * prompt dialog, depending on isVipOrder. On failure it shows the order-failed toast.
 */
package com.obrorio.ui;

import com.obrorio.R;
import com.obrorio.ui.dialog.VipOrderDialog;
import com.obrorio.util.AnalyticsTracker;

import rx.functions.Action1;

final class BusinessManageActivityOrderResultAction implements Action1 {
    /**
     * True when the order came from the VIP prompt, as BusinessManageActivityRefreshListener
     * passes. Success then shows VipOrderDialog and skips AnalyticsTracker.orderSuccess.
     */
    private boolean isVipOrder;
    private BusinessManageActivity activity;

    BusinessManageActivityOrderResultAction(BusinessManageActivity activity, boolean isVipOrder) {
        this.activity = activity;
        this.isVipOrder = isVipOrder;
    }

    @Override
    public final void call(Object value) {
        Boolean result = (Boolean) value;
        activity.progressFragment.dismiss();
        if (result) {
            if (isVipOrder) {
                VipOrderDialog vipOrderDialog = new VipOrderDialog(activity);
                vipOrderDialog.show();
                // The tip is set after show(), replacing the dialog's tip text with the
                // order-to-VIP message.
                vipOrderDialog.updateTip(R.string.content_dialog_order_to_vip_tip);
            } else {
                BusinessManageActivity.showPromptDialog(activity, R.string.content_dialog_order_business_10086);
                AnalyticsTracker.orderSuccess();
            }
        } else {
            activity.showToastRes(R.string.toast_order_business_fail);
        }
    }
}
