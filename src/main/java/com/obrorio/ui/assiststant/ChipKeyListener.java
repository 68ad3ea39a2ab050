/*
 * Lets the delete key on an empty chip input field remove contacts one at a time from the end, and
 * leaves every other key to the field.
 */
package com.obrorio.ui.assiststant;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

final class ChipKeyListener implements View.OnKeyListener {
    private ContactChips chips;

    ChipKeyListener(ContactChips chips) {
        this.chips = chips;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        boolean handled = true;
        // Delete key on an empty input removes the last chip before the input field
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL && TextUtils.isEmpty(this.chips.inputField.getText()) && this.chips.getChildCount() > 1) {
            // The input field is the last child, so the last chip is at count minus two: three
            // chips plus the field give four children, and index 2 is removed.
            int index = this.chips.getChildCount() - 2;
            this.chips.contacts.remove(index);
            this.chips.refreshChips();
        } else {
            handled = false;
        }

        return handled;
    }
}
