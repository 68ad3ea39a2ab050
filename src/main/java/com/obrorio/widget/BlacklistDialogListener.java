/*
 * Reports the outcome of marking a number from the call dialog as a short toast shown in the
 * CallDialog's context.
 */
package com.obrorio.widget;

import android.widget.Toast;

import com.obrorio.R;
import com.obrorio.ui.dialog.MarkNumberDialog;

final class BlacklistDialogListener implements MarkNumberDialog.OnMarkSelectedListener {
    private CallDialog outer;
    private MarkNumberDialog dialog;

    BlacklistDialogListener(CallDialog outer, MarkNumberDialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public final void onMarkSelected(String number, boolean success, String markName) {
        if (success) {
            // In the dialog's default type the mark is a blacklist entry, so the toast names the
            // number as blacklisted with its calls forwarded; any other type names the chosen
            // markName instead.
            if (this.dialog.isDefaultType()) {
                Toast.makeText
                        (
                                this.outer.context,
                                "您已成功将" + number + "号码为加入黑名单，此号码的所有来电都由我们帮您转接",
                                Toast.LENGTH_SHORT
                        ).show();
            } else {
                Toast.makeText
                        (
                                this.outer.context,
                                "您已成功标记" + number + "号码为" + markName,
                                Toast.LENGTH_SHORT
                        ).show();
            }
        } else {
            // A failed mark shows only the network-disconnect string resource, without the number.
            Toast.makeText(this.outer.context, R.string.toast_network_disconnect, Toast.LENGTH_SHORT).show();
        }
    }
}
