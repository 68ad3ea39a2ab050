/*
 * Screen with five switch rows, each tied to a NumberMarkManager intercept type, 10 through 14 in
 * field order, whose summary shows the forward-to-voicemail or no-transfer text.
 * refreshOptionItems reads each type from the manager and rebinds its row without firing
 * listeners. A user toggle goes to onCheckedChanged, which either reverts rows or shows and writes
 * the new state and turns on the progress indicator. Through the EventBus registration in
 * BaseActivity, a NetworkEvent rereads all rows and hides the indicator.
 */
package com.obrorio.ui;

import android.os.Bundle;
import android.view.ViewParent;
import android.widget.CompoundButton;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.lornelia.data.NumberMarkManager;
import com.obrorio.event.NetworkEvent;
import com.obrorio.util.AnalyticsTracker;
import com.obrorio.widget.MenuLayout;
import com.obrorio.widget.item.OptionItem;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 呼叫转移管理
 * 
 */
public class TransferManagerActivity extends BaseActionBarActivity
		implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Singleton this screen both reads and writes; the rows only mirror its state.
	 */
	private NumberMarkManager markSettings;
	private OptionItem harassCallItem;
	private OptionItem cheatCallItem;
	private OptionItem advItem;
	private OptionItem houseAgencyItem;
	private OptionItem insuranceFinanceItem;

	private MenuLayout menuLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.title_transfer_manager);

		setContentView(R.layout.activity_transfer_manager);

		markSettings = NumberMarkManager.getInstance();

		menuLayout = (MenuLayout) findViewById(R.id.mlMenu);
		// Two entries built from string resources; click handling lives in
		// TransferMenuClickListener.
		menuLayout.setAdapter(new MenuLayout.MenuAdapter(R.layout.item_menu,
				new int[] { R.string.content_my_blacklist,
						R.string.content_my_mark_number }));
		menuLayout.setOnMenuClickListener(new TransferMenuClickListener(this));

		harassCallItem = (OptionItem) findViewById(R.id.oiHarassCall);
		cheatCallItem = (OptionItem) findViewById(R.id.oiCheatCall);
		advItem = (OptionItem) findViewById(R.id.oiAdv);
		houseAgencyItem = (OptionItem) findViewById(R.id.oiHouseAgency);
		insuranceFinanceItem = (OptionItem) findViewById(R.id.oiInsuranceFinance);

		// Must come after every OptionItem field is set, since bindOptionItem dereferences each
		// one.
		refreshOptionItems();

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
	
	/**
	 * Runs on the main thread, so it may touch views. Rereading all rows replaces the summaries
	 * onCheckedChanged set ahead of the write with the manager's actual state.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onChanged(NetworkEvent event) {
		refreshOptionItems();
		hideLoading();
	}

	/**
	 * Rebinds all five rows from the manager; used on create, on NetworkEvent, and to undo a
	 * toggle when b_2.d returns false.
	 */
	private void refreshOptionItems() {
		boolean isInterceptTypeEnabled;

		isInterceptTypeEnabled = markSettings.isInterceptType(10);
		bindOptionItem(harassCallItem, isInterceptTypeEnabled);
		isInterceptTypeEnabled = markSettings.isInterceptType(11);
		bindOptionItem(cheatCallItem, isInterceptTypeEnabled);
		isInterceptTypeEnabled = markSettings.isInterceptType(12);
		bindOptionItem(advItem, isInterceptTypeEnabled);
		isInterceptTypeEnabled = markSettings.isInterceptType(13);
		bindOptionItem(houseAgencyItem, isInterceptTypeEnabled);
		isInterceptTypeEnabled = markSettings.isInterceptType(14);
		bindOptionItem(insuranceFinanceItem, isInterceptTypeEnabled);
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
	protected final void exitScreen() {
		finish();
	}

	/**
	 * Three outcomes. When b_2.d returns false, all rows revert and a toast shows. While the
	 * manager reports a forward change in progress, only the toggled row reverts and a retry toast
	 * shows. Otherwise the new state is shown and written, and the switch is logged.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (!android.support.v4.app.b_2.d(this)) {
			refreshOptionItems();
			showToastRes(R.string.toast_network_disconnect);
		} else if (markSettings.isChangingForwardState()) {
			// The cases compare the button's view id with string resource ids, so a row's switch
			// matches a branch only if it carries that id; anything else falls to default.
			switch (buttonView.getId()) {
			case R.string.content_mark_type_harass_call: {
				bindOptionItem(harassCallItem, markSettings.isInterceptType(10));
				break;
			}
			case R.string.content_mark_type_cheat_call: {
				bindOptionItem(cheatCallItem, markSettings.isInterceptType(11));
				break;
			}
			case R.string.content_mark_type_adv: {
				bindOptionItem(advItem, markSettings.isInterceptType(12));
				break;
			}
			case R.string.content_mark_type_house_agency: {
				bindOptionItem(houseAgencyItem, markSettings.isInterceptType(13));
				break;
			}
			case R.string.content_mark_type_insurance_finance: {
				bindOptionItem(insuranceFinanceItem, markSettings.isInterceptType(14));
				break;
			}
			default:
				break;
			}
			showToast("正在更新，请稍后再试");
		} else {
			// Turned off by hideLoading in onChanged when a NetworkEvent arrives.
			setSupportProgressBarIndeterminateVisibility(true);
			switch (buttonView.getId()) {
			case R.string.content_mark_type_harass_call: {
				// The summary changes before the manager write, so the row shows the requested
				// state until the next refresh.
				showTransferState(harassCallItem, isChecked);
				markSettings.setInterceptType(10, isChecked);
				break;
			}
			case R.string.content_mark_type_cheat_call: {
				showTransferState(cheatCallItem, isChecked);
				markSettings.setInterceptType(11, isChecked);
				break;
			}
			case R.string.content_mark_type_adv: {
				showTransferState(advItem, isChecked);
				markSettings.setInterceptType(12, isChecked);
				break;
			}
			case R.string.content_mark_type_house_agency: {
				showTransferState(houseAgencyItem, isChecked);
				markSettings.setInterceptType(13, isChecked);
				break;
			}
			case R.string.content_mark_type_insurance_finance: {
				showTransferState(insuranceFinanceItem, isChecked);
				markSettings.setInterceptType(14, isChecked);
				break;
			}
			default:
				break;
			}
			// 打点
			try {
				// The title is read from the switch's grandparent, cast to OptionItem; the catch
				// keeps a failed cast from breaking the toggle, which is already applied.
				ViewParent viewParent1 = buttonView.getParent();
				if(viewParent1!=null){
					ViewParent viewParent2 = viewParent1.getParent();
					if(viewParent2!=null){
						String title = ((OptionItem) viewParent2).getTitle();
						AppLogger.info("mark " + title + " isChecked "
								+ isChecked);
						AnalyticsTracker.markTransferCallSwitch(title, isChecked);
					}
				}
			
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Sets only the summary text, never the switch itself.
	 */
	private static void showTransferState(OptionItem optionItem,
			boolean isInterceptTypeEnabled) {
		optionItem
				.setSummary(isInterceptTypeEnabled ? R.string.content_transfer_to_voice_mail
						: R.string.content_no_transfer);
	}

	/**
	 * The listener is detached while setChecked runs, so programmatic changes do not re-enter
	 * onCheckedChanged and write back to the manager; it is reattached afterwards.
	 */
	private void bindOptionItem(OptionItem optionItem,
			boolean isInterceptTypeEnabled) {
		optionItem.setOnCheckedChangeListener(null);
		optionItem.setChecked(isInterceptTypeEnabled);

		showTransferState(optionItem, isInterceptTypeEnabled);

		optionItem.setOnCheckedChangeListener(this);
	}

}
