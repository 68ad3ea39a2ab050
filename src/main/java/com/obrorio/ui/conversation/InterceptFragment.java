package com.obrorio.ui.conversation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.MenuItem;
import com.obrorio.AppContext;
import com.obrorio.R;
import com.obrorio.config.AppConfig;
import com.obrorio.config.DndState;
import com.obrorio.config.LoginMode;
import com.obrorio.core.ContactListener;
import com.obrorio.core.ContactManager;
import com.obrorio.core.audio.VoicePlayer;
import com.obrorio.data.callforward.CallForwardListener;
import com.obrorio.data.callforward.CallForwardStateListener;
import com.obrorio.data.message.TalkRecord;
import com.obrorio.stat.PageStats;
import com.obrorio.task.ReportTask;
import com.obrorio.task.TerminateTask;
import com.obrorio.ui.AllContanctsActivity;
import com.obrorio.ui.BaseActivity;
import com.obrorio.ui.blacklist.BlacklistContactsActivity;
import com.obrorio.ui.fragment.LoaderFragment;
import com.obrorio.ui.fragment.LoaderHost;
import com.obrorio.ui.message.MessageActivity;
import com.obrorio.view.ActionModeTitleView;
import com.obrorio.view.ToastHelper;
import com.obrorio.widget.dialog.MessageDialogBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 陌生号码.
 */
public class InterceptFragment extends LoaderFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, CallForwardListener, ContactListener {

	private ViewGroup listContainer, emptyContainer;
	private View progressContainer;
	private ListView listView;

	private boolean listShown = true;

	List records;
	InterceptAdapter recordAdapter;

    InterceptContentObserver callForwardStateListener;

    View busyingCallForwardView;
    private View busyingCallForwardButton;
	Dialog confirmDialog;

	// 34939922 delete, 34939923 add to blacklist, 34939924 lift intercept, 34939925 report
	int listMode;
    private List selectedNumbers;
	ActionMode selectionActionMode;
	ActionModeTitleView actionModeTitle;
    boolean pendingRefresh;
    LoaderHost loaderHost;

	BaseActivity baseActivity;

	public static InterceptFragment newInstance() {
		final InterceptFragment fragment = new InterceptFragment();
		return fragment;
	}

	/**
	 * Acts only while attached. It assumes the fragment tagged "search" is a SearchResultFragment.
	 * Any exception, including a failed cast, is printed and swallowed.
	 */
	static void refreshSearchResult(InterceptFragment fragment) {
		if (fragment.isAdded() && !fragment.isDetached()) {
			try {
				Fragment searchFragment = fragment.getFragmentManager().findFragmentByTag("search");
				if (searchFragment != null) {
					((SearchResultFragment) searchFragment).refreshResults();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stops voice playback. Called before entering selection, on menu selection, and in onPause
	 * and onStop, so audio never outlives the current interaction.
	 */
	private void cancelOperation() {
		VoicePlayer.get(this.baseActivity, false).stop();
	}

	/**
	 * listMode is set here and is later read by onClick and showOperationResult, so the flag must
	 * be one of the modes listed above. The title shows the selected count; after a long press
	 * selects one record, it reads "选择1".
	 */
	private void enterActionMode(int flag) {
	    this.recordAdapter.setCheckboxesVisible(false);

		this.cancelOperation();

	    this.listMode = flag;
		this.recordAdapter.setSelectionMode(true);
		this.recordAdapter.notifyDataSetChanged();

		this.selectionActionMode = this.getSherlockActivity()
		        .startActionMode(new ActionModeCallback(this));
		this.actionModeTitle = new ActionModeTitleView(this.baseActivity);
		this.actionModeTitle.setOnTitleClickListener(new TitleClickListener(this));

		this.actionModeTitle.setTitle("选择" + this.recordAdapter.getSelected().size());
		this.selectionActionMode.setCustomView(this.actionModeTitle);
	}

    /**
     * The banner is visible only when all of these hold: login is ONEKEY or the SIM is ready, the
     * DND state is not NORMAL, DND call forwarding is not active, and voice mail is enabled.
     * Before onCreateView the view is null and nothing changes.
     */
    private void refreshBusyingCallForward(){
		boolean globalCanBeUse = (AppConfig.getInstance().getLoginMode() == LoginMode.ONEKEY || (AppConfig

				.getInstance().isSimCardReady()));
				boolean isDndEnable = (AppConfig.getInstance().getDndState() != DndState.NORMAL);
				boolean dndState = AppContext.getInstance().getCallForward().isDndActive();
				
				String stateLog = "globalCanBeUse " + globalCanBeUse + " isDndEnable " + isDndEnable + " dndState " + dndState;
				
				if(busyingCallForwardView != null){
					if(globalCanBeUse && isDndEnable && !dndState && AppConfig.getInstance().isVoiceMailEnabled()){
						busyingCallForwardView.setVisibility(View.VISIBLE);
					}
					else{
						busyingCallForwardView.setVisibility(View.GONE);
					}
				}
    }

    @Override
    public final void onDataChanged(final List entities) {
        this.recordAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onLoadFinished(final android.support.v4.a.c loader, Object data) {
        // records is the list the adapter was built with in onCreate, so it is refilled in place
        // rather than replaced.
        final List result = (List) data;

        this.records.clear();
        this.records.addAll(result);

        this.recordAdapter.notifyDataSetChanged();
        // Switches from the progress view to the list. Repeated calls are ignored by setListShown.
        this.setListShown(true, true);
    }

    @Override
    public final void onCallForwardChanged(final CallForwardStateListener state) {
        this.refreshBusyingCallForward();
    }

	@Override
	protected final void initLoader(LoaderHost host) {
		// This observer is registered with the message manager. The fragment itself listens to
		// call forward changes, from onCreateView until onDestroyView.
		this.callForwardStateListener = new InterceptContentObserver(this, host);
		AppContext ctx = AppContext.getInstance();
        ctx.getMessageManager().addListener(this.callForwardStateListener);
	}

	/**
	 * print a toast of the result of operation, include result of add to blacklist
	 * , lift intercept and report.
	 */
	public void showOperationResult(boolean success) {
		// A result can arrive after the fragment is detached. Without an activity, no toast is
		// shown.
		if (this.getActivity() == null) {
			return;
		}

		// Delete mode (34939922) and any unlisted mode fall through to the generic success or
		// failure message.
		switch (this.listMode) {
        case 34939924:
            ToastHelper.make(this.getActivity(), success ? R.string.toast_lift_intercept_sueeess
                    : R.string.toast_lift_intercept_failed, ToastHelper.DEFAULT).show();
            break;
        case 34939925:
            ToastHelper.make(this.getActivity(),
                    success ? R.string.toast_report_success : R.string.toast_report_failed,
                    ToastHelper.DEFAULT).show();
            break;
        case 34939923:
            ToastHelper.make(this.getActivity(),
                    success ? R.string.toast_add_blacklist_success
                            : R.string.content_dialog_setting_faild, ToastHelper.DEFAULT).show();
            break;
        default:
            ToastHelper.make(this.getActivity(), success ? R.string.toast_operate_success
                    : R.string.toast_operate_failed, ToastHelper.DEFAULT).show();
            break;
        }
	}

	@Override
    protected final void unregisterListeners() {
        if (this.callForwardStateListener != null) {
            AppContext ctx = AppContext.getInstance();
            ctx.getMessageManager().removeListener(this.callForwardStateListener);
        }
    }

    @Override
    public final void onLoaderReset() {
        // nop
    }

    @Override
    protected final Object loadItems() {
        AppContext ctx = AppContext.getInstance();
        return ctx.getMessageManager().getInterceptRecords().query(0, -1, true);
    }

	protected final void reportSelected() {
	    ReportTask task = new ReportTask(this.baseActivity);
	    task.execute(this.recordAdapter.getSelected(), new ReportCallback(this));
	}

	protected final void terminateSelected() {
	    TerminateTask task = new TerminateTask(this.baseActivity);
        task.execute(this.recordAdapter.getSelected(), new TerminateCallback(this));
	}

	protected final void clearHistory() {
        android.support.v4.app.w.a(new ClearHistoryTask(this), new Void[0]);
    }

	public final void clearSelection() {
		this.recordAdapter.setSelectionMode(false);
		this.recordAdapter.clearSelection();
		this.recordAdapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.baseActivity.setTitle(this.getString(R.string.title_intercept_record));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onClick(View v) {
		// Delete asks for confirmation first. Lifting an intercept and reporting run at once on
		// the current selection.
		switch (v.getId()) {
		case R.id.tab_bottom:
			switch (this.listMode) {
			case 34939922:
            	this.confirmDialog = new MessageDialogBuilder(this.getActivity())
						.setTitle(R.string.title_dialog_prompt)
						.setMessage(R.string.content_dialog_if_delete_this_message)
						.setPositiveButton(R.string.dialog_delete, new DeleteConfirmListener(this))
						.setNegativeButton(R.string.dialog_negative, new DeleteCancelListener(this))
						.create();

				this.confirmDialog.show();
				break;
			case 34939924:
			    this.terminateSelected();
			    break;
			case 34939925:
			    this.reportSelected();
			    break;
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setHasOptionsMenu(true);

		this.j();

		// The host must be a BaseActivity, or this cast throws.
		this.baseActivity = (BaseActivity) this.getActivity();

		this.selectedNumbers = new ArrayList();

		// Created once and shared with the adapter. onLoadFinished only clears and refills it.
		this.records = new ArrayList<TalkRecord>();
		this.recordAdapter = new InterceptAdapter(this, this.records);
		this.recordAdapter.setDisplayAll(false);

		if (!AppConfig.getInstance().isVoiceMailEnabled()) {
			this.baseActivity.showToast(R.string.toast_only_one_key_login_use_dnd_blacklist);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_intercept, container, false);

		this.listContainer = (ViewGroup) v.findViewById(R.id.listContainer);
		this.emptyContainer = (ViewGroup) v.findViewById(R.id.empty_view);

        this.progressContainer = v.findViewById(R.id.progressContainer);
		this.listView = (ListView) v.findViewById(R.id.list_view);

		// Inflated without a parent, so any layout params from the XML are dropped. The centered
		// wrap-content params below take their place.
		View emptyView = inflater.inflate(R.layout.empty_conversation_intercept, null);
		View leaveMessageButton = emptyView.findViewById(R.id.btn_leave_message);
		if (leaveMessageButton != null) {
			leaveMessageButton.setOnClickListener(this ) ;
		}

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		this.emptyContainer.addView(emptyView, 0, params);

		// The list shows the empty container whenever the adapter has no rows.
		this.listView.setEmptyView(this.emptyContainer);

		this.listView.setAdapter(this.recordAdapter);
		// The adapter is also told when rows are recycled.
		this.listView.setRecyclerListener(this.recordAdapter);
		this.listView.setOnItemClickListener(this);
		this.listView.setOnItemLongClickListener(this);

		busyingCallForwardView = v.findViewById(R.id.vgBusyingCallForward);
    	busyingCallForwardButton = v.findViewById(R.id.btOpenBusyingCallForward);
    	busyingCallForwardButton.setOnClickListener(new BusyingCallForwardClickListener(this));

        // Sets the initial banner state before subscribing. Later changes arrive through
        // onCallForwardChanged.
        refreshBusyingCallForward();
        AppContext ctx = AppContext.getInstance();
        ctx.getCallForward().addListener(this);

		// Starts with the progress view, without animation, until the first load finishes.
		this.setListShown(false, false);
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Undoes the view-scoped setup: the adapter, the action mode, the confirm dialog, and the
		// call forward listener added in onCreateView.
		this.recordAdapter.release();

		if (this.selectionActionMode != null) {
			this.selectionActionMode.finish();
			this.selectionActionMode = null;
		}
		if (this.confirmDialog != null) {
			this.confirmDialog.dismiss();
		}

        AppContext ctx = AppContext.getInstance();
        ctx.getCallForward().removeListener(InterceptFragment.this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    // Positions include header views. For example, with one header, position 3 maps to records
	    // index 2. Taps on headers or past the end are ignored.
	    int p = position - this.listView.getHeaderViewsCount();
		if (p < 0 || p > this.records.size() - 1) {
			return;
		}

	    if (this.recordAdapter.isSelectionMode()) {
			TalkRecord record = (TalkRecord) this.records.get(p);
	        String number = record.getNumber();

	        // "12599" cannot be selected when adding to the blacklist
	        if (this.listMode == 34939923 
	        		&& number.equals("12599")) {
	        	return;
	        }
	        
	        this.recordAdapter.toggleNumber(number);
	        this.actionModeTitle.setTitle("选择" + this.recordAdapter.getSelected().size());
	    } else {
	    	TalkRecord record = (TalkRecord) this.records.get(p);

			Intent intent = new Intent(this.getActivity(), MessageActivity.class);
			// Outside selection mode, a tap opens the conversation with the intercept flag set.
			intent.putExtra("extra_contact_number", record.contact.number);
            intent.putExtra("intercept", true);
			this.getActivity().startActivity(intent);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Always returns true, so a long press is never also delivered as a click. In selection
		// mode a long press does nothing. Otherwise it selects the record and enters delete mode.
		if (position < this.records.size() + this.listView.getHeaderViewsCount()) {
			if (this.recordAdapter.isSelectionMode()) {
				return true;
			}
			int p = position - this.listView.getHeaderViewsCount();
            if (p < 0 || p >= this.records.size()) {
                return true;
            }
			TalkRecord record = (TalkRecord) this.records.get(p);
			this.recordAdapter.selectNumber(record.getNumber());
			this.enterActionMode(34939922);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Checkboxes are hidden and playback stopped before any menu action.
		this.recordAdapter.setCheckboxesVisible(false);
		this.cancelOperation();

		// Menu items are handled only outside selection mode. During an action mode this returns
		// false.
		if (this.selectionActionMode == null) {

			switch (item.getItemId()) {
			case R.id.menu_create_message: {
			    PageStats.recordCreateMessage();
				Intent data = new Intent(this.getActivity(), AllContanctsActivity.class);
				data.putExtra("is_multi_choice_model", 1);
				data.putExtra("extra_create_message", true);
				this.startActivity(data);
			}
				break;
			case R.id.menu_blacklist: {
				Intent intent = new Intent(this.baseActivity, BlacklistContactsActivity.class);
				this.startActivity(intent);
			}
				break;
			case R.id.menu_terminate_intercept:
				this.enterActionMode(34939924);
				break;
			case R.id.menu_report:
				this.enterActionMode(34939925);
				break;
			case R.id.menu_delete:
				this.enterActionMode(34939922);
				break;
			}

			return super.onOptionsItemSelected(item);
		}

		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with onResume, so contact changes reach the fragment only while it is resumed.
		ContactManager.getInstance(). removeListener(this);
		this.cancelOperation();
	}

	@Override
	public void onResume() {
		super.onResume();
		ContactManager.getInstance().addListener(this);
		this.recordAdapter.refresh(this.baseActivity);
		
		if(this.loaderHost != null){
			this.loaderHost.refresh();
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		this.recordAdapter.setCheckboxesVisible(false);
		this.cancelOperation();
		this.selectedNumbers.clear();
	}

	private void setListShown(boolean shown, boolean animate) {
		// A no-op when already in the requested state, so animations are not replayed.
		if (this.listShown == shown) {
			return;
		}

		this.listShown = shown;
		if (shown) {
			if (animate) {
				this.progressContainer.startAnimation(AnimationUtils.loadAnimation(this
						.getActivity(), android.R.anim.fade_out));
				this.listContainer.startAnimation(AnimationUtils.loadAnimation(this.getActivity(),
						android.R.anim.fade_in));
			}
			this.progressContainer.setVisibility(View.GONE);
			this.listContainer.setVisibility(View.VISIBLE);
		} else {
			if (animate) {
				this.progressContainer.startAnimation(AnimationUtils.loadAnimation(this
						.getActivity(), android.R.anim.fade_in));
				this.listContainer.startAnimation(AnimationUtils.loadAnimation(this.getActivity(),
						android.R.anim.fade_out));
			}
			this.progressContainer.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE, so the list keeps its layout space while progress is
			// shown.
			this.listContainer.setVisibility(View.INVISIBLE);
		}
	}
}
