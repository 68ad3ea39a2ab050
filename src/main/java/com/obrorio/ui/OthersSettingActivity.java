/*
 * Shows a settings screen of assorted call and message options. The activity attaches
 * OthersSettingFragment once. The fragment loads each switch from preferences or the account in
 * onCreateView, then writes user toggles back through onCheckedChanged. The message summary option
 * is asynchronous: applySystemMessageAbstract guards with a pending flag, shows a loading dialog
 * and queues a worker task, while applyVoxTxtResult stores a result and posts a UI refresh. An
 * EventBus subscriber and a SharedPreferences listener keep switches in step with changes made
 * elsewhere; the listener is registered in onCreateView and unregistered in onDestroyView.
 */
package com.obrorio.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.account.ActiveState;
import com.obrorio.account.UserInfoManager;
import com.obrorio.contextual.ContactUploader;
import com.obrorio.service.IncomingCallService;
import com.obrorio.task.ThreadPools;
import com.obrorio.ui.assiststant.EmailAssistant;
import com.obrorio.ui.callforward.CallforwardTOAndoirdCallforward;
import com.obrorio.ui.dialog.CustomDialog;
import com.obrorio.ui.fragment.BaseFragment;
import com.obrorio.util.AnalyticsTracker;
import com.obrorio.util.AppHelper;
import com.obrorio.widget.item.OptionItem;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A thin host: the title and the fragment are its whole content, and exitScreen only finishes it.
 */
public class OthersSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("辅助功能");
        // Runs only on first creation. After a configuration change the fragment manager restores
        // the existing fragment, and replacing it again would drop that instance and its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new OthersSettingFragment()).commit();
        }
    }

    @Override
    protected final void exitScreen() {
        finish();
    }

    /**
     * Reacts to three sources: switch toggles, clicks on the call forward row, and changes in
     * "com.obrorio.setting_preferences" while the view exists.
     */
    public static class OthersSettingFragment extends BaseFragment implements SharedPreferences.OnSharedPreferenceChangeListener,
            View.OnClickListener, CompoundButton.OnCheckedChangeListener {
        private SwitchCompat intoVoiceInboxSwitch;
        private SwitchCompat matchingAddressSwitch;
        private SwitchCompat assistantSwitch;
        /**
         * Row and divider for silent association. onActivityCreated shows or hides both together,
         * showing them only when the active state is ONEKEY.
         */
        private View silenceAssociateView;
        private View silenceAssociateDividerView;

        private OptionItem wordVoiceDisplayItem;
        /**
         * Package-private, unlike the other items, so the static helpers can reach it. It is also
         * the view that results are posted on.
         */
        OptionItem systemMessageAbstractItem;

        private OptionItem incomingCallDialogItem;
        private OptionItem contextualModelItem;

        private View phoneCallForwardView;

        // 存放上次设置的值
        boolean lastSystemMessageAbstract;

        // 是否正在设置选项
        boolean systemMessageAbstractPending;


        /**
         * Created in onCreate, which runs before onCreateView, so it exists before the assistant
         * switch listener is attached.
         */
        private EmailAssistant emailAssistant;

        /**
         * Stores the result for the summary option in the account first. It then hands the UI
         * update to OthersSettingCheckTask through View.post, which runs on the main thread.
         */
        static void applyVoxTxtResult(OthersSettingFragment fragment, boolean isOpen) {
            AppLogger.info("isOpen " + isOpen);
            // The account value is written before the post, so later checks against isVoxTxt, in
            // applySystemMessageAbstract or onEventMainThread, already see the new result.
            UserInfoManager.getInstance().setVoxTxt(isOpen);
            fragment.systemMessageAbstractItem.post(new OthersSettingCheckTask(fragment, isOpen));
        }

        /**
         * Sets messageAbstractChanged and returns true whatever value is given.
         */
        static boolean markMessageAbstractChanged(OthersSettingFragment fragment, boolean value) {
            fragment.messageAbstractChanged = true;
            return true;
        }

        /**
         * Ends the pending state so applySystemMessageAbstract accepts new requests; returns the
         * flag's new value, false.
         */
        static boolean clearSystemMessageAbstractPending(OthersSettingFragment fragment, boolean value) {
            fragment.systemMessageAbstractPending = false;
            return false;
        }

        /**
         * Re-syncs the summary switch with the account value; does nothing if the item has not
         * been found yet.
         */
        static void refreshSystemMessageAbstract(OthersSettingFragment fragment) {
            if (fragment.systemMessageAbstractItem != null) {
                fragment.systemMessageAbstractItem.setChecked(UserInfoManager.getInstance().isVoxTxt());
            }
        }

        /**
         * Static route into the private apply method, keeping its pending and unchanged-value
         * guards.
         */
        static void requestSystemMessageAbstract(OthersSettingFragment fragment, boolean isChecked) {
            fragment.applySystemMessageAbstract(isChecked);
        }

        /**
         * Delivered on the main thread for each posted UserInfoManager. The switch is set only
         * when it differs from the account value, which avoids a redundant setChecked.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(UserInfoManager user) {
            AppLogger.info("user " + user);
            if (systemMessageAbstractItem != null) {
                if (systemMessageAbstractItem.isSwitchChecked() != user.isVoxTxt()) {
                    systemMessageAbstractItem.setChecked(user.isVoxTxt());
                }
            }
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            AppLogger.info("改变的key :%s", key);
            // Only two keys are mirrored: the silent voice-box flag and the incoming-call flag.
            // The incoming-call key ends in the current uid, so with uid 42 only
            // "is_show_incoming_call_dialog_42" matches and changes for other accounts are
            // ignored.
            if (key.equals("silent_into_voice_box")) {
                if (intoVoiceInboxSwitch != null) {
                    intoVoiceInboxSwitch.setChecked(AppHelper.isSilentIntoVoiceBox());
                }
            } else if (("is_show_incoming_call_dialog_" + UserInfoManager.getInstance().getUid()).equals(key)) {
                if (incomingCallDialogItem != null) {
                    boolean checked = AppHelper.isShowIncomingCallDialog();
                    // Compared first so that an equal stored value does not cause another
                    // setChecked.
                    if (incomingCallDialogItem.isSwitchChecked() != checked) {
                        incomingCallDialogItem.setChecked(checked);
                    }
                }

            }
        }

        /**
         * While a request is in flight, only the latest wanted value is kept in
         * lastSystemMessageAbstract and nothing is sent. With no request pending, a value equal to
         * the account's is dropped. Otherwise the value is kept, the pending flag set, a loading
         * dialog shown and the set task queued. For example, with the account at false, turning
         * the switch on sends a request for true; turning it off before that ends only stores
         * false. This method never clears the flag; clearSystemMessageAbstractPending does.
         */
        private void applySystemMessageAbstract(boolean isChecked) {
            AppLogger.info("isChecked " + isChecked);
            if (systemMessageAbstractPending) {
                lastSystemMessageAbstract = isChecked;
                AppLogger.info("return lastSetOpenShortMessageTranslate " + lastSystemMessageAbstract);
                return;
            }
            if (isChecked == UserInfoManager.getInstance().isVoxTxt()) {
                AppLogger.info("return isChecked==SettingUtil.getUserValue(SettingUtil.IS_SHOW_SYSTEM_MESSAGE_ABSTRACT,false)");
                return;
            }
            lastSystemMessageAbstract = isChecked;
            // Set before the task is queued, so a second toggle arriving meanwhile takes the early
            // return above.
            systemMessageAbstractPending = true;
            showLoadingDialog("");
            ThreadPools.execute(new OthersSettingTranslateSetTask(this, isChecked));
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            emailAssistant = EmailAssistant.create(getActivity());
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_others_setting, container, false);
            intoVoiceInboxSwitch = (SwitchCompat) view.findViewById(R.id.cb_isautomatic_intoVoiceInbox);
            matchingAddressSwitch = (SwitchCompat) view.findViewById(R.id.cb_isautomatic_matching_address);
            assistantSwitch = (SwitchCompat) view.findViewById(R.id.cb_assistant);
            silenceAssociateView = view.findViewById(R.id.vgSilenceAssociate);
            // These two listeners are attached before setChecked. When a stored value is true, the
            // change runs onCheckedChanged and writes that value back. The address switch gets its
            // listener only after its value is set.
            intoVoiceInboxSwitch.setOnCheckedChangeListener(this);
            assistantSwitch.setOnCheckedChangeListener(this);
            assistantSwitch.setChecked(EmailAssistant.isEnabled());
            intoVoiceInboxSwitch.setChecked(AppHelper.isSilentIntoVoiceBox());
            matchingAddressSwitch.setChecked(AppHelper.getBooleanForAccount("matching_address_to_send", false));
            // The same file that onDestroyView unregisters from; the listener is live only between
            // view creation and view destruction.
            SharedPreferences pref = getActivity().getSharedPreferences("com.obrorio.setting_preferences",
                    Context.MODE_PRIVATE);
            pref.registerOnSharedPreferenceChangeListener(this);
            matchingAddressSwitch.setOnCheckedChangeListener(this);

            wordVoiceDisplayItem = (OptionItem) view.findViewById(R.id.oiWordVoiceDisplay);
            systemMessageAbstractItem = (OptionItem) view.findViewById(R.id.oiSystemMessageAbstract);
            incomingCallDialogItem = (OptionItem) view.findViewById(R.id.oiIncomingCallDialog);
            contextualModelItem = (OptionItem) view.findViewById(R.id.oiContextualModel);
            // Word voice and contextual notification pass true as the fallback; the other two
            // items read their state through their own helpers.
            wordVoiceDisplayItem.setChecked(AppHelper.getBoolean("is_show_word_voice", true));
            systemMessageAbstractItem.setChecked(UserInfoManager.getInstance().isVoxTxt());
            incomingCallDialogItem.setChecked(AppHelper.isShowIncomingCallDialog());
            contextualModelItem.setChecked(AppHelper.getBoolean("show_contextual_model_notification", true));

            // Attached after the initial values are set, so populating the four items is not
            // handled as user toggles.
            wordVoiceDisplayItem.setOnCheckedChangeListener(this);
            systemMessageAbstractItem.setOnCheckedChangeListener(this);
            incomingCallDialogItem.setOnCheckedChangeListener(this);
            contextualModelItem.setOnCheckedChangeListener(this);
            phoneCallForwardView = view.findViewById(R.id.vgPhoneCallForwardSetting);
            phoneCallForwardView.setOnClickListener(this);
            View incomingCallDialogContainer = view.findViewById(R.id.vgIncomingCallDialog);

            silenceAssociateDividerView = view.findViewById(R.id.iSilenceAssociateDivider);
            // Starts equal to what the switch shows, which is the account value read above.
            lastSystemMessageAbstract = systemMessageAbstractItem.isSwitchChecked();
            // The query task is queued only when online; offline, the switch keeps the locally
            // stored account value.
            if (AppHelper.isNetworkConnected(getAppContext())) {
                ThreadPools.execute(new OthersSettingTranslateQueryTask(this));
            }
            return view;
        }

        @Override
        public void onResume() {
            super.onResume();
            // Page timing here is paired with pageEnd in onPause.
            AnalyticsTracker.pageStart(this);
        }

        @Override
        public void onPause() {
            super.onPause();
            AnalyticsTracker.pageEnd(this);
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Pairs with the registration in onCreateView; without it, preference changes would
            // keep reaching a fragment whose views are gone.
            getActivity().getSharedPreferences("com.obrorio.setting_preferences",
                    Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            // Runs after onCreateView, so both views used below are already found.
            super.onActivityCreated(savedInstanceState);
            // 根据情况判断是否显示静默关联
            if (UserInfoManager.getInstance().getActiveState() == ActiveState.ONEKEY) {
                silenceAssociateView.setVisibility(View.VISIBLE);
                silenceAssociateDividerView.setVisibility(View.VISIBLE);
            } else {
                silenceAssociateView.setVisibility(View.GONE);
                silenceAssociateDividerView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onDetach() {
            super.onDetach();
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The four OptionItem rows are matched by R.string constants, and the three
            // SwitchCompat views by R.id constants.
            switch (buttonView.getId()) {
                case R.string.title_client_word_voice_display:
                    AppHelper.putBoolean("is_show_word_voice", isChecked);
                    break;
                case R.string.title_system_message_voice_display_abstract:
                    // Offline, the toggle is refused with a toast. If the switch now disagrees
                    // with the account value, OthersSettingRetryTask is posted on the item 100 ms
                    // later.
                    if (AppHelper.isNetworkConnected(getActivity())) {
                        AnalyticsTracker.optionSwitch("短信参考摘要", isChecked);
                        applySystemMessageAbstract(isChecked);
                    } else {
                        showToast(R.string.content_dialog_setting_faild);
                        if (isChecked != UserInfoManager.getInstance().isVoxTxt()) {
                            systemMessageAbstractItem.postDelayed(new OthersSettingRetryTask(this), 100);
                        }
                    }
                    break;
                case R.string.title_contextual_model_notify:
                    AppHelper.putBoolean("show_contextual_model_notification", isChecked);
                    getAppContext().startService(new Intent(getAppContext(), IncomingCallService.class));
                    AnalyticsTracker.settingSwitchEvent(AnalyticsTracker.switchContextualModelNoti, isChecked);
                    break;
                case R.string.title_manage_incoming_call_dialog:
                    AppLogger.info("IS_SHOW_INCOMING_CALL_DIALOG isChecked " + isChecked);
                    // Stored per account; the service is started only after the value is written.
                    AppHelper.putBooleanForAccount("is_show_incoming_call_dialog", isChecked);
                    getActivity().startService(new Intent(getActivity(), IncomingCallService.class));
                    String phoneMode = Build.BRAND;
                    String versions = Build.VERSION.RELEASE;
                    AnalyticsTracker.incomingCallDialogSwitch(isChecked);
                    // Only turning the option on leads to the permission path. For the brand
                    // compared here (case-insensitively), a tip dialog with go-to-settings and
                    // already-set buttons is shown instead of a direct call to
                    // applyIncomingCallDialogSetting. A null brand skips both.
                    if (isChecked) {
                        AppLogger.info("brand " + phoneMode);
                        if (phoneMode != null) {
                            // 小米兼容
                            if ("Xiaomi".equalsIgnoreCase(phoneMode)) {
                                new CustomDialog.Builder(getActivity())
                                        .setTitleRes(R.string.title_dialog_warm_tip)
                                        .setMessageRes(R.string.content_dialog_xiao_mi_tip)
                                        .setPositiveButton(R.string.button_go_to_setting, new XiaoMiPermissionDialogListener(this))
                                        .setNegativeButton(R.string.button_already_setting, new OthersSettingClearDialogListener(this))
                                        .create().show();
                            } else {
                                applyIncomingCallDialogSetting();
                            }
                        }
                    }
                    break;
                case R.id.cb_isautomatic_intoVoiceInbox:
                    AppHelper.setSilentIntoVoiceBox(isChecked);
                    AnalyticsTracker.silentVoiceAssociate(isChecked);
                    break;
                case R.id.cb_isautomatic_matching_address:
                    AppHelper.putBooleanForAccount("matching_address_to_send", isChecked);
                    // Turning this on starts a contact upload. Turning it off clears the account's
                    // upload-failed flag, writing it only when it is currently true.
                    if (isChecked) {
                        ContactUploader.getInstance(getActivity()).startUpload();
                    } else {
                        AppLogger.info("SettingUtil.getUserValue(SettingUtil.IS_UPLOAD_CONTACTS_FAILED,false) "
                                + AppHelper.getBooleanForAccount("is_upload_contacts_failed", false));
                        if (AppHelper.getBooleanForAccount("is_upload_contacts_failed", false)) {
                            AppHelper.putBooleanForAccount("is_upload_contacts_failed", false);
                        }
                    }
                    break;
                case R.id.cb_assistant:
                    // Goes through the instance made in onCreate; the initial switch state comes
                    // from EmailAssistant.isEnabled.
                    emailAssistant.setEnabled(isChecked);
                    AnalyticsTracker.optionSwitch("小秘书发邮件", isChecked);
                    break;
            }
        }

        /**
         * Queues the overlay permission check on the thread pool.
         */
        final void applyIncomingCallDialogSetting() {
            ThreadPools.execute(new IncomingCallPermissionTask(this));
        }

        /**
         * "Already set" on the Xiaomi permission tip: go on as on other brands.
         */
        final void onConfirm() {
            applyIncomingCallDialogSetting();
        }

        /**
         * May be called from a worker thread; the item is changed on its own thread.
         */
        final void setSwitchEnabled(final boolean enabled) {
            if (systemMessageAbstractItem != null) {
                // enabled is final so the anonymous Runnable can capture it; posting runs
                // setEnabled on the item's UI thread.
                systemMessageAbstractItem.post(new Runnable() {
                    @Override
                    public void run() {
                        systemMessageAbstractItem.setEnabled(enabled);
                    }
                });
            }
        }

        /**
         * Asks the user to grant the overlay permission (for the incoming-call dialog) when the
         * system has not granted it.
         */
        static final class IncomingCallPermissionTask implements Runnable {
            private final OthersSettingFragment fragment;

            IncomingCallPermissionTask(OthersSettingFragment fragment) {
                this.fragment = fragment;
            }

            @Override
            public void run() {
                // With no context available, the task does nothing.
                Context context = fragment.getAppContext();
                if (context == null) {
                    return;
                }
                // The overlay permission is a runtime setting only from API 23 (M), so older
                // versions skip the check. FLAG_ACTIVITY_NEW_TASK is added because the settings
                // screen is started from a context that need not be an activity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
                    AppLogger.info("overlay permission not granted");
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + context.getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        }
        /**
         * Set to true by markMessageAbstractChanged.
         */
        boolean messageAbstractChanged = false;

        @Override
        public void onClick(View v) {
            // Only the call forward row is handled; it opens CallforwardTOAndoirdCallforward.
            switch (v.getId()) {
                case R.id.vgPhoneCallForwardSetting:
                    Intent intent = new Intent(getActivity(), CallforwardTOAndoirdCallforward.class);
                    startActivity(intent);
                    break;
            }
        }
    }
}
