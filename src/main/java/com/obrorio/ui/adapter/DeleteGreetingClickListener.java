/*
 * Dialog button handler that confirms deleting a greeting binding: it closes the dialog, asks
 * GreetingBindRepository to delete the binding by the row's greeting id, and passes itself to
 * DeleteGreetingCallback so the result can reach the row.
 */
package com.obrorio.ui.adapter;

import android.content.DialogInterface;

import com.lornelia.data.GreetingBindRepository;

final class DeleteGreetingClickListener implements DialogInterface.OnClickListener {
    final GreetingBindContactsAdapter.ViewHolder viewHolder;

    DeleteGreetingClickListener(GreetingBindContactsAdapter.ViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        GreetingBindRepository.getInstance().deleteBinding(viewHolder.greeting.getId())
                .subscribe(new DeleteGreetingCallback(this));
    }
}
