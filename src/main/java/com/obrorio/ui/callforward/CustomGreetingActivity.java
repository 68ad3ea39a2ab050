/*
 * Hosts CustomGreetingFragment as the whole content area (android.R.id.content) under the custom
 * greeting title; exitScreen just finishes the activity.
 */
package com.obrorio.ui.callforward;

import android.os.Bundle;

import com.obrorio.R;
import com.obrorio.ui.BaseActivity;

public class CustomGreetingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.title_custom_greeting));
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new CustomGreetingFragment()).commit();
    }

    @Override
    protected final void exitScreen() {
        finish();
    }
}
