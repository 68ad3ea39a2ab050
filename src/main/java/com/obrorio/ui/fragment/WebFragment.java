/*
 * Shows web help pages in a WebView configured by the arguments bundle. onCreateView installs
 * HelpWebViewClient and HelpWebChromeClient, reads the flags and loads the start URL, adding a
 * signed header when uploadAccount is set. The two clients read and change the package-private
 * fields below, so those fields are state shared with this fragment. The EventBus registration
 * made in onCreateView is undone in onDestroyView.
 */
package com.obrorio.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.blueware.agent.android.instrumentation.webview.WebViewInstrumentation;
import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.account.UserInfoManager;
import com.obrorio.net.HttpHelper;
import com.obrorio.ui.ProposalFeedbackActivity;
import com.obrorio.util.AppHelper;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 帮助中心
 */
public class WebFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Package-private so HelpWebViewClient can toggle these on page finish and on load errors.
     */
    View brokenView;
    ImageView previousButton;
    ImageView nextButton;

    WebView webView;
    private ImageView refreshButton;

    private View navigatorView;
    private boolean showNavigator;
    /**
     * Defaults to true when the argument is missing. When it is set, the start URL and unhandled
     * link clicks load through loadUrl, and link clicks go to UrlActionHandler first.
     */
    boolean uploadAccount;

    private boolean showRedirectFeedback;
    /**
     * Created only when uploadAccount is set; it holds the single vvm header sent to the account
     * origin.
     */
    private Map<String, String> extraHeaders;
    private String accountUrl;

    boolean pass;

    /**
     * Lets HelpWebViewClient reach the private loadUrl.
     */
    static void access$5500(WebFragment fragment, String url) {
        fragment.loadUrl(url);
    }

    /**
     * The bundle is required, because onCreateView reads it without a null check.
     */
    public static WebFragment newInstance(Bundle bundle) {
        WebFragment fragment = new WebFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.info("savedInstanceState " + savedInstanceState);
        initialize();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        AppLogger.info("savedInstanceState " + outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_help_center, null);
        navigatorView = view.findViewById(R.id.vgNavigator);
        previousButton = (ImageView) view.findViewById(R.id.tvPrevious);
        nextButton = (ImageView) view.findViewById(R.id.tvNext);
        refreshButton = (ImageView) view.findViewById(R.id.tvRefresh);

        // btn_refresh and tvRefresh both end in reload(), one through ReloadClickListener and the
        // other through onClick.
        view.findViewById(R.id.btn_refresh).setOnClickListener(new ReloadClickListener(this));

        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);

        previousButton.setEnabled(false);
        nextButton.setEnabled(false);

        // 网络断开情况下的提示
        brokenView = view.findViewById(R.id.llWebBroken);

        // 在帮助的模块里面, 设置webview的页面
        webView = (WebView) view.findViewById(R.id.wvHelp);
        // JavaScript must be on for the page's alert and confirm calls and for the
        // javascript:stopplay() call made in onPause.
        webView.getSettings().setJavaScriptEnabled(true);
        HelpWebViewClient webViewClient = new HelpWebViewClient(this);
        if (!(webView instanceof WebView)) {
            webView.setWebViewClient(webViewClient);
        } else {
            WebViewInstrumentation.setWebViewClient(webView, webViewClient);
        }
        HelpWebChromeClient webChromeClient = new HelpWebChromeClient(this);
        if (!(webView instanceof WebView)) {
            webView.setWebChromeClient(webChromeClient);
        } else {
            WebViewInstrumentation.setWebChromeClient(webView, webChromeClient);
        }

        // Registered once per view and unregistered in onDestroyView; EventBus throws if the same
        // subscriber is registered twice without that.
        EventBus.getDefault().register(this);

        //获取设置参数
        Bundle bundle = getArguments();
        String youMengTitle = bundle.getString("you_meng_title");
        String title = bundle.getString("title");
        String url = bundle.getString("url");
        // Missing keys give false, except upload_account, which gives true; missing strings are
        // null.
        showNavigator = bundle.getBoolean("show_navigator", false);
        uploadAccount = bundle.getBoolean("upload_account", true);
        showRedirectFeedback = bundle.getBoolean("show_redirect_feedback", false);
        pass = bundle.getBoolean("pass", false);
        AppLogger.info("title " + title
                + " youMengTitle " + youMengTitle
                + " url " + url
                + " isUploadAccount " + uploadAccount
                + " isShowNavigator " + showNavigator
                + " isShowRedirectFeedback " + showRedirectFeedback
                + " isPass " + pass);
        setYouMengTitle(youMengTitle);
        setTitle(title);
        // The options menu is enabled when the navigator is hidden or when the feedback item is
        // requested.
        if (showNavigator) {
            navigatorView.setVisibility(View.VISIBLE);
        } else {
            setHasOptionsMenu(true);
            navigatorView.setVisibility(View.GONE);
        }

        if (showRedirectFeedback) {
            setHasOptionsMenu(true);
        }

        if (uploadAccount) {
            extraHeaders = new HashMap<String, String>();
            // The user's params are signed into the vvm header, and accountUrl is set before
            // loadUrl so that the start URL matches isAccountOrigin and gets the header.
            extraHeaders.put("vvm", HttpHelper.signParams(UserInfoManager.getInstance().getParams()));
            accountUrl = url;
            loadUrl(url);
        } else {
            // Without uploadAccount the start URL loads with no headers and accountUrl stays null.
            webView.loadUrl(url);
        }
        updateNavigation();
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserInfoManager accountManager) {
        AppLogger.info("onEventMainThread accountManager ");
    }

    /**
     * Headers are sent only to the account origin, so other hosts never receive the vvm value.
     */
    private void loadUrl(String url) {
        if (isAccountOrigin(url)) {
            webView.loadUrl(url, extraHeaders);
        } else {
            webView.loadUrl(url);
        }
    }

    private boolean isAccountOrigin(String url) {
        // If either URL is null the result is false, so no headers are added when uploadAccount
        // was off.
        if (url == null || accountUrl == null) {
            return false;
        }
        if (url.equals(accountUrl)) {
            return true;
        }
        Uri base = Uri.parse(accountUrl);
        Uri target = Uri.parse(url);
        String host = base.getHost();
        String scheme = base.getScheme();
        // Scheme and host are compared ignoring case, and ports must be equal, with -1 meaning no
        // explicit port. Example: the same host in other case, the same scheme and no ports give
        // -1 == -1 and true; port 8443 on only one side gives 8443 != -1 and false.
        return host != null && host.equalsIgnoreCase(target.getHost())
                && scheme != null && scheme.equalsIgnoreCase(target.getScheme())
                && base.getPort() == target.getPort();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.loadUrl("javascript:stopplay()");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.web, menu);
        if (showRedirectFeedback) {
            MenuItem menuItem = menu.findItem(R.id.menu_feedback);
            if (menuItem != null) {
                menuItem.setVisible(true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_feedback:
                startActivity(new Intent(getActivity(), ProposalFeedbackActivity.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public final boolean handleKeyDown(int keyCode) {
        boolean ret = false;
        // Pages whose URL contains protocal.html never consume the key, so the host handles back
        // on them; a null WebView or URL still enters the switch.
        if (null == webView || null == webView.getUrl() ||
                !webView.getUrl().contains("protocal.html")) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:// 返回键
                    // Back is consumed, returning true, only when the WebView has history to go
                    // back to.
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();// 页面返回上一页;
                        updateNavigation();
                        ret = true;
                    }
                    break;
                default:
                    break;
            }
        }
        return ret;
    }

    /**
     * When offline, the buttons are disabled and the broken view replaces the WebView; when
     * online, the buttons follow the WebView history and the WebView is shown.
     */
    private void updateNavigation() {
        // 无网络情况不可点
        if (AppHelper.isNetworkConnected(getHostActivity())) {
            previousButton.setEnabled(webView.canGoBack());
            nextButton.setEnabled(webView.canGoForward());
            webView.setVisibility(View.VISIBLE);
            brokenView.setVisibility(View.GONE);
        } else {
            previousButton.setEnabled(false);
            nextButton.setEnabled(false);
            brokenView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by ReloadClickListener and the tvRefresh button.
     */
    final void reload() {
        webView.reload();
        updateNavigation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgView_jump:
                getActivity().finish();
                break;
            case R.id.tvPrevious:
                if (webView.canGoBack()) {
                    webView.goBack();// 页面返回上一页;
                    updateNavigation();
                }
                break;
            case R.id.tvNext:
                if (webView.canGoForward()) {
                    webView.goForward();// 页面前进到下一页;
                    updateNavigation();
                }
                break;
            case R.id.tvRefresh:
                reload();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops any load still running before unregistering from EventBus, matching the
        // registration in onCreateView.
        webView.stopLoading();
        EventBus.getDefault().unregister(this);
    }

}
