/*
 * Shows the start-up splash image and hands over to the next screen. onCreate displays the splash
 * URL cached by an earlier run, or a default image when none is cached. It then sends a
 * getcommlist request carrying the screen size and queues jumpRunnable three seconds ahead, a jump
 * that onImageLoaded may move. onResponse parses the XML reply and stores the splash URL, portrait
 * URL, welcome text and last id in default SharedPreferences for the next launch. When no file
 * exists for the portrait, it hands the download to ThreadPools.
 */
package com.obrorio.ui;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.custom.FadeInNetworkImageView;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.ImageLoader;
import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.account.UserInfoManager;
import com.obrorio.contact.BlacklistDialogHelper;
import com.obrorio.net.ApiUrls;
import com.obrorio.net.HttpHelper;
import com.obrorio.startup.StartupChecker;
import com.obrorio.task.ThreadPools;
import com.obrorio.util.AnalyticsTracker;
import com.obrorio.util.AppHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * StartActivity 负责显示欢迎图片
 *
 */
public class StartActivity extends FragmentActivity implements com.android.volley.a.m.ImageLoadedListener, Response.Listener,
		GuideFragment.OnGuideFinishListener {
	private RequestQueue requestQueue;
	private ImageLoader imageLoader;
	private FadeInNetworkImageView splashImage;
	private ImageView defaultImage;
	private SharedPreferences prefs;
	private Handler handler = new Handler();
	/**
	 * One shared instance, so onImageLoaded can remove the pending post before queuing it again.
	 */
	private Runnable jumpRunnable = new StartFinishTask(this);

	/** 已登录进入主界面,否则进入登录界面 */
	void enterNextScreen() {
		// TextUtils.isEmpty treats a null or empty account alike, both going to login. The uid
		// stays stored after logout; the password marks a logged-in account, as in MainActivity.
		if (TextUtils.isEmpty(UserInfoManager.getInstance().getPwd())) {
			startActivity(new Intent(this, LoginByOnekeyActivity.class));
		} else {
			startActivity(new Intent(this, MainActivity.class));
		}
		// Finishing keeps Back from returning to the splash screen.
		finish();
	}

	@Override
	public final void onResponse(Object response) {
		String body = (String) response;
		AppLogger.info("response " + body);
		try {
			XmlPullParser parser2 = Xml.newPullParser();
			String tagName2 = "";
			String vaheadUrl = "";
			String flashImageUrl = "";
			String voxWelText = "";
			String lastid = "";
			// Starts from the stored flag and is only ever set to true below, so a pending update
			// survives until something else clears the preference.
			Boolean needRedirectToMain = prefs.getBoolean("activity_need_update", false);

			InputStream stream = new ByteArrayInputStream(body.getBytes("UTF-8"));

			parser2.setInput(stream, "UTF-8");
			int eventType = parser2.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tagName = parser2.getName();
					// tagName2 records the last section tag seen, so a later url element is
					// credited to that section: flashimg then url A, then vahead then url B, gives
					// flashImageUrl A and vaheadUrl B. A url before either section is ignored.
					if ("flashimg".equals(tagName)) {
						tagName2 = "flashimg";
					} else if ("vahead".equals(tagName)) {
						tagName2 = "vahead";
					} else if ("url".equals(tagName)) {
						if ("flashimg".equals(tagName2))
							flashImageUrl = parser2.nextText();
						else if ("vahead".equals(tagName2))
							vaheadUrl = parser2.nextText();
					} else if ("voxweltext".equals(tagName)) {
						voxWelText = parser2.nextText();
					} else if ("lastid".equals(tagName)) {
						lastid = parser2.nextText();
					}
					break;
				}
				// nextText already moves the parser to the matching end tag, so next continues
				// after that element.
				eventType = parser2.next();
			}
			stream.close();
			
			// 下载flash图片
			splashImage.loadImage(flashImageUrl, imageLoader);

			// 下载秘书头像
			String headImagePath = BlacklistDialogHelper.getPortraitPath(getApplicationContext(), vaheadUrl);
			// The portrait is fetched only when the local file derived from its URL is absent.
			File headImgFile = new File(headImagePath);
			if (!headImgFile.exists()) {
				this.retriePortrait(vaheadUrl, headImagePath);
			}

			AppLogger.info("vaheadUrl " + vaheadUrl);
			AppLogger.info("flashImageUrl " + flashImageUrl);
			AppLogger.info("voxWelText " + voxWelText);
			AppLogger.info("lastid " + lastid);

			// lastid改变,则重新加载激活页
			if (!prefs.getString("activity_lastid", "").equals(lastid))
				needRedirectToMain = true;

			// A last id that differs from the stored one forces the flag true, for example stored
			// 7 and received 8. One commit then writes all five values synchronously, and tags
			// missing from the reply store empty strings over earlier values.
			prefs.edit()
					.putString("voice_assistant_portrait", vaheadUrl)
					.putString("splash_image_url", flashImageUrl)
					.putString("voice_welcome_text", voxWelText)
					.putString("activity_lastid", lastid)
					.putBoolean("activity_need_update", needRedirectToMain)
					.commit();
		} catch (IOException e) {
			// Any failure while reading skips the preference write, since that write comes last in
			// the try block.
			e.printStackTrace();
		} catch (Exception spe) {
			spe.printStackTrace();
		}
	}

	/** 下载头像 */
	private final void retriePortrait(String url, String savePath) {
		ThreadPools.execute(new DownloadRunnable(this, url, savePath));
	}

	/**
	 * Static, so it holds no implicit reference to the activity; it only logs whether downloadFile
	 * returned a path or null.
	 */
	final static class DownloadRunnable implements java.lang.Runnable {
		private String url;
		private String headImagePath;
		private ContextWrapper context;

		DownloadRunnable(ContextWrapper context, String url, String headImagePath) {
			super();
			this.context = context;
			this.url = url;
			this.headImagePath = headImagePath;
		}

		@Override
		public void run() {
			String file = HttpHelper.downloadFile(url, headImagePath);
			if (file == null)
				AppLogger.verbose("下载头像失败");
			else
				AppLogger.verbose("头像下载在 %s", file);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		requestQueue = android.support.v4.app.b_2.a((Context) this, (HttpStack) null);
		// NoOpListener's getBitmap returns null every time, so the loader finds nothing in memory
		// and goes to the request queue for each image.
		imageLoader = new ImageLoader(requestQueue, new NoOpListener());
		this.setContentView(R.layout.welcome);
		splashImage = (FadeInNetworkImageView) findViewById(R.id.display);
		defaultImage = (ImageView) findViewById(R.id.image_default);
		defaultImage.setVisibility(View.GONE);
		// 获取默认图片缓存地址
		String flashImageUrl = prefs.getString("splash_image_url", "");
		// With no cached URL, the default image is shown in place of the network view;
		// onImageLoaded checks this visibility.
		if (TextUtils.isEmpty(flashImageUrl)) {
			defaultImage.setVisibility(View.VISIBLE);
			splashImage.setVisibility(View.GONE);
		}
		// 记录图片加载完成事件
		splashImage.setImageLoadedListener(this);
		splashImage.loadImage(flashImageUrl, imageLoader);
		// 下载最新活动图片，并回调处理
		final DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(mDisplayMetrics);
		// The request sends type 3 and the screen size as width,height, for example 1080,1920.
		com.android.volley.custom.EncryptedStringRequest request = new com.android.volley.custom.EncryptedStringRequest.Builder(
				UserInfoManager.getInstance(), ApiUrls.baseUrl + "/getcommlist")
				.listener(this)
				.param("type", "3")
				.param("ext", mDisplayMetrics.widthPixels + "," + mDisplayMetrics.heightPixels)
				.build();
		// The reply arrives in onResponse(Object). Separately, a jump is queued 3 s from here, which onImageLoaded may
		// replace.
		requestQueue.add(request);
		// 最多等3s
		handler.postDelayed(jumpRunnable, 3000);
		new StartupChecker().runCheckIfNeeded(this);
		android.support.v4.app.b_2.b(getApplicationContext());
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsTracker.pageStart(this);
		// stopped is true between onStop and the next onResume.
		stopped = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		AnalyticsTracker.pageEnd(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopped = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers so no further requests are sent once the activity is gone.
		requestQueue.stop();
	}

	boolean stopped;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/** 新手指引结束 */
	@Override
	public final void onFinish() {
		// Called when the guide fragment finishes: goes to login, calls AppHelper.setFirst(false)
		// and closes this screen.
		startActivity(new Intent(this, LoginByOnekeyActivity.class));
		getApplicationContext();
		AppHelper.setFirst(false);
		finish();
	}

	/**
	 * 图片加载完成
	 */
	@Override
	public final void onImageLoaded() {
		// Only when the network splash view is on show is the 3-second jump replaced by one 2
		// seconds from now: an image loaded at 0.5 s moves it to 2.5 s, one loaded at 2.5 s moves
		// it to 4.5 s.
		AppLogger.info("闪屏图片加载完毕");
		// 如果默认闪屏图片没有显示,则说明图片已经加载完毕
		if (!defaultImage.isShown()) {
			// 至少显示2s
			handler.removeCallbacks(jumpRunnable);
			handler.postDelayed(jumpRunnable, 2000);
		}
	}

	/**
	 * Image cache that keeps nothing: putBitmap discards and getBitmap misses.
	 */
	final class NoOpListener implements ImageLoader.ImageCache {

		@Override
		public Bitmap getBitmap(String url) {
			return null;
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
		}
	}
}
