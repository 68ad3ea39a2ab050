package com.obrorio.ui.conversation;

import android.content.DialogInterface;

import com.obrorio.startup.BatchOperateController;
import com.obrorio.task.ThreadPools;

import java.util.List;

/**
 * Positive button of the batch-delete prompt: the delete runs on ThreadPools and batch mode ends.
 */
final class BatchDeleteConfirmListener implements DialogInterface.OnClickListener {
    final ConversationFragment fragment;
    final List<String> numbers;
    /**
     * Read when the button is pressed, before resetSelection clears it.
     */
    boolean selectAll;

    BatchDeleteConfirmListener(ConversationFragment fragment, List<String> numbers) {
        this.fragment = fragment;
        this.numbers = numbers;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        selectAll = fragment.selectAll;
        ThreadPools.execute(new BatchDeleteTask(this));
        BatchOperateController.getInstance().resetSelection();
        dialog.dismiss();
        fragment.dialog = null;
    }
}
