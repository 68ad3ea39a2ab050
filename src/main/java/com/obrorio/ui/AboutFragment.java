/*
 * About screen that shows the app version, an agreement link and a five-entry menu. The menu's
 * adapter and click handling live in helper classes that receive this fragment. The update check
 * runs UpdateCheckTask on ThreadPools with a handler bound to this fragment. The public methods
 * below show the update dialog and a progress dialog on the host activity. A broadcast receiver is
 * registered with the activity while the view exists and unregistered in onDestroyView.
 */
package com.obrorio.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldedor.log.AppLogger;
import com.obrorio.MyApplication;
import com.obrorio.R;
import com.obrorio.util.AppUtils;
import com.obrorio.task.ThreadPools;
import com.obrorio.task.UpdateCheckTask;
import com.obrorio.ui.dialog.UpdateDialog;
import com.obrorio.ui.fragment.BaseFragment;
import com.obrorio.widget.MenuLayout;

import java.util.Map;

public class AboutFragment extends BaseFragment implements View.OnClickListener {

    MenuLayout menuLayout;

    BaseActionBarActivity host;

    private BroadcastReceiver receiver;


    private TextView versionText;
    private final Handler handler = new AboutHandler(this);

    private TextView agreementText;

    public static AboutFragment newInstance(String layoutAbout) {
        AboutFragment aboutFragment = new AboutFragment();
        Bundle bundle = new Bundle();
        bundle.putString("layoutAbout", layoutAbout);
        aboutFragment.setArguments(bundle);
        return aboutFragment;
    }


    @Override
    public void onAttach(Activity activity) {
        // host is used by onClick and by the dialog methods. An activity that is not a
        // BaseActionBarActivity fails this cast.
        host = (BaseActionBarActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(R.string.title_about);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_about, viewGroup, false);
        versionText = (TextView) view.findViewById(R.id.tv_about_version);
        // In debug settings a marker is appended after the version name.
        versionText.setText("和留言 v" + AppUtils.getVersionName(getActivity()) +
                (MyApplication.VvmSettings.isDebug() ? "（测试环境）" : ""));

        agreementText = (TextView) view.findViewById(R.id.argeement);
        agreementText.setOnClickListener(this);

        menuLayout = (MenuLayout) view.findViewById(R.id.mlMenu);
        menuLayout.setAdapter(new AboutFragmentMenuLayout(this, R.layout.item_about_menu, new int[]{
                R.string.button_update_version,
                R.string.button_recommend_friend,
                R.string.button_help_center,
                R.string.button_function_introduce,
                R.string.content_terms_and_privacy_agreement
                }));
        menuLayout.setOnMenuClickListener(new AboutFragmentMenuClickListener(this));

        // The receiver is created once per fragment but registered each time a view is built, and
        // onDestroyView unregisters it for each view.
        if (receiver == null) {
            receiver = new AboutFragmentReceiver(this);
        }
        getActivity().registerReceiver(receiver, new IntentFilter("com.obrorio.ui.AboutFragment"));
        return view;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppLogger.debug("onDestroyView");
        // unregisterReceiver throws if the receiver is not registered, so a failure here is only
        // logged.
        try {
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            AppLogger.debug("Exception");
        }
        // Clears any indeterminate progress in the title bar when the view goes away.
        getActivity().setProgressBarIndeterminateVisibility(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.argeement: {
                Intent intent = WebActivity.createPrivacyIntent(host);
                host.startActivity(intent);
            }
        }
    }

    public final void checkUpdate() {
        // Runs the check on the shared pool, off the calling thread, and passes the handler bound
        // to this fragment.
        ThreadPools.execute(new UpdateCheckTask(getActivity(), handler));
    }

    public final void showMessageDialog(boolean mustUpdate, Map<String, String> version) {
        // mustUpdate goes to the dialog itself, and showUpdateDialog is always called with false.
        new UpdateDialog(mustUpdate, host, version).showUpdateDialog(false);
    }

    public final void onMessage(String message) {
        // The message text is ignored. The host shows its progress dialog with empty text until
        // onCancel dismisses it.
        host.showProgressDialog("");
    }

    public final void onCancel() {
        host.dismissProgressDialog();
    }

}
