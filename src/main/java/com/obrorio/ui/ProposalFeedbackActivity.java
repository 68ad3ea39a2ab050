/*
 * Hosts the feedback screen: sets its title and, on first creation only, adds
 * ProposalFeedbackFragment as the whole content, so a restored instance keeps its existing
 * fragment; exitScreen just finishes.
 */
package com.obrorio.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.obrorio.R;

public class ProposalFeedbackActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getText(R.string.button_feedback));
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(android.R.id.content, ProposalFeedbackFragment.newInstance());
            transaction.commit();
        }
    }

    @Override
    protected final void exitScreen() {
        finish();
    }
}
