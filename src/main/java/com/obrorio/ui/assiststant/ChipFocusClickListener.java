/*
 * Forwards a click on the chip container to the focus listener as if the input field had just
 * gained focus, without requesting real focus.
 */
package com.obrorio.ui.assiststant;

import android.view.View;

final class ChipFocusClickListener implements View.OnClickListener {
    private ContactChips chips;
    private View.OnFocusChangeListener focusListener;

    ChipFocusClickListener(ContactChips chips, View.OnFocusChangeListener focusListener) {
        this.chips = chips;
        this.focusListener = focusListener;
    }

    @Override
    public final void onClick(View view) {
        this.focusListener.onFocusChange(this.chips.inputField, true);
    }
}
