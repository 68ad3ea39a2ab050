/*
 * A list-style context menu dialog: setItems turns string resource ids into row labels for the
 * ListView, and a row click is mapped by ContextMenuItemClickListener back to the resource id at
 * that position and handed to the listener. The itemIds and listener fields are package-private so
 * that click listener can read them.
 */
package com.obrorio.ui.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.b_2;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrorio.R;

public final class ContextMenuDialog extends BaseDialog {

    OnContextMenuItemListener listener;
    int[] itemIds;
    private ListView listView;
    private LinearLayout contentView;

    public ContextMenuDialog(Context context) {
        super(context);
        contentView = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.list_context_menu, null);
        ((TextView) contentView.findViewById(R.id.tv_title)).setText("选项");
        listView = (ListView) contentView.findViewById(R.id.listview_id);
        listView.setOnItemClickListener(new ContextMenuItemClickListener(this));
        setContentView(contentView);
    }

    public final void setTitle(int resId) {
        ((TextView) contentView.findViewById(R.id.tv_title)).setText(resId);
    }

    /**
     * The ids are kept in itemIds in the same order as the labels, so row position N reports
     * itemArray[N]; an empty array gives an empty list.
     */
    public final void setItems(int[] itemArray) {
        this.itemIds = itemArray;
        String[] items = new String[itemArray.length];
        Resources resources = getContext().getResources();
        for (int index = 0; index < itemArray.length; index++) {
            items[index] = resources.getString(itemArray[index]);
        }
        listView.setAdapter(new ArrayAdapter<>(getContext(), R.layout.item_context_menu, items));
    }

    public final void setOnItemSelectedListener(OnContextMenuItemListener listener) {
        this.listener = listener;
    }

    public final void show() {
        super.show();
        // Layout params are changed after super.show() has run; the width is 100 pixels less than
        // what b_2.g returns for this context, and the height wraps the content.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = b_2.g(getContext()) - 100;
        getWindow().setAttributes(params);
    }

    public interface OnContextMenuItemListener {
        void onItemSelected(int what);
    }
}
