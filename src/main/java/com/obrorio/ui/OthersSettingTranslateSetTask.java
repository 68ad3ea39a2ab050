/*
 * Sets short-message translation to enable over the VvmManager connection, then posts a UI task to
 * systemMessageAbstractItem: success hides loading, while failure and exception show an error,
 * hide loading and refresh the item. On success, the switch is re-enabled and the stored setting
 * is updated. If lastSystemMessageAbstract then differs from the stored setting,
 * requestSystemMessageAbstract is called with it and no success task is posted. The pending state
 * is cleared at the end of run.
 */
package com.obrorio.ui;

import com.jaldedor.log.AppLogger;
import com.jaldedor.vvm.connection.IConnection;
import com.obrorio.VvmManager;
import com.obrorio.account.UserInfoManager;
import com.obrorio.smack.SetShortMessageTranslateIQ;
import com.obrorio.smack.SetShortMessageTranslateRequest;

final class OthersSettingTranslateSetTask implements Runnable {
    /**
     * Package-visible so that the posted result tasks can reach the fragment through this task.
     */
    final OthersSettingActivity.OthersSettingFragment fragment;
    private boolean enable;

    OthersSettingTranslateSetTask(OthersSettingActivity.OthersSettingFragment fragment, boolean enable) {
        this.fragment = fragment;
        this.enable = enable;
    }

    @Override
    public final void run() {
        try {
            IConnection conn = VvmManager.getInstance().getConnectionManager().getConnection();
            // request() returns the reply directly, so run waits for it on the calling thread.
            SetShortMessageTranslateIQ iq = new SetShortMessageTranslateRequest(conn, enable).request();
            AppLogger.info("isSetSuccess " + iq.isSuccess());

            if (iq.isSuccess()) {
                fragment.setSwitchEnabled(true);
                // For example, when enable is true and the request succeeds, the stored setting
                // becomes true; if lastSystemMessageAbstract is false, the two differ and a
                // request for false follows.
                OthersSettingActivity.OthersSettingFragment.applyVoxTxtResult(fragment, enable);
                AppLogger.info("lastSetOpenShortMessageTranslate " + fragment.lastSystemMessageAbstract + " User.getUser().isOpenVoxTxt() " + UserInfoManager.getInstance().isVoxTxt());
                OthersSettingActivity.OthersSettingFragment.clearSystemMessageAbstractPending(fragment, false);

                // When lastSystemMessageAbstract no longer matches the stored setting, revertTranslateState
                // takes over and loading is not hidden here.
                if (fragment.lastSystemMessageAbstract != UserInfoManager.getInstance().isVoxTxt()) {
                    OthersSettingActivity.OthersSettingFragment.requestSystemMessageAbstract(fragment, fragment.lastSystemMessageAbstract);
                } else {
                    // UI work goes through systemMessageAbstractItem.post so it runs on the view's thread.
                    fragment.systemMessageAbstractItem.post(new OthersSettingSuccessTask(OthersSettingTranslateSetTask.this));
                }
            } else {
                // On failure, applyVoxTxtResult is not called, so the stored setting stays as it
                // was.
                fragment.systemMessageAbstractItem.post(new OthersSettingFailureTask(OthersSettingTranslateSetTask.this));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception thrown from the connection, the request or the success path posts the
            // exception task.
            fragment.systemMessageAbstractItem.post(new OthersSettingExceptionTask(OthersSettingTranslateSetTask.this));
        }
        // This runs after every branch, including the caught exception, because nothing in the try
        // returns early.
        OthersSettingActivity.OthersSettingFragment.clearSystemMessageAbstractPending(fragment, false);
    }
}
