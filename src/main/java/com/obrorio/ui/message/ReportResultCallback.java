package com.obrorio.ui.message;

import com.obrorio.R;
import com.obrorio.contact.BlacklistAddDialog;
import com.obrorio.widget.ToastUtil;

import java.util.List;

final class ReportResultCallback implements BlacklistAddDialog.BlacklistListener {
    private ChatActivity activity;

    ReportResultCallback(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdded(List<String> numbers, boolean isSuccess) {
        // Only a toast follows a report, and onCancelled does nothing.
        int str = isSuccess ? R.string.toast_report_success : R.string.toast_report_failed;
        ToastUtil.makeText(activity, str, ToastUtil.duration).show();
    }

    @Override
    public void onCancelled() {
    }
}
