/*
 * Opens a drop-down popup under a tapped contact chip that shows the contact's name and address,
 * with a delete button wired to DeleteContactClickListener and the contact's position.
 */
package com.obrorio.ui.assiststant;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrorio.R;

final class ContactChipPopupListener implements View.OnClickListener {
    private ViewGroup group;
    private ContactChips chips;

    ContactChipPopupListener(ContactChips chips, ViewGroup group) {
        this.chips = chips;
        this.group = group;
    }

    @Override
    public final void onClick(View target) {
    	ContactChips chips = this.chips;
    	ViewGroup group = this.group;
        View view = View.inflate(chips.getContext(), R.layout.popwindow_delete_email_contact, null);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, and true makes the popup
        // focusable.
        PopupWindow popup = new PopupWindow(view, -1, -2, true);
        popup.setOutsideTouchable(true);
        Bitmap bitmap = null;
        // A background drawable, here built from a null bitmap, is set alongside outside-touchable
        // so that touches outside the popup can dismiss it.
        popup.setBackgroundDrawable(new BitmapDrawable(chips.getResources(), bitmap));
        TextView nameView = (TextView)view.findViewById(R.id.tv_name);
        TextView addressView = (TextView)view.findViewById(R.id.tv_address);
        // The chip's child index is used directly as the contacts list index, so chips and list
        // entries must stay in the same order.
        int index = chips.indexOfChild(group);
        Email.EmailContact contact = chips.contacts.get(index);
        nameView.setText(contact.name);
        addressView.setText(contact.address);
        view.findViewById(R.id.btn_del).setOnClickListener(new DeleteContactClickListener(chips, popup, contact, index));
        popup.showAsDropDown(group);
       
    }
}
