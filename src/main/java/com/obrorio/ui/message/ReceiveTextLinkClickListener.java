/*
 * Routes a tap on a link in a received text to a screen, using the tapped view's tag as the action
 * string. Web addresses go out through an ACTION_VIEW intent; exact vvm=N codes open app screens,
 * with vvm=1 and vvm=6 sharing one target and vvm=8 launching H5Activity with the invitation
 * title. Any other tag, or none, does nothing.
 */
package com.obrorio.ui.message;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.h5.H5Activity;
import com.obrorio.ui.AboutActivity;
import com.obrorio.ui.BusinessManageActivity;
import com.obrorio.ui.CallForwardActivity;
import com.obrorio.ui.ContextualModelActivity;
import com.obrorio.ui.MainActivity;
import com.obrorio.ui.SettingActivity;
import com.obrorio.ui.GuideActivity;
import com.obrorio.ui.WebActivity;
import com.obrorio.ui.callforward.CustomGreetingActivity;

final class ReceiveTextLinkClickListener
	implements View.OnClickListener {
	private ReceiveTextMessageView messageView;

	ReceiveTextLinkClickListener(ReceiveTextMessageView view) {
		messageView = view;
	}

	@Override
	public void onClick(View v) {
		// The action is read from the tapped view, not from messageView, so each link view carries
		// its own tag.
		Object tag = v.getTag();
		if (tag != null) {
			String action = tag.toString();
			AppLogger.info("action " + action);
			ActivityRef chatRef = messageView.getChatHelper().getActivityRef();
			AppLogger.info(action);

			if (action.startsWith("http://") || action.startsWith("https://")) {
				// 打开浏览器
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Uri.parse does not validate, so any string with these prefixes is handed on as
				// is.
				intent.setData(Uri.parse(action));
				chatRef.activity.startActivity(intent);
			}
			else if (action.equals("vvm=1") || action.equals("vvm=6")) {
				// 业务管理
				Intent intent = new Intent(chatRef.activity, BusinessManageActivity.class);
				chatRef.activity.startActivity(intent);
			}
			else if (action.equals("vvm=2")) {
				// 呼叫转移
				Intent intent = new Intent(chatRef.activity, CallForwardActivity.class);
				chatRef.activity.startActivity(intent);
			}
			else if (action.equals("vvm=3")) {
				// 设置
				Intent intent = new Intent(chatRef.activity, SettingActivity.class);
				chatRef.activity.startActivity(intent);
			}
			else if (action.equals("vvm=4")) {
				// 使用帮助
				Intent intent = WebActivity.createHelpIntent(chatRef.activity);
				chatRef.activity.startActivity(intent);
			}
			else if (action.equals("vvm=5")) {
				// 关于
				Intent intent = new Intent(chatRef.activity, AboutActivity.class);
				chatRef.activity.startActivity(intent);
			}
			else if (action.equals("vvm=7")) {
				// 个性问候应答
				Intent intent = new Intent(chatRef.activity, CustomGreetingActivity.class);
				chatRef.activity.startActivity(intent);
			}
			else if (action.equals("vvm=102")) {
		        // 情景模式
		        Intent intent = new Intent(chatRef.activity, ContextualModelActivity.class);
				chatRef.activity.startActivity(intent);
		    }
		    else if (action.equals("vvm=103")) {
		        // vvm=103 is the only branch that adds an intent extra: order set to 1 for
		        // MainActivity.
		        Intent intent = new Intent(chatRef.activity, MainActivity.class);
		        intent.putExtra("order", 1);
		        chatRef.activity.startActivity(intent);
		    }
		    else if (action.equals("vvm=101")) {
		        // 使用指南
		        Intent intent = new Intent(chatRef.activity, GuideActivity.class);
				chatRef.activity.startActivity(intent);
		    }
		    else if (action.equals("vvm=8")) {
		        // 跳去邀请页面
		        H5Activity.launch(chatRef.activity, WebActivity.ctype12Url, 3,
						chatRef.activity.getString(R.string.title_invitation_gift));
		    }
		}
	}
}
