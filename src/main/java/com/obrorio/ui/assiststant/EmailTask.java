/*
 * Holds one email to send, its request XML and, when the email has attachments, the path of the
 * zip archive that EmailSendQueue builds for them. prepare must run before the task is queued,
 * because it sets the email that every other method reads. The callback receives the send outcome
 * from the queue's workers.
 */
package com.obrorio.ui.assiststant;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.jaldedor.log.AppLogger;
import com.obrorio.account.UserInfoManager;
import android.support.v4.app.b_2;

import java.io.File;
import java.util.List;

public final class EmailTask {
    private Email email;
    private String xml;
    private String zipPath = null;

    /**
     * Set by whoever creates the task; the queue checks it for null before every call and may call
     * onFailure from compression, upload or reply parsing.
     */
    public EmailTaskCallback callback;

    public EmailTask() {
    }

    public final Email getEmail() {
        return this.email;
    }

    public final void prepare(Context context, Email email) {
        if (email == null) {
            // A null email is rejected with an unchecked exception rather than leaving the task
            // half set up.
            throw new RuntimeException("the email is not be null!");
        } else {
            // The email must be stored first because hasAttachments reads this field.
            this.email = email;
            if (this.hasAttachments()) {
                String fileName = b_2.f(email.getAttachmentPaths());
                File archive = null;
                // The archive goes into a vvm folder on mounted external storage, created if
                // missing, and otherwise into the app cache, giving a path such as
                // <dir>/vvm/<name>.zip.
                if (Environment.getExternalStorageState().equals("mounted")) {
                    archive = new File(Environment.getExternalStorageDirectory(), "vvm");
                    if (!archive.exists()) {
                        archive.mkdirs();
                    }
                } else {
                    archive = context.getCacheDir();
                }

                this.zipPath = archive.getAbsolutePath() + "/" + fileName + ".zip";
            }

            String userPhoneNo = UserInfoManager.getInstance().getUid();
            // The sender address is the account uid plus the fixed mail domain, and it is built
            // into the XML here, so later account changes do not affect a prepared task.
            String userEmail = String.format("%s@139.com", userPhoneNo);
            AppLogger.info("SendEmail-->>userEmail--->%s", userEmail);
            this.xml = email.toXml(userEmail);
        }
    }

    public final boolean hasAttachments() {
        return this.email != null && this.email.getAttachmentCount() > 0;
    }

    public final List<String> getAttachmentPaths() {
        // Returns null rather than an empty list when there is nothing to attach.
        return this.hasAttachments() ? this.email.getAttachmentPaths() : null;
    }

    public final String getZipPath() {
        return this.zipPath;
    }

    /**
     * Returns true when there are no attachments or no file exists, and false when the zip path is
     * empty or the delete fails.
     */
    public final boolean deleteZip() {
        boolean deleteSuccess = true;
        if (this.hasAttachments()) {
            String zipPath = this.zipPath;
            if (TextUtils.isEmpty(zipPath)) {
                deleteSuccess = false;
            } else {
                File archive = new File(zipPath);
                if (archive.exists()) {
                    deleteSuccess = archive.delete();
                }
            }
        }

        return deleteSuccess;
    }

    public final String getXml() {
        return this.xml;
    }

    public interface EmailTaskCallback {
        void onSuccess();

        void onFailure(Email email);
    }
}
