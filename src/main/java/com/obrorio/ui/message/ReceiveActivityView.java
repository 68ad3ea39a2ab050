/*
 * Shows a received message that carries a list of news items. The first item fills either a single
 * card or a leading card that sits above stacked rows, and when there are several items each later
 * one is inflated into its own row. setMessage binds the data, so the child views looked up in
 * onFinishInflate must exist before it runs. onClick maps the tapped view back to a list index and
 * opens that item's url with H5Activity, and onLongClick shows the remove menu. Image loading and
 * the menu both go through the MessageListPresenter returned by the hosting context.
 */
package com.obrorio.ui.message;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.data.message.VMessage;
import com.obrorio.h5.H5Activity;
import com.obrorio.util.AppUtils;

public class ReceiveActivityView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener, MessageItem {

    /**
     * Cast from the Context in the constructor, so a context that does not implement
     * MessageListProvider makes construction throw ClassCastException.
     */
    private MessageListProvider host;
    private VMessage message;
	private ViewGroup otherActivityContainer;
	private View mainActivityView;
	private View flowActivityView;
	private TextView dateView;
	private TextView titleView;
	private ImageView activityImageView;
	private TextView flowTitleView;
	private ImageView flowImageView;
	private TextView descriptionView;
	/**
	 * Menu entries offered on long press; this view always offers only the remove entry.
	 */
	private int[] menuIds;

	public ReceiveActivityView(Context context, AttributeSet attrs) {
		super(context, attrs);
		host = (MessageListProvider) getContext();
		menuIds = new int[]{R.string.menu_remove};
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// These lookups must run before setMessage, which writes to every one of these views
		// without a null check.
		dateView = (TextView) findViewById(R.id.tvDate);
		mainActivityView = findViewById(R.id.vgMainActivity);
		titleView = (TextView) findViewById(R.id.tvTitle);
		activityImageView = (ImageView) findViewById(R.id.ivActivity);
		flowActivityView = findViewById(R.id.vgFlowActivity);
		flowTitleView = (TextView) findViewById(R.id.tvFlowTitle);
		flowImageView = (ImageView) findViewById(R.id.ivFlowActivity);
		descriptionView = (TextView) findViewById(R.id.tvDescription);
		otherActivityContainer = (ViewGroup) findViewById(R.id.vgOtherActivity);
		// Both cards share this view as their listener, and onClick tells them apart by identity,
		// so a tap on either card always opens item 0.
		mainActivityView.setOnClickListener(this);
		mainActivityView.setOnLongClickListener(this);
		flowActivityView.setOnClickListener(this);
		flowActivityView.setOnLongClickListener(this);
	}

	@Override
	public final void setMessage(VMessage message, boolean showDate) {
		this.message = message;
		AppLogger.info("message " + message);
		setTag(message.seq);
		setShowDate(showDate);
		
		// An empty list skips all binding, so titles, images and visibilities keep whatever an
		// earlier setMessage call put on this view.
		if (!message.getNewsList().isEmpty()) {
			// Both title views get item 0's title, so whichever card is made visible below already
			// shows it.
			titleView.setText(message.getNewsList().get(0).getTitle());
			flowTitleView.setText(message.getNewsList().get(0).getTitle());
			String desc = message.getNewsList().get(0).getDesc();
			if (!TextUtils.isEmpty(desc)) {
			    descriptionView.setText(desc);
			    descriptionView.setVisibility(View.VISIBLE);
			} else {
			    descriptionView.setVisibility(View.GONE);
			}
			// Rows from an earlier bind are cleared first; without this each rebind would append
			// another copy of items 1 to n.
			otherActivityContainer.removeAllViews();
			// Example: one item shows only the main card, while three items show the flow card
			// with item 0 plus two inflated rows for items 1 and 2.
			if (message.getNewsList().size() == 1) {
				loadImage(activityImageView, message.getNewsList().get(0).getImageUrl());
				mainActivityView.setVisibility(View.VISIBLE);
				flowActivityView.setVisibility(View.GONE);
			} else if (message.getNewsList().size() > 1) {
				loadImage(flowImageView, message.getNewsList().get(0).getImageUrl());
				mainActivityView.setVisibility(View.GONE);
				flowActivityView.setVisibility(View.VISIBLE);
				addOtherActivities();
			}
		}
	}
	
	void setShowDate(boolean isShow) {
	    if (isShow) {
	        dateView.setText(AppUtils.formatDateTime(message.getDate()));
	        dateView.setVisibility(VISIBLE);
	    } else {
	        dateView.setVisibility(GONE);
	    }
	}

	private void addOtherActivities() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Starts at 1 because item 0 is already in the flow card. Each pass adds a divider and
		// then a row, so n items leave 2(n-1) children in the container.
		for (int i = 1; i < message.getNewsList().size(); i++) {
			// Passing the container as root attaches the divider at once.
			inflater.inflate(R.layout.divider_horizontal, otherActivityContainer);
			// Inflated with no parent and added explicitly below, so the XML root's layout params
			// are not resolved against a parent during inflation.
			View view = inflater.inflate(R.layout.part_message_assistant_activity, null);
			// The id is the news index, and onClick reads it back with getId to pick the item; the
			// row for item 2 gets id 2.
			view.setId(i);
			view.setOnClickListener(this);
			view.setOnLongClickListener(this);
			((TextView) view.findViewById(R.id.tvTitle)).setText(message.getNewsList().get(i).getTitle());
			loadImage((ImageView) view.findViewById(R.id.ivActivity), message.getNewsList().get(i).getImageUrl());
			otherActivityContainer.addView(view);
		}
	}

	private void loadImage(ImageView iv, String url) {
	    getChatHelper().loadImage(iv, url);
	}

    @Override
    public VMessage getMessage() {
        return message;
    }

	@Override
	public void onClick(View v) {
		// Cards map to index 0 and inflated rows to their id. Nothing opens when the url is empty,
		// and an empty type name falls back to a resource string for the title.
		if (!message.getNewsList().isEmpty()) {
			String url = null;
			if (mainActivityView == v || flowActivityView == v) {
				url = message.getNewsList().get(0).getUrl();
			} else {
				url = message.getNewsList().get(v.getId()).getUrl();
			}
			AppLogger.info("v.getId() " + v.getId() + " url " + url);
			if (!TextUtils.isEmpty(url)) {
				String title = null;
				if (mainActivityView == v || flowActivityView == v) {
					title = message.getNewsList().get(0).getTypeName();
				} else {
					title = message.getNewsList().get(v.getId()).getTypeName();
				}
				AppLogger.info("v.getId() " + v.getId() + " title " + title);
				if (TextUtils.isEmpty(title)) {
					title = getResources().getString(R.string.title_message_detail);
				}
				H5Activity.start(getContext(), url, title);
			}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Returning true consumes the long press, so no click is delivered after it.
		getChatHelper().showMenu(message, getMenuResId());
		return true;
	}

    int[] getMenuResId() {
        return menuIds;
    }

	/**
	 * Fetched from the host on each call rather than cached.
	 */
	protected MessageListPresenter getChatHelper() {
        return host.getPresenter();
    }

}
