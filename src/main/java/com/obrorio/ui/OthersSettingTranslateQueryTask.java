/*
 * Queries the short-message translate setting over the VvmManager connection. When connected, it
 * requests the server state and, if that differs from the stored setting, applies it through
 * applyVoxTxtResult. Any exception is printed and swallowed, so a failed query changes nothing.
 */
package com.obrorio.ui;

import com.obrorio.VvmManager;
import com.obrorio.account.UserInfoManager;
import com.obrorio.smack.QueryShortMessageTranslateIQ;
import com.obrorio.smack.QueryShortMessageTranslateRequest;
import com.jaldedor.log.AppLogger;

final class OthersSettingTranslateQueryTask implements Runnable {
    private OthersSettingActivity.OthersSettingFragment fragment;

    OthersSettingTranslateQueryTask(OthersSettingActivity.OthersSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        try {
            // Without a connection, nothing is requested and the stored setting is kept.
            if (VvmManager.getInstance().getConnectionManager().isConnected()) {
                // request() returns the reply directly, so run waits for it on the calling thread.
                QueryShortMessageTranslateIQ iq = new QueryShortMessageTranslateRequest(VvmManager.getInstance()
                        .getConnectionManager().getConnection()).request();
                AppLogger.info("isSucceful " + iq.isReady() + " isOpen " + iq.getTranslateSucceeded() + " User.getUser().isOpenVoxTxt() " + UserInfoManager.getInstance().isVoxTxt());
                // The server state is applied only when the reply is ready, it differs from the
                // stored setting, and messageAbstractChanged is false.
                if (iq.isReady() && iq.getTranslateSucceeded() != UserInfoManager.getInstance().isVoxTxt()) {
                    AppLogger.info("hsaSetIncomingCall " + fragment.messageAbstractChanged);
                    if (!fragment.messageAbstractChanged) {
                        AppLogger.info("setShortMessageTranslate");
                        // For example, with a stored value of false, a server value of true and
                        // messageAbstractChanged false, applyVoxTxtResult receives true.
                        OthersSettingActivity.OthersSettingFragment.applyVoxTxtResult(fragment, iq.getTranslateSucceeded());
                    }
                }
            }
        } catch (Exception e) {
            // The UI gets no error message; only the stack trace is printed.
            e.printStackTrace();
        }
    }
}
