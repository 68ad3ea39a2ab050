/*
 * Common base for the app's screens. Each instance joins a static stack on create and leaves it on
 * destroy, so finishAllActivities can close every live screen at once. Between onCreate and
 * onDestroy each instance is registered with the default EventBus, and LoginStatus events arriving
 * on the main thread route either to a network-state hook or to one of two prompt dialogs whose
 * buttons all finish every screen. The conflict prompt's visibility and text are saved in
 * onSaveInstanceState and shown again in onCreate after recreation. Subclasses implement
 * exitScreen, which the action bar home button calls, and inherit toast, progress and search
 * helpers.
 */
package com.obrorio.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.event.LoginStatus;
import com.obrorio.ui.dialog.CustomDialog;
import com.obrorio.ui.dialog.ProgressFragment;
import com.obrorio.util.AnalyticsTracker;
import com.obrorio.widget.ToastUtil;

import java.util.Stack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 基Activity类，实现通用UI操作
 * 
 */
public abstract class BaseActivity extends AppCompatActivity implements
        ProgressFragment.BackKeyListener {

	/**
	 * Static, so shared by all screens: every subclass writes true in onResume and false in
	 * onPause.
	 */
	public static boolean isInForeground;

	/**
	 * Live BaseActivity instances in creation order; added in onCreate, removed in onDestroy,
	 * emptied by finishAllActivities.
	 */
	private static Stack<Activity> activityStack = new Stack<>();
	/**
	 * Time of the previous back press in handleBackPressed. 0 is far enough in the past that the
	 * next press only shows the toast.
	 */
	private long lastBackPressTime;
	/**
	 * Set by setupSearchView; the search helpers check it for null, so they do nothing before it
	 * runs.
	 */
	private MenuItem searchMenuItem;

	/**
	 * Set by onNumberRemoved and read by onSaveInstanceState to decide whether to persist
	 * conflictInfo.
	 */
	boolean showingConflictDialog;
	private String conflictInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (this != null) {
			// Added right after super.onCreate, so finishAllActivities can reach this screen from
			// here until onDestroy.
			activityStack.add(this);
		}

		// Paired with the unregister in onDestroy. EventBus rejects a subscriber class that has no
		// @Subscribe method; onConnectionEvent provides one.
		EventBus.getDefault().register(this);

		// Window features must be requested before content is set, so subclasses have to call
		// setContentView only after super.onCreate. The indicator toggled by showLoading and
		// hideLoading depends on this request.
		supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		// 恢复销毁前界面展示的全局对话框
		AppLogger.info("outState " + savedInstanceState);
		// A saved flag means the conflict prompt was up when the previous instance went away.
		// onNumberRemoved shows it again with the saved text and records flag and text anew, so a
		// further recreation keeps it too.
		if (savedInstanceState != null) {
			boolean showingConflictDialog = savedInstanceState.getBoolean(
					"show_conflict_dialog", false);
			AppLogger.info("showingConflictDialog " + showingConflictDialog);
			if (showingConflictDialog) {
				onNumberRemoved(savedInstanceState.getString("conflict_dialog_INFO"));
			}
		}
	}

	/**
	 * Finishes every stacked screen, then empties the stack after the loop. finish does not run
	 * onDestroy at once, so the later onDestroy calls find nothing left to remove and the for-each
	 * is not disturbed.
	 */
	public static void finishAllActivities() {

		for (Activity activity : activityStack) {
			activity.finish();
		}
		activityStack.clear();
	}

	@Override
	protected void onPause() {
		super.onPause();

		isInForeground = false;
		AnalyticsTracker.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		isInForeground = true;
		AnalyticsTracker.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this != null) {
			if (activityStack.contains(BaseActivity.this)) {
				activityStack.remove(BaseActivity.this);
			}
		}

		EventBus.getDefault().unregister(this);
	}

	@Override
	public void finish() {
		super.finish();
		// Applies to every subclass, including screens closed through finishAllActivities.
		overridePendingTransition(0, 0); // nothing anim
	}

	/**
	 * Hook for subclasses; the base ignores it. onConnectionEvent passes true for event code 0 and
	 * false for code 1.
	 */
	public void onNetworkStateChanged(boolean isConnected) {
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onConnectionEvent(LoginStatus event) {
		// Codes other than 0, 1, 100 and 1201 are ignored. Code 100 shows the conflict prompt that
		// survives recreation; 1201 shows the two-button prompt, which is not saved, and records
		// an analytics event.
		switch (event.getCode()) {
			case 0:
			case 1:
				this.onNetworkStateChanged(event.getCode() == 0);
				break;
			case 100:
				this.onNumberRemoved(event.getMessage());
				break;
			case 1201:
				this.onNumberAdded(event.getMessage());

				AnalyticsTracker.loginAfter30Days();
				break;
		}
	}

	/**
	 * Shows a resource string in the two-button prompt built by onNumberAdded, so either of its
	 * buttons finishes every screen.
	 */
	protected final void showMessageRes(int resId) {
		onNumberAdded(getString(resId));
	}

	/**
	 * Two-button prompt: the positive button opens LoginByOtherWayActivity and the negative one
	 * exits. ConsumeKeyListener swallows every key, so back cannot close it. It is not recorded
	 * for onSaveInstanceState, so it is lost on recreation.
	 */
	private void onNumberAdded(String conflictInfo) {
		final Dialog dialog = new CustomDialog.Builder(this)
				.setTitleRes(R.string.title_dialog_prompt)
				.setMessage(conflictInfo)
				.setPositiveButton(R.string.dialog_positive,
						new LoginByOtherWayListener(this))
				.setNegativeButton(R.string.dialog_negative,
						new ExitAllActivitiesListener(this)).create();
		dialog.setCanceledOnTouchOutside(false);// 用户不能通过单击框外关闭对话框
		dialog.setOnKeyListener(new ConsumeKeyListener(this));
		dialog.show();
	}

	/**
	 * One-button prompt used for code 100 and for restored state. setCancelable(false) blocks
	 * back, and its button finishes all screens and opens LoginByOnekeyActivity.
	 */
	private void onNumberRemoved(String conflictInfo) {
		AppLogger.verbose("在其他地方登录");

		final Dialog dialog = new CustomDialog.Builder(this)
				.setTitleRes(R.string.title_dialog_prompt)
				.setMessage(conflictInfo)
				.setPositiveButton(R.string.dialog_positive,
						new LoginByOnekeyListener(this)).create();
		dialog.setCanceledOnTouchOutside(false);// 用户不能通过单击框外关闭对话框
		dialog.setCancelable(false);
		dialog.show();

		// Recorded after show so that onSaveInstanceState can persist the prompt and its text.
		showingConflictDialog = true;
		this.conflictInfo = conflictInfo;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// These are the keys onCreate reads back. Writing them only when the prompt is showing
		// leaves the default false on restore.
		if (showingConflictDialog) {
			outState.putBoolean("show_conflict_dialog", showingConflictDialog);
			outState.putString("conflict_dialog_INFO", conflictInfo);
		}
	}

	/**
	 * 子类按需实现退出界面方法
	 */
	protected abstract void exitScreen();

	/**
	 * The action bar up button goes to the subclass's exitScreen; other items go to the framework.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			exitScreen();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Toggles the window's indeterminate progress indicator requested in onCreate; hideLoading
	 * turns it off again.
	 */
	public void showLoading(String loadingTip) {
		setSupportProgressBarIndeterminateVisibility(true);
	}

	public void hideLoading() {
		setSupportProgressBarIndeterminateVisibility(false);
	}

	/**
	 * Each call adds a new ProgressFragment under the tag "progressdialog"; dismissProgressDialog
	 * looks up that tag and dismisses the one it finds.
	 */
	public final void showProgressDialog(String message) {
		ProgressFragment.newInstance(message, 0).show(
				getSupportFragmentManager(), "progressdialog");
	}

	public final void dismissProgressDialog() {
		ProgressFragment pf = (ProgressFragment) getSupportFragmentManager()
				.findFragmentByTag("progressdialog");
		if (pf != null) {
			// dismissAllowingStateLoss lets this run after onSaveInstanceState without the
			// IllegalStateException that a plain dismiss would raise.
			pf.dismissAllowingStateLoss();
		}
	}

	/**
	 * 显示Toast提示
	 * 
	 * @param message
	 *            提示信息
	 */
	public final void showToast(String message) {
		ToastUtil.makeText(this, message, ToastUtil.DEFAULT_DURATION).show();
	}

	/**
	 * 显示Toast提示
	 * 
	 * @param resId
	 *            资源ID
	 */
	public final void showToastRes(int resId) {
		ToastUtil.makeText(this, resId, ToastUtil.DEFAULT_DURATION).show();
	}

	/**
	 * 显示Toast提示
	 * 
	 * @param resId
	 *            资源ID
	 */
	public final void showToast(int resId) {
		showToastRes(resId);
	}

	/**
	 * 以Toast显示提示信息
	 */
	public void showMessage(String message) {
		showToast(message);
	}

	public void showMessage(int resId) {
		showToastRes(resId);
	}

	/**
	 * Same progress dialog as showProgressDialog, closed by dismissProgressDialog.
	 */
	public void showProgress(String message) {
		showProgressDialog(message);
	}

	/**
	 * Prompt dialog with a message from resources and one button that closes it.
	 */
	public void showPromptDialog(int resId) {
		new CustomDialog.Builder(this)
				.setTitleRes(R.string.title_dialog_prompt)
				.setMessage(getString(resId))
				.setPositiveButton(R.string.dialog_positive,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create().show();
	}

	/**
	 * Shows the call forwarding state as the action bar subtitle; an empty text removes it.
	 */
	public void setCallForwardStatus(String status) {
		if (getSupportActionBar() != null) {
			getSupportActionBar().setSubtitle(TextUtils.isEmpty(status) ? null : status);
		}
	}

	@Override
	public final boolean onKeyBack(int code) {
		// Only the progress dialog's code 0 counts as back.
		return code == 0;
	}

	/**
	 * Two-press exit. A second press within 3000 ms of the first sends the task to the background
	 * and resets the timer to 0. Example: presses at 10000 and 12000 differ by 2000, so the second
	 * one exits; presses at 10000 and 14000 differ by 4000, so the second only shows the toast
	 * again and restarts the window.
	 */
	final void handleBackPressed() {
		Long currentTime = System.currentTimeMillis();
		Long thisPressTime = currentTime - lastBackPressTime;
		if (thisPressTime < 3000) {
			lastBackPressTime = 0;
			ToastUtil.cancel();
			AnalyticsTracker.quit();
			// moveTaskToBack(true) keeps the activities alive, and the stack is left as it is.
			moveTaskToBack(true);
		} else {
			showToast("再按一次返回键退出语音信箱");
			lastBackPressTime = currentTime;
		}
	}

	/**
	 * Needs the inflated menu, because the item comes from menu.findItem. Text and icon styling
	 * target inner SearchView views by id and are skipped when those views are not of the expected
	 * type.
	 */
	protected void setupSearchView(Menu menu, int menuItemId,
			SearchView.OnQueryTextListener queryTextListener,
			MenuItemCompat.OnActionExpandListener actionExpandListener) {
		searchMenuItem = menu.findItem(menuItemId);
		SearchView searchView = (SearchView) MenuItemCompat
				.getActionView(searchMenuItem);
		final View searchEditFrame = searchView
				.findViewById(R.id.search_src_text);
		if (searchEditFrame instanceof TextView) {
			TextView textView = (TextView) searchEditFrame;
			textView.setTextColor(Color.parseColor("#333333"));
			textView.setHintTextColor(Color.parseColor("#999999"));
		}
		View searchCloseBtn = searchView.findViewById(R.id.search_close_btn);
		if (searchCloseBtn instanceof ImageView) {
			((ImageView) searchCloseBtn).setImageResource(R.drawable.btn_close);
		}
		searchView.setQueryHint("输入姓名或内容进行查询");
		MenuItemCompat.setActionView(searchMenuItem, searchView);
		searchView.setOnQueryTextListener(queryTextListener);
		MenuItemCompat.setOnActionExpandListener(searchMenuItem,
				actionExpandListener);
	}

	protected final boolean isSearchExpanded() {
		return searchMenuItem != null
				&& MenuItemCompat.isActionViewExpanded(searchMenuItem);
	}

	protected final void collapseSearch() {
		if (!isSearchExpanded()) {
			return;
		}
		if (searchMenuItem != null) {
			MenuItemCompat.collapseActionView(searchMenuItem);
		}
	}

	/**
	 * Submits the query at once, since setQuery is called with submit true; does nothing before
	 * setupSearchView has run.
	 */
	protected final void setSearchQuery(String query, boolean b) {
		if (searchMenuItem != null) {
			SearchView searchView = (SearchView) MenuItemCompat
					.getActionView(searchMenuItem);
			searchView.setQuery(query, true);
		}
	}

}
