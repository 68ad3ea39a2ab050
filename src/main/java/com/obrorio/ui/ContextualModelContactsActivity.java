package com.obrorio.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.contextual.ContextualManager;
import com.obrorio.data.message.SimpleContact;
import com.obrorio.task.ThreadPools;
import com.obrorio.ui.dialog.ContextMenuDialog;
import com.obrorio.ui.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 情景模式“自定义联系人”名单：列出该模式允许来电的号码，可从联系人、信息箱或手动添加，
 * 长按多选后可移除。名单只改 ContextualManager 内存中的允许号码，随情景详情一起保存。
 * 启动参数 "type" 为情景模式类型。
 */
public class ContextualModelContactsActivity extends ContactListActivity
        implements View.OnClickListener {

    ContextualManager contextualManager;
    /**
     * Number field and confirm button of the manual-input dialog.
     */
    EditText numberEdit;
    Button confirmButton;
    ContextMenuDialog menuDialog;
    private CustomDialog inputDialog;
    private int type;

    /**
     * Numbers picked from contacts, messages or by hand; blacklisted ones leave the blacklist.
     */
    static void addNumbers(ContextualModelContactsActivity activity, List<String> numbers) {
        AppLogger.info("addNumbers " + numbers);
        activity.setSupportProgressBarIndeterminateVisibility(true);
        ThreadPools.execute(new ContactsUpdateRunnable(activity, numbers));
    }

    /**
     * Done button. With rows selected the user is asked whether to remove them; otherwise the
     * list is kept as shown.
     */
    static void saveSelection(ContextualModelContactsActivity activity) {
        List selected = activity.getAdapter().getSelectedItems();
        if (selected.isEmpty()) {
            activity.saveList();
            return;
        }
        new CustomDialog.Builder(activity)
                .setTitleRes(R.string.title_dialog_prompt)
                .setMessageRes(R.string.content_dialog_remove_allow_contacts)
                .setPositiveButton(R.string.dialog_positive, new ContextualModelConfirmListener(activity))
                .setNegativeButton(R.string.dialog_negative, new ContextualModelCancelListener(activity))
                .create().show();
    }

    static void showManualInputDialog(ContextualModelContactsActivity activity) {
        View inputView = LayoutInflater.from(activity).inflate(R.layout.dialog_input, null);
        activity.numberEdit = (EditText) inputView.findViewById(R.id.etInput);
        activity.numberEdit.addTextChangedListener(new NumberInputWatcher(activity));
        // The buttons never close the dialog themselves: AddNumberClickListener closes it only
        // for a valid number.
        activity.inputDialog = new CustomDialog.Builder(activity)
                .setTitleRes(R.string.menu_manual_input_add)
                .setCustomView(inputView)
                .setPositiveButton(R.string.dialog_positive, new AddNumberClickListener(activity))
                .setNegativeButton(R.string.dialog_negative, new DismissDialogListener(activity))
                .create();
        activity.confirmButton = (Button) activity.inputDialog.findViewById(R.id.sdl__positive_button);
        // Enabled by NumberInputWatcher from 5 characters on.
        activity.confirmButton.setEnabled(false);
        activity.inputDialog.show();
    }

    /**
     * Takes the numbers out of the allowed list and out of the rows shown.
     */
    static void deleteSelectedNumbers(ContextualModelContactsActivity activity, List numbers) {
        AppLogger.info("deleteSelectedNumbers " + numbers);
        activity.finishActionMode();
        activity.contextualManager.getAllowNumbers().removeAll(numbers);
        activity.contextualManager.setInitialized(true);
        ThreadPools.execute(new RemoveContactsRunnable(activity, numbers));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_allow_contacts);
        setContentView(R.layout.activity_contextual_model_contacts);

        type = getIntent().getIntExtra("type", 0);
        contextualManager = ContextualManager.getInstance(this);

        initContactList(R.id.list);
        initLetterIndex(R.id.letterGroupIndex, R.id.tvTopGroup, R.id.tvOverlayGroupTip);
        initEmptyViews(R.id.ll_empty, 0);

        findViewById(R.id.vgAddContacts).setOnClickListener(this);
        findViewById(R.id.btDone).setOnClickListener(new ContactsClickListener(this));

        setSupportProgressBarIndeterminateVisibility(true);
        ThreadPools.execute(new TempContactsLoader(this, type));
    }

    @Override
    protected void onMessage(Message msg) {
        if (msg.what == 101) {
            setDataLoaded(true);
        }
        super.onMessage(msg);
        if (msg.what == 101) {
            hideLoading();
            dismissProgressDialog();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vgAddContacts:
                menuDialog = new ContextMenuDialog(this);
                menuDialog.setTitle(R.string.title_add_allow_contacts);
                // The item ids are the string ids ContactsOptionListener switches on.
                menuDialog.setItems(new int[]{R.string.title_add_from_contact,
                        R.string.title_add_from_message_box, R.string.menu_manual_input_add});
                menuDialog.setOnItemSelectedListener(new ContactsOptionListener(this));
                menuDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Contacts (request 1) and the message box (request 0) both answer with "select_numbers".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLogger.info("requestCode " + requestCode + " resultCode " + resultCode + " data " + data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            List<String> numbers = data.getStringArrayListExtra("select_numbers");
            if (numbers != null && !numbers.isEmpty()) {
                addNumbers(this, numbers);
            }
        }
    }

    final List<String> getAllowList() {
        return contextualManager.getAllowNumbers();
    }

    /**
     * The rows shown become the mode's allowed numbers; the detail screen saves them with the
     * mode.
     */
    final void saveList() {
        List<String> numbers = new ArrayList<>();
        for (SimpleContact contact : contacts) {
            numbers.add(contact.phoneNumber);
        }
        contextualManager.getAllowNumbers().clear();
        contextualManager.getAllowNumbers().addAll(numbers);
        contextualManager.setInitialized(true);
        AppLogger.info("allow numbers " + numbers);
        finish();
    }
}
