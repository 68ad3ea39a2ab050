package com.obrorio.contact;

import com.obrorio.contact2.BlacklistManager;

import java.util.List;

final class BlacklistAddTask implements Runnable {

    final BlacklistAddDialog dialog;

    final List blacklist;

    BlacklistAddTask(BlacklistAddDialog dialog, List blacklist) {
        this.dialog = dialog;
        this.blacklist = blacklist;
    }

    @Override
    public final void run() {
        boolean added = BlacklistManager.getInstance().reportNumbers(blacklist);
        this.dialog.activity.runOnUiThread(new BlacklistResultTask(this, added));
    }

}
