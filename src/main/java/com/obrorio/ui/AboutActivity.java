/*
 * Screen that hosts AboutFragment in the content area and closes on exit or on up navigation.
 */
package com.obrorio.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;

public class AboutActivity extends BaseActionBarActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Added only on first creation. After recreation the fragment manager restores the
        // fragment, and adding it again would stack a second copy.
        if (bundle == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(android.R.id.content, AboutFragment.newInstance("layoutAbout"));
            fragmentTransaction.commit();
        }

    }

    @Override
    protected final void exitScreen() {
        this.finish();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Returns true without inflating anything, so the action bar shows an empty menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        // Up navigation closes the screen the same way exitScreen does.
        switch (menuItem.getItemId()) {
            case android.R.id.home: {
                this.finish();
                return true;
            }
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }
}
