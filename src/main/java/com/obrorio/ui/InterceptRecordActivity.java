/*
 * Shows intercept records in InterceptFragment, with a search action and a blacklist menu item.
 * Text typed into search is forwarded to a fragment tagged "search" when one exists, and closing
 * search from that fragment collapses the search view. The blacklist item's visibility is set from
 * outside through the static helper, which does nothing until the menu exists.
 */
package com.obrorio.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.ui.conversation.InterceptFragment;
import com.obrorio.ui.conversation.SearchResultFragment;

public class InterceptRecordActivity extends BaseActionBarActivity implements TextWatcher,
        SearchResultFragment.SearchCloseListener {

    Menu optionsMenu;

    // Shows or hides the blacklist menu item when its visibility differs.
    static void setBlacklistMenuVisible(InterceptRecordActivity activity, int position, boolean visible) {
        AppLogger.info("menu " + activity.optionsMenu + " visible " + visible);
        // optionsMenu is null until onCreateOptionsMenu runs, so earlier calls are ignored. The
        // item is only touched when its visibility actually differs.
        if (activity.optionsMenu != null) {
            MenuItem item = activity.optionsMenu.findItem(R.id.menu_blacklist);
            AppLogger.info("item " + item);
            if (item != null && item.isVisible() != visible) {
                item.setVisible(visible);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // replace puts a fresh InterceptFragment into the content view, displacing whatever
        // fragment was there.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(android.R.id.content, InterceptFragment.newInstance())
                .commit();
    }

    @Override
    protected final void exitScreen() {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.conversation_optionsmenu_intercept, menu);
        setupSearchView(menu, R.id.menu_search, new SearchQueryListener2(this),
                new SearchMenuItemListener(this));
        optionsMenu = menu;
        // Every time the menu is built, any leftover search fragment is dropped, so search always
        // starts from the collapsed view.
        removeSearchFragment();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    final void removeSearchFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(
                "search");
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    @Override
    public final void onSearchClosed() {
        collapseSearch();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Keystrokes reach the results only while the search fragment is attached; otherwise they
        // are ignored.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(
                "search");
        if (fragment != null) {
            ((SearchResultFragment)fragment).updateSearchKeyword(s.toString());
        }
    }

}
