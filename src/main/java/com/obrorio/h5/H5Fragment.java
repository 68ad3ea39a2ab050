/*
 * Shows an H5 page in a WebView and bridges it to native features. newInstance packs the URL,
 * title and greetingId into arguments; onCreate reads them and registers on EventBus; onCreateView
 * configures the WebView and installs H5WebViewClient, H5WebChromeClient and H5DownloadListener;
 * onActivityCreated loads the first URL. Page navigations come back through H5WebViewClient, which
 * either reloads in place through loadUrl or passes vvm URLs to the UrlActionHandler, which is
 * built with this fragment as its JsActionCallback. Native code talks to the page by loading
 * javascript: URLs through loadUrl, with string arguments escaped by jsString.
 */
package com.obrorio.h5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blueware.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.blueware.agent.android.instrumentation.webview.WebViewInstrumentation;
import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.VvmManager;
import com.obrorio.account.UserInfoManager;
import com.obrorio.contact.AuthorityStore;
import com.lornelia.data.GreetingBindRepository;
import com.obrorio.data.callforward.CallForwardImpl;
import com.obrorio.data.callforward.Greeting;
import com.obrorio.event.GreetingSelectedEvent;
import com.obrorio.net.HttpHelper;
import com.obrorio.service.IncomingCallService;
import com.obrorio.task.ThreadPools;
import com.obrorio.ui.BusinessManageActivity;
import com.obrorio.ui.CallForwardActivity;
import com.obrorio.ui.MainActivity;
import com.obrorio.ui.WebActivity;
import com.obrorio.ui.dialog.BaseDialogFragment;
import com.obrorio.ui.dialog.CustomDialog;
import com.obrorio.ui.fragment.BaseFragment;
import com.obrorio.util.AnalyticsTracker;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class H5Fragment extends BaseFragment implements View.OnClickListener, UrlActionHandler.JsActionCallback {

    /**
     * Null once onDestroyView has unbound the views.
     */
    @Bind(R.id.web_view)
    WebView webView;

    /**
     * Made visible in place of webView by H5WebViewClient.onReceivedError; tapping it runs
     * doReload.
     */
    @Bind(R.id.page_error)
    TextView pageError;

    /**
     * Taken from the intent extra, or from the argument when that is empty. When the host is
     * MainActivity, onCallforwardChanged replaces it with the current greeting's file ID.
     * H5WebViewClient.onPageFinished pushes it to the page through setVoxStatus.
     */
    String greetingId;

    /**
     * Shown only when pageType is 2; its click goes to onClick.
     */
    @Bind(R.id.imgView_jump)
    ImageView imgView_jump;

    /**
     * The intent's "type" extra, defaulting to 0.
     */
    private int pageType;

    /**
     * Initial page URL from the arguments. onCreate calls contains on it, so it must be non-null.
     * Substrings of it select the help menu, the setVoxStatus type, analytics and
     * syncSmsNotifyStatus.
     */
    String url;
    /**
     * When this is empty, H5WebChromeClient uses the page's own title for an H5Activity host.
     */
    String title;
    /**
     * When true, the next onCallforwardChanged clears it, shows the success toast and starts
     * IncomingCallService, so each pending set is announced once.
     */
    boolean greetingPending;

    /**
     * Built in onCreate with this fragment; H5WebViewClient hands it URLs that start with "vvm".
     */
    UrlActionHandler presenter;

    public H5Fragment() {
    }

    /**
     * These keys must match the ones onCreate reads back.
     */
    public static H5Fragment newInstance(String url, String title, String greetingId) {
        Bundle arguments = new Bundle();

        arguments.putString("com.obrorio.greeting.page.url", url);
        arguments.putString("com.obrorio.greeting.page.title", title);
        arguments.putString("greetingId", greetingId);

        H5Fragment fragment = new H5Fragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Never returns null: it returns "" when the views are unbound or the WebView has no URL yet.
     */
    String getCurrentUrl() {
        if (webView != null) {
            String currentUrl = webView.getUrl();
            AppLogger.info("curUrl " + currentUrl);
            if (!TextUtils.isEmpty(currentUrl))
                return currentUrl;
        }
        return "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent extra takes precedence; the argument is used only when this is empty.
        greetingId = getActivity().getIntent().getStringExtra("greetingId");
        pageType = getActivity().getIntent().getIntExtra("type", 0);

        Bundle arguments = getArguments();

        url = arguments.getString("com.obrorio.greeting.page.url");
        title = arguments.getString("com.obrorio.greeting.page.title");
        if (TextUtils.isEmpty(greetingId))
            greetingId = arguments.getString("greetingId");

        // The same test in onCreateOptionsMenu adds the help item, so the menu exists only for
        // these pages.
        if (url.contains(WebActivity.ctype7Url))
            setHasOptionsMenu(true);

        setYouMengTitle(title);
        presenter = new UrlActionHandler(this);
        // Pairs with unregister in onDestroy; events go to onCallforwardChanged and
        // onPageSeleceted.
        EventBus.getDefault().register(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.info("onCreateView");
        View root = inflater.inflate(R.layout.fragment_greeting_web_page, container, false);
        ButterKnife.bind(this, root);

        if (pageType == 2) {
            imgView_jump.setVisibility(View.VISIBLE);
            imgView_jump.setOnClickListener(this);
        }

        webView.setVerticalScrollBarEnabled(false);

        // JavaScript must be on because every native-to-page call is a javascript: URL passed to
        // loadUrl.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCachePath(getActivity().getCacheDir().getAbsolutePath());
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // LOAD_NO_CACHE skips cached content and loads each page from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 on, HTTP subresources on HTTPS pages are blocked by default; this allows
            // them.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        WebViewInstrumentation.setWebViewClient(webView, new H5WebViewClient(this));
        WebViewInstrumentation.setWebChromeClient(webView, new H5WebChromeClient(this));
        webView.setDownloadListener(new H5DownloadListener(this));
        return root;
    }

    @OnClick(R.id.page_error)
    void doReload() {
        // When b_2.d returns false, the error view stays and only a toast appears. Otherwise the
        // WebView is shown again and reloaded.
        if (!android.support.v4.app.b_2.d(getHostActivity())) {
            showToast(R.string.toast_network_disconnect);
        } else {
            pageError.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.reload();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (url.contains(WebActivity.ctype7Url)) {
            // ID Menu.FIRST + 1 is the one matched in onOptionsItemSelected.
            MenuItem helpMenu = menu.add(Menu.NONE, Menu.FIRST + 1, Menu.NONE, "帮助中心");
            helpMenu.setIcon(R.drawable.menu_question);
            MenuItemCompat.setShowAsAction(helpMenu, MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Opens the help page, then still falls through to super, whose value is returned.
            case Menu.FIRST + 1: {
                Intent intent = WebActivity.createHelpIntent(getActivity());
                getActivity().startActivity(intent);
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Every page load and javascript: call goes through here. It does nothing when the view is
     * unbound or the URL is empty. The substring checks report at most one analytics event; the
     * first match wins.
     */
    final void loadUrl(String url) {
        if (webView == null || TextUtils.isEmpty(url))
            return;

        if (url.contains("clientldzs.html"))
            AnalyticsTracker.reportEvent(AnalyticsTracker.oldUserGuideTest);
        else if (url.contains("clientmytitle.html"))
            AnalyticsTracker.reportEvent(AnalyticsTracker.myTitlePage);
        else if (url.contains("invite.html"))
            AnalyticsTracker.reportEvent(AnalyticsTracker.invitationGiftPage);
        else if (url.contains("invite_code.html"))
            AnalyticsTracker.reportEvent(AnalyticsTracker.myInvitationPeoplePage);
        Map<String, String> header = new HashMap<>();
        // The header is rebuilt on each call from UserInfoManager's current params, signed by
        // HttpHelper.
        header.put("vvm", HttpHelper.signParams(UserInfoManager.getInstance().getParams()));
        webView.loadUrl(url, header);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity title is set only when the host is not MainActivity.
        if (!TextUtils.isEmpty(title) && !(getActivity() instanceof MainActivity))
            setActivityTitle(title);

        // The first load waits until the activity exists, so setActivityTitle and the host
        // activity are available.
        loadUrl(url);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallforwardChanged(CallForwardImpl callForward) {
        String identifier = callForward.getCurrentGreeting().getFileID();
        if (getHostActivity() instanceof MainActivity)
            greetingId = identifier;
        setVoxStatus(identifier);


        if(greetingPending)
        {
            greetingPending=false;
            showToast(R.string.toast_set_greeting_succeed);
            IncomingCallService.start(getHostActivity());
        }

    }

    /**
     * Builds javascript:clientsetvox('<id>','<type>'). The type is 2 in H5Activity on a
     * clientauth?ctype=5 page, 1 in MainActivity while visible to the user, and 0 otherwise; for
     * example, ID "ab1" in a visible MainActivity gives clientsetvox('ab1','1').
     */
    final void setVoxStatus(String voxId) {
        if (webView != null) {
            StringBuilder jsBuilder = new StringBuilder("javascript:clientsetvox('");
            jsBuilder.append(jsString(voxId))
                    .append("','");
            int type = 0;
            if (getActivity() instanceof H5Activity) {
                if (url.contains("clientauth?ctype=5")) {
                    type = 2;
                }
            } else if (getActivity() instanceof MainActivity) {
                if (getUserVisibleHint())
                    type = 1;
            }
            loadUrl(jsBuilder.append(type).append("')").toString());
        }
    }

    @Subscribe
    public void onPageSeleceted(ViewPager viewPager) {
        loadUrl("javascript:stopplay()");
    }

    @Override
    public void onPause() {
        super.onPause();
        loadUrl("javascript:stopplay()");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Must run before ButterKnife.unbind, because unbind nulls webView.
        webView.stopLoading();
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Events that arrive between onDestroyView and here still reach this fragment; the webView
        // null checks absorb them.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final void showTip() {
        loadUrl("javascript:stopplay()");
        BaseDialogFragment.DialogHelper.showNoPermissionDialog(getActivity(), R.string.content_dialog_no_sysgreeting_permission,
                new BusinessManageCallback(this));
    }

    @Override
    public final void shareFile(String text, String mediaPath, String format) {
        if (!android.support.v4.app.b_2.d(getActivity())) {
            showToastText("当前网络不可用，请检查网络设置");
        } else {
            loadUrl("javascript:stopplay()");
            BaseDialogFragment.DialogHelper.createShareDialog(getActivity(),
                    text, BaseDialogFragment.DialogHelper.parseShareFormat(format), mediaPath).show();
            if (webView != null && webView.getUrl() != null && webView.getUrl().contains("clientldzs.html"))
                AnalyticsTracker.reportEvent(AnalyticsTracker.oldUserShareReplyVoice);
            if (webView != null && webView.getUrl() != null && webView.getUrl().contains("clientconmod.html"))
                AnalyticsTracker.reportEvent(AnalyticsTracker.shareContextualModeReplyVoice);
            else
                AnalyticsTracker.shareReplyVoiceEvent(1);
        }
    }

    @Override
    public final void closeWindow() {
        loadUrl("javascript:stopplay()");
        BaseDialogFragment.DialogHelper.showCallForwardDialog(getActivity());
    }

    @Override
    public final void setVox(String voxId) {
        if (!android.support.v4.app.b_2.d(getActivity())) {
            showToastText("当前网络不可用，请检查网络设置");
            return;
        } else if (!AuthorityStore.getInstance(getActivity()).isAuthorized(7)) {
            loadUrl("javascript:stopplay()");
            BaseDialogFragment.DialogHelper.showNoPermissionDialog(getActivity(),
                    R.string.content_dialog_no_sysgreeting_permission,
                    new BusinessManageSecondCallback(this));
        } else {
            if (!VvmManager.getInstance().getCallForwardManager().isAnyEnabled()) {
                loadUrl("javascript:stopplay()");
                BaseDialogFragment.DialogHelper.showCallForwardDialog(getActivity());
                return;
            }
            if (url.contains("clientrectitle.html"))
                AnalyticsTracker.reportEvent(AnalyticsTracker.setTheTitleReplyVoice);
            // Runs SetVoxTask as an AsyncTask with no parameters, through the instrumentation
            // wrapper.
            AsyncTaskInstrumentation.execute(new SetVoxTask(this, voxId), new Void[0]);
            AnalyticsTracker.setReplyVoiceEntry(1);
        }
    }

    @Override
    public final void setConModVox(String greetingName, String greetingURL, String greetingId) {
        Activity activity = getActivity();

        Intent intent = new Intent();
        Greeting greeting = new Greeting(activity.getApplicationContext(), greetingId, greetingName, greetingURL);
        intent.putExtra("greeting", greeting);
        activity.finish();

        GreetingSelectedEvent greetingSelectedEvent = new GreetingSelectedEvent((Greeting) intent.getParcelableExtra("greeting"));
        EventBus.getDefault().post(greetingSelectedEvent);
    }

    @Override
    public final void playVox(int style, String text, String voxName, String url) {
        if (!android.support.v4.app.b_2.d(getHostActivity()))
            showToast(R.string.toast_network_disconnect);
        String method = "";
        if (style == 2)
            method = "javascript:clientimgplayvox('" + jsString(text) + "','" + jsString(voxName) + "','" + jsString(url) + "','" + android.support.v4.app.b_2.d(getHostActivity()) + "')";
        else
            method = "javascript:clientplayvox('" + jsString(text) + "','" + jsString(voxName) + "','" + jsString(url) + "','" + android.support.v4.app.b_2.d(getHostActivity()) + "')";
        AppLogger.info("method " + method);
        loadUrl(method);
    }

    @Override
    public final void showShare(String shareUrl, String shareTitle,
                              String shareContent, String shareType) {

        BaseDialogFragment.DialogHelper.createShareDialog(getActivity(), shareUrl, shareTitle,
                shareContent, shareType, new InviteShareListener(this)).show();
    }

    @Override
    public final void shareWithType(final String shareUrl, final String shareTitle,
                              final String shareContent, final String shareType,
                              final String nickName) {
        if (!android.support.v4.app.b_2.d(getActivity())) {
            showToast(R.string.toast_network_disconnect);
            return;
        }
        if (!TextUtils.isEmpty(null))
            BaseDialogFragment.DialogHelper.createShareDialog(getActivity(), shareTitle, nickName, null).show();
        else
            BaseDialogFragment.DialogHelper.createShareDialog(getActivity(), shareUrl, shareTitle, shareContent, nickName).show();
    }

    @Override
    public final void shareWithTitleType(String shareUrl, String shareTitle, String shareContent,
                                          String nameText, String shareType) {
        BaseDialogFragment.DialogHelper.createShareDialog(getActivity(), shareUrl, shareTitle, shareContent, shareType, new AuthSendListener(this, nameText, shareUrl)).show();
    }

    @Override
    public final void setVoxContact(String fileId, String title) {
        AppLogger.info("fileId " + fileId + " title " + title);
        if (TextUtils.isEmpty(fileId)) {
            AppLogger.error("fileId " + fileId);
            return;
        }
        GreetingBindRepository.getInstance().checkCanBind(getActivity())
                .subscribe(new ContactSelectObserver(this, fileId));

    }

    @Override
    public final void copyText(String shareContent) {
        new CustomDialog.Builder(getHostActivity())
                .setMessage(shareContent)
                .setPositiveButton(R.string.dialog_positive, new DismissDialogListener(this))
                .create()
                .show();
    }

    @Override
    public final void handleDefault() {
        showToastText("当前版本不支持该功能，请升级到最新版本");
    }

    @Override
    public final boolean openUrl(String url) {
        if (url.contains("clienttypedetail.html")) {
            H5Activity.openGreetingPage(getHostActivity(), url, 0,
                    VvmManager.getInstance().getCallForwardManager().getCurrentGreeting().getFileID());
        } else
            H5Activity.open(getHostActivity(), url);
        return true;
    }

    @Override
    public final void forward(int dest) {
        switch (dest) {
            case 101:
                syncSmsNotifyStatus();
                MainActivity.start(getHostActivity());
                getActivity().finish();
                break;
            case 102:
                CallForwardActivity.start(getHostActivity());
                break;
            case 103:
                MainActivity.startWithOrder(getHostActivity(), 1);
                break;
            case 105:
                BusinessManageActivity.start(getHostActivity());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgView_jump:
                syncSmsNotifyStatus();
                MainActivity.start(getActivity());
                getActivity().finish();
                AnalyticsTracker.reportEvent(AnalyticsTracker.oldUserTestJump);
                break;
            default:
                break;
        }
    }

    private static String jsString(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int p = hex.length(); p < 4; p++)
                    sb.append('0');
                sb.append(hex);
            }
        }
        return sb.toString();
    }

    /**
     * Acts only on clientauth?ctype=6 or clientldzs.html pages, and only while isSmsNotify is
     * false; there it queues NetworkCheckRunnable on ThreadPools.
     */
    private void syncSmsNotifyStatus()
    {
        AppLogger.info("getSmsNotifyStatus " + UserInfoManager.getInstance().isSmsNotify() + " mUrl " + url);
        if (url != null &&
                (url.contains("clientauth?ctype=6") || url.contains("clientldzs.html")))
            if (!UserInfoManager.getInstance().isSmsNotify())
                ThreadPools.execute(new NetworkCheckRunnable(this));
    }
}
