/*
 * Opens the mark dialog for the tapped strange number after checking b_2.d on the activity. When
 * that check fails, it shows only the network-disconnect toast.
 */
package com.obrorio.ui;

import android.view.View;
import android.widget.AdapterView;

import com.obrorio.R;
import com.obrorio.data.model.LatelyStrangeNumber;
import com.obrorio.ui.dialog.MarkNumberDialog;

final class StrangeNumberItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Package-visible so that StrangeNumberMarkCallback can reach the activity's handler and
     * toasts.
     */
    final MarkLatelyStrangeNumberActivity activity;

    StrangeNumberItemClickListener(MarkLatelyStrangeNumberActivity markLatelyStrangeNumberActivity) {
        this.activity = markLatelyStrangeNumberActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        if (!android.support.v4.app.b_2.d(this.activity)) {
            this.activity.showToastRes(R.string.toast_network_disconnect);
            return;
        }
        // Position i indexes strangeNumbers directly, so the list must match what the adapter
        // shows.
        new MarkNumberDialog(this.activity, this.activity.strangeNumbers.get(i).getNumber()).show(new StrangeNumberMarkCallback(this));
    }
}
