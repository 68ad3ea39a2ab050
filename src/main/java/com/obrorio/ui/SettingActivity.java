/*
 * Settings screen with a fixed six-entry menu and an exit button. Menu clicks go to
 * SettingMenuClickListener, and the exit button opens a CustomDialog whose confirm and cancel
 * buttons use FinishSettingDialogListener and SettingDialogNoListener, each given the activity.
 * Page start and end are reported to AnalyticsTracker in onResume and onPause.
 */
package com.obrorio.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.obrorio.R;
import com.obrorio.ui.dialog.CustomDialog;
import com.obrorio.util.AnalyticsTracker;
import com.obrorio.widget.MenuLayout;

public class SettingActivity extends BaseActionBarActivity implements View.OnClickListener {

    private MenuLayout menuLayout;
    private Button exitButton;

    @Override
    protected final void exitScreen() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setTitle(R.string.title_setting);
        
	    menuLayout = (MenuLayout) findViewById(R.id.mlMenu);
	    exitButton = (Button) findViewById(R.id.btExit);

        // Entries appear in the order of this array of string ids, each row built from
        // R.layout.item_menu.
        menuLayout.setAdapter(new MenuLayout.MenuAdapter(R.layout.item_menu, new int[]{
                R.string.title_new_message_notify,
                R.string.title_auto_msg_response,
                R.string.content_intelligence_reply_voice,
                R.string.title_auxiliary_function,
                R.string.menu_transfer_manager,
                R.string.title_about_voice_mail
        }));

	    menuLayout.setOnMenuClickListener(new SettingMenuClickListener(this));
        exitButton.setOnClickListener(this);
        
    }

    @Override
    public void onClick(View v) {
        // Only btExit is handled, and the click itself does not close the screen; it only shows
        // the confirmation dialog.
        switch (v.getId()) {
            case R.id.btExit:
                new CustomDialog.Builder(this)
                        .setTitleRes(R.string.dialog_default_title)
                        .setMessage(getString(R.string.content_dialog_exit))
                        .setPositiveButton(R.string.dialog_positive,
                                new FinishSettingDialogListener(this))
                        .setNegativeButton(R.string.dialog_negative,
                                new SettingDialogNoListener(this))
                        .create().show(); 
                break;
        }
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
    protected void onDestroy() {
        super.onDestroy();
    }
}
