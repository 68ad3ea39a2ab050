/*
 * Reacts to ringer-mode broadcasts by showing a dialog that offers to turn on missed-call
 * forwarding, with at most one dialog at a time. It acts only when the active state is ONEKEY,
 * b_2.h(context) is false, the new mode is not normal, AppHelper.isSilentIntoVoiceBox() is true
 * and missed-call forwarding is off. The static dialog is shared with the package's listeners,
 * which null it on the close button, Back or either dialog button. The next qualifying broadcast
 * then builds it again.
 */
package com.obrorio.receiver;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.VvmManager;
import com.obrorio.account.ActiveState;
import com.obrorio.account.UserInfoManager;
import com.obrorio.data.callforward.CallForward;
import com.obrorio.ui.dialog.CustomDialog;
import com.obrorio.util.AppHelper;

public class RingerModeReceiver extends BroadcastReceiver {

    /**
     * While non-null the existing dialog is reused instead of rebuilt.
     */
    static Dialog dialog;
    @Override
    public void onReceive(Context mContext, Intent mIntent) {
        ActiveState activeState = UserInfoManager.getInstance().getActiveState();
        if(activeState != ActiveState.ONEKEY)
            return;
        if (android.support.v4.app.b_2.h(mContext)) {
            return;
        }
        if (AudioManager.RINGER_MODE_CHANGED_ACTION.equals(mIntent.getAction())) {
            // A missing extra yields -1, which is not normal, so that case still goes on to the
            // dialog checks.
            int ringerMode = mIntent.getIntExtra(AudioManager.EXTRA_RINGER_MODE, -1);
            if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                return;
            }
            if (AppHelper.isSilentIntoVoiceBox() && !VvmManager.getInstance().getCallForwardManager().isMissedCallEnabled()) {
                if (dialog == null) {
                    final CallForward calllForward = VvmManager.getInstance()
                            .getCallForwardManager();
                    LayoutInflater inflater = LayoutInflater.from(mContext);
                    View view = inflater.inflate(R.layout.dialog_slient_notify, null);
                    view.findViewById(R.id.btn_record_left).setOnClickListener(new DismissClickListener(this));
                    dialog = new CustomDialog.Builder(mContext).setCustomView(view).setPositiveButton("去开启", new OpenMainClickListener(this, mContext, calllForward))
                            .setNegativeButton("不再提醒", new DisableNotifyClickListener(this)).create();
                    //back key dismiss
                    dialog.setOnKeyListener(new KeyDismissListener(this));
                }
                // A dialog already on screen is not shown a second time.
                if (!dialog.isShowing()) {
                    dialog.show();
                } else {
                    dialog.isShowing();
                }
            } else {
                AppLogger.debug("RingerModeReceiver nothing");
            }
        }
    }

}
