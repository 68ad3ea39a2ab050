/*
 * Hosts two login tabs in a ViewPager, password and dynamic password, with a title strip bound to
 * the same pager. It shows a tips layout when b_2.l returns an empty value, and shows a toast when
 * it was opened with failed_one_key_login. ToastNotifier is enabled on resume and asked for a
 * background toast on pause; back and exit disable it. Exiting returns to LoginByOnekeyActivity.
 */
package com.obrorio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.b_2;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.obrorio.R;
import com.obrorio.contact.ToastNotifier;
import com.obrorio.widget.ViewPagerTitleLayout;

public class LoginByOtherWayActivity extends BaseActivity {
	private ViewPager viewPager;
	private ViewPagerTitleLayout titleLayout;
	View tipsLayout;

	@Override
	public void onBackPressed() {
		ToastNotifier.getInstance().disable();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle("使用其他方式登录");
		setContentView(R.layout.activity_login_by_other_way);

		// The order of these string ids sets the order of both the pager tabs and the title strip.
		int[] titles = { R.string.title_login_by_pass,
				R.string.title_login_by_dynamic };
		viewPager = ((ViewPager) findViewById(R.id.view_pager));
		LoginPagerAdapter localLoginPagerAdapter = new LoginPagerAdapter(this,
				getSupportFragmentManager(), titles);
		viewPager.setAdapter(localLoginPagerAdapter);
		titleLayout = ((ViewPagerTitleLayout) findViewById(R.id.vpTitle));
		titleLayout.setTitle(titles);
		titleLayout.setViewPager(this.viewPager);
		tipsLayout = findViewById(R.id.layout_tips);
		// The tips are shown only when b_2.l gives an empty string or null.
		tipsLayout
				.setVisibility(TextUtils.isEmpty(b_2.l(this)) ? View.VISIBLE
						: View.GONE);
		findViewById(R.id.btn_close).setOnClickListener(
				new OnekeyCloseClickListener(this));

		if (getIntent().getBooleanExtra("failed_one_key_login", false)) {
			Toast.makeText(this, R.string.content_dialog_blacklist_dnd_des,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP brings back an existing LoginByOnekeyActivity and clears activities
	 * above it in the task.
	 */
	@Override
	protected final void exitScreen() {
		ToastNotifier.getInstance().disable();
		finish();

		Intent intent = new Intent(this, LoginByOnekeyActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ToastNotifier.getInstance().enable();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Once this screen is no longer in front, ToastNotifier gets the chance to show its toast
		// in the background.
		ToastNotifier.getInstance().showBackgroundToast(this);
	}
}
