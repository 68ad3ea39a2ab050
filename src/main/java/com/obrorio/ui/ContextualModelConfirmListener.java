/*
 * Confirm-button listener that reads the adapter's selected items. When any are selected, it shows
 * a progress message and hands them to ContextualModelContactsActivity.deleteSelectedNumbers.
 * Otherwise it saves the list at once. The dialog is dismissed in both cases, after the chosen
 * step has started.
 */
package com.obrorio.ui;

import android.content.DialogInterface;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;

import java.util.List;

final class ContextualModelConfirmListener implements DialogInterface
        .OnClickListener {
    private ContextualModelContactsActivity activity;

    ContextualModelConfirmListener(ContextualModelContactsActivity act) {
        activity = act;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        //所选数组重新提交
        List selectedNumber = activity.getAdapter().getSelectedItems();
        AppLogger.info("selectedNumber " + selectedNumber + " contacts.size" +
                "() " + activity.contacts.size());
        //全部取消时直接进行保存列表数据
        if (!selectedNumber.isEmpty()) {
            activity.showProgress(activity.getString(R.string
                    .content_dialog_executing_wait));

            ContextualModelContactsActivity.deleteSelectedNumbers(activity,
                    selectedNumber);
        } else {
            activity.saveList();
        }

        dialogInterface.dismiss();
    }
}
