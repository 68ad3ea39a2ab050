/*
 * Builds a full-width dialog pinned to the bottom of the screen that offers to invite a contact by
 * SMS, QQ or WeChat. The constructor inflates popwindow_invite, binds its click handlers with
 * ButterKnife and places the view in the dialog. No method here shows the dialog, so callers use
 * the package-visible dialog field. Each handler dismisses the dialog as part of its work.
 */
package com.obrorio.ui.message;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.obrorio.R;
import com.obrorio.data.message.SimpleContact;
import com.obrorio.ui.dialog.BaseDialogFragment;
import com.obrorio.ui.dialog.SendSmsDialog;
import com.obrorio.util.AnalyticsTracker;

public class InvitePopupWindow {
    private Context context;
    Dialog dialog;
    private SimpleContact contact;

    private InvitePopupWindow(Context context, SimpleContact contact) {
        this.context = context;
        this.contact = contact;
        final View inflate = View.inflate(context, R.layout.popwindow_invite, null);
        ButterKnife.bind(this, inflate);
        dialog = new Dialog(context, R.style.BaseTheme_Dialog_Invite);
        dialog.setContentView(inflate);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // The attributes are read, widened to the full width and written back with setAttributes,
        // so the dialog spans the window instead of wrapping its content.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        dialog.setCanceledOnTouchOutside(true);
    }

    public static InvitePopupWindow create(Context context, SimpleContact contact) {
        return new InvitePopupWindow(context, contact);
    }

    @OnClick(R.id.invite_sms)
    void doInviteBySms() {
        final SendSmsDialog sendSmsDialog = new SendSmsDialog(context);
        // The invite dialog is dismissed only after the SMS prompt for the contact has been
        // requested.
        sendSmsDialog.markSent(true);
        sendSmsDialog.showSmsPrompt(contact);
        dialog.dismiss();
    }


    @OnClick(R.id.invite_qq)
    void doInviteByQQ() {
        dialog.dismiss();
        AnalyticsTracker.recommendShare(2);
        BaseDialogFragment.DialogHelper.share(context, SHARE_MEDIA.QQ);
    }

    @OnClick(R.id.invite_wechat)
    void doInviteByWechat() {
        dialog.dismiss();
        AnalyticsTracker.recommendShare(3);
        BaseDialogFragment.DialogHelper.share(context, SHARE_MEDIA.WEIXIN);
    }

    @OnClick(R.id.btn_cancel)
    void doCancel() {
        dialog.dismiss();
    }
}
