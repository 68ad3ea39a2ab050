/*
 * Drives the recording dialog from speech engine events and feeds each finished recording into the
 * email draft. It swaps the prepare panel for the speaking panel when speech begins and maps
 * volume to a level image. It closes the dialog on error, cancel or result, and on a result it
 * inserts the recognised text and adds the audio file as an attachment.
 */
package com.obrorio.ui.assiststant;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.jaldedor.log.AppLogger;
import com.obrorio.speex.SpeechCallback;
import com.obrorio.ui.assiststant.Email.Attachment;

final class RecordCallback implements SpeechCallback {

    private SendEmailActivity activity;

    private View preparePanel;
    private View speakingPanel;

    private ImageView levelImage;

    RecordCallback(SendEmailActivity activity, View preparePanel, View speakingPanel, ImageView levelImage) {
        this.activity = activity;

        this.preparePanel = preparePanel;
        this.speakingPanel = speakingPanel;
        this.levelImage = levelImage;
    }

    @Override
    public final void onBegin() {
        preparePanel.setVisibility(View.GONE);
        speakingPanel.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onVolume(final int volume) {
        // Volume is divided by 6 and capped at 5, so a volume of 20 gives level 3 and 45 gives
        // level 5.
        levelImage.setImageLevel(Math.min(5, volume / 6));
    }

    @Override
    public final void onError(final int code, final String error) {
        activity.recordDialog.dismiss();
        activity.showMessage(error);
    }

    @Override
    public final void onCancel() {
        activity.recordDialog.dismiss();
    }

    @Override
    public final void onResult(final String file, final long duration, final String content) {
        AppLogger.verbose("file:" + file);

        activity.recordDialog.dismiss();

        final int editstart = activity.contentEditText.getSelectionStart();
        AppLogger.verbose("editstart:%d", editstart);
        if (!TextUtils.isEmpty(content)) {
            // The text goes in at the cursor, preceded by a newline unless the cursor is at the
            // start.
            activity.contentEditText.getEditableText().insert(editstart, editstart == 0 ? content : "\n" + content);
        }
        String contentText = activity.contentEditText.getText().toString();
        // The draft content is taken from the whole editor, not only the new text.
        activity.email.content = contentText;

        try {
            if (activity.email.addAttachment(new Attachment(file, content))) {
                activity.refreshAttachments();

                // The new attachment is taken to be the last one, so its index is the count minus
                // one.
                activity.attachmentAdapter.notifyItemInserted(activity.email.getAttachmentCount() - 1);
            }
        } catch (Exception e) {
            // An exception from adding the attachment shows a fixed message to the user.
            e.printStackTrace();
            activity.showMessage("附件超过限制");
        }

    }

    @Override
    public final void onEnd() {
    }

}
