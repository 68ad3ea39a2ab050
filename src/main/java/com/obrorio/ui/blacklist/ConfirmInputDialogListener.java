/*
 * Validates the number typed into the manual input dialog. If it passes, the number goes to the
 * activity's addNumbers and the dialog closes. The checks run in this order: empty, already
 * blacklisted, two fixed numbers refused with their own messages, digits only, then at least five
 * characters. Each failure shows a toast and returns without dismissing the dialog, leaving
 * inputDialogPending true.
 */
package com.obrorio.ui.blacklist;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.obrorio.R;
import com.jaldedor.log.AppLogger;
import com.obrorio.contact2.BlacklistManager;

import java.util.ArrayList;
import java.util.List;

final class ConfirmInputDialogListener implements DialogInterface.OnClickListener {

    private BlacklistContactsActivity activity;

    ConfirmInputDialogListener(BlacklistContactsActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        List numbers = new ArrayList();
        String number = activity.numberInput.getText().toString();

        AppLogger.info("numbers " + numbers);

        if (TextUtils.isEmpty(number)) {
            Toast.makeText(activity, R.string.content_hint_please_input_number,
                    Toast.LENGTH_SHORT).show();

            return;
        }

        // Exact string match against the list returned by loadBlacklist.
        if(BlacklistManager.getInstance().loadBlacklist().contains(number)) {
            Toast.makeText(activity, R.string.toast_already_in_blacklist,
                    Toast.LENGTH_SHORT).show();

            return;
        }

        if("12599".equals(number)) {
            Toast.makeText(activity, R.string.content_dialog_voice_helper_can_not_add_into_blacklist,
                    Toast.LENGTH_SHORT).show();

            return;
        }

        if("10658112".equals(number)) {
            Toast.makeText(activity, R.string.content_dialog_voice_mail_notify_can_not_add_into_blacklist,
                    Toast.LENGTH_SHORT).show();

            return;
        }

        if (!TextUtils.isDigitsOnly(number)) {
            Toast.makeText(activity, "只能输入数字", Toast.LENGTH_SHORT).show();
            return;
        } else if (number.length() < 5) {
            Toast.makeText(activity, "输入不能少于5个数字", Toast.LENGTH_SHORT).show();
            return;
        }

        numbers.add(number);
        // addNumbers may still stop for lack of network, but the dialog closes either way.
        activity.addNumbers(numbers);

        dialog.dismiss();

        activity.inputDialogPending = false;
    }
}
