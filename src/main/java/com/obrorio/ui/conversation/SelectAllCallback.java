/*
 * Handles the action mode title menu for the intercept list. A title click offers
 * cancel-select-all when every item is selected, and select-all otherwise. The chosen item changes
 * the adapter selection and puts the new count in the title.
 */
package com.obrorio.ui.conversation;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.widget.ActionModeTitleView;

final class SelectAllCallback implements ActionModeTitleView.OnTitleClickListener {
	private InterceptFragment fragment;

	SelectAllCallback(InterceptFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onTitleClicked() {
		// For example, 5 items with 5 selected offers cancel; 4 selected offers select all.
		if (fragment.allItems.size() == fragment.adapter.getSelectedIds().size()) {
			fragment.titleView.setMenusContent(new int[]{R.string.menu_cancel_select_all});
		} else {
			fragment.titleView.setMenusContent(new int[]{R.string.menu_select_all});
		}
	}

	@Override
	public final void onMenuItemClicked(int menuId) {
		switch (menuId) {
			case R.string.menu_select_all:
				AppLogger.info("menu_select_all");
				fragment.adapter.selectAll();
				fragment.titleView.setTitle("\u9009\u62e9" + fragment.adapter.getSelectedIds().size());
				break;
			case R.string.menu_cancel_select_all:
				AppLogger.info("menu_cancel_select_all");
				fragment.adapter.clearSelection();
				fragment.titleView.setTitle("\u9009\u62e9" + fragment.adapter.getSelectedIds().size());
			default:
				break;
		}
	}
}
