/*
 * Screen that lists blacklisted contacts and lets the user add, release or report them. The work
 * is done by runnables on ThreadPools and by dialog callbacks, which report back through handler
 * messages. Those messages are handled in onMessage, which hides the loading indicator after each
 * one. On the first visit the list is loaded by RefreshContactsRunnable, which needs a network
 * connection; later visits use LoadContactsRunnable. Either loader then calls bindAdapter, which
 * adds any number passed in the blacklist_number extra. The open state of the input dialog
 * survives pause and resume through inputDialogPending and the saved text.
 */
package com.obrorio.ui.blacklist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.view.ActionMode;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.contact.BlacklistAddDialog;
import com.obrorio.contact.BlacklistDialogHelper;
import com.obrorio.contact.ContactRecoverDialog;
import com.obrorio.data.message.SimpleContact;
import com.obrorio.task.ThreadPools;
import com.obrorio.ui.ContactListActivity;
import com.obrorio.ui.dialog.ContextMenuDialog;
import com.obrorio.ui.dialog.CustomDialog;
import com.obrorio.util.AnalyticsTracker;
import com.obrorio.util.AppHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BlacklistContactsActivity extends ContactListActivity {

    private View addContactsView;

    /**
     * Set once a non-empty blacklist_number extra arrives and never cleared here, so bindAdapter
     * also checks that addNumber is non-empty.
     */
    private boolean isAddBlacklist;
    /**
     * The number waiting to be added. It is package-visible because AddBlacklistRunnable reads it
     * and sets it to null when done.
     */
    String addNumber;
    CustomDialog inputDialog;
    EditText numberInput;
    /**
     * Created lazily by AddBlacklistClickListener and dismissed by AddMethodMenuListener.
     */
    ContextMenuDialog addMenuDialog;
    /**
     * True from showInputDialog until the user confirms a valid number or cancels. It outlives
     * onPause so that onResume can reopen the dialog.
     */
    boolean inputDialogPending;

    /**
     * Text typed into the input dialog, captured in onPause and put back in onResume.
     */
    private String savedInputText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.title_blacklist_directory));

        setContentView(R.layout.activity_blacklist);

        addContactsView = findViewById(R.id.rl_btn_add_contacts);

        addContactsView.setOnClickListener(new AddBlacklistClickListener(this));

        initListView(R.id.list, R.layout.item_blacklist_contact);

        getListView().setEmptyView(findViewById(R.id.empty));

        // The number is only recorded here. bindAdapter adds it later, after a loader has
        // delivered the list.
        addNumber = getIntent().getStringExtra("blacklist_number");
        AppLogger.info("addNumber " + addNumber);
        if (!TextUtils.isEmpty(addNumber)) {
            isAddBlacklist = true;
        }

        // The flag defaults to true and only RefreshContactsRunnable sets it to false, after a
        // non-null fetch, so visits keep refreshing until one fetch succeeds. Without a network on
        // such a visit, only a toast shows and no loader runs.
        if (AppHelper.getBoolean("is_frist_into_blacklist", true)) {
            if (AppHelper.isNetworkConnected(this)) {
                showLoading(getString(R.string.content_dialog_executing_wait));

                ThreadPools.execute(new RefreshContactsRunnable(this));
            } else {
                showToastRes(R.string.toast_check_network);
            }
        } else {
            showLoading(getString(R.string.content_dialog_loading_wait));

            // Local load. LoadContactsRunnable posts bindAdapter when it finishes.
            ThreadPools.execute(new LoadContactsRunnable(this));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        addNumber = intent.getStringExtra("blacklist_number");
        AppLogger.info("addNumber " + addNumber);
        if (!TextUtils.isEmpty(addNumber)) {
            isAddBlacklist = true;
        }

        // Called directly because the list is already loaded. An empty extra sets addNumber to
        // null, and then bindAdapter does nothing.
        bindAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsTracker.pageStart(this);

        // showInputDialog clears the field, so the saved text must be restored after it, with the
        // cursor moved to the end.
        if (inputDialogPending) {
            showInputDialog();

            if (savedInputText != null) {
                numberInput.setText(savedInputText);
                numberInput.setSelection(savedInputText.length());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        AnalyticsTracker.pageEnd(this);

        // The dialog is dismissed on pause but inputDialogPending stays true, which is what makes
        // onResume show it again.
        if (inputDialog != null && inputDialog.isShowing()) {
            savedInputText = numberInput.getText().toString();
            inputDialog.dismiss();
        }
    }

    @Override
    protected final void onMessage(Message msg) {
        // The codes are: 0 for the loaded list, 11 and 12 for the refresh result, 21 and 22 for
        // release, 31 and 32 for report, and 41, 42 and 43 for add. Code 1, sent by
        // LoadContactsRunnable for an empty list, matches no case and only hides the loading
        // indicator.
        switch (msg.what) {
            case 0: {
                if (msg.obj != null) {
                    getAdapter().setItems((java.util.List)msg.obj);
                }
                break;
            }
            case 11: {
                showToastRes(R.string.toast_load_data_success);
                // An empty refresh sends 11 with no list, so the toast shows and the current items
                // stay.
                if (msg.obj != null) {
                    getAdapter().setItems((java.util.List<SimpleContact>) msg.obj);
                }

                break;
            }
            case 12: {
                showToastRes(R.string.toast_refresh_failed);
                break;
            }
            case 21: {
                showToastRes(R.string.toast_lift_intercept_sueeess);
                if (msg.obj != null) {
                    getAdapter().setItems((java.util.List<SimpleContact>) msg.obj);
                }
                break;
            }
            case 22: {
                showToastRes(R.string.toast_lift_intercept_failed);
                break;
            }
            case 31: {
                showToastRes(R.string.toast_report_success);
                break;
            }
            case 32: {
                showToastRes(R.string.toast_report_failed);
                break;
            }
            case 41: {
                showToastRes(R.string.toast_add_blacklist_success);
                if (msg.obj != null) {
                    getAdapter().setItems((java.util.List) msg.obj);
                }
                break;
            }
            case 42: {
                showToastRes(R.string.toast_add_blacklist_failed);
                break;
            }

            case 43: {
                showToastRes(R.string.content_dialog_setting_faild);
                break;
            }
        }
        // Runs for every message, including codes that match no case.
        hideLoading();
    }

    final void bindAdapter() {
        AppLogger.info("isAddBlacklist " + isAddBlacklist
                + " addNumber " + addNumber);
        // Both checks are needed: isAddBlacklist stays true after the first add, and
        // AddBlacklistRunnable sets addNumber to null to stop a repeat.
        if (isAddBlacklist && !TextUtils.isEmpty(addNumber)) {
            setSupportProgressBarIndeterminateVisibility(true);

            ThreadPools.execute(new AddBlacklistRunnable(this));
        }
    }

    final void showInputDialog() {
        // Built once and reused. Its listeners and watcher hold the activity and work on
        // numberInput and inputDialog.
        if (inputDialog == null) {
            View inputView = LayoutInflater.from(this).inflate(R.layout.dialog_input, null);

            inputDialog = new CustomDialog.Builder(this)
                    .setTitleRes(R.string.title_add_blacklist)
                    .setCustomView(inputView)
                    .setPositiveButton(R.string.dialog_positive, new ConfirmInputDialogListener(this))
                    .setNegativeButton(R.string.dialog_negative, new CancelInputDialogListener(this))
                    .create();

            numberInput = (EditText) inputView.findViewById(R.id.etInput);
            numberInput.addTextChangedListener(new PhoneNumberWatcher(this));

            // Not cancelable, so back presses and outside taps do not close it; only its button
            // listeners and onPause dismiss it.
            inputDialog.setCancelable(false);
        }

        // Reset on every show: the field starts empty and the positive button stays off until
        // PhoneNumberWatcher sees five characters.
        numberInput.setText("");
        inputDialog.setPositiveEnabled(false);
        inputDialog.show();

        inputDialogPending = true;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        getMenuInflater().inflate(R.menu.blacklist_select, menu);

        return super.onCreateActionMode(mode, menu);
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        boolean result = false;

        // With nothing selected, a toast shows and true is returned without passing the click to
        // the parent.
        if (0 == getAdapter().getSelectedCount()) {
            result = true;

            showToastRes(R.string.toast_select_contact);

            return result;
        }

        switch (item.getItemId()) {
            case R.id.menu_liberate: {
                // Both actions need a network. Without one, only a toast shows and the click still
                // goes to the parent.
                if (!AppHelper.isNetworkConnected(this)) {
                    showToastRes(R.string.toast_check_network);

                    break;
                }

                List numbers = this.getAdapter().getSelectedItems();

                final ContactRecoverDialog recoverDialog = new ContactRecoverDialog(this);
                // LiberateCallback ends action mode and posts message 21 or 22 with the result.
                recoverDialog.show(numbers, new LiberateCallback(this));

                break;
            }
            case R.id.menu_report: {
                if (!AppHelper.isNetworkConnected(this)) {
                    showToastRes(R.string.toast_check_network);

                    break;
                }

                List numbers = this.getAdapter().getSelectedItems();
                AppLogger.info("numbers " + numbers);
                BlacklistAddDialog dialog = new BlacklistAddDialog(this);
                // ReportCallback marks the reported contacts and posts message 31 or 32.
                dialog.show(numbers, new ReportCallback(this));

                break;
            }
        }
        // Once something is selected, this is reached for handled and unhandled item ids alike.
        result = super.onActionItemClicked(mode, item);

        return result;
    }

    void addNumbers(List<String> phoneList) {
        // Without a network the numbers are dropped after the toast, and
        // ConfirmInputDialogListener still closes its dialog.
        if (!AppHelper.isNetworkConnected(this)) {
            showToastRes(R.string.toast_check_network);

            return;
        }

        BlacklistDialogHelper dialog = new BlacklistDialogHelper(this);
        // AddNumbersCallback receives the dialog's result code and drives the list update.
        dialog.show(phoneList, new AddNumbersCallback(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        AppLogger.info("requestCode " + requestCode
                + " resultCode " + resultCode
                + " data " + data);
        // Only RESULT_OK is acted on, and the request code is not checked.
        if (Activity.RESULT_OK == resultCode) {
            List selectNumbers = data.getStringArrayListExtra("select_numbers");
            AppLogger.info("result " + selectNumbers);
            if (selectNumbers != null && selectNumbers.size() > 0) {
                List<String> blacklist = new ArrayList<String>();

                // Removes duplicates while keeping first-seen order; for example, [a, b, a]
                // becomes [a, b].
                for (Iterator it = selectNumbers.iterator(); it.hasNext(); ) {
                    String number = (String) it.next();
                    if (!blacklist.contains(number)) {
                        blacklist.add(number);
                    }
                }

                addNumbers(blacklist);
            }
        }
    }
}
