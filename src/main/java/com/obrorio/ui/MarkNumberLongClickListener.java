/*
 * Opens a context menu for a long-pressed marked number, offering fix mark, cancel mark and add to
 * blacklist. MarkNumberOptionListener handles the chosen item, using the number read at press
 * time.
 */
package com.obrorio.ui;

import android.view.View;
import android.widget.AdapterView;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.data.model.MarkNumber;
import com.obrorio.ui.dialog.ContextMenuDialog;

final class MarkNumberLongClickListener implements AdapterView.OnItemLongClickListener {
    /**
     * Package-visible so that MarkNumberOptionListener and MarkNumberFixListener can reach the
     * activity through this listener.
     */
    final MyMarkNumberActivity activity;

    MarkNumberLongClickListener(MyMarkNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // position indexes activity.markNumbers directly, so that list must line up with the
        // adapter's rows.
        final String number = activity.markNumbers.get(position).getNumber();
        AppLogger.info("position " + position + " markNumbers.get(position) " + activity.markNumbers.get(position));
        ContextMenuDialog dialog = new ContextMenuDialog(activity);
        dialog.setTitle(R.string.title_option);
        dialog.setItems(new int[]{R.string.menu_fix_mark_number, R.string.menu_cancel_mark_number, R.string.menu_add_blacklist});
        dialog.setOnItemSelectedListener(new MarkNumberOptionListener(this, dialog, number));
        dialog.show();
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }
}
