package com.obrorio.ui.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.obrorio.R;

/**
 * Warns while typing once the SMS text grows past 70 characters, the most that confirm sends. The
 * toast shows when the limit is crossed, not on every later key.
 */
final class SmsTextWatcher implements TextWatcher {
    private SendSmsDialog dialog;
    private boolean overLimit;

    SmsTextWatcher(SendSmsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean over = s.length() > 70;
        // context is null once the dialog was released.
        if (over && !overLimit && dialog.context != null) {
            Toast.makeText(dialog.context, R.string.toast_sms_content_large_than_70, Toast.LENGTH_SHORT).show();
        }
        overLimit = over;
    }
}
