/*
 * Handles the action mode title. Tapping the title sets its menu to a single select-all or
 * cancel-select-all item, based on the current selection. Choosing that item changes the
 * selection, redraws the list and updates the count in the title.
 */
package com.obrorio.ui;

import com.obrorio.R;
import com.obrorio.widget.ActionModeTitleView;

final class OtherMissCallTitleViewListener implements ActionModeTitleView.OnTitleClickListener {
    private OtherMissCallContactsFragment fragment;

    OtherMissCallTitleViewListener(OtherMissCallContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTitleClicked() {
        // When every row is selected, only cancel-select-all is offered; otherwise only select-all
        // is offered.
        if (fragment.adapter.isAllSelected()) {
            fragment.titleView.setMenusContent(new int[]{R.string.menu_cancel_select_all});
        } else {
            fragment.titleView.setMenusContent(new int[]{R.string.menu_select_all});
        }
    }

    @Override
    public final void onMenuItemClicked(final int menuId) {
        switch (menuId) {
            case R.string.menu_select_all:
                fragment.adapter.selectAll();
                fragment.adapter.notifyDataSetChanged();
                fragment.titleView.setTitle("选择" + fragment.adapter.getSelectedCount());
                break;
            case R.string.menu_cancel_select_all:
                fragment.adapter.clearSelection();
                fragment.adapter.notifyDataSetChanged();
                // The count is read after the change, so clearing a selection of 4 rows shows 选择0.
                fragment.titleView.setTitle("选择" + fragment.adapter.getSelectedCount());
                break;
        }
    }
}
