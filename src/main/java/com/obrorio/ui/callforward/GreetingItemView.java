/*
 * Shows one greeting in a collapsible row and handles its select, share and bind panels. bind()
 * stores the Greeting and the GreetingItemActions host. It wires the play button to playback when
 * the greeting's file exists locally and to download otherwise, then asks the host to start a
 * download. The listener objects created with this view reach the greeting and actions fields that
 * bind sets, so bind must run before any click. When the context is a
 * CustomGreetingSelectActivity, the select panel returns the greeting to that activity. Otherwise
 * the select panel runs a chain of checks before asking the host to select the greeting.
 */
package com.obrorio.ui.callforward;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obrorio.R;
import com.obrorio.VvmManager;
import com.obrorio.contact.AuthorityStore;
import com.lornelia.data.GreetingBindRepository;
import com.obrorio.data.callforward.CallForward;
import com.obrorio.data.callforward.Greeting;
import com.obrorio.net.DownloadManager.DownloadCallback;
import com.obrorio.ui.BaseActivity;
import com.obrorio.ui.CustomGreetingSelectActivity;
import com.obrorio.ui.dialog.BaseDialogFragment;
import com.obrorio.util.AnalyticsTracker;
import com.obrorio.widget.ExpandCollapseView;
import com.obrorio.widget.RoundProgressBar;

import java.io.File;

public class GreetingItemView extends ExpandCollapseView implements View.OnClickListener {

    RoundProgressBar progressBar;
    private TextView numberText;
    private TextView contentText;
    private TextView tipText;
    private View selectView;
    private View shareView;
    private View bindView;

    /**
     * Both are null until bind sets them, and onClick dereferences them without a check.
     */
    Greeting greeting;
    GreetingItemActions actions;
    /**
     * Fixed once in init from the context type; it decides both the bind panel's visibility and
     * what the select panel does.
     */
    private boolean inSelectMode;
    private CallForward dataManager;

    int downloadIconRes;

    /**
     * These four listeners are built during field initialisation, before any constructor body
     * runs. The same objects are reused for every greeting this view is bound to.
     */
    DownloadStateListener downloadListener = new GreetingItemPlaybackCallback(this);
    View.OnClickListener playClickListener = new GreetingItemPlayClickListener(this);
    private OnClickListener downloadClickListener = new GreetingDownloadClickListener(this);
    DownloadCallback downloadCallback = new GreetingDownloadListener(this);


    public GreetingItemView(Context context) {
        super(context);
        // Children are inflated into this view before init, because init looks them up by id.
        inflate(context, R.layout.greeting_item_view, this);
        init();
    }

    public GreetingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.greeting_item_view, this);
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public GreetingItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.greeting_item_view, this);
        init();
    }

    /**
     * Inside a BaseActivity the activity's own toast method is used; any other context gets a
     * plain short Toast.
     */
    private void showToast(int resId) {
        if(getContext() instanceof BaseActivity){
            ((BaseActivity) getContext()).showToastRes(resId);
        } else {
            Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
        }
    }

    private void showToast(final String message) {
        if(getContext() instanceof BaseActivity){
            ((BaseActivity) getContext()).showToast(message);
        } else {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The static forwarders give other classes in the package access to the private toast methods.
     */
    static void showToast(GreetingItemView view, int resId) {
        view.showToast(resId);
    }

    static void showToast(GreetingItemView view, String message) {
        view.showToast(message);
    }

    private void init(){
        // In a layout-editor preview init does nothing, so the looked-up views and dataManager
        // stay null there.
        if(!isInEditMode()) {
            inSelectMode = getContext() instanceof CustomGreetingSelectActivity;

            dataManager = VvmManager.getInstance().getCallForwardManager();
            int colorPrimary = getResources().getColor(R.color.primary);
            int colorTextDefault = getResources().getColor(R.color.primary_text);
            int colorTextDisable = getResources().getColor(R.color.unable_text);

            downloadIconRes = R.drawable.btn_download_greeting;

            numberText = (TextView) findViewById(R.id.tv_number);
            tipText = (TextView) findViewById(R.id.greeting_view_tip);
            contentText = (TextView) findViewById(R.id.greeting_view_text);
            progressBar = (RoundProgressBar) findViewById(R.id.greeting_view_btn);
            findViewById(R.id.greeting_view_select_state);

            setOnClickListener(new GreetingExpandClickListener(this));

            findViewById(R.id.menu_choice);
            selectView = findViewById(R.id.vgSelect);
            shareView = findViewById(R.id.vgShare);
            bindView = findViewById(R.id.vgBind);

            selectView.setOnClickListener(this);
            shareView.setOnClickListener(this);
            bindView.setOnClickListener(this);
            // Binding to contacts is not offered while picking a greeting.
            bindView.setVisibility(inSelectMode ? GONE : VISIBLE);
        }
    }

    public Greeting getGreeting(){
        return greeting;
    }

    public final void bind(GreetingItemActions actions, Greeting greeting) {
        if(actions == null && greeting == null){
            throw new IllegalArgumentException("不可为null");
        }

        this.actions = actions;
        this.greeting = greeting;

        // getFilePath must not return null, since the File constructor throws on a null path.
        contentText.setText(greeting.getName());
        File file = new File(greeting.getFilePath());

        // A local file means the greeting is playable. The icon shows stop when the host reports
        // this greeting as playing, and clicks go to playClickListener. downloadListener reaches
        // playGreeting only in that playing case; otherwise null is passed. Without a file the
        // play icon is still shown, but clicks go to downloadClickListener.
        if (file.exists()) {
            boolean playing = actions.isPlaying(greeting);
            progressBar.setShowBottom(false);
            progressBar.setBackgroundResource(playing ? R.drawable.btn_stop_greeting_small
                    : R.drawable.btn_play_greeting_small);
            progressBar.setOnClickListener(playClickListener);

            actions.playGreeting(greeting, playing ? downloadListener : null);
        } else {
            progressBar.setShowBottom(false);
            progressBar.setBackgroundResource(R.drawable.btn_play_greeting_small);
            progressBar.setOnClickListener(downloadClickListener);
        }

        // Progress is reset and startDownload is called on every bind, including when the file
        // already exists.
        progressBar.setProgress(0L);
        actions.startDownload(greeting, downloadCallback);

        // state
        boolean isCurrent = actions.isSelected(greeting);
        if(inSelectMode){
            Intent i = ((CustomGreetingSelectActivity) getContext()).getIntent();
            CharSequence s = i.getStringExtra("greetingId");
            isCurrent = TextUtils.equals(s, greeting.getFileID());
        }

        // The tip line shows only for state 2, the same state that the select and bind panels
        // refuse with a toast.
        tipText.setVisibility(greeting.getState() == 2
                ? View.VISIBLE : View.GONE);

        if (!inSelectMode) {
            boolean isAuth = false;
            switch (greeting.getType()) {
                case 1:
                    isAuth = AuthorityStore.getInstance(getContext()).isAuthorized(9);
                    break;

                default:
                    isAuth = AuthorityStore.getInstance(getContext()).isAuthorized(7);
                    break;
            }

        }
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vgSelect:
                // In picking mode a state 2 greeting is refused. Otherwise the greeting goes back
                // under the "greeting" extra with RESULT_OK and the picking activity finishes;
                // inSelectMode guarantees the context is that activity.
                if (inSelectMode) {
                    if (greeting.getState() == 2) {
                        showToast("无法设置未通过审核的应答语");
                    } else {
                        // 选择录音对话框
                        Activity activity = (Activity) getContext();
                        Intent result = new Intent();
                        result.putExtra("greeting", getGreeting());
                        activity.setResult(Activity.RESULT_OK, result);
                        activity.finish();
                    }
                } else if (!actions.isSelected(greeting)) {

                    // The selection is cleared before any check, and each failing branch below
                    // clears it again before showing its dialog.
                    actions.clearSelection();
                    boolean isAuth = true;
                    // Only type 1 needs authority 9 here; other types keep isAuth true and go
                    // straight to the next check.
                    switch (greeting.getType()) {
                        case 1:
                            isAuth = AuthorityStore.getInstance(getContext()).isAuthorized(9);
                            break;

                        default:
                            break;
                    }

                    // The checks run in order: the type check above, authority 7, any forwarding
                    // enabled, state not 2, then the b_2.d check. Only when all of them pass is
                    // selectGreeting called and the entry recorded. Example: a type 1 greeting
                    // with authorities 9 and 7, forwarding on, state 0 and b_2.d true reaches
                    // selectGreeting. The same greeting with forwarding off gets the
                    // call-forward-disabled dialog instead.
                    if(!isAuth){
                        actions.clearSelection();

                        BaseDialogFragment.DialogHelper.showPermissionDialog(getContext(), R.string.content_dialog_no_greeting_permission, new OpenBusinessManageListener(this));
                        return;
                    }

                    // 判断使用权限
                    if(!AuthorityStore.getInstance(getContext()).isAuthorized(7)){
                        actions.clearSelection();

                        BaseDialogFragment.DialogHelper.showPermissionDialog(getContext(), R.string.content_dialog_no_sysgreeting_permission, new OpenBusinessManageSecondaryListener(this));
                    } else if (!dataManager.isAnyEnabled()) {
                        actions.clearSelection();
                        BaseDialogFragment.DialogHelper.showCallForwardDisabledDialog(getContext());
                    } else if(greeting.getState() == 2){
                            showToast("无法设置未通过审核的应答语");
                        } else if(!android.support.v4.app.b_2.d(getContext())){
                            showToast("当前网络不可用，请检查网络设置");
                        } else {
                            actions.selectGreeting(greeting);
                            AnalyticsTracker.setReplyVoiceEntry(2);
                        }

                }
                break;

            case R.id.vgShare:
                // When the b_2.d check fails, a toast is shown and the method returns before the
                // selection is cleared.
                if(!android.support.v4.app.b_2.d(getContext())){
                    showToast(R.string.toast_network_disconnect);
                    return;
                }

                actions.clearSelection();
                // The share link built from the file ID and the greeting's own URL both get the
                // same "&ft=2" suffix.
                String https = BaseDialogFragment.DialogHelper.getShareUrl(greeting.getFileID());
                BaseDialogFragment.DialogHelper.createShareDialog(getContext(), greeting.getName(), https + "&ft=2", greeting.getUrl() + "&ft=2").show();

                AnalyticsTracker.shareReplyVoiceToFriend();
                AnalyticsTracker.shareReplyVoiceEvent(2);
                break;

            case R.id.vgBind:
                // State 2 greetings cannot be bound; for any other state the checkCanBind result
                // goes to ContactSelectSubscriber with this view.
                if(greeting.getState() != 2){
                    GreetingBindRepository.getInstance().checkCanBind(getContext()).subscribe(new ContactSelectSubscriber(this));
                } else {
                    showToast("无法设置未通过审核的应答语");
                }
                break;
        }
    }

    /**
     * Exactly one of the two is visible: the progress bar while downloading, the number text
     * otherwise.
     */
    public final void showDownloadState(boolean isDownload){
        numberText.setVisibility(isDownload ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(isDownload ? View.VISIBLE : View.GONE);
    }

    public void setNum(String num) {
        numberText.setText(num);
    }

    /**
     * Host contract for a row. This class's own methods call isPlaying, playGreeting,
     * startDownload, isSelected, clearSelection and selectGreeting. The other methods are not
     * called in this class's own code.
     */
    public interface GreetingItemActions {
        void clearSelection();
        boolean isDownloading(Greeting greeting);
        void playGreeting(Greeting greeting, DownloadStateListener downloadListener);
        boolean canAutoPlay();
        boolean isPlaying(Greeting greeting);
        void startDownload(Greeting greeting, DownloadCallback downloadCallback);
        void selectGreeting(Greeting greeting);
        boolean isSelected(Greeting greeting);

        void startDownloadWithRetry(Greeting greeting, DownloadCallback downloadCallback, boolean isRetry);
        void attachDownloadListener(Greeting item, DownloadStateListener listener);
    }

    /**
     * 劫持播放状态，用做界面交互处理之用
     */
    public interface DownloadStateListener {
        /**
         * bind passes GreetingItemPlaybackCallback, built with this view, to playGreeting as this
         * listener, and only while the greeting is playing.
         */
        void onDownloadStarted();
        void onDownloadFinished();
    }

}
