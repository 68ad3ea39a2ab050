/*
 * Click listener that passes its ContextualModelContactsActivity to the static saveSelection
 * method and does nothing else.
 */
package com.obrorio.ui;

import android.view.View;

final class ContactsClickListener implements View.OnClickListener {
    private ContextualModelContactsActivity activity;

    ContactsClickListener(ContextualModelContactsActivity act) {
        activity = act;
    }

    @Override
    public final void onClick(View view) {
        //完成
        ContextualModelContactsActivity.saveSelection(activity);
    }
}
