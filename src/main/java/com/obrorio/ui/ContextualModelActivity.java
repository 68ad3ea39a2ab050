package com.obrorio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.b_2;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jaldedor.log.AppLogger;
import com.lornelia.data.AccountDatabaseHelper;
import com.obrorio.R;
import com.obrorio.contact.OneKeySwitcher;
import com.obrorio.contextual.ContextualManager;
import com.obrorio.data.model.ContextualModel;
import com.obrorio.event.ContextualModelEvent;
import com.obrorio.service.IncomingCallService;
import com.obrorio.task.ThreadPools;
import com.obrorio.ui.adapter.ContextualModelAdapter;
import com.obrorio.ui.dialog.BaseDialogFragment;
import com.obrorio.util.AnalyticsTracker;
import com.obrorio.widget.item.ContextualModelItem;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 情景模式列表：本地库优先，没有数据时向服务器查询（/querycontextual）。每个模式可开启/关闭
 * （/setcontextual），点开可编辑（ContextualModelDetailActivity，结果码 1 带回修改后的模式）。
 * 开关需要一键登录账号，其他登录方式先经 OneKeySwitcher 切换。
 */
public class ContextualModelActivity extends BaseActionBarActivity
        implements ContextualModelItem.ContextualModelListener {

    /**
     * Boolean extra: opened from the voicemail notification of IncomingCallService.
     */
    public static final String EXTRA_FROM_NOTIFICATION = "from_notification";
    /**
     * Boolean extra: IncomingCallService opened this screen because switching a mode needs a
     * one-key login first.
     */
    public static final String EXTRA_FROM_SERVICE = "from_service";

    private static final int MSG_MODELS_LOADED = 1001;
    private static final int MSG_LOAD_FAILED = 1002;
    private static final int REQUEST_EDIT = 0;
    private static final int RESULT_SAVED = 1;

    /**
     * Id of the notice IncomingCallService posts when a mode ends (its own notification id + 1);
     * the notice leads here and is cleared once the modes are shown.
     */
    static int notificationId = IncomingCallService.class.getName().hashCode() + 1;

    Handler handler;
    RemoteLoader remoteLoader;
    ContextualManager helper;
    private ContextualModelAdapter adapter;
    private TextView emptyView;
    private OneKeySwitcher switcher;
    private Timer timer;
    private boolean fromNotification;
    /**
     * Set while a switch or save sent from this screen waits for its ContextualModelEvent.
     */
    private boolean awaitingResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_contextual_model);
        setContentView(R.layout.activity_contextual_model);

        helper = ContextualManager.getInstance(this);
        handler = new ModelHandler(this);
        remoteLoader = new RemoteLoader();
        switcher = new OneKeySwitcher(this);
        timer = new Timer();

        RecyclerView listView = (RecyclerView) findViewById(R.id.rvContextualModel);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ContextualModelAdapter(this);
        listView.setAdapter(adapter);
        emptyView = (TextView) findViewById(R.id.tvEmpty);

        BaseDialogFragment.DialogHelper.init(this);

        handleIntent(getIntent());
        loadModels();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
        loadModels();
    }

    private void handleIntent(Intent intent) {
        fromNotification = intent.getBooleanExtra(EXTRA_FROM_NOTIFICATION, false);
        // The service sends the user here when the account is not a one-key login, which
        // switching modes needs.
        if (intent.getBooleanExtra(EXTRA_FROM_SERVICE, false)) {
            switcher.startSwitch(new SwitchModeCallback(this));
        }
        timer.schedule(new ClearNotificationTask(this), 0);
    }

    /**
     * Local models first; ContextualModelLoader asks the server only when the store is empty.
     */
    final void loadModels() {
        ThreadPools.execute(new ContextualModelLoader(this));
    }

    final void showModels(List<ContextualModel> models) {
        List<ContextualModel> sorted = new ArrayList<>(models);
        Collections.sort(sorted, new ContextualModelComparator(this));
        adapter.setItems(sorted);
        emptyView.setVisibility(sorted.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onSetClick(ContextualModelItem contextualModelItem) {
        if (!b_2.d(this)) {
            showToastRes(R.string.toast_network_disconnect);
            return;
        }
        ContextualModel model = contextualModelItem.getContextualModel();
        boolean checked = !model.isSelected();
        // startSwitch returns false for one-key accounts, which switch at once. Others confirm the
        // login switch first and come back through ContextualModelActionCallback.
        if (!switcher.startSwitch(new ContextualModelActionCallback(this, model, checked))) {
            switchModel(model, checked);
        }
    }

    /**
     * Turns the model on (it becomes the only selected one) or turns every mode off. The result
     * arrives as a ContextualModelEvent.
     */
    final void switchModel(ContextualModel model, boolean checked) {
        AppLogger.info("switchModel " + model + " checked " + checked);
        if (checked && ContextualModelDetailActivity.showCallForwardDialog(this, model)) {
            return;
        }
        AnalyticsTracker.reportEvent(fromNotification ? AnalyticsTracker.changeNotiContextualModel
                : AnalyticsTracker.changeContextualModel);
        AnalyticsTracker.changeContextualModelName(model.getName());

        awaitingResult = true;
        showLoading(null);
        if (checked) {
            model.setSelected(1);
            helper.sendContextualModel(model);
        } else {
            helper.resetOnServer();
        }
    }

    @Override
    public final void onItemClick(ContextualModelItem contextualModelItem) {
        Intent intent = new Intent(this, ContextualModelDetailActivity.class);
        intent.putExtra("ContextualModel", contextualModelItem.getContextualModel());
        startActivityForResult(intent, REQUEST_EDIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLogger.info("requestCode " + requestCode + " resultCode " + resultCode);
        if (requestCode != REQUEST_EDIT || resultCode != RESULT_SAVED || data == null) {
            return;
        }
        ContextualModel model = data.getParcelableExtra("ContextualModel");
        if (model == null) {
            return;
        }
        if (!b_2.d(this)) {
            showToastRes(R.string.toast_network_disconnect);
            return;
        }
        awaitingResult = true;
        showLoading(null);
        ThreadPools.execute(new SaveModelTask(this, model));
    }

    /**
     * A mode changed on the server, from here or from the notification: the list is read again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModelChanged(ContextualModelEvent event) {
        AppLogger.info("event " + event);
        if (awaitingResult) {
            awaitingResult = false;
            hideLoading();
            if (!event.isSuccessful()) {
                showToastRes(R.string.toast_network_disconnect);
            } else if (event.getModel() != null && event.getModel().isSelected()) {
                showToast("设置成功");
            }
        }
        loadModels();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.pageStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsTracker.pageEnd(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
        handler.removeCallbacksAndMessages(null);
        switcher.dismissProgress();
    }

    @Override
    protected final void exitScreen() {
        finish();
    }

    /**
     * Asks the server for the modes (/querycontextual). ContextualManager stores what it parses.
     * When the server has none, the default modes are put into the store. Runs on the loader's
     * worker thread.
     */
    final class RemoteLoader {
        void load() {
            List<ContextualModel> models = helper.fetchContextualModels();
            if (models == null || models.isEmpty()) {
                helper.insertDefaultModelsIfEmpty();
                try {
                    models = AccountDatabaseHelper.getInstance().getContextualModelDao().queryForAll();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            if (models != null && !models.isEmpty()) {
                handler.obtainMessage(MSG_MODELS_LOADED, models).sendToTarget();
            } else {
                handler.sendEmptyMessage(MSG_LOAD_FAILED);
            }
        }
    }

    /**
     * 1001 carries the models to show; 1002 means none could be loaded.
     */
    static final class ModelHandler extends Handler {
        private final WeakReference<ContextualModelActivity> activityRef;

        ModelHandler(ContextualModelActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ContextualModelActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case MSG_MODELS_LOADED:
                    activity.showModels((List<ContextualModel>) msg.obj);
                    break;
                case MSG_LOAD_FAILED:
                    activity.showModels(new ArrayList<ContextualModel>());
                    activity.showToastRes(R.string.toast_load_fail);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Stores the allowed numbers edited on the contacts screen for the model's type, then sends
     * the model to the server. ContextualManager keeps those numbers in memory until this point.
     */
    static final class SaveModelTask implements Runnable {
        private final ContextualModelActivity activity;
        private final ContextualModel model;

        SaveModelTask(ContextualModelActivity activity, ContextualModel model) {
            this.activity = activity;
            this.model = model;
        }

        @Override
        public void run() {
            ContextualManager manager = activity.helper;
            if (manager.isInitialized()) {
                List<String> numbers = new ArrayList<>(manager.getAllowNumbers());
                ContextualManager.deleteAllowNumbersByModel(model.getType());
                ContextualManager.saveAllowNumbers(numbers, model.getType());
                model.setAllowCallNumbers(numbers);
                manager.setInitialized(false);
                manager.getAllowNumbers().clear();
            }
            manager.sendContextualModel(model);
        }
    }
}
