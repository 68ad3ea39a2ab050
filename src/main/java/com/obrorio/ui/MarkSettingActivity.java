/*
 * Settings screen with one switch that stores a boolean under "mark_setting" through AppHelper and
 * reports each change to AnalyticsTracker.
 */
package com.obrorio.ui;

import android.os.Bundle;
import android.widget.CompoundButton;

import com.obrorio.R;
import com.obrorio.util.AnalyticsTracker;
import com.obrorio.util.AppHelper;
import com.obrorio.widget.item.OptionItem;

public class MarkSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private OptionItem markSettingItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_mark_setting);
        setContentView(R.layout.activity_mark_setting);
        markSettingItem = (OptionItem) findViewById(R.id.oiMarkSetting);
        // An unset preference reads as true. The listener is attached only after this call, so
        // setting the initial state does not fire onCheckedChanged.
        markSettingItem.setChecked(AppHelper.getBoolean("mark_setting", true));
        markSettingItem.setOnCheckedChangeListener(this);
    }

    @Override
    protected final void exitScreen() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.pageStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsTracker.pageEnd(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            // Only a button whose id equals this constant writes the preference and sends the
            // event; changes from any other id are ignored.
            case R.string.content_mark_strange_call_number_tip:
                AppHelper.putBoolean("mark_setting", isChecked);
                AnalyticsTracker.settingSwitchEvent(AnalyticsTracker.markStrangeNumberCallDialog, isChecked);
                break;
        }
    }
}
