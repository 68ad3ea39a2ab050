package com.obrorio.ui.callforward;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Toast;

import com.obrorio.R;
import com.obrorio.util.AppUtils;

/**
 * Warns while the greeting name is typed when it holds characters that saving refuses (only
 * letters, digits and Chinese pass).
 */
final class GreetingNameTextWatcher implements TextWatcher {

    private RecordGreetingActivity activity;

    GreetingNameTextWatcher(RecordGreetingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String name = s.toString();
        if (!TextUtils.isEmpty(name) && !AppUtils.isAlphanumericOrChinese(name)) {
            Toast.makeText(activity, R.string.toast_Illegal_Input, Toast.LENGTH_SHORT).show();
        }
    }
}
