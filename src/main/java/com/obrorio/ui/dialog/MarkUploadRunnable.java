/*
 * Worker task for the blacklist path: it wraps the number in a one-element list, calls
 * addBlacklist, and posts the boolean result to the main looper as a MarkUploadResultRunnable.
 */
package com.obrorio.ui.dialog;

import android.os.Handler;
import android.os.Looper;

import com.obrorio.contact2.BlacklistManager;

import java.util.ArrayList;
import java.util.List;

final class MarkUploadRunnable implements Runnable {

    final MarkNumberDialog owner;

    MarkUploadRunnable(MarkNumberDialog markNumberDialog) {
        this.owner = markNumberDialog;
    }

    @Override
    public final void run() {
        List<String> list = new ArrayList<>(1);
        list.add(this.owner.number);
        boolean added = BlacklistManager.getInstance().addBlacklist(list, true);
        // Nothing is posted when no listener is set, so the result is dropped.
        if (this.owner.listener != null) {
            new Handler(Looper.getMainLooper()).post(new MarkUploadResultRunnable(this, added));
        }
    }
}
