package com.obrorio.widget;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A wrap_content ListView takes the width of its first row only. After the first layout this
 * measures every row and widens the popup to the widest one, then stops listening.
 */
final class PopupMenuLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private ActionPopupMenu menu;

    PopupMenuLayoutListener(ActionPopupMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onGlobalLayout() {
        ListView listView = menu.listView;
        listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int maxWidth = 0;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, widthSpec);
            maxWidth = Math.max(maxWidth, item.getMeasuredWidth());
        }
        int width = maxWidth + listView.getPaddingLeft() + listView.getPaddingRight();
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (params != null && params.width != width) {
            params.width = width;
            listView.setLayoutParams(params);
        }
        if (menu.isShowing()) {
            menu.update(width, -1);
        } else {
            menu.setWidth(width);
        }
    }
}
