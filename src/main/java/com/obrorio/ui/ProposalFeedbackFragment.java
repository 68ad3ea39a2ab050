/*
 * Collects free-text feedback and lists contact lines that copy to the clipboard on long press.
 * Submission comes from a menu item with id 2 or from a button. Both reject blank, offline or
 * over-limit input, strip UTF-16 units outside the allowed ranges, and pass non-empty text to
 * submitFeedback. That method sets the submitting and pending flags, shows a progress dialog and
 * runs FeedbackSubmitTask on the thread pool; the static clear helpers reset those flags. On view
 * creation, show_text restores a saved draft unless the marker written by a submit attempt is
 * present.
 */
package com.obrorio.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.task.ThreadPools;
import com.obrorio.ui.fragment.BaseFragment;
import com.obrorio.util.AppHelper;

public class ProposalFeedbackFragment extends BaseFragment implements
        View.OnClickListener, View.OnLongClickListener {

    /**
     * Set in onAttach by a cast, so hosting this fragment in any other activity throws
     * ClassCastException.
     */
    ProposalFeedbackActivity activity;
    EditText contentEdit;
    Button submitButton;
    /**
     * When true, both submit paths show the out-of-range toast instead of sending.
     */
    boolean wordLimitExceeded;
    // 是否正在提交反馈
    boolean submitting;
    // 是否正在提交反馈
    boolean feedbackPending;
    final Handler feedbackHandler = new FeedbackHandler(this);
    // 客服相关文本
    // TODO: 将文本放在xml中
    private TextView qqQunText;
    private TextView weixinText;
    private TextView sinaText;
    private TextView kefuQqText;

    /**
     * Each clear helper resets one flag and returns its new value, false. Clearing submitting
     * reopens the guard in submitFeedback.
     */
    static boolean clearSubmitting(ProposalFeedbackFragment fragment, boolean value) {
        fragment.submitting = false;
        return false;
    }

    static boolean clearFeedbackPending(ProposalFeedbackFragment fragment, boolean value) {
        fragment.feedbackPending = false;
        return false;
    }

    static boolean clearWordLimitExceeded(ProposalFeedbackFragment fragment, boolean value) {
        fragment.wordLimitExceeded = false;
        return false;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (ProposalFeedbackActivity) activity;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, android.view.MenuInflater inflater) {
        // Cleared first so that the submit item, id 2, is the only entry, always shown as an
        // action.
        menu.clear();
        MenuItem item = menu.add(Menu.NONE, 2, 0, "提交");
        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 2:
                // Checks run in this order: blank after trim, draft marker written, connectivity,
                // word limit. Each failure toasts and stops, and the marker is written even when a
                // later check fails.
                if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
                    Toast.makeText(activity, getResources().getText(R.string.toast_submit_content_not_empty), Toast.LENGTH_SHORT).show();
                    break;
                }
                if (!TextUtils.isEmpty(contentEdit.getText())) {
                    // Tells show_text that a submit was attempted, so the next view opens with an
                    // empty box instead of the saved draft.
                    activity.getSharedPreferences("label", 0).edit().putString("label1", "onSimulateCallforward").commit();
                }
                if (!AppHelper.isNetworkConnected(activity)) {
                    Toast.makeText(activity, getResources().getText(R.string.content_dialog_setting_faild), Toast.LENGTH_SHORT).show();
                    break;
                }
                if (wordLimitExceeded) {
                    Toast.makeText(activity, getString(R.string.toast_words_out_of_range), Toast.LENGTH_SHORT).show();
                    break;
                }
                String src = contentEdit.getText().toString().trim();
                StringBuilder sb = new StringBuilder(src.length());
                // 是否含有表情等不支持的字符
                boolean hasInvalid = false;
                // Keeps only UTF-16 units in 0x0000–0xD7FF and 0xE000–0xFFFD. Surrogate halves,
                // which encode characters above U+FFFF such as emoji, are dropped, as are 0xFFFE
                // and 0xFFFF. For example, "ok" followed by one emoji becomes "ok" with hasInvalid
                // true.
                for (int i = 0; i < src.length(); i++) {
                    char codePoint = src.charAt(i);
                    AppLogger.info(codePoint);
                    if ((codePoint >= 0x0000 && codePoint <= 0xD7FF)
                            || (codePoint >= 0xE000 && codePoint <= 0xFFFD)) {
                        sb.append(codePoint);
                    } else {
                        hasInvalid = true;
                    }
                }
                String text = sb.toString();
                // The invalid-characters toast shows only when nothing is left; mixed input is
                // sent with the dropped units removed.
                if (hasInvalid && TextUtils.isEmpty(text)) {
                    Toast.makeText(activity, R.string.toast_has_unavlid_chars, Toast.LENGTH_SHORT).show();
                }
                AppLogger.info("text " + text);
                if (!TextUtils.isEmpty(text)) {
                    submitFeedback(text);
                }
                break;
            // This branch never sends anything; when nothing is pending it only toasts about being
            // offline or about empty input.
            case R.id.menu_inbox_creat_message:
                if (!feedbackPending) {
                    if (!AppHelper.isNetworkConnected(activity)) {
                        Toast.makeText(activity, getResources().getText(R.string.toast_check_network2), Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(contentEdit.getText())) {
                        Toast.makeText(activity, getResources().getText(R.string.toast_submit_content_not_empty), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public static ProposalFeedbackFragment newInstance() {
        return new ProposalFeedbackFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity.setTitle(getResources().getText(R.string.button_feedback));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, null);
        contentEdit = (EditText) view.findViewById(R.id.ed_feedback);
        submitButton = (Button) view.findViewById(R.id.btn_feedback);
        contentEdit.addTextChangedListener(textWatcher);
        submitButton.setOnClickListener(this);
        qqQunText = (TextView) view.findViewById(R.id.tvQqQun);
        weixinText = (TextView) view.findViewById(R.id.tvWeiXin);
        sinaText = (TextView) view.findViewById(R.id.tvSina);
        kefuQqText = (TextView) view.findViewById(R.id.tvKeFuQq);
        // Contact values are appended to the layout's label text. onLongClick copies the same
        // literals, so the two places must change together.
        qqQunText.setText(qqQunText.getText() + "123456789");
        weixinText.setText(weixinText.getText() + "example_account");
        sinaText.setText(sinaText.getText() + "@ExampleVoicemail");
        kefuQqText.setText(kefuQqText.getText() + "100000000");
        qqQunText.setOnLongClickListener(this);
        weixinText.setOnLongClickListener(this);
        sinaText.setOnLongClickListener(this);
        kefuQqText.setOnLongClickListener(this);
        // Runs after contentEdit is found, since it fills that field.
        show_text();
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_feedback:
                // Same checks as the menu item, except that offline shows a message through the
                // activity and input made only of dropped units is discarded without a toast.
                if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
                    Toast.makeText(activity, getResources().getText(R.string.toast_submit_content_not_empty), Toast.LENGTH_SHORT).show();
                } else {
                    if (!TextUtils.isEmpty(contentEdit.getText())) {
                        activity.getSharedPreferences("label", 0).edit().putString("label1", "onSimulateCallforward").commit();
                    }
                    if (!AppHelper.isNetworkConnected(activity)) {
                        activity.showMessage(getResources().getString(R.string.content_dialog_setting_faild));
                    } else if (wordLimitExceeded) {
                        Toast.makeText(activity, getString(R.string.toast_words_out_of_range), Toast.LENGTH_SHORT).show();
                    } else {
                        // 获取输入框中的文本
                        String src = contentEdit.getText().toString().trim();
                        StringBuilder sb = new StringBuilder(src.length());
                        for (int i = 0; i < src.length(); i++) {
                            char codePoint = src.charAt(i);
                            AppLogger.info(codePoint);
                            if ((codePoint >= 0x0000 && codePoint <= 0xD7FF)
                                    || (codePoint >= 0xE000 && codePoint <= 0xFFFD)) {
                                sb.append(codePoint);
                            }
                        }
                        String text = sb.toString();
                        AppLogger.verbose("text " + text);
                        if (!TextUtils.isEmpty(text)) {
                            submitFeedback(text);
                        }

                    }
                }
                break;

        }
    }

    /**
     * submitting rejects further calls until clearSubmitting resets it; while feedbackPending is
     * set, the menu_inbox_creat_message branch stays silent.
     */
    private void submitFeedback(String content) {
        AppLogger.info("isSubmitting " + submitting);
        if (submitting) {
            AppLogger.info("return");
            return;
        }
        submitting = true;
        feedbackPending = true;
        activity.showProgressDialog("正在提交...");
        ThreadPools.execute(new FeedbackSubmitTask(this, content));
    }

    /**
     * Initialized during construction, before onCreateView adds it to contentEdit.
     */
    private final TextWatcher textWatcher = new FeedbackTextWatcher(this);




    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.tvQqQun: copyToClipboard("123456789", "成功复制和留言QQ群");
                break;
            case R.id.tvKeFuQq: copyToClipboard("100000000", "成功复制客服QQ号");
                break;
            case R.id.tvWeiXin: copyToClipboard("example_account", "成功复制和留言微信公众号");
                break;
            case R.id.tvSina: copyToClipboard("@ExampleVoicemail", "成功复制和留言新浪微博");
                break;
        }
        // Returns true for every view, consuming the long click even for ids not listed.
        return true;
    }




    /**
     * Uses the android.text ClipboardManager, whose setText replaces the clip with plain text.
     */
    private void copyToClipboard(String txt,String tip) {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(txt);
        Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
    }

    private void show_text(){
        String new_text = activity.getSharedPreferences("feedBack", 0).getString("text", "").trim();
        // With the marker set, the box starts empty and the marker is cleared, so only the first
        // view after a submit attempt skips the draft. Otherwise the trimmed draft from "feedBack"
        // is shown with the cursor at its end.
        if (activity.getSharedPreferences("label", 0).getString("label1", "").equals("onSimulateCallforward")){
            contentEdit.setText("");
            activity.getSharedPreferences("label", 0).edit().putString("label1", "").commit();
        } else {
            contentEdit.setText(new_text);
            contentEdit.setSelection(new_text.length());
        }
    }
}
