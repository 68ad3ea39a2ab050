/*
 * Runs on the UI thread after a recording completes. It passes the contact's number, the file
 * path, the file name and the duration to b_2.b to get a VMessage, then sends it through
 * MessageInputView.saveAndSend with the record button as the view.
 */
package com.obrorio.widget;

import com.obrorio.data.message.VMessage;

final class RecordResultTask implements Runnable {

    private MessageInputView input;
    private String result;
    private String path;
    private long duration;

    RecordResultTask(MessageInputView speaker, String filePath, String fileName, long duration) {
        this.input = speaker;
        this.result = filePath;
        this.path = fileName;
        this.duration = duration;
    }

    @Override
    public final void run() {
        // input.contact is read when the task runs, so the contact set at that moment is used, not
        // the one set when recording ended.
        VMessage message = android.support.v4.app.b_2.b(input.contact.phoneNumber, result, path, duration);
        input.saveAndSend(input.recordButton, message);
    }

}
