/*
 * Cancel-button handler for the one-key switch confirmation: dismisses the dialog and clears the
 * owner's switching flag.
 */
package com.obrorio.contact;

import android.content.DialogInterface;

final class NegativeClickListener implements DialogInterface.OnClickListener {
    
    private OneKeySwitcher owner;
    
    NegativeClickListener(OneKeySwitcher owner) {
        this.owner = owner;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.switching = false;
    }}
