/*
 * Builds the greeting list through the loader framework and opens the matching screen when a row
 * is tapped. loadItems wraps the repository's items, one entry made with 1 and "自定义", and then the
 * repository's groups into GreetingItem rows, in that order; onLoadFinished hands them to the
 * adapter and clears needsReload. initLoader registers a call forward listener, a content observer
 * on CallForwardProvider.CONTENT_URI and a settings observer, and unregisterListeners undoes each
 * registration. onAttach must run before the static dialogs and onActivityCreated, since they use
 * the MainActivity it stores.
 */
package com.obrorio.ui.callforward;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.obrorio.AppContext;
import com.obrorio.R;
import com.obrorio.config.AppConfig;
import com.obrorio.config.SettingsObserver;
import com.obrorio.data.callforward.CallForwardListener;
import com.obrorio.data.callforward.CallForwardRepository;
import com.obrorio.data.callforward.VoxGroup;
import com.obrorio.data.callforward.VoxItem;
import com.obrorio.data.provider.CallForwardProvider;
import com.obrorio.ui.MainActivity;
import com.obrorio.ui.fragment.ContentObserverHelper;
import com.obrorio.ui.fragment.LoaderFragment;
import com.obrorio.ui.fragment.LoaderHost;
import com.obrorio.view.headerlistview.StickyListHeadersListView;
import com.obrorio.widget.dialog.MessageDialogBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 问候语页面.
 */
public class GreetingPageFragment extends LoaderFragment
		implements AdapterView.OnItemClickListener {

	private StickyListHeadersListView listView;
	GreetingAdapter adapter;
	MainActivity activity;

	static boolean greetingDirty = false;

	/**
	 * Called from onItemClick when AppConfig reports no custom greeting. The positive button goes
	 * to OpenBusinessListener and the negative one to CancelListener.
	 */
	public static void showNeedOrderDialog(Context context) {
		 new MessageDialogBuilder(context)
         .setTitle(R.string.dialog_default_title)
         .setMessage(R.string.dialog_record_greeting_need_order_tips)
         .setPositiveButton(R.string.dialog_open_business, new OpenBusinessListener(context))
         .setNegativeButton(R.string.dialog_negative, new CancelListener())
	     .create().show();

	}

	/**
	 * Shows the greetings kept from the old version in a dialog when there is more than one.
	 */
	static void showOldGreetingDialog(GreetingPageFragment fragment) {
		// Both checks must pass before any old greetings are read. Every old VoxItem is wrapped as
		// a GreetingItem so the shared GreetingAdapter can show it.
		if (AppConfig.getInstance().needsGreetingCompatCheck()
				&& AppContext.getInstance().getCallForward().hasOldGreetings()) {
			List oldItems = AppContext.getInstance().getCallForward().getOldGreetings();
			List<GreetingItem> items = new ArrayList<GreetingItem>(oldItems.size());
			for (VoxItem item : (List<VoxItem>) oldItems) {
				items.add(new GreetingItem(item));
			}

			// With exactly one old greeting, the list is built but no dialog appears.
			if (oldItems.size() > 1) {
				// This uses fragment.activity, so it needs onAttach to have run first.
				View v = fragment.activity.getLayoutInflater().inflate(
						R.layout.greeting_old_compat, null);
				ListView oldListView = (ListView) v.findViewById(R.id.listview);
				GreetingAdapter oldAdapter = new GreetingAdapter(fragment.activity);
				oldAdapter.setItems(items);
				oldListView.setAdapter(oldAdapter);

				Dialog dialog = new MessageDialogBuilder(fragment.activity)
						.setTitle(R.string.dialog_default_title)
						.setView(v)
						.setPositiveButton(R.string.dialog_positive,
								new OldGreetingConfirmListener(fragment))
						.create();
				// A non-cancelable dialog cannot be closed by the back key or an outside touch,
				// which leaves the positive button and OldGreetingConfirmListener.
				dialog.setCancelable(false);
				dialog.show();
			}
		}
	}


	@Override
	protected void initLoader(final LoaderHost host) {

		// Both listeners are given the LoaderHost so they can reach this fragment's loader.
		this.callForwardListener = new GreetingCallForwardListener(this, host);
		this.observer = new GreetingContentObserver(this, new Handler(), host,
				CallForwardProvider.CONTENT_URI);

		AppContext ctx = AppContext.getInstance();
		ctx.getCallForward().addListener(this.callForwardListener);
		// settingsListener is set when the field is initialised, so it exists before this
		// registration and before its removal in unregisterListeners.
		AppConfig.getInstance().addSettingsObserver(this.settingsListener);

	}

	private SettingsObserver settingsListener = new SettingsChangeListener(this);


	private CallForwardListener callForwardListener;
	private ContentObserverHelper observer;
	boolean needsReload;

	@Override
	protected void unregisterListeners() {
		// callForwardListener stays null until initLoader runs, so it is removed only if it was
		// added.
		if (this.callForwardListener != null) {
			AppContext ctx = AppContext.getInstance();
			ctx.getCallForward().removeListener(this.callForwardListener);
		}
		AppConfig.getInstance().removeSettingsObserver(this.settingsListener);

		if (this.observer != null) {
			// Nulling observer means a second call does not unregister it again.
			this.observer.unregister();
			this.observer = null;
		}
	}

	@Override
	public void onLoaderReset() {
		// Passing null drops the rows the adapter holds once the loader's data is no longer valid.
		this.adapter.setItems(null);
	}

	@Override
	public void onLoadFinished(android.support.v4.a.c loader, Object data) {
		List<GreetingItem> items = (List<GreetingItem>) data;

		// Cleared here so onResume does not force another load after this result.
		this.needsReload = false;
		this.adapter.setItems(items);
	}

	@Override
	protected Object loadItems() {
		CallForwardRepository repo = new CallForwardRepository(this
				.getActivity());
		// The repository's items are copied into a fresh list before wrapping. For example, 3
		// items and 2 groups give 6 rows: the 3 items, the "自定义" entry, then the 2 groups.
		List<VoxItem> vitems = new ArrayList<VoxItem>();
		vitems.addAll(repo.getItems());
		List<GreetingItem> items = new ArrayList<GreetingItem>();

		for (VoxItem item : vitems) {
			items.add(new GreetingItem(item));
		}

		GreetingItem customItem = new GreetingItem(1, "自定义");
		items.add(customItem);

		List<VoxGroup> groupitems = repo.getGroups();
		for (VoxGroup group : groupitems) {
			items.add(new GreetingItem(group));
		}

		return items;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// This page adds no options menu of its own.
		this.setHasOptionsMenu(false);

		// onCreateView has already run at this point, so listView is set; the adapter must be
		// built here before onResume uses it.
		this.adapter = new GreetingAdapter(this.getActivity());
		this.listView.setAdapter(adapter);

		this.activity.addListener(new ReloadListener(this));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.c(false);

		// The host must be a MainActivity; any other activity makes this cast throw.
		this.activity = (MainActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_greeting_page, container,
				false);
		this.listView = (StickyListHeadersListView) v
				.findViewById(R.id.header_listview);
		// Section headers scroll with the rows instead of sticking to the top.
		this.listView.setAreHeadersSticky(false);
		this.listView.setOnItemClickListener(this);

		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		GreetingItem item = this.adapter.getItem(position);
		switch (item.type) {
		case 1: {

			// If the w.l check on the activity fails, a short "请设置网络" toast appears and nothing
			// opens.
			if (!android.support.v4.app.w.l(this.getActivity())) {
				Toast.makeText(this.getActivity(), "请设置网络", Toast.LENGTH_SHORT)
						.show();
				return;
			}

			if (!AppConfig.getInstance().hasCustomGreeting()) {
				this.showNeedOrderDialog(this.getActivity());
				return;
			}
			Intent intent = new Intent(this.getActivity(),
					CustomGreetingActivity.class);
			// CLEAR_TOP reuses an open CustomGreetingActivity in the task instead of stacking
			// another copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(intent);
			break;
		}
		case 2: {
			Intent intent = new Intent(this.getActivity(),
					GreetingGroupActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Type 2 rows carry a Parcelable in item.data, which GreetingGroupActivity receives as
			// "arg_group".
			intent.putExtra("arg_group",
					(Parcelable) item.data);
			this.startActivity(intent);
		}
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The adapter cache is refreshed on every resume, whether or not a reload follows.
		adapter.getCache().refresh();
		if (this.needsReload) {
			this.getLoaderManager().a(loaderId)
					.p();
			this.getLoaderManager().a(loaderId)
					.h();
		}
	}
}
