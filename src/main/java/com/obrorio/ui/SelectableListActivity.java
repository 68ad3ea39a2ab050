/*
 * Base activity for list screens with a long-press multi-select mode. A long click selects the row
 * and starts a support action mode whose custom title shows the count. After that, taps toggle
 * rows, and ending the mode clears the selection. The title's menu offers select all or clear all,
 * and the menu key opens menu_more in whichever menu is active. Subclasses receive handler
 * messages through onMessage and plain taps through onItemClickNormal.
 */
package com.obrorio.ui;

import android.os.Handler;
import android.os.Message;
import android.support.v7.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obrorio.R;
import com.obrorio.ui.adapter.SelectableAdapter;
import com.obrorio.widget.ActionModeTitleView;

import java.lang.ref.WeakReference;

public class SelectableListActivity extends BaseActionBarActivity implements ActionMode.Callback,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        ActionModeTitleView.OnTitleClickListener {
    /**
     * Null until initHandler is called, so subclasses must call it before using getHandler.
     */
    protected Handler handler;
    protected ListView listView;
    protected SelectableAdapter adapter;
    protected Menu optionsMenu;
    /**
     * Non-null only while the action mode is active; onKeyUp and finishActionMode use this to tell
     * the two modes apart.
     */
    private ActionMode actionMode;
    private Menu actionMenu;
    private ActionModeTitleView actionTitleView;

    /**
     * Receives every message that reaches the WeakUiHandler while this activity is still
     * referenced; the default ignores them.
     */
    protected void onMessage(Message msg) {
        // Override in subclass
    }

    protected final void initHandler() {
        handler = new WeakUiHandler(this);
    }

    public final Handler getHandler() {
        return handler;
    }

    protected final ListView getListView() {
        return listView;
    }

    protected final SelectableAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected final void exitScreen() {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In selection mode a tap toggles the row, e.g. a selected row at position 3 is
        // deselected, and the title is updated to the new count.
        if (adapter.isSelectionMode()) {
            if (adapter.isSelected(position)) {
                adapter.deselect(position);
            } else {
                adapter.select(position);
            }
            if (actionTitleView != null) {
                actionTitleView.setTitle("选择" + adapter.getSelectedCount());
            }
            adapter.notifyDataSetChanged();
        } else {
            onItemClickNormal(parent, view, position, id);
        }
    }

    protected void onItemClickNormal(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Only a long click outside selection mode enters it; inside selection mode the long click
        // is consumed without any change.
        if (!adapter.isSelectionMode()) {
            adapter.select(position);
            actionMode = startSupportActionMode(this);
            // The title view is created once and reused by later action modes, keeping its click
            // listener.
            if (actionTitleView == null) {
                actionTitleView = new ActionModeTitleView(this);
                actionTitleView.setOnTitleClickListener(this);
            }
            actionTitleView.setTitle("选择" + adapter.getSelectedCount());
            actionMode.setCustomView(actionTitleView);
            adapter.setSelectionMode(true);
            adapter.notifyDataSetChanged();
        }
        return true;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        this.actionMenu = menu;
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    /**
     * Runs however the mode ends, including through finishActionMode, and resets the selection
     * state each time.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        this.actionMode = null;
        adapter.setSelectionMode(false);
        adapter.clearSelection();
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns whether an action mode was active and asked to finish; onDestroyActionMode then does
     * the cleanup.
     */
    public final boolean finishActionMode() {
        if (actionMode != null) {
            actionMode.finish();
            return true;
        }
        return false;
    }

    @Override
    public final void onTitleClicked() {
        // The title menu offers the opposite of the current state: clear all when everything is
        // selected, select all otherwise.
        if (adapter.isAllSelected()) {
            actionTitleView.setMenusContent(new int[]{R.string.menu_cancel_select_all});
        } else {
            actionTitleView.setMenusContent(new int[]{R.string.menu_select_all});
        }
    }

    @Override
    public final void onMenuItemClicked(int stringId) {
        switch (stringId) {
            case R.string.menu_select_all:
                adapter.selectAll();
                adapter.notifyDataSetChanged();
                actionTitleView.setTitle("选择" + adapter.getSelectedCount());
                break;
            case R.string.menu_cancel_select_all:
                adapter.clearSelection();
                adapter.notifyDataSetChanged();
                actionTitleView.setTitle("选择" + adapter.getSelectedCount());
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                if (actionMode == null) {
                    if (optionsMenu != null) {
                        optionsMenu.performIdentifierAction(R.id.menu_more, 0);
                    }
                } else {
                    if (actionMenu != null) {
                        actionMenu.performIdentifierAction(R.id.menu_more, 0);
                    }
                }
                break;
            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        optionsMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Changes visibility only when it differs, and does nothing before onCreateOptionsMenu has
     * stored the menu.
     */
    protected final void setSearchVisible(int menuId, boolean value) {
        if (optionsMenu != null) {
            MenuItem item = optionsMenu.findItem(R.id.menu_search);
            if (item != null && item.isVisible() != value) {
                item.setVisible(value);
            }
        }
    }

    /**
     * Holds the activity weakly, so a queued message does not keep a finished activity alive;
     * messages that arrive after it is collected are dropped.
     */
    static final class WeakUiHandler extends Handler {
        private final WeakReference<SelectableListActivity> activityRef;

        private WeakUiHandler(SelectableListActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SelectableListActivity activity = activityRef.get();
            if (activity != null) {
                activity.onMessage(msg);
            }
        }
    }

}
