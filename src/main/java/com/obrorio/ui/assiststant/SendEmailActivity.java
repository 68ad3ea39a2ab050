package com.obrorio.ui.assiststant;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.contact.loader.ContactsManager;
import com.obrorio.speex.SpeechEngine;
import com.obrorio.speex.SpeechEngineFactory;
import com.obrorio.ui.BaseActionBarActivity;
import com.obrorio.ui.SelectContactsActivity;
import com.obrorio.ui.dialog.CustomDialog;
import com.obrorio.util.AnalyticsTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 写邮件：收件人、抄送、主题、正文和语音附件，发送交给EmailSendQueue（SendEmailService）。
 * mode 0 为语音命令生成的邮件，1 为转发，2 为重新编辑发送失败的邮件。
 */
public class SendEmailActivity extends BaseActionBarActivity implements ContactChips.ItemAddedListener,
        View.OnClickListener {

    private static final String EXTRA_EMAIL = "com.obrorio.intent.extra.email";
    private static final String EXTRA_MODE = "com.obrorio.intent.extra.mode";
    /** Picker request codes; ContactsEmailSender adds to the recipients for 86, the copies for 87. */
    private static final int REQUEST_SEND_TO = 86;
    private static final int REQUEST_COPY_TO = 87;

    Email email;
    private int mode;
    ContactChips contactChips;
    ContactChips copyToChips;
    EditText subjectEditText;
    EditText contentEditText;
    View bottomPanel;
    private RecyclerView attachmentView;
    private TextView attachmentCountView;
    AttachmentAdapter attachmentAdapter;
    Dialog recordDialog;
    private SpeechEngine recorder;
    /** Set while typed addresses are looked up before sending; updateRecipientViews then sends. */
    private boolean sendPending;

    public static void start(Activity activity, Email email, int mode) {
        Intent intent = new Intent(activity, SendEmailActivity.class);
        intent.putExtra(EXTRA_EMAIL, email);
        intent.putExtra(EXTRA_MODE, mode);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_email);

        email = getIntent().getParcelableExtra(EXTRA_EMAIL);
        mode = getIntent().getIntExtra(EXTRA_MODE, 0);
        if (email == null) {
            email = new Email();
        }
        setTitle(mode == 1 ? R.string.title_forward_email : R.string.title_send_email);

        contactChips = (ContactChips) findViewById(R.id.chips_send_to);
        copyToChips = (ContactChips) findViewById(R.id.chips_copy_to);
        contactChips.setData(email.sendTo);
        copyToChips.setData(email.copyTo);
        contactChips.setOnItemAddedListener(this);
        copyToChips.setOnItemAddedListener(this);
        RecipientFocusListener recipientFocusListener = new RecipientFocusListener(this);
        contactChips.setOnFocusChangeListener(recipientFocusListener);
        copyToChips.setOnFocusChangeListener(recipientFocusListener);
        findViewById(R.id.btn_add_send_to).setOnClickListener(this);
        findViewById(R.id.btn_add_copy_to).setOnClickListener(this);

        subjectEditText = (EditText) findViewById(R.id.et_subject);
        contentEditText = (EditText) findViewById(R.id.et_content);
        subjectEditText.setText(email.subject);
        contentEditText.setText(email.content);
        ContentFocusListener contentFocusListener = new ContentFocusListener(this);
        subjectEditText.setOnFocusChangeListener(contentFocusListener);
        contentEditText.setOnFocusChangeListener(contentFocusListener);

        attachmentCountView = (TextView) findViewById(R.id.tv_attachment_count);
        attachmentView = (RecyclerView) findViewById(R.id.rv_attachments);
        attachmentView.setLayoutManager(new LinearLayoutManager(this));
        attachmentAdapter = new AttachmentAdapter(this);
        attachmentView.setAdapter(attachmentAdapter);

        bottomPanel = findViewById(R.id.layout_bottom);
        findViewById(R.id.btn_record_attachment).setOnClickListener(this);

        refreshAttachments();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.pageStart(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsTracker.pageEnd(this);
        // A recording does not go on behind another screen.
        if (recordDialog != null && recordDialog.isShowing()) {
            recorder.cancel();
            recordDialog.dismiss();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.send_email, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_send) {
            send();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        exitScreen();
    }

    /**
     * Leaving asks first, since the draft is not kept.
     */
    @Override
    protected final void exitScreen() {
        new CustomDialog.Builder(this)
                .setTitleRes(R.string.title_dialog_prompt)
                .setMessageRes(R.string.content_dialog_give_up_email)
                .setPositiveButton(R.string.dialog_positive, new FinishClickListener(this))
                .setNegativeButton(R.string.dialog_negative, new DismissClickListener(this))
                .create().show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_send_to:
                pickContacts(REQUEST_SEND_TO);
                break;
            case R.id.btn_add_copy_to:
                pickContacts(REQUEST_COPY_TO);
                break;
            case R.id.btn_record_attachment:
                startRecord();
                break;
            default:
                break;
        }
    }

    /**
     * 139 mailboxes exist for China Mobile numbers only, so the picker offers only those.
     */
    private void pickContacts(int requestCode) {
        if (!email.canAddRecipient()) {
            onAddContactFailed();
            return;
        }
        Intent intent = new Intent(this, SelectContactsActivity.class);
        intent.putExtra("options", SelectContactsActivity.createOptions().withFilterCmcc());
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_SEND_TO || requestCode == REQUEST_COPY_TO) {
            List<String> numbers = data.getStringArrayListExtra("select_numbers");
            AppLogger.info("select_numbers " + numbers);
            if (numbers != null && !numbers.isEmpty()) {
                ContactsManager.getInstance().getContactsAsync(numbers, new ContactsEmailSender(this, requestCode));
            }
        }
    }

    /**
     * A voice attachment: the recognizer records the speech and its text goes into the body.
     */
    private void startRecord() {
        if (email.getAttachmentCount() > 9) {
            showMessage("附件数量最多为10个");
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_email_record, null);
        View preparePanel = view.findViewById(R.id.layout_record_prepare);
        View speakingPanel = view.findViewById(R.id.layout_record_speaking);
        ImageView levelImage = (ImageView) view.findViewById(R.id.img_record_level);
        preparePanel.setVisibility(View.VISIBLE);
        speakingPanel.setVisibility(View.GONE);

        recorder = SpeechEngineFactory.createRecognizerEngine(this);
        view.findViewById(R.id.btn_record_finish).setOnClickListener(new RecordFinishListener(recorder));

        recordDialog = new Dialog(this, R.style.BaseTheme_Dialog);
        recordDialog.setContentView(view);
        recordDialog.setCanceledOnTouchOutside(false);
        recordDialog.setOnKeyListener(new BackKeyListener(this, recorder));
        recordDialog.show();

        recorder.start(new RecordCallback(this, preparePanel, speakingPanel, levelImage));
    }

    private void send() {
        email.subject = subjectEditText.getText().toString();
        email.content = contentEditText.getText().toString();

        // Addresses still in the input fields are added first; updateRecipientViews sends then.
        String sendToText = contactChips.getEditText().trim();
        String copyToText = copyToChips.getEditText().trim();
        if (!TextUtils.isEmpty(sendToText) || !TextUtils.isEmpty(copyToText)) {
            contactChips.inputField.setText("");
            copyToChips.inputField.setText("");
            List<String> addresses = new ArrayList<>();
            addresses.add(sendToText);
            addresses.add(copyToText);
            sendPending = true;
            ContactsManager.getInstance().getContactsAsync(addresses,
                    new ContactLookupCallback(this, sendToText, copyToText));
            return;
        }

        if (email.getSendTo().isEmpty()) {
            showMessage("请添加收件人");
            return;
        }
        if (!email.allAddressesValid()) {
            showMessage("收件人邮箱地址格式不正确");
            return;
        }
        if (EmailAssistant.isOverDailyLimit()) {
            showMessage("你发送邮件次数已超过当天限制，请明天再发送");
            return;
        }
        email.setDate(System.currentTimeMillis());
        if (mode == 2) {
            email.markResend(true);
        }
        EmailSendQueue.getInstance(getApplicationContext()).startSendService(email);
        finish();
    }

    final void refreshAttachments() {
        int count = email.getAttachmentCount();
        attachmentView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        attachmentCountView.setText(count == 0 ? "" : getString(R.string.content_attachment_count, count));
    }

    final void updateRecipientViews() {
        contactChips.refreshChips();
        copyToChips.refreshChips();
        if (sendPending) {
            sendPending = false;
            send();
        }
    }

    final void onAddContactFailed() {
        showMessage("收件人和抄送人最多50个");
    }

    @Override
    public boolean shouldAddItem() {
        if (email.canAddRecipient()) {
            return true;
        }
        onAddContactFailed();
        return false;
    }

    /**
     * Rows of the email's attachments, each with a remove button.
     */
    static final class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.ViewHolder> {
        final SendEmailActivity activity;

        AttachmentAdapter(SendEmailActivity activity) {
            this.activity = activity;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_email_attachment, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Email.Attachment attachment = activity.email.attachments.get(position);
            holder.nameView.setText(new File(attachment.filePath).getName());
            holder.descriptionView.setText(attachment.description);
            holder.removeView.setOnClickListener(new AttachmentRemoveListener(this, attachment));
        }

        @Override
        public int getItemCount() {
            return activity.email.getAttachmentCount();
        }

        static final class ViewHolder extends RecyclerView.ViewHolder {
            final TextView nameView;
            final TextView descriptionView;
            final View removeView;

            ViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_attachment_name);
                descriptionView = (TextView) itemView.findViewById(R.id.tv_attachment_description);
                removeView = itemView.findViewById(R.id.btn_remove_attachment);
            }
        }
    }
}
