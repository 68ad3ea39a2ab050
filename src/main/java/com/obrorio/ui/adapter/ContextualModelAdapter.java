/*
 * RecyclerView adapter that shows one ContextualModelItem per scene model and gives every created
 * item the same listener. setItems copies the given list into the adapter's own list and refreshes
 * all rows. onBindViewHolder picks the scene icon from the row position.
 */
package com.obrorio.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.obrorio.R;
import com.obrorio.data.model.ContextualModel;
import com.obrorio.widget.item.ContextualModelItem;

import java.util.ArrayList;
import java.util.List;

public final class ContextualModelAdapter extends RecyclerView.Adapter {

    private List<ContextualModel> items;
    private ContextualModelItem.ContextualModelListener listener;
    private int[] sceneIcons;

    public ContextualModelAdapter(ContextualModelItem.ContextualModelListener listener) {
        items = new ArrayList<>();
        this.listener = listener;

        // Icons are matched to rows by position in this order; the last entry also serves as the
        // fallback.
        sceneIcons = new int[]{
                R.drawable.ic_scene_meeting,
                R.drawable.ic_scene_outgo,
                R.drawable.ic_scene_sleep,
                R.drawable.ic_scene_dnd,
                R.drawable.ic_scene_custom
        };
    }

    public final void setItems(List<ContextualModel> items) {
        // Copies rather than keeping the caller's list, so later changes to that list don't reach
        // the adapter until setItems is called again.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContextualViewHolder realHolder = (ContextualViewHolder) holder;

        // Rows past the end of the array use the last icon; with five icons, position 7 gets
        // sceneIcons[4].
        int lastPosition = sceneIcons.length - 1;
        int iconResId = sceneIcons[lastPosition];
        if (position >= 0 && position < sceneIcons.length) {
            iconResId = sceneIcons[position];
        }
        realHolder.sceneView.bind(items.get(position), iconResId);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item view is built in code rather than inflated, and its listener is attached once
        // here, not on each bind.
        ContextualModelItem sceneView = new ContextualModelItem(parent.getContext());
        sceneView.setListener(listener);
        return new ContextualViewHolder(sceneView);
    }

    final class ContextualViewHolder extends RecyclerView.ViewHolder {

        private ContextualModelItem sceneView;

        public ContextualViewHolder(View itemView) {
            super(itemView);
            this.sceneView = (ContextualModelItem) itemView;
        }
    }
}
