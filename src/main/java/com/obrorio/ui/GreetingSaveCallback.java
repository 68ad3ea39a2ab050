/*
 * Handles the greeting save response. Success shows a short toast that the change worked and
 * finishes ChangeGreetingActivity. Failure shows the response message and leaves the screen open.
 */
package com.obrorio.ui;

import android.widget.Toast;

import com.obrorio.net.ResponseSubscriber;
import com.obrorio.net.VResponse;

final class GreetingSaveCallback extends ResponseSubscriber<Void> {
    private ChangeGreetingActivity activity;

    GreetingSaveCallback(ChangeGreetingActivity activityCtor) {
        activity = activityCtor;
    }

    @Override
    public final void handleResult(VResponse<Void> response) {
        if (response.isSuccess()) {
            Toast.makeText(activity, "更换成功", Toast.LENGTH_SHORT).show();
            activity.finish();
        } else {
            activity.showMessage(response.getMsg());
        }
    }
}
