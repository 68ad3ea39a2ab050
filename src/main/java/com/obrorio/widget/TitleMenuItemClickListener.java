package com.obrorio.widget;

import android.view.View;
import android.widget.AdapterView;

/**
 * Closes the title popup and passes the string resource id of the picked row to the listener.
 */
final class TitleMenuItemClickListener implements AdapterView.OnItemClickListener {

    private ActionModeTitleView titleView;

    TitleMenuItemClickListener(ActionModeTitleView titleView) {
        this.titleView = titleView;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        titleView.popupWindow.dismiss();
        if (titleView.titleClickListener != null) {
            titleView.titleClickListener.onMenuItemClicked(titleView.menuResIds[position]);
        }
    }
}
