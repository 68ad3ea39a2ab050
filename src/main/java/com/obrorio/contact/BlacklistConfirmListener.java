package com.obrorio.contact;

import android.content.DialogInterface;

import com.obrorio.task.ThreadPools;

import java.util.List;

final class BlacklistConfirmListener implements DialogInterface.OnClickListener {

    private BlacklistAddDialog dialog;

    private List<String> blacklist;

    BlacklistConfirmListener(BlacklistAddDialog dialog, List<String> blacklist) {
        this.dialog = dialog;
        this.blacklist = blacklist;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        BlacklistAddDialog owner = dialog;
        List<String> blacklist = this.blacklist;
        owner.activity.setSupportProgressBarIndeterminateVisibility(true);
        ThreadPools.execute(new BlacklistAddTask(owner, blacklist));
    }

}
