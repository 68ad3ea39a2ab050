/*
 * Turns the codes that FeedbackSubmitTask sends into UI. 500 shows the success toast and finishes
 * the activity, 501 shows the failure toast, and 502 shows the empty-content toast. Each of these
 * cases dismisses the progress dialog and hides loading. The submitting flag is cleared on every
 * message before the isAdded check, so a detached fragment is not left marked as submitting.
 */
package com.obrorio.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;

final class FeedbackHandler extends Handler {
    private ProposalFeedbackFragment fragment;

    FeedbackHandler(ProposalFeedbackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        AppLogger.info("isSubmitting " + fragment.submitting + " isAdded() " + fragment.isAdded());
        ProposalFeedbackFragment.clearSubmitting(fragment, false);
        // A fragment that is no longer attached cannot supply resources for the toast text, so the
        // message is dropped here.
        if (!fragment.isAdded()) {
            AppLogger.info("return");
            return;
        }
        switch (msg.what) {
            case 500:
                fragment.activity.dismissProgressDialog();
                Toast.makeText(fragment.activity, fragment.getResources().getText(R.string
                        .toast_feedback_success), Toast.LENGTH_SHORT).show();
                fragment.activity.hideLoading();
                fragment.activity.finish();
                break;
            case 501:
                fragment.activity.dismissProgressDialog();
                Toast.makeText(fragment.activity, fragment.getResources().getText(R.string
                        .toast_submit_failed), Toast.LENGTH_SHORT).show();
                fragment.activity.hideLoading();
                break;
            case 502:
                fragment.activity.dismissProgressDialog();
                Toast.makeText(fragment.activity, fragment.getResources().getText(R.string
                        .toast_submit_content_not_empty), Toast.LENGTH_SHORT).show();
                fragment.activity.hideLoading();
                break;
            default:
                break;
        }
    }
}
