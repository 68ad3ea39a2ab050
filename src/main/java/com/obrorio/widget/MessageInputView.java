/*
 * Drives a chat input bar found inside the given root view: a voice mode (RecordButton), a text
 * mode (EditText plus send button) and a call button. Clicks on the switch, send and call views
 * land in onClick, which checks the current contact before acting. Text sends and finished
 * recordings both end in saveAndSend, which reports the message to AnalyticsTracker, hands it to
 * the MessageManager and empties the text field. The switch path reads contact.phoneNumber without
 * a null check, so setContact is expected to run before the switch is tapped. Dialog listeners in
 * this package read or set the package-private contact, activity, recordButton and dontRemind
 * fields.
 */
package com.obrorio.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.TouchDelegate;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.VvmManager;
import com.obrorio.data.message.MessageManager;
import com.obrorio.data.message.SimpleContact;
import com.obrorio.data.message.VMessage;
import com.obrorio.ui.dialog.CustomDialog;
import com.obrorio.util.AnalyticsTracker;
import com.obrorio.util.AppHelper;
import com.obrorio.util.AppUtils;
import com.obrorio.util.PhoneNumbers;

public final class MessageInputView implements TextWatcher, View.OnClickListener, RecordButton.RecordCompleteListener {

    private EditText contentEdit;
    private View sendButton;
    private View callButton;
    RecordButton recordButton;
    private View textLayout;
    FragmentActivity activity;
    private View switchButton;
    SimpleContact contact;
    /**
     * Set by the dialog's no-remind check box and read when the call is confirmed; it starts
     * false.
     */
    boolean dontRemind;
    private final View rootView;
    /**
     * While false, typing does not change the send button; see setInputEnabled.
     */
    private boolean inputEnabled;

    /**
     * The view always starts in voice mode with the keyboard hidden; initEnable only decides
     * whether typing can enable sending.
     */
    public MessageInputView(final FragmentActivity activity, View rootView, boolean initEnable) {
        this.activity = activity;
        this.rootView = rootView;
        this.inputEnabled = initEnable;

        // 切换语音文本
        switchButton = rootView.findViewById(R.id.tv_switch_voice_and_text);
        switchButton.setOnClickListener(this);

        // 文本
        textLayout = rootView.findViewById(R.id.layout_text);

        // 语音
        recordButton = (RecordButton) rootView.findViewById(R.id.btn_recordspeak);
        recordButton.setRecordCallback(this);

        // 拨打电话
        callButton = rootView.findViewById(R.id.tv_call);
        callButton.setOnClickListener(this);

        sendButton = rootView.findViewById(R.id.btn_send);
        // 父视图的触摸代理
        Rect parentRect = new Rect();
        // The delegate area is the root's hit rect grown by 10 px on each side:
        // (0,0,100,50) becomes (-10,-10,110,60). It is installed only when the parent is a View.
        rootView.getHitRect(parentRect);
        parentRect.right += 10;
        parentRect.left -= 10;
        parentRect.top -= 10;
        parentRect.bottom += 10;
        TouchDelegate touchDelegate = new TouchDelegate(parentRect, rootView);
        // getParent returns a ViewParent, which at the top of a hierarchy is not a View, so the
        // cast is guarded.
        if (View.class.isInstance(rootView.getParent())) {
            ((View) rootView.getParent()).setTouchDelegate(touchDelegate);
        }

        // 发送
        sendButton.setOnClickListener(this);
        // Sending stays off until onTextChanged sees non-blank text while input is enabled.
        sendButton.setEnabled(false);

        // 文本框
        contentEdit = (EditText) rootView.findViewById(R.id.et_content);
        contentEdit.addTextChangedListener(this);
        contentEdit.setOnClickListener(this);

        // 语音
        recordButton.setVisibility(View.VISIBLE);
        textLayout.setVisibility(View.GONE);
        contentEdit.clearFocus();
        switchButton.setBackgroundResource(R.drawable.ic_btn_text);
        toggleKeyboard(false);
    }

    /**
     * Switches to text mode holding the given text but does not open the keyboard. setText fires
     * onTextChanged, which enables sending for non-blank text while input is enabled and cuts text
     * longer than 500 characters.
     */
    public final void showTextInput(String code) {
        contentEdit.setText(code);
        recordButton.setVisibility(View.GONE);
        textLayout.setVisibility(View.VISIBLE);
        contentEdit.requestFocus();
        switchButton.setBackgroundResource(R.drawable.ic_btn_voice);
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_switch_voice_and_text:
                // Only numbers that PhoneNumbers.isChinaMobile accepts, plus 12599, may switch
                // mode; for any other number a toast shows and the mode stays.
                if (!PhoneNumbers.isChinaMobile(contact.phoneNumber) && !"12599".equals(contact.phoneNumber)) {
                    Toast.makeText(activity, R.string.toast_not_suport, Toast.LENGTH_SHORT).show();
                    return;
                }
                // isShown is true only when the button and all its ancestors are visible, so a
                // hidden ancestor makes this read as text mode and the tap switches to voice mode.
                if (recordButton.isShown()) {
                    recordButton.setVisibility(View.GONE);
                    textLayout.setVisibility(View.VISIBLE);
                    contentEdit.requestFocus();
                    switchButton.setBackgroundResource(R.drawable.ic_btn_voice);
                    toggleKeyboard(true);
                } else {
                    recordButton.setVisibility(View.VISIBLE);
                    textLayout.setVisibility(View.GONE);
                    contentEdit.clearFocus();
                    switchButton.setBackgroundResource(R.drawable.ic_btn_text);
                    toggleKeyboard(false);
                }
                break;
            case R.id.btn_send:
                boolean available = true;
                // Send checks run in this order: a contact with a number, a supported number,
                // non-blank text, then a network connection. The first check that fails shows a
                // toast and stops the send.
                if (contact == null || TextUtils.isEmpty(contact.phoneNumber)) {
                    ToastUtil.cancelAll();
                    ToastUtil.makeText(activity, R.string.toast_not_support_no_contact, ToastUtil.DEFAULT_STYLE).show();
                    available = false;
                } else if (!PhoneNumbers.isChinaMobile(contact.phoneNumber) && !contact.phoneNumber.equals("12599")) {
                    Toast.makeText(rootView.getContext(), R.string.toast_not_suport, Toast.LENGTH_SHORT)
                            .show();
                    available = false;
                }

                if (!available) {
                    break;
                }

                String content = contentEdit.getText().toString();
                // Blank means empty after trim; for example, three spaces count as empty.
                if (TextUtils.isEmpty(content.trim())) {
                    Toast.makeText(rootView.getContext(), "内容不能为空", Toast.LENGTH_LONG).show();
                    break;
                }

                boolean isNetConnected = AppHelper.isNetworkConnected(activity);
                if (isNetConnected) {
                    boolean trim = false;
                    StringBuilder builder = new StringBuilder(content.length());
                    // Characters that AppUtils.isInvalidXmlChar rejects are dropped one by one;
                    // for example, with one rejected character between a and b, only "ab" is sent
                    // and a warning toast shows.
                    for (int index = 0; index < content.length(); ++index) {
                        char ch = content.charAt(index);
                        if (AppUtils.isInvalidXmlChar(ch)) {
                            trim = true;
                        } else {
                            builder.append(ch);
                        }
                    }
                    if (trim) {

                        Toast.makeText(activity, R.string.toast_has_unavlid_chars, Toast.LENGTH_SHORT)
                                .show();
                    }

                    // Text made only of rejected characters stops here: the warning toast already
                    // shown takes the place of the empty-content toast, and the field is cleared
                    // without sending.
                    if (TextUtils.isEmpty(builder.toString())) {
                        if (!trim) {
                            Toast.makeText(rootView.getContext(), "内容不能为空", Toast.LENGTH_LONG).show();
                        }
                        clearInput(v);
                        break;
                    }

                    // The first three characters of the number are passed to b_2.z to fill seq.
                    String toNumber = contact.phoneNumber;
                    String body = builder.toString();
                    VMessage message = VMessage.ofNumber(toNumber);
                    message.body = body;
                    message.dataType = 1;
                    message.type = 2;
                    message.state = 64;
                    message.read = 1;
                    String substring = toNumber.substring(0, 3);
                    message.seq = android.support.v4.app.b_2.z(substring);
                    saveAndSend(v, message);

                } else {
                    ToastUtil.cancelAll();
                    ToastUtil.makeText(activity, "当前网络已断开", ToastUtil.DEFAULT_STYLE).show();
                }
                break;
            case R.id.tv_call:
                // Calling needs a contact with a number. When the call tip setting is on, a dialog
                // asks first; otherwise b_2.b is called directly with the activity and the number.
                if (contact == null || TextUtils.isEmpty(contact.phoneNumber)) {
                    ToastUtil.cancelAll();
                    ToastUtil.makeText(activity, "请选择拨打的联系人", ToastUtil.DEFAULT_STYLE).show();
                    break;
                }
                boolean isCallTip = AppHelper.isCallTip();
                AppLogger.verbose("callTip:" + isCallTip);
                if (isCallTip) {
                    // The check box writes dontRemind through NoRemindCheckedListener, and
                    // ConfirmCallClickListener reads it to turn the tip off before calling.
                    new CustomDialog.Builder(activity).setTitleRes(R.string.dialog_default_title)
                            .setMessage("拨打该联系人?")
                            .setCheckBox("不再提示", new NoRemindCheckedListener(this))
                            .setPositiveButton(R.string.dialog_positive, new ConfirmCallClickListener(this))
                            .setNegativeButton(R.string.dialog_negative, new DismissClickListener(this))
                            .create().show();
                } else {
                    android.support.v4.app.b_2.b(activity, contact.phoneNumber);
                }

                break;
        }
    }

    /**
     * Shared by text sending and RecordResultTask. The message is reported to AnalyticsTracker
     * before the manager gets it, and the text field is emptied afterwards even for a voice
     * message.
     */
    final void saveAndSend(View v, VMessage msg) {
        AnalyticsTracker.sendMessageEvent(activity, msg);
        MessageManager messageHandler = VvmManager.getInstance().getMessageHandler();
        new MessageCallbackAdapter(this);
        messageHandler.sendMessage(msg);
        clearInput(v);
    }


    /**
     * Emptying the field fires onTextChanged, which disables the send button while input is
     * enabled.
     */
    private void clearInput(View v) {
        contentEdit.setText("");
    }

    /**
     * Showing asks the input method to open for contentEdit; hiding closes it for the window that
     * holds contentEdit.
     */
    public final void toggleKeyboard(boolean show) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (show) {
            inputMethodManager.showSoftInput(contentEdit, 0);
        } else {
            inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
        }
    }

    @Override
    public final void onComplete(String filePath, String fileName, long duration) {
        // runOnUiThread runs the task at once when already on the UI thread and posts it there
        // from any other thread, so saveAndSend always touches the views on the UI thread.
        activity.runOnUiThread(new RecordResultTask(this, filePath, fileName, duration));
    }

    public final void setContact(SimpleContact contact) {
        this.contact = contact;
        // A null contact passes an empty string, not null, to the record button.
        recordButton.setNum(contact == null ? "" : contact.phoneNumber);
    }

    public final RecordButton getRecordButton() {
        return recordButton;
    }


    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (inputEnabled) {
            // Send is enabled only for non-blank text; while input is disabled the button is left
            // as it is.
            sendButton.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
        }

        // Text over 500 characters is cut to its first 500 and the cursor is placed at the end;
        // for example, pasting 520 characters leaves 500 and shows a toast. The setText call runs
        // this method again with 500 characters, which passes the check.
        if (s.length() > 500) {
            String sub = s.toString().substring(0, 500);
            contentEdit.setText(sub);
            contentEdit.setSelection(500);
            Toast.makeText(contentEdit.getContext(), "超出500字限制", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    /**
     * Returns the text with leading and trailing whitespace trimmed, not the raw field content.
     */
    public final String getInputText() {
        return contentEdit.getText().toString().trim();
    }

    /**
     * Enabling restores the send state from the current text. Disabling turns off sending, the
     * switch and recording. For a number that is neither accepted by PhoneNumbers.isChinaMobile
     * nor 12599, disabling also sets a notice on the record button, so a contact must be set
     * before input is disabled.
     */
    public final void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
        switchButton.setEnabled(enabled);
        if (enabled) {
            sendButton.setEnabled(!TextUtils.isEmpty(contentEdit.getText().toString().trim()));
        } else {
            sendButton.setEnabled(false);
            if (!PhoneNumbers.isChinaMobile(contact.phoneNumber)) {
                if (!"12599".equals(contact.phoneNumber)) {
                    recordButton.setText("暂不支持对非中国移动用户发送消息");
                }
            }
        }
        recordButton.setEnabled(enabled);
    }

}
