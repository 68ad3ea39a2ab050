package com.obrorio.ui.assiststant;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * A separator typed after a name or address (comma, semicolon or space, half or full width) ends
 * the entry: the text before it is looked up and added as a chip, and the field is cleared.
 */
final class ChipTextWatcher implements TextWatcher {
    private ContactChips chips;

    ChipTextWatcher(ContactChips chips) {
        this.chips = chips;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int length = s.length();
        if (length == 0 || ",;， ；".indexOf(s.charAt(length - 1)) < 0) {
            return;
        }
        String query = s.subSequence(0, length - 1).toString().trim();
        // Clearing the field runs this watcher again with empty text, which returns above.
        s.clear();
        if (!TextUtils.isEmpty(query)
                && (this.chips.itemAddedListener == null || this.chips.itemAddedListener.shouldAddItem())) {
            ContactChips.searchContact(this.chips, query, false, false);
        }
    }
}
