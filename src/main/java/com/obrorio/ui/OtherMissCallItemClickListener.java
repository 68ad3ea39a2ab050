/*
 * While the adapter is in selection mode, a tap toggles the tapped row's selection, updates the
 * count in the title and redraws the list; outside selection mode, taps do nothing.
 */
package com.obrorio.ui;

import android.view.View;
import android.widget.AdapterView;

final class OtherMissCallItemClickListener implements AdapterView.OnItemClickListener {
    private OtherMissCallContactsFragment fragment;

    OtherMissCallItemClickListener(OtherMissCallContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        if (fragment.adapter.isSelectionMode()) { // 选择模式，修改选择项
            if (fragment.adapter.isSelected(position)) { // 已选中，取消选择
                fragment.adapter.deselect(position);
            } else { // 未选中，选中
                fragment.adapter.select(position);
            }
            // titleView may be null, in which case only the selection and the list are updated.
            if (fragment.titleView != null) {
                // The title is the prefix 选择 followed by the count, so it reads 选择3 once three
                // rows are selected.
                fragment.titleView.setTitle("选择" + fragment.adapter.getSelectedCount());
            }
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
