/*
 * Records a grid pick on the MarkNumberDialog: the cell's label text goes to selectType, the
 * position is mapped to a numeric mark type, and the adapter is told to redraw with the new
 * highlight.
 */
package com.obrorio.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

final class MarkTypeClickListener implements AdapterView.OnItemClickListener {

    private MarkNumberDialog owner;
    private Context context;
    private MarkNumberDialog.MarkTypeAdapter adapter;

    MarkTypeClickListener(MarkNumberDialog owner, Context context, MarkNumberDialog.MarkTypeAdapter adapter) {
        this.owner = owner;
        this.context = context;
        this.adapter = adapter;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        owner.selectType = context.getString(adapter.getLabel(position));
        // maps the grid position to the mark type code
        switch (position) {
            case 0:
                owner.type = 10;
                break;
            case 1:
                owner.type = 12;
                break;
            case 2:
                owner.type = 11;
                break;
            case 3:
                owner.type = 13;
                break;
            case 4:
                owner.type = 14;
                break;
            // Position 5, the blacklist cell that appears only in save mode, falls through to here
            // and gets defaultType.
            default:
                owner.type = MarkNumberDialog.defaultType;
                break;
        }
        adapter.selectedPosition = position;
        // Invalidating makes the grid rebuild its views, so getView draws the selected icon at the
        // new position and drops it from the old one.
        adapter.notifyDataSetInvalidated();
    }
}
