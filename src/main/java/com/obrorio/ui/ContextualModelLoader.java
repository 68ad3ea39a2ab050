/*
 * Runnable that loads every stored ContextualModel from the account database. A non-empty list
 * goes to activity.handler as message 1001, with the list as obj. An empty list calls
 * activity.remoteLoader.load(), but only when android.support.v4.app.b_2.d(activity) returns true.
 */
package com.obrorio.ui;

import android.os.Message;

import com.lornelia.data.AccountDatabaseHelper;
import com.obrorio.data.model.ContextualModel;

import java.sql.SQLException;
import java.util.List;

final class ContextualModelLoader implements Runnable {
    private ContextualModelActivity activity;

    ContextualModelLoader(ContextualModelActivity act) {
        activity = act;
    }

    @Override
    public final void run() {
        List<ContextualModel> contextualModelList = null;
        try {
            contextualModelList = AccountDatabaseHelper.getInstance()
                    .getContextualModelDao().queryForAll();
            if (!contextualModelList.isEmpty()) {
                Message msg = activity.handler.obtainMessage(
                        1001, contextualModelList);
                msg.sendToTarget();
            } else {
                if (android.support.v4.app.b_2.d(activity)) {
                    //无数据则从web请求获取数据
                    activity.remoteLoader.load();
                }
            }
        } catch (SQLException e) {
            // On a SQLException the stack trace is printed and nothing else happens, so the
            // activity gets no message.
            e.printStackTrace();
        }
    }
}
