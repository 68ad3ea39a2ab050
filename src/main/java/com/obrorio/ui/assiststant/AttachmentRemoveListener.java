/*
 * Handles a click on an attachment row's remove control by dropping that attachment from the
 * activity's email, then updating the adapter and the activity's attachment display.
 */
package com.obrorio.ui.assiststant;

import android.view.View;

final class AttachmentRemoveListener implements View.OnClickListener {
    private SendEmailActivity.AttachmentAdapter adapter;
    private Email.Attachment attachment;

    AttachmentRemoveListener(SendEmailActivity.AttachmentAdapter adapter, Email.Attachment attachment) {
        this.adapter = adapter;
        this.attachment = attachment;
    }

    @Override
    public final void onClick(View view) {
        Email email = adapter.activity.email;
        Email.Attachment attachment = this.attachment;
        // The position is looked up before removal, because indexOf would no longer find the
        // attachment once it has been removed.
        int removePosition = email.attachments.indexOf(this.attachment);
        email = adapter.activity.email;
		
		attachment = this.attachment;
		
		if(email.attachments.contains(attachment)) {
			email.attachments.remove(attachment);
		}
		
        adapter.notifyItemRemoved(removePosition);
        adapter.activity.refreshAttachments();
    }
}
