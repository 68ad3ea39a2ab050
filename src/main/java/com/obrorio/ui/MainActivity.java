package com.obrorio.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.jaldedor.log.AppLogger;
import com.obrorio.MyApplication;
import com.obrorio.R;
import com.obrorio.VvmManager;
import com.obrorio.account.ActiveState;
import com.obrorio.account.UserInfoManager;
import com.obrorio.contact.AuthorityStore;
import com.obrorio.startup.BatchOperateController;
import com.obrorio.contextual.ContactUploader;
import com.obrorio.data.message.MessageObserver;
import com.obrorio.h5.H5Activity;
import com.obrorio.service.IncomingCallService;
import com.obrorio.service.UpdateService;
import com.obrorio.service.VVMService;
import com.obrorio.smack.ConnectionManager;
import com.obrorio.task.ThreadPools;
import com.obrorio.ui.conversation.ConversationFragment;
import com.obrorio.ui.conversation.SearchResultFragment;
import com.obrorio.ui.dialog.BaseDialogFragment;
import com.obrorio.ui.dialog.CustomDialog;
import com.obrorio.ui.fragment.GreetingPageFragment;
import com.obrorio.util.AppHelper;
import com.obrorio.util.AppUtils;
import com.obrorio.widget.BadgeView;
import com.obrorio.widget.OverflowMenu;
import com.obrorio.widget.ToastUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class MainActivity extends BaseActionBarActivity implements Handler.Callback,
        TextWatcher,
        SearchResultFragment.SearchCloseListener
{
    /**
     * The main screen shows no home button (setupTabs turns it off), so there is no up action.
     */
    @Override
    protected final void exitScreen()
    {
    }

    /**
     * Takes the touches of the inbox tab indicator, so the double tap (MainDoubleTapListener) is
     * seen; the tab itself is selected by MainTouchListener when the finger lifts.
     */
    static final class TabGestureListener extends GestureDetector.SimpleOnGestureListener
    {
        TabGestureListener(MainActivity activity)
        {
        }

        @Override
        public boolean onDown(MotionEvent e)
        {
            return true;
        }
    }

    final class TabInfo
    {
        Class clazz;
        int iconRes;
        int titleRes;

        public TabInfo(Class paramClass, int paramInt1, int paramInt2)
        {
            this.clazz = paramClass;
            this.titleRes = paramInt1;
            this.iconRes = paramInt2;
        }
    }

    final Handler handler = new Handler(this);
    private MessageObserver messageListener = new MainMessageChangeListener(this);

    private BadgeView tabBadge;
    
    private FragmentTabHost tabHost;
    private OverflowMenu popupMenu;
    int currentTab;
    
    boolean dataLoaded;

    Menu optionsMenu;

    static void setMenuItemVisible(MainActivity activity, int itemId, boolean visible) {
        AppLogger.info("menu " + activity.optionsMenu + " visible " + visible);
        if (activity.optionsMenu != null) {
            MenuItem item = activity.optionsMenu.findItem(itemId);
            AppLogger.info("item " + item);
            if (item != null && item.isVisible() != visible) {
                item.setVisible(visible);
            }
        }
    }

    // Prompts experience users to invite friends, once during the trial window and once after it has expired.
    static void showInvitationMessage(MainActivity activity) {
        if (UserInfoManager.getInstance().isDynamicBiz()) {
            AppLogger.info("EXPERIENCE_USER_INVITATION_FRIEND_MESSAGE "
                    + AppHelper.getBooleanForAccount("experience_user_invitation_friend_message", false));
            if (!AppHelper.getBooleanForAccount("experience_user_invitation_friend_message", false)) {
                try {
                    long activateTime = UserInfoManager.getInstance().getServiceTime();
                    AppLogger.info("activate " + new Date(activateTime));
                    long serverTime = ConnectionManager.getInstance().getConnection().getServerTime();
                    AppLogger.info("curTime " + new Date(serverTime));
                    Calendar sevenDays = Calendar.getInstance();
                    sevenDays.setTimeInMillis(activateTime);
                    sevenDays.add(Calendar.DATE, 7);
                    Calendar twentySixDays = Calendar.getInstance();
                    twentySixDays.setTimeInMillis(activateTime);
                    twentySixDays.add(Calendar.DATE, 26);
                    long sevenTime = sevenDays.getTimeInMillis();
                    long endTime = twentySixDays.getTimeInMillis();
                    AppLogger.info("sevenTime " + new Date(sevenTime));
                    AppLogger.info("tsTime " + new Date(endTime));
                    if (sevenTime <= serverTime && serverTime <= endTime) {
                        android.support.v4.app.b_2.b(activity.getString(R.string.content_experience_user_invitation_message),
                                activity.getString(R.string.button_click_to_get), "vvm=8");
                        AppHelper.putBooleanForAccount("experience_user_invitation_friend_message", true);
                    }
                } catch (RemoteException e1) {
                    e1.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } else if (UserInfoManager.getInstance().isNormalBiz()) {
            AppLogger.info("EXPERIENCE_USER_EXPIRE_INVITATION_FRIEND_MESSAGE "
                    + AppHelper.getBooleanForAccount("experience_user_expire_invitation_friend_message", false));
            if (!AppHelper.getBooleanForAccount("experience_user_expire_invitation_friend_message", false)) {
                try {
                    long expireTime = UserInfoManager.getInstance().getServiceTrialEndTime();
                    AppLogger.info("expire " + new Date(expireTime));
                    long serverTime = ConnectionManager.getInstance().getConnection().getServerTime();
                    AppLogger.info("curTime " + new Date(serverTime));
                    Calendar twoDays = Calendar.getInstance();
                    twoDays.setTimeInMillis(expireTime);
                    twoDays.add(Calendar.DATE, 2);
                    long expire2Time = twoDays.getTimeInMillis();
                    AppLogger.info("expire2Time " + new Date(expire2Time));
                    if (serverTime >= expire2Time) {
                        android.support.v4.app.b_2.b(activity.getString(R.string.content_experience_expire_user_invitation_message),
                                activity.getString(R.string.button_click_to_get), "vvm=8");
                        AppHelper.putBooleanForAccount("experience_user_expire_invitation_friend_message", true);
                    }
                } catch (RemoteException e1) {
                    e1.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (!showingConflictDialog && TextUtils.isEmpty(UserInfoManager.getInstance().getPwd())) {
            startActivity(new Intent(this, StartActivity.class));
            AppLogger.error("finish in  isShowingConflictDialog------>>" + " and User pwd is " + "--->>" + UserInfoManager.getInstance().getPwd());
            finish();
        } else {
        	
        if(!AppHelper.getBoolean("is_guide", false)){
        	AppHelper.putBoolean("is_guide", true);
        	if(!UserInfoManager.getInstance().isNormalBiz()){
        		H5Activity.openWithTitleAndType(this, "老用户引导", WebActivity.protocolAuthUrl, 2);
                	finish();
        		return ;
        	}
        }
        	
        if (savedInstanceState != null) {
            this.currentTab = savedInstanceState.getInt("current_type");
        } else {
            this.currentTab = 0;
        }

        setContentView(R.layout.activity_main);
        disableDivider(false);
        setupTabs();

        if (!MyApplication.VvmSettings.isSimulate() && UserInfoManager.getInstance().getActiveState() == ActiveState.ONEKEY) {
            android.support.v4.app.b_2.i(getApplicationContext());
            String serialId = AppHelper.getSerialId();
            String sim = null;
            if (!TextUtils.isEmpty(serialId) && serialId.length() != 15) {
                sim = android.support.v4.app.b_2.j(getApplicationContext());
            } else {
                sim = android.support.v4.app.b_2.l(getApplicationContext());
            }
            if (TextUtils.isEmpty(sim)) {
                Dialog dialog = new CustomDialog.Builder(this)
                        .setTitleRes(R.string.title_dialog_prompt)
                        .setMessageRes(R.string.toast_no_SIM_card_or_airplane_mode_exit)
                        .setPositiveButton("知道了", new MainOnekeyDialogListener(this))
                        .create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            } else if (!sim.equals(serialId)) {
                showToast(R.string.toast_change_SIM_card_activate);
            } else {
                if (!android.support.v4.app.b_2.m(getApplicationContext())) {
                    showToast(R.string.content_dialog_only_cmcc_user);
                }
            }
        }

        handler.postDelayed(new MainStartupRunnable(this), 300L);

        boolean shortCutFlag = AppHelper.getBoolean("shortcut", false);
        AppLogger.verbose("hasShortcut " + shortCutFlag, new Object[0]);
        if (!shortCutFlag) {
            Intent shorcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            Intent shortcutIntent = new Intent(this, StartActivity.class);
            shortcutIntent.setAction("android.intent.action.MAIN");
            shortcutIntent.addCategory("android.intent.category.LAUNCHER");
            shorcutIntent.putExtra("android.intent.extra.shortcut.INTENT", shortcutIntent);
            shorcutIntent.putExtra("android.intent.extra.shortcut.NAME", getString(R.string.app_name));
            shorcutIntent.putExtra("duplicate", false);
            shorcutIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", Intent.ShortcutIconResource.fromContext(this, R.drawable.ic_launcher));
            this.sendBroadcast(shorcutIntent);
            AppHelper.putBoolean("shortcut", true);
        }

        if (AppHelper.getBooleanForAccount("is_upload_contacts_failed", false)) {
            ContactUploader.getInstance(this).startUpload();
        }

        boolean isDownloadingFlag = AppHelper.getBoolean("is_downloading_apk", false);
        if (!isDownloadingFlag) {
            if (!AppHelper.isCodenameFlag()) {
                AppLogger.verbose("关闭自动检测功能", new Object[0]);
            } else if (AppHelper.getInt("last_check_day", 0) == new Date().getDate()) {
                AppLogger.verbose("当天已经检测过", new Object[0]);
                int version = AppUtils.getVersionCode(this);
                String lastVersion = AppHelper.getString("force_update_version", "0");
                AppLogger.info("curVer " + version + " forceVer " + lastVersion);
                if (AppUtils.isVersionLower(version, lastVersion)) {
                    Dialog dialog = new CustomDialog.Builder(this)
                            .setMessage("由于当前版本不支持某些功能，为了避免影响您的正常使用，请您升级至最新版本的" + getString(R.string.app_name) + "，感谢您对本产品的支持！")
                            .setPositiveButton("确定", new MainUpdateDialogListener(this))
                            .create();
                    dialog.setCancelable(false);
                    dialog.show();
                }
            } else {
                startService(new Intent(this, UpdateService.class));
            }
        } else {
            Dialog dialog = new CustomDialog.Builder(this)
                    .setMessage("当前在做下载升级")
                    .setPositiveButton("确定", new MainExitDialogListener(this))
                    .create();
            dialog.setCancelable(false);
            dialog.show();
        }

        tabHost.postDelayed(new MainRefreshRunnable(this), 3000L);

        String conflict = getIntent().getStringExtra("conflicts");
        if (!TextUtils.isEmpty(conflict)) {
            Dialog dialog = new CustomDialog.Builder(this)
                    .setTitleRes(R.string.title_dialog_prompt)
                    .setMessage(conflict)
                    .setPositiveButton(R.string.dialog_positive, new MainOtherWayDialogListener(this))
                    .create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new MainKeyListener(this));
            dialog.show();
        }

        startService(new Intent(this.getApplicationContext(), VVMService.class));
        startService(new Intent(this.getApplicationContext(), IncomingCallService.class));

        loadData();

        VvmManager.getInstance().getMessageHandler().addListener(this.messageListener);
        if (UserInfoManager.getInstance().isNormalBiz() && AppHelper.getBooleanForAccount("is_normaluser_first_to_main", true)) {
            AppHelper.putBooleanForAccount("is_normaluser_first_to_main", false);
            BaseDialogFragment.DialogHelper.showPromptDialog(this, R.string.content_dialog_first_install_normall_user, new MainBusinessCallback(this));
        }
        }
    }

    private void setupTabs()
    {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().hide();
        setTitle(R.string.title_virtual_voice_mail);
        TabInfo[] tabs = new TabInfo[] {
                new TabInfo(ConversationFragment.class,
                		R.string.title_message_box,
                        R.drawable.main_tab_inbox),
                new TabInfo(GreetingPageFragment.class,
                		R.string.title_greeting,
                        R.drawable.main_tab_greeting),
                new TabInfo(MineFragment.class,
                          R.string.title_mine,
                          R.drawable.main_tab_mine)
        };

        tabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        for (int i = 0; i < 3; ++i) {
            TabInfo tabInfo = tabs[i];

            String tabName = getResources().getString(tabInfo.titleRes);
            TabHost.TabSpec spec = tabHost.newTabSpec(tabName);
            View view = View.inflate(this, R.layout.tab_indicator, null);

            TextView tv = (TextView)(view.findViewById(R.id.tv_indicator));
            if (tabBadge == null) {
                tabBadge = new BadgeView(this, tv);
            }

            tv.setText(tabName);
            spec.setIndicator(view);
            Drawable drawable = getResources().getDrawable(tabInfo.iconRes);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv.setCompoundDrawables(null, drawable, null, null);

            tabHost.addTab(spec, tabInfo.clazz, null);

            if (tabName.equals(getString(R.string.title_message_box))) {
                GestureDetector detector = new GestureDetector(this, new TabGestureListener(this));
                detector.setOnDoubleTapListener(new MainDoubleTapListener(this));
                tv.setOnTouchListener(new MainTouchListener(this, detector));
            }  else if (tabName.equals(getString(R.string.title_greeting))) {
               view.setOnClickListener(new MainDebounceClickListener(this));
            }
        }

        tabHost.getTabWidget().setDividerDrawable(null);
        tabBadge.setBadgeOffset(-16, 0);
        tabBadge.setGravity(17);
        tabBadge.setTextSize(12.0f);
        tabBadge.hide();
        popupMenu = new OverflowMenu(this);
    }

    @Override
    public final void onSearchClosed() {
        collapseSearch();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        Fragment fragment = this.getSupportFragmentManager().findFragmentByTag("search");
        if (fragment != null) {
            ((SearchResultFragment)fragment).updateSearchKeyword(s.toString());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("current_type", tabHost.getCurrentTab());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.info("requestCode:%d,resultCode:%d", requestCode, resultCode);
        switch (requestCode) {
            case 0: {
                if (resultCode == -1) {
                    VvmManager.getInstance().shutdown();
                    startActivity(new Intent(this, LoginByOnekeyActivity.class));
                    com.obrorio.util.AnalyticsTracker.logout(true);
                    finish();
                }
                break;
            }
            case 1: {
                if (resultCode == -1) {
                    selectTab(4384);
                }
                break;
            }
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent paramIntent) {
        super.onNewIntent(paramIntent);
        if (paramIntent != null) {
            int datasms = paramIntent.getIntExtra("datasms", 0);
            if ((!TextUtils.isEmpty(String.valueOf(datasms))) && (datasms == 1)) {
                selectTab(0);
            }
        }
        handleIntent(paramIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ToastUtil.cancel();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BatchOperateController.getInstance().release();
        VvmManager.getInstance().getMessageHandler().removeListener(this.messageListener);
    }

    @Override
    public void onBackPressed() {
        if (!BatchOperateController.getInstance().isTitleState()) {
            BatchOperateController.getInstance().showTitleState();
        } else if (isSearchExpanded()) {
            collapseSearch();
        } else {
            super.onBackPressed();
        }
    }

    final void handleIntent(Intent paramIntent) {
        int order = paramIntent.getIntExtra("order", -1);
        if (order != -1) selectTab(order);
        if (paramIntent.getBooleanExtra("exit", false)) {
            AppLogger.debug("强制更新引起的退出程序");
            finish();
        }
    }

    public final void selectTab(int tab) {
        ToastUtil.cancel();
        tabHost.setCurrentTab(tab);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean b = false;
        if (keyCode == KeyEvent.KEYCODE_MENU && this.optionsMenu != null) {
            this.optionsMenu.performIdentifierAction(R.id.menu_more, 0);
            b = true;
        }
        else {
            b = super.onKeyUp(keyCode, event);
        }
        return b;
    }

    public final void loadData()
    {
        ThreadPools.execute(new MainUnreadCountRunnable(this));
    }

    @Override
    public final void onNetworkStateChanged(boolean connected) {
        AppLogger.info("conn " + connected);
        if (connected && !this.dataLoaded) {
            ThreadPools.execute(new MainProviderRunnable(this));
        }

        if(connected && !AppHelper.getBooleanForAccount("push_title_message", false)){
    		try {
    			VvmManager.getInstance();
    			AppLogger.info("result " + VvmManager.getConnectionManager().getConnection().sendIQ(22, "1"));
    			AppHelper.putBooleanForAccount("push_title_message", true);
    		} catch (RemoteException e1) {
    			e1.printStackTrace();
    		}
    	}
    }

    public static void start(Context context) {
        startWithOrder(context, 0);
    }

    public static void startWithOrder(Context context, int order)
    {
        Intent paramContext = new Intent(context, MainActivity.class);
        paramContext.putExtra("order", order);
        context.startActivity(paramContext);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case R.id.menu_more: {
                if (popupMenu != null) {
                    popupMenu.show();
                }
                break;
            }
            case R.id.menu_create_message: {
                if (!AuthorityStore.getInstance(getApplicationContext()).isAuthorized(17)) {
                    Dialog dialog = new CustomDialog.Builder(this)
                            .setTitleRes(R.string.title_dialog_prompt)
                            .setMessageRes(R.string.content_dialog_cannot_create_message_go_to_order)
                            .setPositiveButton(R.string.button_go_to_order, new MainBusinessDialogListener(this))
                            .setNegativeButton(R.string.dialog_negative, new MainDismissDialogListener(this))
                            .create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                } else {
                    com.obrorio.util.AnalyticsTracker.createNewMessage();
                    startActivity(new Intent(this, CreateMessageContactsActivity.class));
                }
                break;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu paramMenu) {
        getMenuInflater().inflate(R.menu.main, paramMenu);
        this.optionsMenu = paramMenu;
        MenuItem menuItem = paramMenu.findItem(R.id.menu_more);
        if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("activity_need_update", false)) {
            menuItem.setIcon(R.drawable.ic_menu_more_new);
        }

        setupSearchView(paramMenu, R.id.menu_search, new MainQueryTextListener(this), new MainSearchMenuListener(this));
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("search");
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
        return true;
    }

    public final void clearUpdateBadge() {
        if (this.optionsMenu != null) {
            this.optionsMenu.findItem(R.id.menu_more).setIcon(R.drawable.ic_menu_more);
        }
    }

    public final void hideTabs() {
        this.tabHost.setVisibility(View.GONE);
    }

    public final void showTabs() {
        this.tabHost.setVisibility(View.VISIBLE);
    }

    public final void setTabsVisible(boolean visible) {
        this.tabHost.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch(msg.what) {
            case 300:{
                int num = (int)msg.obj;
                if(num == 0){
                    tabBadge.hide();
                } else {
                    String message = num > 99 ? "99+" : String.valueOf(num);
                    tabBadge.setText(message);
                    tabBadge.show();
                }
                break;
            }
            case 205: {
                String version = (String)((Map)msg.obj).get("SoftVer");
                AppUtils.installApk(this, version);
                break;
            }
            case 206: {
                showToast("下载文件失败!");
                break;
            }
        }

        return true;
    }
}
