/*
 * Turns result codes posted by a background update check into UI actions on the AboutFragment it
 * holds. Codes 202 and 204 carry a Map that goes to showMessageDialog, with the flag false for 202
 * and true for 204. Code 205 carries a Map whose "SoftVer" value is passed to AppUtils.installApk
 * as the file name. Codes 203, 206 and 700 only show toasts, and any other code is ignored.
 */
package com.obrorio.ui;

import android.os.Handler;
import android.os.Message;

import com.obrorio.R;
import com.obrorio.util.AppUtils;

import java.util.Map;

/**
 * 底层线程检测更新结果Handler
 *
 */
final class AboutHandler extends Handler {
	private AboutFragment aboutFragment;

	AboutHandler(AboutFragment aboutFragment) {
		this.aboutFragment = aboutFragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 202: {
			@SuppressWarnings("unchecked")
			final Map<String, String> results = (Map<String, String>) msg.obj;
			// The dialog is shown before loading is hidden, the same order as in case 204.
			aboutFragment.showMessageDialog(false, results);
			aboutFragment.hideLoading();
			break;
		}
		case 203: {
			aboutFragment.hideLoading();
			aboutFragment.host.showToastRes(R.string.toast_is_newest_version);
			break;
		}
		case 204: {
			@SuppressWarnings("unchecked")
			final Map<String, String> results = (Map<String, String>) msg.obj;
			aboutFragment.showMessageDialog(true, results);
			aboutFragment.hideLoading();
			break;
		}
		case 205: {
			@SuppressWarnings("unchecked")
			final Map<String, Object> results = (Map<String, Object>) msg.obj;
			final String fileName = (String) results.get("SoftVer");
			final AboutFragment aboutFragment = this.aboutFragment;
			AppUtils.installApk(aboutFragment.getActivity(), fileName);
			break;
		}
		// Unlike 203 and 700, this branch leaves the loading indicator as it is.
		case 206: {
			aboutFragment.host
					.showToastRes(R.string.toast_download_failed);
			break;
		}
		case 700: {
			aboutFragment.hideLoading();
			aboutFragment.host.showToastRes(R.string.toast_network_error);
			break;
		}
		}
	}

}
