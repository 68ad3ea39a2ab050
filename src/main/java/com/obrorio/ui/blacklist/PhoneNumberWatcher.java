/*
 * Keeps the manual input field to at most twenty digits and enables the dialog's positive button
 * only from five characters on. Corrections set new text on numberInput, which calls this watcher
 * again with the corrected text.
 */
package com.obrorio.ui.blacklist;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Toast;

final class PhoneNumberWatcher implements TextWatcher {

    private BlacklistContactsActivity activity;

    PhoneNumberWatcher(BlacklistContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int i, int len, int aftLen) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int i, int befLen, int len) {

    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // For example, four characters turn the button off and five turn it on.
        if (editable.toString().length() < 5) {
            activity.inputDialog.setPositiveEnabled(false);
        } else {
            activity.inputDialog.setPositiveEnabled(true);
        }
        // Above twenty characters the last one is dropped, so a 21-character entry becomes 20, and
        // the cursor then moves to the end.
        if (editable.toString().length() > 20) {
            Toast.makeText(activity, "输入不能多于20个数字", Toast.LENGTH_SHORT).show();
            activity.numberInput.setText(editable.subSequence(0, editable.toString().length() - 1));
            activity.numberInput.setSelection(activity.numberInput.getText().length());
        }
        // A non-digit is handled by removing every non-digit character, e.g. "12a3" becomes "123".
        if (!TextUtils.isDigitsOnly(editable)) {
            Toast.makeText(activity, "只能输入数字", Toast.LENGTH_SHORT).show();
            activity.numberInput.setText(editable.toString().replaceAll("\\P{Nd}", ""));
            activity.numberInput.setSelection(activity.numberInput.getText().length());
        }
    }
}
