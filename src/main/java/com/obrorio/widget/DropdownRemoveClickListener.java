package com.obrorio.widget;

import android.view.View;

import com.lornelia.data.LoginHistory;

final class DropdownRemoveClickListener implements View.OnClickListener {

    private MyAutoCompleteTextView.ContactAdapter listener;
    private int position;

    DropdownRemoveClickListener(MyAutoCompleteTextView.ContactAdapter listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // Removes the entry from the shown list and the stored history, then reloads the items
        // from getItems so both match. The implementors delete the record in onContactSelected.
        LoginHistory userInfo = listener.displayItems.get(position);
        listener.displayItems.remove(userInfo);
        listener.listener.onContactSelected(userInfo);
        listener.setItems(listener.listener.getItems());

    }
}
