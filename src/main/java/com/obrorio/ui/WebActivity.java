/*
 * Hosts a WebFragment that fills the content area and is built from this activity's intent extras;
 * static factory methods build those intents for the prefecture, help and privacy pages and a pass
 * flow. Key events reach the fragment first: onKeyDown lets it consume a key, while onKeyUp and
 * onBackPressed update BaseFragment static state. URL constants are computed once at class load
 * from the debug setting.
 */
package com.obrorio.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.jaldedor.log.AppLogger;
import com.obrorio.MyApplication;
import com.obrorio.R;
import com.obrorio.account.UserInfoManager;
import com.obrorio.net.ApiUrls;
import com.obrorio.ui.fragment.BaseFragment;
import com.obrorio.ui.fragment.WebFragment;

public class WebActivity extends BaseActionBarActivity {

	/**
	 * Chosen once at class load: a fixed debug host in debug builds, otherwise ApiUrls.baseUrl.
	 */
	public static final String baseUrl = MyApplication.VvmSettings.isDebug() ? "http://203.0.113.10"
			: ApiUrls.baseUrl;
	/**
	 * Base for the clientauth and contact-modify pages; outside debug it equals baseUrl.
	 */
	public static final String fallbackBaseUrl = MyApplication.VvmSettings
			.isDebug() ? "http://203.0.113.10:60" : ApiUrls.baseUrl;

	/**
	 * Also fixed at class load, so a later change of the debug flag does not affect these links.
	 */
	private static String privacyUrl = baseUrl + "/protocal.html";
	private static String helpUrl = baseUrl + "/HelpContents.html?os=11";
	public static final String jsVertUrl = baseUrl + "/jsvert";
	public static final String protocolAuthUrl = fallbackBaseUrl
			+ "/h/clientauth?ctype=6";
	public static final String ctype7Url = fallbackBaseUrl
			+ "/h/clientauth?ctype=7";
	public static final String ctype11Url = fallbackBaseUrl
			+ "/h/clientauth?ctype=11";
	/**
	 * Ends with typeid= and no value.
	 */
	public static final String contactModifyUrl = fallbackBaseUrl
			+ "/h/clientconmod.html?typeid=";
	public static final String ctype12Url = fallbackBaseUrl
			+ "/h/clientauth?ctype=12";
	public static final String ctype13Url = fallbackBaseUrl
			+ "/h/clientauth?ctype=13";

	private BaseFragment contentFragment;

	/**
	 * The title falls back to the prefecture string when the user's province is empty, and the url
	 * falls back to jsVertUrl when the province url is empty; "you_meng_title" always gets the
	 * fixed prefecture string.
	 */
	public static Intent createPrefectureIntent(Context context) {

		Intent intent = new Intent(context, WebActivity.class);
		String userProvince = UserInfoManager.getInstance()
				.getUserProvince();
		String userProvinceUrl = UserInfoManager.getInstance()
				.getUserProvinceUrl();
		AppLogger.info("url------>>>>>" + userProvinceUrl + "title---->>>"
				+ userProvince);

		intent.putExtra("you_meng_title",
				context.getString(R.string.title_activity_prefecture));
		intent.putExtra("title",
				TextUtils.isEmpty(userProvince) ? context
						.getString(R.string.title_activity_prefecture)
						: userProvince);
		intent.putExtra("url",
				TextUtils.isEmpty(userProvinceUrl) ? jsVertUrl
						: userProvinceUrl);

		return intent;

	}

	/**
	 * Help page with navigator and feedback redirect on and account upload off; all of these
	 * extras are handed to WebFragment in onCreate.
	 */
	public static Intent createHelpIntent(Context context) {
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra("you_meng_title",
				context.getString(R.string.title_help_center));
		intent.putExtra("title",
				context.getString(R.string.title_help_center));
		intent.putExtra("url", helpUrl);
		intent.putExtra("upload_account", false);
		intent.putExtra("show_navigator", true);
		intent.putExtra("show_redirect_feedback", true);
		return intent;
	}

	public static Intent createPrivacyIntent(Context context) {
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra("you_meng_title",
				context.getString(R.string.title_privacy_agreement));
		intent.putExtra("title",
				context.getString(R.string.title_privacy_agreement));
		intent.putExtra("url", privacyUrl);
		intent.putExtra("upload_account", false);
		return intent;
	}

	/**
	 * Carries no url or title, only the pass flag and account upload off.
	 */
	public static Intent createPassIntent(Context context) {
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra("upload_account", false);
		intent.putExtra("pass", true);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// All extras go to the fragment as they are; getExtras returns null when the intent has
		// none.
		contentFragment = WebFragment.newInstance(getIntent().getExtras());

		// replace on android.R.id.content places the fragment in the window's content area. On
		// recreation this runs again and builds a fresh fragment.
		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, contentFragment).commit();
	}

	@Override
	protected final void exitScreen() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the fragment's onKeyBack returns true, the key is consumed and default handling
		// such as back is skipped.
		if (contentFragment != null && contentFragment.onKeyBack(keyCode)) {
			AppLogger.info("return true");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (contentFragment != null) {
			// Resets BaseFragment static state on every key up while a fragment is held.
			BaseFragment.resetState();
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// The marker is set only after the default back handling has run.
		super.onBackPressed();
		if (contentFragment != null) {
			BaseFragment.markBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared so the key and back handlers skip the fragment after destruction.
		contentFragment = null;
	}
}
