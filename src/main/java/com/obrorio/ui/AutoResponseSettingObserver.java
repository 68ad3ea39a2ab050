package com.obrorio.ui;

import com.obrorio.R;
import com.obrorio.net.VResponse;

import rx.Subscriber;

final class AutoResponseSettingObserver extends Subscriber {

	private String target;
	private AutoResponseSettingActivity activity;

	AutoResponseSettingObserver(AutoResponseSettingActivity activity, String target) {
		this.activity = activity;
		this.target = target;
	}

	@Override
	public void onNext(Object obj) {
		VResponse response = (VResponse) obj;

		// A failed response shows nothing here; loading is hidden in onCompleted. When target
		// differs from messageContent, the setting goes to audit instead of a success toast.
		if (response.isSuccess()) {
			if (target.equals(activity.messageContent)) {
				activity.showToastRes(R.string.toast_auto_response_setting_successful);
			} else {
				activity.tvCheckStatus.setText("审核中");
				AutoResponseSettingActivity.showAutoResponseTipDialog(activity);
			}
		}
	}

	@Override
	public void onCompleted() {
		activity.hideLoading();
	}

	@Override
	public void onError(Throwable throwable) {
		activity.hideLoading();
		activity.showToastRes(R.string.toast_network_error);
	}
}
