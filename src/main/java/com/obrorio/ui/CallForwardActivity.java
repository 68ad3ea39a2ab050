/*
 * Settings screen with three switches for call forwarding: when unreachable, when there is no
 * answer, and when busy. refreshState reads which switches are authorized from AuthorityStore and
 * their on/off state from the CallForward manager, then sets them without firing the listener. A
 * toggle is reverted when offline, becomes an order-guide dialog when unauthorized, and otherwise
 * becomes a ForwardSwitchTask subclass. That task may ask for confirmation first, then bumps
 * settingCount and queues its request on a single-thread executor, so requests run one at a time
 * in submission order. While settingCount is nonzero, forwarding-change events do not reset the
 * switches.
 */
package com.obrorio.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.b_2;
import android.view.View;
import android.widget.CompoundButton;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.VvmManager;
import com.obrorio.account.UserInfoManager;
import com.obrorio.contact.AuthorityStore;
import com.obrorio.data.callforward.CallForward;
import com.obrorio.data.callforward.CallForwardImpl;
import com.obrorio.net.ResultEntity;
import com.obrorio.ui.callforward.CallforwardTOAndoirdCallforward;
import com.obrorio.ui.dialog.CustomDialog;
import com.obrorio.widget.item.OptionItem;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CallForwardActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private View forwardSettingView;
    private OptionItem unreachedItem;
    private OptionItem missCallItem;
    private OptionItem busyingItem;
    /**
     * Single-threaded, so switch requests never overlap and run in the order they were submitted.
     */
    private ExecutorService executor;
    private boolean unreachedEnabled;
    private boolean missCallEnabled;
    private boolean dndEnabled;
    /**
     * Incremented by each execute(). onForwardChanged refreshes only while it is zero, so a
     * reported state cannot overwrite switches that have requests in flight.
     */
    int settingCount;

    private Dialog orderDialog;
    /**
     * Static flag that is read and cleared in onResume. When it is set, the busy switch is turned
     * on with its listener still attached.
     */
    public static boolean openBusyingPending = false;

    /**
     * Intent extra key. A value of 0, or no extra at all, means no prompt toast.
     */
    public static String extraType = "type";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_virtual_voice_mail);
        setContentView(R.layout.activity_call_forward);
        executor = Executors.newSingleThreadExecutor();
        unreachedItem = (OptionItem) findViewById(R.id.oiUnreached);
        missCallItem = (OptionItem) findViewById(R.id.oiMissCall);
        busyingItem = (OptionItem) findViewById(R.id.oiBusying);
        forwardSettingView= findViewById(R.id.vgPhoneCallForwardSetting);
        unreachedItem.setOnCheckedChangeListener(this);
        missCallItem.setOnCheckedChangeListener(this);
        busyingItem.setOnCheckedChangeListener(this);
        unreachedItem.setSwitchSaveEnabled(false);
        missCallItem.setSwitchSaveEnabled(false);
        busyingItem.setSwitchSaveEnabled(false);
        forwardSettingView.setOnClickListener(this);
        // Switches are set from the current state before any intent toast is shown.
        refreshState();
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.getIntExtra(extraType, 0) == 0){
            return;
        }
        // Only types 1 and 2 show a toast. Other nonzero values are ignored.
        switch (intent.getIntExtra(extraType, 0)){
            case 1:
                showToastRes(R.string.toast_please_open_call_forward);
                break;
            case 2:
                showToastRes(R.string.toast_please_open_unreachable_call_forward);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogger.info("OPEN_BUSYING " + openBusyingPending);
        if (openBusyingPending) {
            // The flag is cleared before the switch changes, so the request happens only once.
            openBusyingPending = false;
            // Skipped when the switch is already on, so no request is sent for a state that is
            // already shown.
            if (!busyingItem.isSwitchChecked()){
                busyingItem.setChecked(true);
            }
        }
    }

    /**
     * One pending toggle. It holds the target switch, the desired state, the confirm message and
     * whether to confirm. Subclasses supply the request through createRequest.
     */
    public abstract class ForwardSwitchTask {

        final CallForwardActivity activity = CallForwardActivity.this;
        OptionItem item;
        /**
         * Boxed, and unboxed in execute(), so it must not be null.
         */
        Boolean enabled;
        private int messageRes;
        private boolean needConfirm;
        boolean pending;

        public ForwardSwitchTask(OptionItem item,Boolean enable, int messageRes, boolean needConfirm){
            this.item = item;
            this.enabled = enable;
            this.messageRes = messageRes;
            this.needConfirm = needConfirm;
        }

        public abstract ResultEntity createRequest(boolean enable);


        public final void execute(){
            // The count rises before the request is queued, which blocks refreshes from
            // forwarding-change events right away.
            settingCount++;
            pending = true;
            // The loading text depends on the direction: one message for turning on, another for
            // turning off.
            if(enabled){
                showLoading("正在开启,请耐心等待...");
            }else{
                showLoading("正在关闭,请耐心等待...");
            }

            executor.execute(new CallForwardActivityRequestRunnable(this));
        }

        public final void executeWithConfirm(){
            // Without confirmation the request starts immediately. Otherwise the dialog's two
            // buttons and its dismiss listener each receive this task.
            if (!needConfirm) {
                execute();
                return;
            }
            // Overwrites the shared orderDialog field, which showOrderGuideDialog also uses.
            orderDialog = new CustomDialog.Builder(CallForwardActivity.this).setTitleRes(R.string.title_notify)
                    .setMessageRes(messageRes)
                    .setPositiveButton(R.string.dialog_positive, new CallForwardActivityCancelListener(this))
                    .setNegativeButton(R.string.dialog_negative, new CallForwardActivityRevertListener(this)).create();
            orderDialog.setOnDismissListener(new CallForwardActivityRevertOnDismissListener(this));
            orderDialog.show();
        }

    }

    @Override
    protected final void exitScreen() {
        finish();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public static void start(Context context) {
        start(context,0);
    }

    /**
     * A type of 0 is not put in the intent, and handleIntent reads the missing extra as 0.
     */
    public static void start(Context context, int type){
        Intent intent = new Intent(context, CallForwardActivity.class);
        if (type != 0) {
            intent.putExtra(extraType, type);
        }
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            // CLEAR_TOP removes activities above an existing instance of this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForwardChanged(CallForwardImpl callForward){
        AppLogger.info("呼转状态变更"+" settingCount " + settingCount);
        // Refreshes only when no switch request has been started.
        if(settingCount==0){
            refreshState();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // When this check fails, the disconnect toast is shown and the switch flips back to
        // !checked. The listener is detached during the flip so the revert does not come back into
        // this method.
        if (!b_2.d(this)) {
            showToastRes(R.string.toast_network_disconnect);
            boolean checked1;
            if (checked) {
                checked1 = false;
            } else {
                checked1 = true;
            }
            compoundButton.setOnCheckedChangeListener(null);
            compoundButton.setChecked(checked1);
            compoundButton.setOnCheckedChangeListener(this);
            return;
        }
        CallForward callForwardManager = VvmManager.getInstance().getCallForwardManager();
        // The default message for turning forwarding on. Branches below replace it for turning
        // off.
        int messageRes = R.string.content_dialog_open_call_forward_tip;
        boolean needConfirm;

        // Each case handles one switch. An unauthorized switch shows the order guide and reverts,
        // and an authorized one builds its request task.
        switch (compoundButton.getId()) {
            case R.string.content_callforward_unreach_title:
                AppLogger.info("无法接通时呼转");
                if (!unreachedEnabled) {
                    showOrderGuideDialog();
                    setItemCheckedSilently(unreachedItem, !checked);
                }else{
                    // Turning off always asks for confirmation, with the close message. Turning on
                    // skips confirmation when isBossJf() is true. For example, checked=true and
                    // isBossJf()=false keeps needConfirm=true with the default open tip.
                    needConfirm = true;
                    if (!checked) {
                        messageRes = R.string.content_dialog_close_call_forward_unreach;
                    } else if (UserInfoManager.getInstance().isBossJf()) {
                        messageRes = R.string.content_dialog_close_call_forward_unreach;
                        needConfirm = false;
                    }
                    new CallForwardActivitySetRequest(this,unreachedItem, checked, messageRes, needConfirm, callForwardManager).executeWithConfirm();
                }
                break;
            case R.string.content_callforward_misscall_title:
                AppLogger.info("无人接听时呼转");
                if ( !missCallEnabled ){
                    showOrderGuideDialog();
                    setItemCheckedSilently(missCallItem,!checked);
                }else{
                    // Same rules as the unreachable case. Turning on confirms with the open tip
                    // unless isBossJf() is true, and turning off confirms with the missed-call
                    // close message.
                    if(checked){
                        if(!UserInfoManager.getInstance().isBossJf()){
                            needConfirm = true;
                        }else{
                            messageRes = R.string.content_dialog_close_call_forward_misscall;
                            needConfirm = false;
                        }
                    }else{
                        messageRes = R.string.content_dialog_close_call_forward_misscall;
                        needConfirm = true;
                    }
                    new CallForwardActivityUpdateRequest(this,missCallItem,checked,messageRes, needConfirm,callForwardManager).executeWithConfirm();
                }
                break;
            case R.string.content_callforward_dnd_title:
                AppLogger.info("占线时呼转");
                if( !dndEnabled ){
                    showOrderGuideDialog();
                    setItemCheckedSilently(busyingItem,!checked);
                }else{
                    // Same confirmation rules again, using the busy (dnd) close message when
                    // turning off.
                    if(checked){
                        if(!UserInfoManager.getInstance().isBossJf()){
                            needConfirm = true;
                        }else{
                            messageRes = R.string.content_dialog_close_call_forward_dnd;
                            needConfirm = false;
                        }
                    }else{
                        messageRes = R.string.content_dialog_close_call_forward_dnd;
                        needConfirm = true;
                    }
                    new CallForwardActivityCancelRequest(this,busyingItem,checked,messageRes,needConfirm,callForwardManager).executeWithConfirm();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.vgPhoneCallForwardSetting:
                startActivity(new Intent(this,CallforwardTOAndoirdCallforward.class));
                break;
            default:
                break;
        }
    }



    private void showOrderGuideDialog(){
        // Built fresh on each call and stored in the shared orderDialog field. The dismiss
        // listener set below receives this activity.
        orderDialog = new CustomDialog.Builder(this)
                .setTitleRes(R.string.title_notify)
                .setMessageRes(R.string.content_dialog_callforward_guice_order)
                .setPositiveButton(R.string.button_go_to_order, new CallForwardActivityBusinessManageListener(this))
                .setNegativeButton(R.string.dialog_negative,new CallForwardActivityCloseListener(this))
                .create();
        orderDialog.setOnDismissListener(new CallForwardActivityRefreshOnDismissListener(this));
        orderDialog.show();
    }

    final void setItemCheckedSilently(OptionItem item, boolean checked){
        // Detaching the listener keeps onCheckedChanged from firing, so a programmatic change
        // never starts a request or a confirm dialog.
        item.setOnCheckedChangeListener(null);
        item.setChecked(checked);
        item.setOnCheckedChangeListener(this);
    }

    final void refreshState(){
        CallForward callForwardManager = VvmManager.getInstance().getCallForwardManager();
        AppLogger.info("当前模式:%s",callForwardManager.toString());
        // Authorization codes 3, 1 and 5 map to the missed-call, unreachable and busy switches, as
        // the assignments show.
        missCallEnabled = AuthorityStore.getInstance(this).isAuthorized(3);
        unreachedEnabled = AuthorityStore.getInstance(this).isAuthorized(1);
        dndEnabled = AuthorityStore.getInstance(this).isAuthorized(5);
        AppLogger.info("可用状态:防漏话%s,免打扰%s,不可及%s",missCallEnabled,unreachedEnabled,dndEnabled);
        // Switch positions come from the manager's reported state and are set silently.
        setItemCheckedSilently(unreachedItem,callForwardManager.isUnreachable());
        setItemCheckedSilently(missCallItem,callForwardManager.isMissedCallEnabled());
        setItemCheckedSilently(busyingItem,callForwardManager.isDndEnabled());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserInfoManager userManager){
        // Any posted UserInfoManager event triggers a refresh, whatever the value of settingCount.
        refreshState();
    }

    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        AppLogger.info("requestCode " + requestCode + " resultCode " + resultCode);
    }

    Handler mainHandler = new Handler();

    @Override
    protected void onDestroy(){
        super.onDestroy();
        hideLoading();
        EventBus.getDefault().unregister(this);
        // shutdown lets queued requests finish but rejects new ones. An execute() after this would
        // throw RejectedExecutionException.
        executor.shutdown();
    }

}
