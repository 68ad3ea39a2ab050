/*
 * Shows the custom greeting selection screen from its layout and title; leaving the screen
 * finishes the activity.
 */
package com.obrorio.ui;

import android.os.Bundle;

import com.obrorio.R;

public class CustomGreetingSelectActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_activity_custom_greeting_select);
        setContentView(R.layout.activity_custom_greeting_select);
    }

    @Override
    protected final void exitScreen() {
        finish();
    }

}
