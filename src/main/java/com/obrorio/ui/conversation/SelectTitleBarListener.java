/*
 * Title bar select-mode listener that shows select-all when selection starts, applies select-all
 * or select-none to the adapter and leaves batch mode when selection ends.
 */
package com.obrorio.ui.conversation;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.startup.BatchOperateController;
import com.obrorio.widget.TitleBar;

final class SelectTitleBarListener implements TitleBar.SelectListener {
    private ConversationFragment fragment;

    SelectTitleBarListener(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSelectStart() {
        // Selection starts with select-all shown and select-none hidden.
        this.fragment.titleBar.setSelectMenuItemVisible(R.id.menu_select_all, true);
        this.fragment.titleBar.setSelectMenuItemVisible(R.id.menu_select_none, false);
    }

    @Override
    public final void onSelectItem(int id) {
        AppLogger.info("onSelectMenuClick");
        switch (id) {
            case R.id.menu_select_all:
                // Each choice updates the adapter, refreshes the title and then records the
                // selectAll flag on the fragment.
                this.fragment.adapter.selectAll();
                this.fragment.updateSelectionTitle();
                this.fragment.selectAll = true;
                return;
            case R.id.menu_select_none:
                this.fragment.adapter.clearSelection();
                this.fragment.updateSelectionTitle();
                this.fragment.selectAll = false;
                return;
            default:
                return;
        }
    }

    @Override
    public final void onSelectEnd() {
        AppLogger.info("onFinishSelect");
        // Ending select mode is left to BatchOperateController.hideBatchMode.
        BatchOperateController.getInstance().hideBatchMode();
    }
}
