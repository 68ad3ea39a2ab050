/*
 * Base list adapter that pairs a list of items with a selection stored as keys rather than
 * positions. Subclasses map each position to a key through getSelectionKey, and every selection
 * method goes through that mapping. A selection therefore survives reordering as long as keys stay
 * the same, and setItems leaves the stored keys untouched. The selection-mode flag is only stored
 * here, for callers and subclasses to read.
 */
package com.obrorio.ui.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectableAdapter<T, S> extends BaseAdapter {

    protected List<T> items = new ArrayList<>();
    protected boolean selectionMode;
    /**
     * This is a list, not a set, so selecting an already selected position adds its key again, and
     * deselect removes only one copy.
     */
    private List<S> selectedKeys = new ArrayList<>();

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public abstract S getSelectionKey(int i);

    public final void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    public final boolean isSelectionMode() {
        return selectionMode;
    }

    public final void select(int pos) {
        selectedKeys.add(getSelectionKey(pos));
    }

    public final void deselect(int pos) {
        selectedKeys.remove(getSelectionKey(pos));
    }

    public final boolean isSelected(int pos) {
        return selectedKeys.contains(getSelectionKey(pos));
    }

    public final List<S> getSelectedItems() {
        // Returns a copy, so callers can change the result without touching the selection.
        return new ArrayList<>(selectedKeys);
    }

    public final int getSelectedCount() {
        return selectedKeys.size();
    }

    public final void clearSelection() {
        selectedKeys.clear();
    }

    /**
     * Adds only missing keys, so keys that are already selected are not duplicated.
     */
    public final void selectAll() {
        for (int i = 0; i < items.size(); i++) {
            S key = getSelectionKey(i);
            if (!selectedKeys.contains(key)) {
                selectedKeys.add(key);
            }
        }
    }

    public final boolean isAllSelected() {
        // True when the list is non-empty and the key of every item is among the stored keys.
        if (items.isEmpty()) {
            return false;
        }
        for (int i = 0; i < items.size(); i++) {
            if (!selectedKeys.contains(getSelectionKey(i))) {
                return false;
            }
        }
        return true;
    }

    public final List<T> getItems() {
        // Returns the adapter's own list, not a copy, and changes made through it do not call
        // notifyDataSetChanged.
        return this.items;
    }

    public final boolean hasNoItems() {
        return getCount() == 0;
    }

    public final boolean isDataEmpty() {
        return hasNoItems();
    }

    public final void setItems(List<T> items) {
        // Clears and refills the same list object instead of replacing it, so a list obtained from
        // getItems shows the new content.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }
}
