/*
 * Shows the user's business subscription state and lets them order it or cancel it. onCreateView
 * wires the buttons and the privilege menu, then calls refreshOrderState, which picks one of five
 * screen states from the UserInfoManager flags. Clicks open confirm dialogs built from two
 * reusable CustomDialog builders, and the listener objects passed to them get this fragment. Work
 * such as loading, ordering and cancelling is handed to ThreadPools. FragmentHandler turns message
 * codes into toasts, dialogs and refreshes, but only while the destroyed flag is false, so late
 * messages never touch a torn-down view.
 */
package com.obrorio.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.account.UserInfoManager;
import com.obrorio.task.ThreadPools;
import com.obrorio.ui.dialog.CustomDialog;
import com.obrorio.ui.dialog.ProgressFragment;
import com.obrorio.ui.fragment.BaseFragment;
import com.obrorio.util.AnalyticsTracker;
import com.obrorio.util.NetworkUtil;
import com.obrorio.widget.ExpandCollapseView;
import com.obrorio.widget.MenuLayout;
import com.obrorio.widget.ToastUtil;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BusinessManageFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Created in onCreate on the main thread. Its handleMessage therefore runs on that thread's
	 * looper.
	 */
	FragmentHandler handler;
	BusinessManageActivity activity;
	boolean needsRefresh = true;
	boolean reloaded;
	private TextView typeText;
	private Button orderButton;
	MenuLayout privilegeMenu;
	private View cancelOrderLayout;
	private TextView cancelOrderText;
	private TextView cancelOrderBusinessText;
	/**
	 * Built once in onCreate and reused for every show and dismiss, so it shows the same loading
	 * text each time.
	 */
	ProgressFragment progressDialog;
	private Dialog loadFailDialog;
	Dialog orderResultDialog;
	/**
	 * One builder shared by showPromptDialog and the LOAD_FAIL branch. Each caller overwrites the
	 * message and positive button before create(). The negative button set in onCreate stays
	 * unless LOAD_FAIL replaces it, and after that later prompt dialogs keep the LOAD_FAIL cancel
	 * listener.
	 */
	private CustomDialog.Builder loadFailDialogBuilder;
	private CustomDialog.Builder orderDialogBuilder;
	/**
	 * Set false when a view is inflated and true in onDestroyView. FragmentHandler checks it
	 * before every UI action.
	 */
	private boolean destroyed;
	Runnable refreshTask;
	ExpandCollapseView expandCollapseView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLogger.info("onCreate");
		handler = new FragmentHandler(this);
		setHasOptionsMenu(true);
		// The host must be a BusinessManageActivity. Any other host makes this cast throw
		// ClassCastException.
		activity = (BusinessManageActivity) getActivity();
		progressDialog = ProgressFragment.newInstance(getString(R.string.content_dialog_loading_wait));
		loadFailDialogBuilder = new CustomDialog.Builder(activity);
		loadFailDialogBuilder.setTitleRes(R.string.title_dialog_prompt);
		// Only the negative button is fixed here. showPromptDialog replaces the positive button on
		// each call.
		loadFailDialogBuilder.setNegativeButton(R.string.button_cancel, new BusinessManageFragmentHideListener(this));
		orderDialogBuilder = new CustomDialog.Builder(activity);
		orderDialogBuilder.setTitleRes(R.string.title_dialog_prompt);
		orderDialogBuilder.setPositiveButton(R.string.button_confirm, new BusinessManageFragmentCancelListener(this));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity.setTitle(R.string.title_business);
		// This registration pairs with the unregister in onDestroyView. Each view lifecycle
		// registers and unregisters exactly once, which keeps EventBus from rejecting a second
		// register.
		EventBus.getDefault().register(this);
		refreshTask = new BusinessManageFragmentEnableClickRunnable(this);
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
							 Bundle savedInstanceState) {
		// With a null parent, the layout params declared on the root of the layout are not
		// applied.
		View view = layoutInflater.inflate(R.layout.activity_busniess_manage, null);
		// Resets the flag so that a recreated view accepts handler updates again.
		destroyed = false;
		view.findViewById(R.id.llService);
		view.findViewById(R.id.ivBusinessBanner);
		typeText = (TextView) view.findViewById(R.id.tvType);
		orderButton = (Button) view.findViewById(R.id.btOrder);
		// Titles, icons and the inline third array list the four privileges in the same order, one
		// entry each.
		int[] privilegeTitles = new int[] { R.string.title_business_privilege_1,R.string.title_business_privilege_2,R.string.title_business_privilege_3,R.string.title_business_privilege_4};
		int[] privilegeIcons = new int[] {R.drawable.ic_privilege_1,R.drawable.ic_privilege_2,R.drawable.ic_privilege_3,R.drawable.ic_privilege_4 };
		privilegeMenu = (MenuLayout) view.findViewById(R.id.mlBusinessPrivilege);
		BusinessPrivilegeMenuLayout privilegeMenuLayoutAdapter = new BusinessPrivilegeMenuLayout(this, R.layout.item_business_privilege, privilegeTitles, privilegeIcons, new int[] { R.drawable.ic_business_privilege_1, R.drawable.ic_business_privilege_2, R.drawable.ic_business_privilege_3, R.drawable.ic_business_privilege_4});
		privilegeMenu.setAdapter(privilegeMenuLayoutAdapter);
		privilegeMenu.setOnMenuClickListener(new BusinessManageFragmentMenuItemListener(this));
		cancelOrderBusinessText = (TextView) view.findViewById(R.id.tvCancelOrderBusiness);
		cancelOrderBusinessText.setOnClickListener(this);
		privilegeMenu.getViewTreeObserver().addOnGlobalLayoutListener(new BusinessManageFragmentLayoutListener(this));
		cancelOrderLayout = view.findViewById(R.id.llCancelOrder);
		cancelOrderText = (TextView) view.findViewById(R.id.tvCancelOrder);
		// setFlags replaces the paint's whole flag set with the underline flag alone. The next
		// line then adds fake bold on top of it.
		cancelOrderText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		cancelOrderText.getPaint().setFakeBoldText(true);
		orderButton.setOnClickListener(this);
		cancelOrderText.setOnClickListener(this);
		// The fields above are assigned by now, so refreshOrderState can set visibility and text
		// without null views.
		refreshOrderState();
		return view;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UserInfoManager accountManager) {
		refreshOrderState();
	}

	/**
	 * This only hides the host's loading indicator. The null check covers a fragment whose
	 * activity reference was never set.
	 */
	private void notifyActivityUpdate() {
		if(activity !=null){
			activity.hideLoading();
		}
	}

	private void showToast(int resId) {
		ToastUtil.makeToast(activity, resId, ToastUtil.type).show();
	}

	/**
	 * Any dialog still showing is dismissed first, and then a fresh Dialog is built from the
	 * shared builder, so each call shows one new dialog.
	 */
	private void showPromptDialog(int reqId, DialogInterface.OnClickListener listener) {
		dismissPromptDialog();
		loadFailDialogBuilder.setMessageRes(reqId);
		loadFailDialogBuilder.setPositiveButton(R.string.button_confirm, listener);
		loadFailDialog = loadFailDialogBuilder.create();
		loadFailDialog.show();
	}

	final void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isAdded()) {
			// dismissAllowingStateLoss avoids the IllegalStateException that a plain dismiss
			// throws after the host has saved its state.
			progressDialog.dismissAllowingStateLoss();
			activity.getSupportFragmentManager().beginTransaction().a(progressDialog).c();
		}
	}

	final void dismissPromptDialog() {
		if (loadFailDialog != null && loadFailDialog.isShowing()) {
			loadFailDialog.dismiss();
		}
	}

	/**
	 * With no network, only a toast appears: no loading indicator and no background task.
	 */
	final void loadBusinessInfo() {
		if (!NetworkUtil.isNetworkAvailable(activity)) {
			showToast(R.string.toast_network_disconnect);
		} else {
			if (activity != null) {
				activity.showLoading("");
			}
			ThreadPools.execute(new BusinessManageFragmentLoadTask(this));
		}
	}

	final void dismissOrderResultDialog() {
		if (orderResultDialog != null) {
			orderResultDialog.dismiss();
		}
	}

	final void showProgressDialog() {
		// Dismissing first matters because showing a DialogFragment that is already added throws
		// IllegalStateException.
		dismissProgressDialog();
		progressDialog.show(activity.getSupportFragmentManager(), "progressDialog");
	}

	final void orderBusiness() {
		// Runs off the main thread and shows no progress dialog itself.
		ThreadPools.execute(new BusinessManageFragmentOrderTask(this));
	}

	final void cancelOrderBusiness() {
		ThreadPools.execute(new BusinessManageFragmentCancelOrderTask(this));
	}

	/**
	 * Called from lifecycle, EventBus and handler paths. The isAdded guard skips calls made while
	 * the fragment is detached. The branches are checked in priority order: not ready, ordered,
	 * trial, legacy, plain. The ordered branch leaves cancelOrderLayout's visibility as it was.
	 */
	private void refreshOrderState() {
		if (!isAdded()) {
			AppLogger.info("!isAdded() return");
			return;
		}
		UserInfoManager accountManager = UserInfoManager.getInstance();
		if ( !accountManager.isBossReady() ) {
			typeText.setText(R.string.content_business_not_support_order);
			orderButton.setVisibility(View.GONE);
			cancelOrderLayout.setVisibility(View.GONE);
			cancelOrderBusinessText.setVisibility(View.GONE);
		} else if ( accountManager.isOrderedBiz() ) {
			AppLogger.info("订购 ");
			typeText.setText(R.string.content_business_order_state);
			orderButton.setVisibility(View.GONE);
			cancelOrderBusinessText.setVisibility(View.VISIBLE);
		}else if (accountManager.isDynamicBiz()) {
			AppLogger.info("体验 ");
			orderButton.setVisibility(View.VISIBLE);
			cancelOrderLayout.setVisibility(View.GONE);
			cancelOrderBusinessText.setVisibility(View.GONE);
			// The day count is the format argument of the string resource. For example, 3
			// remaining days fills its placeholder with 3.
			int daysLeft = UserInfoManager.getInstance().getServiceTrialDays();
			typeText.setText(activity.getResources().getString(R.string.content_experience_user_des,daysLeft));
		} else if ( accountManager.isExBiz() ) {
			AppLogger.info("旧权益用户体验过期用户可以使用两个呼转");
			typeText.setText(R.string.content_business_cancel_order);
			orderButton.setVisibility(View.VISIBLE);
			cancelOrderLayout.setVisibility(View.GONE);
			cancelOrderBusinessText.setVisibility(View.GONE);
		}else {
			AppLogger.info("普通 ");
			typeText.setText(R.string.content_business_cancel_order);
			orderButton.setVisibility(View.VISIBLE);
			cancelOrderLayout.setVisibility(View.GONE);
			cancelOrderBusinessText.setVisibility(View.GONE);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		AppLogger.info("onStop");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Hides the host's loading indicator in case a load was still running when the view went
		// away.
		notifyActivityUpdate();
		EventBus.getDefault().unregister(this);
		destroyed = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppLogger.info("onDestroy");
	}

	@Override
	public void onClick(View v) {
		// Order and cancel each open the shared prompt with their own confirm listener. The third
		// case builds a new dialog with a custom layout on every click.
		switch (v.getId()) {
			case R.id.btOrder:
				AnalyticsTracker.preOrder();
				showPromptDialog(R.string.content_dialog_order_business, new BusinessManageFragmentOrderListener(this));
				break;
			case R.id.tvCancelOrder:
				showPromptDialog(R.string.content_dialog_cancel_order_business, new BusinessManageFragmentCancelOrderListener(this));
				break;
			case R.id.tvCancelOrderBusiness:
				new CustomDialog.Builder(activity).setTitleRes(R.string.title_are_you_sure_to_cancel_order)
						.setCustomView(LayoutInflater.from(activity).inflate(R.layout.dialog_cancel_order, null))
						.setPositiveButton(R.string.dialog_positive, new BusinessManageFragmentRetryListener(this))
						.setNegativeButton(R.string.dialog_negative, new BusinessManageFragmentDismissListener(this))
						.create()
						.show();
			default:
				break;
		}
	}

	/**
	 * Static, and holding only a SoftReference, so queued messages do not keep the fragment
	 * strongly reachable.
	 */
	static final class FragmentHandler extends Handler {
		private final SoftReference<BusinessManageFragment> activityRef;

		private FragmentHandler(BusinessManageFragment businessManageFragment) {
			activityRef = new SoftReference(businessManageFragment);
		}

		@Override
		public final void handleMessage(Message message) {
			super.handleMessage(message);
			BusinessManageFragment obj = activityRef.get();
			AppLogger.info("fragment " + obj);
			// The reference may be cleared under memory pressure, and the message is then dropped.
			if (obj == null) {
				return;
			}

			// Codes come in pairs: 0 and 1 for load success and failure, 10 and 11 for order, 20
			// and 21 for cancel. Each known case returns. Any other value falls through to the
			// dismiss at the end.
			switch (message.what) {
				case 0:
					AppLogger.info("LOAD_SUCCESS");
					if (!obj.destroyed) {
						obj.notifyActivityUpdate();
						obj.refreshOrderState();
					}
					return;

				case 1:
					AppLogger.info("LOAD_FAIL");
					if (!obj.destroyed) {
						obj.showToast(R.string.toast_load_fail);
						obj.notifyActivityUpdate();
						// Rewrites title, message and both buttons on the shared builder, so the
						// retry dialog does not inherit text from an earlier prompt.
						obj.loadFailDialogBuilder.setTitleRes(R.string.title_dialog_prompt);
						obj.loadFailDialogBuilder.setMessageRes(R.string.content_dialog_load_fail_try_again);
						obj.loadFailDialogBuilder.setPositiveButton(R.string.button_confirm, new BusinessManageFragmentConfirmListener(obj));
						obj.loadFailDialogBuilder.setNegativeButton(R.string.button_cancel, new BusinessManageFragmentAbortListener(obj));
						obj.loadFailDialog = obj.loadFailDialogBuilder.create();
						obj.loadFailDialog.show();
					}
					return;

				case 10:
					AppLogger.info("ORDER_SUCCESS");
					if (!obj.destroyed) {
						obj.dismissProgressDialog();
						// Dismisses the previous result dialog before the field is replaced, so no
						// earlier dialog is left on screen without a reference.
						if (obj.orderResultDialog != null && obj.orderResultDialog.isShowing()) {
							obj.orderResultDialog.dismiss();
						}
						obj.orderDialogBuilder.setMessageRes(R.string.content_dialog_order_business_10086);
						obj.orderDialogBuilder.setPositiveButton(R.string.button_confirm, new BusinessManageFragmentExitListener(obj));
						obj.orderResultDialog = obj.orderDialogBuilder.create();
						// Non-cancelable, so the only way out is the confirm button and its
						// listener.
						obj.orderResultDialog.setCancelable(false);
						obj.orderResultDialog.show();
					}
					return;

				case 11:
					AppLogger.info("ORDER_FAIL");
					if (!obj.destroyed) {
						obj.dismissProgressDialog();
						obj.showToast(R.string.toast_order_business_fail);
					}
					return;

				case 20:
					AppLogger.info("CANCEL_ORDER_SUCCESS");
					if (!obj.destroyed) {
						obj.dismissProgressDialog();
						if (obj.orderResultDialog != null && obj.orderResultDialog.isShowing()) {
							obj.orderResultDialog.dismiss();
						}
						obj.orderDialogBuilder.setMessageRes(R.string.content_dialog_cancel_order_business_10086);
						obj.orderDialogBuilder.setPositiveButton(R.string.button_confirm, new BusinessManageFragmentExitListener(obj));
						obj.orderResultDialog = obj.orderDialogBuilder.create();
						obj.orderResultDialog.setCancelable(false);
						obj.orderResultDialog.show();
					}
					return;

				case 21:
					AppLogger.info("CANCEL_ORDER_FAIL");
					if (!obj.destroyed) {
						obj.dismissProgressDialog();
						obj.showToast(R.string.toast_cancel_order_business_fail);
					}
					return;
				default:
					break;
			}
			// Reached only for unrecognised message codes, and it just clears any progress dialog.
			if (!obj.destroyed) {
				obj.dismissProgressDialog();
				return;
			}
		}
	}
}
