package com.obrorio.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.b_2;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.jaldedor.log.AppLogger;
import com.lornelia.data.GreetingBindRepository;
import com.obrorio.R;
import com.obrorio.VvmManager;
import com.obrorio.contact.AuthorityStore;
import com.obrorio.data.callforward.CallForward;
import com.obrorio.data.callforward.Greeting;
import com.obrorio.data.model.GreetingBindContacts;
import com.obrorio.data.model.GreetingItem;
import com.obrorio.event.GreetingSelectedEvent;
import com.obrorio.task.ThreadPools;
import com.obrorio.ui.dialog.BaseDialogFragment;
import com.obrorio.ui.fragment.ChangeGreetingFragment;
import com.obrorio.widget.ViewPagerTitleLayout;

import org.greenrobot.eventbus.EventBus;

/**
 * 更换应答语：应答语库按类型分页（ChangeGreetingFragment），点选一条后用“确定”保存。
 * 保存去向由启动参数决定：
 * "type" 为 1 时（情景模式详情）以 GreetingSelectedEvent 交回；带 "bind"（某个指定号码应答语）时
 * 更换该绑定的应答语；没有 "currentDefaultId" 时（新建指定号码应答语）带着所选应答语去选联系人；
 * 其余情况设为当前默认应答语。
 */
public class ChangeGreetingActivity extends BaseActionBarActivity
        implements ChangeGreetingFragment.OnGreetingSelectedListener {

    private static final int MENU_SAVE = 2;

    /**
     * The greeting last tapped on any page; null until the user picks one.
     */
    GreetingItem selectedGreeting;
    /**
     * The greeting type of the page it was picked on (1 for one's own recordings).
     */
    int selectedType;
    /**
     * The binding whose greeting is being changed, from the "bind" extra.
     */
    GreetingBindContacts bind;
    /**
     * Null when the extra is absent (a new number-specific greeting); empty while no greeting is
     * current yet.
     */
    String currentDefaultId;
    /**
     * 1 when a contextual mode picks its greeting here.
     */
    int modelType;

    /**
     * Saves the selected greeting the way the launch extras ask for. GreetingBindCallback and
     * MergeClickListener call this once any binding merge is confirmed.
     */
    static void saveGreeting(ChangeGreetingActivity activity) {
        GreetingItem item = activity.selectedGreeting;
        AppLogger.info("saveGreeting " + item + " bind " + activity.bind + " type " + activity.modelType);
        if (activity.modelType == 1) {
            // Same hand-over as the web pages' setConModVox: the detail screen listens for it.
            EventBus.getDefault().post(new GreetingSelectedEvent(new Greeting(activity.getApplicationContext(),
                    item.getGreetingUrl(), item.getGreetingId(), item.getGreetingName())));
            activity.finish();
        } else if (activity.bind != null) {
            GreetingBindRepository.getInstance().updateGreeting(activity.bind.getId(), item)
                    .subscribe(new GreetingSaveCallback(activity));
        } else if (activity.currentDefaultId == null) {
            // New number-specific greeting: the contacts are picked next.
            SelectContactsActivity.startWithReplyVoice(activity, item.getGreetingName(), item.getGreetingId());
            activity.finish();
        } else {
            activity.showProgressDialog("请稍候...");
            ThreadPools.execute(new SelectDefaultGreetingTask(activity, item));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_greeting);

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        } else {
            setTitle(R.string.title_change_greeting);
        }
        currentDefaultId = intent.getStringExtra("currentDefaultId");
        modelType = intent.getIntExtra("type", 0);
        bind = intent.getParcelableExtra("bind");
        String selectedId = bind != null ? bind.getGreetingId() : currentDefaultId;

        BaseDialogFragment.DialogHelper.init(this);

        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new GreetingTypePagerAdapter(getSupportFragmentManager(),
                getResources().getStringArray(R.array.change_greeting_titles),
                getResources().getIntArray(R.array.change_greeting_types), selectedId));
        ViewPagerTitleLayout indicator = (ViewPagerTitleLayout) findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);
        indicator.setOnPageChangeListener(new GreetingPageChangeListener(this));
    }

    @Override
    public final void onGreetingSelected(GreetingItem item, int type) {
        selectedGreeting = item;
        selectedType = type;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItemCompat.setShowAsAction(menu.add(0, MENU_SAVE, 0, "确定"), MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_SAVE) {
            confirmSelection();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void confirmSelection() {
        if (selectedGreeting == null) {
            showMessage("请先选择一条应答语");
            return;
        }
        if (!b_2.d(this)) {
            showToast(R.string.toast_network_disconnect);
            return;
        }
        if (modelType == 1) {
            saveGreeting(this);
        } else if (bind != null || currentDefaultId == null) {
            // A greeting already bound to other numbers needs the merge confirmation first.
            GreetingBindRepository.getInstance().fetchContacts().subscribe(new GreetingBindCallback(this));
        } else if (!AuthorityStore.getInstance(this).isAuthorized(7)) {
            // Same gate as setting a library greeting from the web pages.
            BaseDialogFragment.DialogHelper.showNoPermissionDialog(this,
                    R.string.content_dialog_no_sysgreeting_permission, new BusinessManageCallback(this));
        } else if (!VvmManager.getInstance().getCallForwardManager().isAnyEnabled()) {
            BaseDialogFragment.DialogHelper.showCallForwardDialog(this);
        } else {
            saveGreeting(this);
        }
    }

    /**
     * Result of setting the default greeting, on the main thread.
     */
    final void onDefaultGreetingSelected(boolean success) {
        dismissProgressDialog();
        if (success) {
            showToastRes(R.string.toast_set_greeting_succeed);
            finish();
        } else {
            showToastRes(R.string.toast_set_greeting_failure);
        }
    }

    @Override
    protected final void exitScreen() {
        finish();
    }

    /**
     * One ChangeGreetingFragment per greeting type; titles and types come from the resource
     * arrays in the same order. The first page carries the list header.
     */
    static final class GreetingTypePagerAdapter extends FragmentPagerAdapter {
        private final String[] titles;
        private final int[] types;
        private final String selectedId;

        GreetingTypePagerAdapter(FragmentManager fm, String[] titles, int[] types, String selectedId) {
            super(fm);
            this.titles = titles;
            this.types = types;
            this.selectedId = selectedId;
        }

        @Override
        public Fragment getItem(int position) {
            return ChangeGreetingFragment.newInstance(types[position], selectedId, position == 0);
        }

        @Override
        public int getCount() {
            return Math.min(titles.length, types.length);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    /**
     * The greeting of the call-forward list whose file id is fileId (case ignored), or null.
     * SetVoxTask looks up the same way.
     */
    public static Greeting findGreeting(CallForward callForward, String fileId) {
        for (Greeting known : callForward.getGreetings()) {
            if (fileId != null && fileId.equalsIgnoreCase(known.getFileID())) {
                return known;
            }
        }
        return null;
    }

    /**
     * Sets the picked library greeting as the current one (/setcallforwardvox2) off the main
     * thread, then reports to the activity.
     */
    static final class SelectDefaultGreetingTask implements Runnable {
        private final ChangeGreetingActivity activity;
        private final GreetingItem item;

        SelectDefaultGreetingTask(ChangeGreetingActivity activity, GreetingItem item) {
            this.activity = activity;
            this.item = item;
        }

        @Override
        public void run() {
            Context context = activity.getApplicationContext();
            CallForward callForward = VvmManager.getInstance().getCallForwardManager();
            Greeting greeting = findGreeting(callForward, item.getGreetingId());
            if (greeting == null) {
                greeting = new Greeting(context, activity.selectedType, item.getGreetingUrl(), 0, "", 0,
                        item.getGreetingId(), item.getGreetingName(), item.getGreetingName());
            }
            final boolean success = callForward.selectGreeting(greeting);
            AppLogger.info("selectGreeting " + item.getGreetingId() + " result " + success);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    activity.onDefaultGreetingSelected(success);
                }
            });
        }
    }
}
