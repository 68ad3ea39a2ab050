/*
 * Watches the feedback text box. Each edit saves the full text under "text" in the "feedBack"
 * preferences and enables submit only for non-blank text. Text longer than 499 characters is cut
 * back to 499 with a toast.
 */
package com.obrorio.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Toast;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;

final class FeedbackTextWatcher implements TextWatcher {
    private ProposalFeedbackFragment fragment;

    FeedbackTextWatcher(ProposalFeedbackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable s) {
        //存储文本
        SharedPreferences sp = fragment.activity.getSharedPreferences("feedBack", Context.MODE_PRIVATE);
        sp.edit().putString("text", fragment.contentEdit.getText().toString()).commit();
        fragment.submitButton.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // nothing todo
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        AppLogger.info("s.length():" + s.length());
        // Trimming calls setText, which fires this watcher again. The shorter text then takes the
        // else branch: a paste giving 520 characters is cut to 499, the cursor is set at the end,
        // and the re-entry clears the word-limit flag.
        if (s.length() > 499) {
            Toast.makeText(fragment.activity, fragment.getString(R.string.toast_words_out_of_range),
                    Toast.LENGTH_SHORT).show();
            fragment.contentEdit.setText(s.subSequence(0, 499));
            fragment.contentEdit.setSelection(499);
        } else {
            ProposalFeedbackFragment.clearWordLimitExceeded(fragment, false);
        }
    }
}
