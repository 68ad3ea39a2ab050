/*
 * Confirm-button handler that starts the switch: shows a non-cancelable progress dialog, signs a
 * token built from a random UUID, stores it on the owner and sends it by SMS with the owner as the
 * result callback.
 */
package com.obrorio.contact;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.WindowManager;
import android.widget.TextView;

import com.obrorio.R;
import com.obrorio.util.AnalyticsTracker;
import com.obrorio.util.SignUtil;

import java.util.UUID;

final class PositiveClickListener implements DialogInterface.OnClickListener {
    
    private OneKeySwitcher owner;
    
    PositiveClickListener(OneKeySwitcher owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.progressDialog = new Dialog(owner.context, R.style.BaseTheme_Dialog_Progress);
        owner.progressDialog.setContentView(R.layout.dialog_progress);
        TextView text = (TextView) owner.progressDialog.findViewById(R.id.tv_content);
        text.setText("正在切换为一键登录");
        owner.progressDialog.setCancelable(false);
        // Without an Activity there is no window token for the dialog, so it is given a system
        // window type instead.
        if (!(owner.context instanceof Activity)) {
            owner.progressDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
        }
        owner.progressDialog.show();
        SmsSender sender = new SmsSender(owner.context);
        String token = UUID.randomUUID().toString();
        token = token.replace("-", "");
        // Stored before sending because PollRunnable later hands owner.token to QueryThread.
        owner.token = SignUtil.sign(token);
        sender.send("H" + owner.token, owner);
        AnalyticsTracker.switchOneKeyLogin();
    }
}
