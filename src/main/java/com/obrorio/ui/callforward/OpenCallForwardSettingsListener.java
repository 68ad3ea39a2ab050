/*
 * Opens the phone app's GSM/UMTS call forwarding settings screen by explicit component name from
 * the owning activity. Any failure to start it ends in a short toast.
 */
package com.obrorio.ui.callforward;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

final class OpenCallForwardSettingsListener implements View.OnClickListener {
    private CallforwardTOAndoirdCallforward owner;

    OpenCallForwardSettingsListener(CallforwardTOAndoirdCallforward callforward) {
        this.owner = callforward;
    }

    @Override
    public final void onClick(View view) {
        try {
            Activity activity = this.owner;
            try {
                // The component name is fixed, so a device whose phone app lacks this activity
                // ends up in the catch below.
                ComponentName name = new ComponentName("com.android.phone",
                        "com.android.phone.GsmUmtsCallForwardOptions");
                Intent intent = new Intent();
                intent.setComponent(name);
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                // Rethrowing as a checked exception sends every start failure to the single toast
                // handler in the outer catch.
                throw new IllegalAccessException("\u627e\u4e0d\u5230\u76f8\u5e94\u7684\u8bbe\u7f6e\u9875\u9762");
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Toast.makeText(this.owner, "该机型不兼容此功能，请手动在通话设置页面查询", Toast.LENGTH_SHORT).show();
        }
    }
}
