/*
 * Fragment for the user's own page: it shows the masked account number, the subscription state,
 * whether any voicemail forwarding mode is on, the current contextual model and several "new"
 * badges, and it opens other screens on click. Badge state lives in AppHelper booleans that
 * default to true. Each flag is set to false when its entry is opened, and the contextual one also
 * once a model exists. refreshVoiceMailStatus and refreshBadges run on view creation and every
 * onResume, and badges also on ContextualModelEvent. refreshBusinessState runs from initViews and
 * on each UserInfoManager posted to EventBus, which is registered in onCreateView and unregistered
 * in onDestroyView.
 */
package com.obrorio.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.VvmManager;
import com.obrorio.account.UserInfoManager;
import com.obrorio.contextual.ContextualManager;
import com.obrorio.voice.playback.VoicePlayer;
import com.obrorio.data.callforward.CallForward;
import com.obrorio.data.model.ContextualModel;
import com.obrorio.event.ContextualModelEvent;
import com.obrorio.h5.H5Activity;
import com.obrorio.ui.dialog.BaseDialogFragment;
import com.obrorio.ui.fragment.BaseFragment;
import com.obrorio.util.AnalyticsTracker;
import com.obrorio.util.AppHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    private View voiceMailView;
    private ImageView businessIcon;
    private TextView accountText;
    private TextView voiceEmailOpen;
    private TextView contextualModelName;
    private TextView contextualModelTime;
    private TextView contextualModelOpen;
    private View contextualModelView;
    private TextView businessDesc;
    private TextView businessButton;
    private TextView experienceDesc;
    private View businessView;
    private View healthIndexView;
    private View myGreetingView;
    private View settingView;
    private View recommendAppView;
    private ImageView healthIndexNew;
    private ImageView myGreetingNew;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null root, so layout parameters on its root element are
        // not resolved against a container.
        View contentView = inflater.inflate(R.layout.fragment_mine, null);
        initViews(contentView);
        refreshVoiceMailStatus();
        refreshBadges();
        // Registering here pairs with the unregister in onDestroyView, which keeps one
        // registration per live view.
        EventBus.getDefault().register(this);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        BaseDialogFragment.DialogHelper.init(getActivity());
    }

    private void initViews(View view) {
        businessView = view.findViewById(R.id.vgBusiness);
        businessView.setOnClickListener(this);
        myGreetingView = view.findViewById(R.id.action_my_greeting);
        settingView = view.findViewById(R.id.vgSetting);
        recommendAppView = view.findViewById(R.id.vgRecommendApp);

        businessIcon = (ImageView) view.findViewById(R.id.ivUserTag);
        accountText = (TextView) view.findViewById(R.id.tvAccount);
        businessDesc = (TextView) view.findViewById(R.id.tvDes);
        businessButton = (TextView) view.findViewById(R.id.tvButton);
        experienceDesc = (TextView) view.findViewById(R.id.tvExperienceDes);
        accountText.setOnClickListener(this);

        // 云邮箱 情景模式 健康指数
        voiceMailView = view.findViewById(R.id.vgVoiceMail);
        contextualModelView = view.findViewById(R.id.vgContextualModel);
        healthIndexView = view.findViewById(R.id.vgHealthIndex);
        voiceEmailOpen = (TextView) view.findViewById(R.id.tvVoiceEmailOpen);
        contextualModelName = (TextView) view.findViewById(R.id.tvContextualModelName);
        contextualModelTime = (TextView) view.findViewById(R.id.tvContextualModelTime);
        contextualModelOpen = (TextView) view.findViewById(R.id.tvContextualModelOpen);
        view.findViewById(R.id.ivContextualModelNew);
        healthIndexNew = (ImageView) view.findViewById(R.id.ivHealthIndexNew);
        myGreetingNew = (ImageView) view.findViewById(R.id.new_my_greeting);

        voiceMailView.setOnClickListener(this);
        contextualModelView.setOnClickListener(this);
        healthIndexView.setOnClickListener(this);
        myGreetingView.setOnClickListener(this);
        settingView.setOnClickListener(this);
        recommendAppView.setOnClickListener(this);

        // Masks the middle four digits of a 3+4+4 digit run, so an 11-digit uid 12312345678
        // becomes 123****5678. A uid without such a run is shown unchanged.
        accountText.setText(UserInfoManager.getInstance().getUid().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        refreshBusinessState();
    }

    private void refreshVoiceMailStatus() {
        // 获取语音留言以及模式设置状态
        String openStatus = getString(R.string.content_no_open);
        CallForward callForward = VvmManager.getInstance().getCallForwardManager();
        if (callForward.isUnreachable()
                || callForward.isMissedCallEnabled()
                || callForward.isDndEnabled()) {
            openStatus = getString(R.string.content_already_open);
        }
        voiceEmailOpen.setText(openStatus);
    }

    private void refreshBadges() {
        ContextualModel model = ContextualManager.getInstance(getActivity()).getCurrentModel();
        // Once a current model exists, the contextual badge flag is cleared for good, so the read
        // below returns false from then on.
        if (model != null) {
            if (AppHelper.getBoolean("contextual_model_new", true)) {
                AppHelper.putBoolean("contextual_model_new", false);
            }
        }

        boolean newBadge = AppHelper.getBoolean("contextual_model_new", true);
        // While the flag is still true, meaning no model has existed and the entry was never
        // opened, all three contextual views stay hidden.
        if (newBadge) {
            contextualModelName.setVisibility(View.GONE);
            contextualModelTime.setVisibility(View.GONE);
            contextualModelOpen.setVisibility(View.GONE);
        } else {
            // With the flag cleared, an existing model shows its name plus its repeat days and
            // time label. When there is no model, only the open prompt is shown.
            model = ContextualManager.getInstance(getHostContext()).getCurrentModel();
            if (model != null) {
                contextualModelName.setVisibility(View.VISIBLE);
                contextualModelTime.setVisibility(View.VISIBLE);
                contextualModelOpen.setVisibility(View.GONE);

                contextualModelName.setText("已开启" + model.getName());
                contextualModelTime.setText(ContextualManager.getInstance(getHostContext()).describeRepeatDays(model)
                        + " " + ContextualManager.getInstance(getHostContext()).buildTimeLabel(model));
            } else {
                contextualModelName.setVisibility(View.GONE);
                contextualModelTime.setVisibility(View.GONE);
                contextualModelOpen.setVisibility(View.VISIBLE);
            }
        }
        // The health index and greeting badges stay visible until onClick clears their flags.
        // Because onResume calls this method, returning from those screens hides the badges.
        if (AppHelper.getBoolean("health_index_new", true)) {
            healthIndexNew.setVisibility(View.VISIBLE);
        } else {
            healthIndexNew.setVisibility(View.GONE);
        }
        if (AppHelper.getBoolean("my_greeting_new", true)) {
            myGreetingNew.setVisibility(View.VISIBLE);
        } else {
            myGreetingNew.setVisibility(View.GONE);
        }
    }

    private void refreshBusinessState() {
        // The checks run in the order ordered, dynamic, then neither, so a user for whom both
        // isOrderedBiz and isDynamicBiz hold is shown as ordered.
        if (UserInfoManager.getInstance().isOrderedBiz()) { // 订购
            AppLogger.info("订购 ");
            businessIcon.setImageResource(R.drawable.ic_busniess_order);
            businessDesc.setText(R.string.content_order_state_des);
            businessButton.setBackgroundResource(R.drawable.bt_look_privilege);
            experienceDesc.setVisibility(View.GONE);
        } else if (UserInfoManager.getInstance().isDynamicBiz()) {
            AppLogger.info("体验 ");
            businessIcon.setImageResource(R.drawable.ic_busniess_order);
            businessDesc.setText(R.string.content_order_state_des);
            businessButton.setBackgroundResource(R.drawable.bt_look_privilege);
            // Formats the trial days into the description, then colors and bolds the first run of
            // one to four digits followed by 天. Example: in a text containing 15天, start and end
            // bracket those three characters. With no match, the text is set without spans.
            String text = getResources().getString(R.string.content_experience_user_des_mine, UserInfoManager.getInstance().getServiceTrialDays());

            SpannableString spannableString = new SpannableString(text);
            Pattern pattern = Pattern.compile("\\d{1,4}天");
            Matcher matcher = pattern.matcher(text);
            if (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();

                AppLogger.info("start " + start + " end " + end);
                // Opaque ARGB color applied to the matched span.
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xffeb7655);
                spannableString.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                spannableString.setSpan(styleSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
            experienceDesc.setText(spannableString);
            experienceDesc.setVisibility(View.VISIBLE);
        } else {     // 普通
            UserInfoManager.getInstance();
            AppLogger.info("普通 ");
            businessIcon.setImageResource(R.drawable.ic_busniess_not_order);
            businessDesc.setText(R.string.content_no_order_state_des);
            businessButton.setBackgroundResource(R.drawable.bt_goto_order);
            experienceDesc.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshVoiceMailStatus();
        refreshBadges();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any playback from the shared VoicePlayer once the fragment is no longer visible.
        VoicePlayer.getInstance(getHostContext(), false).stop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateContextualModel(ContextualModelEvent modelEvent) {
        refreshBadges();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // tvButton and the business row share this branch and open the same screen.
            case R.id.tvButton:
            case R.id.vgBusiness:
                AnalyticsTracker.goToBusinessUi(6);
                BusinessManageActivity.start(getHostContext());
                break;

            case R.id.vgVoiceMail:
                intent = new Intent(getHostContext(), CallForwardActivity.class);
                startActivity(intent);
                break;

            case R.id.action_my_greeting:
                // Users for whom isNormalBiz holds get a permission dialog and stay on this
                // screen, and their badge flag is not cleared.
                if (UserInfoManager.getInstance().isNormalBiz()) {
                    BaseDialogFragment.DialogHelper.showDialog(getActivity(), R.string.content_dialog_my_greeting_permission, new MineBusinessCallback(this));
                    return;
                }
                // Clearing the flag before leaving lets the refreshBadges call in onResume hide
                // the badge on return.
                if (AppHelper.getBoolean("my_greeting_new", true)) {
                    AppHelper.putBoolean("my_greeting_new", false);
                }
                intent = new Intent(getActivity(), MyGreetingActivity.class);
                startActivity(intent);
                break;

            case R.id.vgContextualModel:
                if (AppHelper.getBoolean("contextual_model_new", true)) {
                    AppHelper.putBoolean("contextual_model_new", false);
                }
                intent = new Intent(getHostContext(), ContextualModelActivity.class);
                startActivity(intent);
                AnalyticsTracker.reportEvent(AnalyticsTracker.forwardContextualModelInterface);
                break;

            case R.id.vgHealthIndex:
                if (AppHelper.getBoolean("health_index_new", true)) {
                    AppHelper.putBoolean("health_index_new", false);
                }
                // The health index flag is cleared before opening WebActivity.ctype7Url in
                // H5Activity with the health title.
                H5Activity.openWithTitle(getActivity(), WebActivity.ctype7Url, getResources().getString(R.string.title_health_point));
                AnalyticsTracker.reportEvent(AnalyticsTracker.forwardHealthIndexInterface);
                break;
            case R.id.vgSetting:
                Intent intent_setting = new Intent(getActivity(), SettingActivity.class);
                // The screen is started through the host activity, so the result with request code
                // 0 goes to the activity's onActivityResult, not directly to this fragment's.
                getActivity().startActivityForResult(intent_setting, 0);
                AnalyticsTracker.reportEvent(AnalyticsTracker.mineInterfaceSettingButton);
                break;
            case R.id.vgRecommendApp:
                H5Activity.open(getHostContext(), "http://apps.example/j/7249/");
                AnalyticsTracker.reportEvent(AnalyticsTracker.mineInterfaceRecommendAppButton);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserInfoManager userInfoManager) {
        refreshBusinessState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs the codes; no request is handled here.
        super.onActivityResult(requestCode, resultCode, data);
        AppLogger.info("requestCode " + requestCode + " resultCode " + resultCode);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration from onCreateView, after release() has run.
        release();
        EventBus.getDefault().unregister(this);
    }

}
