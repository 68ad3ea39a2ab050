/*
 * Renders call-log entries as CallLogContactItem rows and gives each row's phone number to
 * SelectableAdapter as its selection key. getView reuses the recycled row when one is passed in
 * and binds the entry. It then shows a checked or unchecked selector only while selection mode is
 * on.
 */
package com.obrorio.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obrorio.R;
import com.obrorio.data.model.CallLogContact;
import com.obrorio.widget.item.CallLogContactItem;

public final class CallLogContactAdapter extends SelectableAdapter<CallLogContact, String> {

    /**
     * The constructor always replaces this default with its argument.
     */
    private int itemLayoutId = R.layout.item_contact_call_log;

    public CallLogContactAdapter(int itemLayoutId) {
        this.itemLayoutId = itemLayoutId;
    }

    /**
     * Reads the number from the contact wrapped by the call-log entry, so entries with the same
     * number give the same selection key.
     */
    public String getNumber(int position) {
        return items.get(position).getContact().phoneNumber;
    }

    @Override
    public String getSelectionKey(int position) {
        return getNumber(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CallLogContactItem view = (CallLogContactItem) convertView;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = (CallLogContactItem) inflater.inflate(itemLayoutId, null);
        }

        view.bind(items.get(position));

        if (selectionMode) {
            view.setSelectVisibility(View.VISIBLE);
            view.setSelectChecked(isSelected(position));
        } else {
            // Outside selection mode the check is also cleared, so a reused row cannot keep a
            // check from an earlier position.
            view.setSelectVisibility(View.GONE);
            view.setSelectChecked(false);
        }
        return view;
    }
}
