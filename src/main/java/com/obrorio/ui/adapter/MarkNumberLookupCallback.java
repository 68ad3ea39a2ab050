/*
 * Writes a delayed area result to a row only if its number view still shows that number, so a row
 * recycled for another number keeps its own area.
 */
package com.obrorio.ui.adapter;

import android.widget.TextView;

import com.obrorio.contact.AreaLookup;

final class MarkNumberLookupCallback implements AreaLookup.AreaCallback {

    private TextView numberView;
    private TextView areaView;

    MarkNumberLookupCallback(MarkNumberAdapter adapter, TextView numberView, TextView areaView) {
        this.numberView = numberView;
        this.areaView = areaView;
    }

    @Override
    public final void onArea(String area, String number) {
        if (numberView.getText().equals(number)) {
            areaView.setText(area);
        }
    }
}
