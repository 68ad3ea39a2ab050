/*
 * Shows a sent email as a chat bubble with its delivery state, recipients, subject and body.
 * setMessage picks the status text, color and retry icon from message.state, then reloads the
 * Email by seq to fill the three text lines. Clicks, long presses and the retry icon are handed to
 * separate listener classes that are built with this view. openEmail branches on the same state
 * value 128 that selects the failed look in setMessage.
 */
package com.obrorio.ui.message;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.data.message.VMessage;
import com.obrorio.ui.assiststant.Email;
import com.obrorio.ui.assiststant.EmailPreviewActivity;
import com.obrorio.ui.assiststant.SendEmailActivity;
import com.obrorio.util.AppUtils;

import java.util.List;

public class ReceiveEmailMessageView extends LinearLayout implements
		MessageItem {

	VMessage message;
	private MessageListProvider host;
	private TextView dateView;
	private TextView sendStateView;
	private TextView receiverView;
	private TextView subjectView;
	private TextView contentView;
	private LinearLayout messageContainer;
	private ViewStub sendFailedStub;
	private View sendFailedView;
	private int[] menuIds;

	public ReceiveEmailMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// In a layout preview the cast is skipped, because the context there need not implement
		// MessageListProvider; host then stays null.
		if (!isInEditMode()) {
			host = (MessageListProvider) getContext();
		}
		menuIds = new int[]{R.string.menu_remove};
	}

	/**
	 * Opens the email for editing when sending failed, otherwise shows its preview.
	 */
	void openEmail() {
		// Loaded by seq each time this runs, independently of the load done in setMessage.
		Email email = Email.load(getContext(), message.seq);
		if (message.state == 128) {
			// The context cast requires an Activity host, or ClassCastException is thrown.
			SendEmailActivity.start((Activity) getContext(), email, 2);
		} else {
			EmailPreviewActivity.launch((Activity) getContext(), email);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		dateView = (TextView) findViewById(R.id.tvDate);
		messageContainer = (LinearLayout) findViewById(R.id.vgMessage);
		sendStateView = (TextView) findViewById(R.id.tvSendState);
		receiverView = (TextView) findViewById(R.id.tvReceiver);
		subjectView = (TextView) findViewById(R.id.tvSubject);
		contentView = (TextView) findViewById(R.id.tvContent);
		messageContainer
				.setOnClickListener(new ReceiveEmailClickListener(this));
		messageContainer
				.setOnLongClickListener(new ReceiveEmailLongClickListener(this));
	}

	@Override
	public final void setMessage(VMessage message, boolean showDate) {
		this.message = message;
		setTag(this.message.seq);
		setShowDate(showDate);
		// Only 128 selects the failed look; every other state falls to the default branch and is
		// shown as sent.
		switch (this.message.state) {
		case 128:
			sendStateView.setText(R.string.content_send_email_failed);
			sendStateView.setTextColor(getResources().getColor(
					R.color.markedness));
			// A ViewStub can inflate only once, so the result is cached in sendFailedView and
			// later binds only toggle its visibility.
			if (sendFailedView == null) {
				sendFailedStub = (ViewStub) findViewById(R.id.vsImageSendFailed);
				sendFailedView = sendFailedStub.inflate();
				sendFailedView
						.setOnClickListener(new ReceiveEmailResendClickListener(
								this));
			}
			sendFailedView.setVisibility(View.VISIBLE);
			break;
		default:
			sendStateView.setText(R.string.content_send_email_successful);
			sendStateView.setTextColor(getResources().getColor(
					R.color.primary));
			// The retry view exists only if some earlier bind had state 128, so it is hidden only
			// when it was created.
			if (sendFailedView != null) {
				sendFailedView.setVisibility(View.GONE);
			}
			break;
		}
		// The email is loaded by seq on every bind. If none is found, the receiver, subject and
		// content lines are cleared.
		Email email = Email.load(getContext(), this.message.seq);
		if (email == null) {
			AppLogger.info("email==null return");
			receiverView.setText("");
			subjectView.setText("");
			contentView.setText("");
		} else {
			List<Email.EmailContact> sendTo = email.getSendTo();
			// Names are joined with a full-width comma, so recipients A, B and C give "A，B，C".
			// With no recipients the receiver line keeps the text from the previous bind.
			if (!sendTo.isEmpty()) {
				StringBuilder builder = new StringBuilder(sendTo.get(0)
						.getName());
				for (int i = 1; i < sendTo.size(); i++) {
					builder.append("，").append(sendTo.get(i).getName());
				}
				receiverView.setText("收件人：" + builder.toString());
			}
			subjectView.setText("主题：" + email.getSubject());
			contentView.setText("内容：" + email.getContent());
		}
	}

	void setShowDate(boolean isShow) {
		// Reads the message field, so it must run after that field is set, as setMessage does.
		if (isShow) {
			dateView.setText(AppUtils.formatDateTime(message.getDate()));
			dateView.setVisibility(VISIBLE);
		} else {
			dateView.setVisibility(GONE);
		}
	}

	int[] getMenuResId() {
		return menuIds;
	}

	@Override
	public VMessage getMessage() {
		return message;
	}

	/**
	 * Usable only outside edit mode, because host is set only there.
	 */
	protected MessageListPresenter getChatHelper() {
		return host.getPresenter();
	}
}
