/*
 * Turns the IME done action on the chip input field into a new contact chip, then clears the
 * field.
 */
package com.obrorio.ui.assiststant;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

final class ChipEditorActionListener implements TextView.OnEditorActionListener {
    private ContactChips chips;

    ChipEditorActionListener(ContactChips chips) {
        this.chips = chips;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean handle = false;
        // 6 is the IME "done" action
        if (actionId == 6) {
            String input = this.chips.inputField.getText().toString();
            // Spaces are stripped only for this check, so "  " is ignored while "a b" goes to
            // addContact unchanged, and the item listener can still veto it.
            if (!TextUtils.isEmpty(input.replaceAll(" ", ""))) {
                if (this.chips.itemAddedListener.shouldAddItem()) {
            	 	this.chips.addContact(input, false, false);
                }
            }

            // The field is cleared and the action consumed even when nothing was added.
            this.chips.inputField.setText("");
            handle = true;
        }

        return handle;
    }
}
