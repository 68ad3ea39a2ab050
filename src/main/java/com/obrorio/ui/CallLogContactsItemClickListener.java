/*
 * Toggles the selection of a call-log row on click. Two fixed numbers are refused instead: each
 * shows its own short toast and stays unselected. The current selection is logged before the click
 * is handled.
 */
package com.obrorio.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;

final class CallLogContactsItemClickListener implements AdapterView.OnItemClickListener {
    private CallLogContactsActivity activity;

    CallLogContactsItemClickListener(CallLogContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppLogger.info("getSelectedDatas " + String.valueOf(this.activity.adapter.getSelectedItems()));

        String number = this.activity.adapter.getNumber(position);
        // The literal comes first in each comparison, so a null number matches neither and falls
        // through to the toggle.
        if ("12599".equals(number))
            Toast.makeText(this.activity, R.string.content_dialog_voice_helper_can_not_add_into_blacklist, Toast.LENGTH_SHORT).show();
        else if ("10658112".equals(number))
            Toast.makeText(this.activity, R.string.content_dialog_voice_mail_notify_can_not_add_into_blacklist, Toast.LENGTH_SHORT).show();
        else {
            if (this.activity.adapter.isSelected(position))
                this.activity.adapter.deselect(position);
            else
                this.activity.adapter.select(position);
            // Runs only after a toggle, so the list redraws with the new selection. Refused
            // numbers cause no redraw.
            this.activity.adapter.notifyDataSetChanged();
        }
    }
}
