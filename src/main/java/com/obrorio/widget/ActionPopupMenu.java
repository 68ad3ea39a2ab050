/*
 * Shows a list of titled entries in a wrap-content popup, each with an optional "new" badge, and
 * reports the chosen entry's id and item to a listener. The constructor inflates the layout, wraps
 * the item list in a PopupMenuAdapter and registers the popup as the list's click listener. The
 * adapter in turn stores itself in every item, so PopupMenuItem.markRead can refresh the rows that
 * show it. A click dismisses the popup first, then reads the id and item back from the adapter of
 * the clicked list.
 */
package com.obrorio.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrorio.R;

import java.util.List;

public final class ActionPopupMenu extends PopupWindow implements AdapterView.OnItemClickListener {

    /**
     * Static, so it always holds the most recently built menu's adapter. onItemClick and markRead
     * use each menu's own adapter instead.
     */
    private static PopupMenuAdapter sharedAdapter;

    /**
     * Holds the list inflated from layout_popup_menu; its rows come from the adapter set in the
     * constructor.
     */
    ListView listView;

    public ActionPopupMenu(Context context, List<PopupMenuItem> items) {
        super(context);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The layout is inflated without a parent, so its root's layout width and height
        // attributes are not applied; the popup size comes from the setWidth and setHeight calls
        // instead.
        final View rootView = LayoutInflater.from(context).inflate(R.layout.layout_popup_menu, null);
        listView = (ListView) rootView.findViewById(R.id.listview);
        // Building the adapter also points the adapter field of each given item at this new
        // adapter.
        sharedAdapter = new PopupMenuAdapter(context, items);
        listView.setAdapter(sharedAdapter);
        listView.setOnItemClickListener(this);

        setContentView(rootView);
        // Outside touch, focus and a background drawable are set together so that a touch outside
        // the popup or the back key closes it; older PopupWindow versions dismiss on an outside
        // touch only when a background is set.
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());

        listView.getViewTreeObserver().addOnGlobalLayoutListener(new PopupMenuLayoutListener(this));
    }

    /**
     * Receives the clicked row's itemId, the value given to PopupMenuItem's constructor, together
     * with the item itself.
     */
    public interface PopupMenuItemListener {
        void onItemSelected(long itemId, PopupMenuItem menuItem);
    }

    /**
     * When null, a click only dismisses the popup.
     */
    PopupMenuItemListener listener;

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismissing comes before the null check, so the popup closes even when no listener is
        // set.
        dismiss();
        if (listener != null) {
            PopupMenuAdapter adapter = (PopupMenuAdapter) parent.getAdapter();
            listener.onItemSelected(adapter.getItemId(position), adapter.getMenuItem(position));
        }
    }

    /**
     * Backs the list with the given item list and keeps it by reference, not as a copy; ids come
     * from each item's itemId, so an item built with id 3 at position 0 makes getItemId(0) return
     * 3.
     */
    public static final class PopupMenuAdapter extends BaseAdapter {

        private Context context;
        private List<PopupMenuItem> items;

        public PopupMenuAdapter(Context context, List<PopupMenuItem> items) {
            this.context = context;
            this.items = items;
            // Links every item back to this adapter so that markRead can trigger a redraw of its
            // row.
            for (PopupMenuItem item : items) {
                item.adapter = this;
            }
        }

        @Override
        public final int getCount() {
            return items.size();
        }

        public final PopupMenuItem getMenuItem(int position) {
            return items.get(position);
        }

        @Override
        public final Object getItem(int position) {
            return getMenuItem(position);
        }

        @Override
        public final long getItemId(int position) {
            return getMenuItem(position).itemId;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is not reused, so each bind
            // costs one inflation.
            View item = LayoutInflater.from(context).inflate(R.layout.item_popup_menu, null);
            TextView tvTitle = (TextView) item.findViewById(R.id.tv_title);
            ImageView ivNew = (ImageView) item.findViewById(R.id.iv_title_new);
            tvTitle.setText(getMenuItem(position).title);
            // GONE rather than INVISIBLE, so the badge takes no space when the item is not new.
            ivNew.setVisibility(getMenuItem(position).isNew ? View.VISIBLE : View.GONE);
            return item;
        }
    }

    /**
     * One menu entry, holding a title, a numeric id and the new-badge flag; the third constructor
     * argument sets that flag.
     */
    public static final class PopupMenuItem {

        public PopupMenuItem(int itemId, String title, boolean visible) {
            this.itemId = itemId;
            this.title = title;
            isNew = visible;
        }

        String title;
        int itemId;
        boolean isNew;
        /**
         * Set by PopupMenuAdapter's constructor; stays null until the item is passed to one.
         */
        PopupMenuAdapter adapter;

        /**
         * Clears the new badge whatever isRead is, then refreshes the adapter of the menu that
         * was last built with this item.
         */
        public final void markRead(boolean isRead) {
            isNew = false;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

}
