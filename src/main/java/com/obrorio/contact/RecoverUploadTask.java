package com.obrorio.contact;

import android.content.Intent;

import com.obrorio.contact2.BlacklistManager;
import com.obrorio.service.IncomingCallService;

import java.util.List;

final class RecoverUploadTask implements Runnable {

    final ContactRecoverDialog dialog;

    final List numbers;

    RecoverUploadTask(ContactRecoverDialog dialog, List numbers) {
        this.dialog = dialog;
        this.numbers = numbers;
    }

    @Override
    public final void run() {
        boolean recovered = BlacklistManager.getInstance().removeBlacklist(this.numbers);
        if (recovered) {
            this.dialog.activity.startService(new Intent(this.dialog.activity, IncomingCallService.class));
        }
        this.dialog.activity.runOnUiThread(new RecoverResultTask(this, recovered));
    }

}
