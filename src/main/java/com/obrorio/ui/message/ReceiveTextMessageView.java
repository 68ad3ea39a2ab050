/*
 * Shows a received text message, with an optional banner about how the message arrived and, for
 * one sender number, an image and a row of action buttons. Optional parts live in ViewStubs that
 * are inflated on first need and afterwards only shown or hidden, so each setMessage call has to
 * reset every part it may have shown for an earlier message. Several fields are package-visible
 * and are used by ReceiveVoiceMessageView, which extends this class and overrides getMenuResId and
 * updateMissCallView; setMessage calls updateMissCallView, so the subclass version runs for voice
 * rows.
 */
package com.obrorio.ui.message;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.account.UserInfoManager;
import com.obrorio.data.message.VButton;
import com.obrorio.data.message.VMessage;
import com.obrorio.util.AppUtils;

import java.util.List;

public class ReceiveTextMessageView extends LinearLayout implements MessageItem {

	private MessageListProvider host;
	VMessage message;

	private TextView dateView;
	TextT contentText;
	LinearLayout contentContainer;
	private ImageView assistantImage;
	ViewStub assistantImageStub;
	ViewStub missCallStub;
	View missCallView;
	private ImageView missCallTextImage;
	View buttonDivider;

    private TextView missCallText;

    View missCallIcon;

    /**
     * Created lazily and shared by every button, since each button carries its own action in its
     * tag.
     */
    private View.OnClickListener assistantButtonListener;

    private ViewGroup assistantButtonContainer;

    private ViewStub assistantButtonStub;

    private ViewStub missCallTextStub;

	private int[] menuIds;

    public ReceiveTextMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        host = (MessageListProvider) getContext();
        // The menu is fixed at construction, and the forward entry is offered only when
        // isNormalBiz is false.
        if (UserInfoManager.getInstance().isNormalBiz()) {
        	menuIds = new int[]{R.string.menu_remove, R.string.menu_copy};
        } else {
        	menuIds = new int[]{R.string.menu_remove, R.string.menu_copy, R.string.menu_forward};
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        dateView = (TextView) findViewById(R.id.tvDate);
        contentContainer = (LinearLayout) findViewById(R.id.vgMessage);
        contentText = (TextT) findViewById(R.id.tvContent);
        // Long presses on the bubble and on the text go to different listener classes, both bound
        // to this view.
        contentContainer.setOnLongClickListener(new ReceiveTextLongClickListener(this));
        contentText.setOnLongClickListener(new ReceiveTextLongClickConsumeListener(this));
    }

	int[] getMenuResId() {
		return menuIds;
	}

	@Override
    public void setMessage(VMessage message, boolean showDate) {
        this.message = message;
        setTag(this.message.seq);
        setShowDate(showDate);
        // Runs before the number check below, so the banner is updated even for messages that take
        // the early return.
        updateMissCallView();
        contentText.setText(message.body);
        contentText.setBackgroundView(contentContainer);

        // Only messages from number 12599 get the assistant image and buttons. For any other
        // number the button container and the image are hidden.
        if (!message.number.equals("12599")) {
            // The early return skips image and button binding. Those parts are hidden, not
            // removed, and stay inflated for a later bind.
            if (assistantButtonContainer != null) {
                assistantButtonContainer.setVisibility(GONE);
            }
            if (assistantImage != null) {
                assistantImage.setVisibility(GONE);
            }
            return;
        }
        // Reads image.url directly, so image must be non-null for messages from this number.
        if (TextUtils.isEmpty(this.message.image.url)) {
            if (assistantImage != null) {
                assistantImage.setVisibility(GONE);
            }
        } else {
            if (assistantImage == null) {
                assistantImageStub = (ViewStub) findViewById(R.id.vsAssistantImage);
                assistantImage = (ImageView) assistantImageStub.inflate();
            }
            getChatHelper().loadImage(assistantImage, this.message.image.url);
            assistantImage.setVisibility(VISIBLE);
        }

        // Buttons from the previous bind are removed before the empty check, so a hidden container
        // never keeps stale buttons.
        if (assistantButtonContainer != null) {
            assistantButtonContainer.removeAllViews();
        }

        List<VButton> btns = this.message.getExtraBtns();
        AppLogger.info("btns.size() " + btns.size());
        if (btns.isEmpty()) {
            if (assistantButtonContainer != null) {
                assistantButtonContainer.setVisibility(GONE);
            }
        } else {
            if (assistantButtonContainer == null) {
                assistantButtonStub = (ViewStub) findViewById(R.id.vsAssistantButton);
                assistantButtonContainer = (ViewGroup) assistantButtonStub.inflate();
            }
            assistantButtonContainer.setVisibility(View.VISIBLE);
            addAssistantButtons(btns);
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

	void updateMissCallView() {
		// missCall 0 hides the banner. A nonzero missCall with a dataType other than 1 also
		// hides it. Values 1 to 5 choose the text and icon; any other nonzero value shows the
		// banner with its previous text.
		if (message.missCall == 0) {
			if (missCallView != null) {
				missCallView.setVisibility(GONE);
			}
			// With missCall 0 and the text image never inflated there is nothing left to hide;
			// otherwise control falls through to the hide at the end.
			if (missCallTextImage == null) {
				return;
			}
		} else if (message.dataType != 1) {
			if (missCallView != null) {
				missCallView.setVisibility(GONE);
			}
			return;
		} else {
			// First use inflates the banner and then finds its text and icon children in this
			// view's tree.
			if (missCallView == null) {
				missCallStub = (ViewStub) findViewById(R.id.vsMissCall);
				missCallView = missCallStub.inflate();
				missCallText = (TextView) findViewById(R.id.tvMissCall);
				missCallIcon = findViewById(R.id.ivMissCall);
			}
			missCallView.setVisibility(VISIBLE);
			if (message.missCall == 1) {
				missCallText.setText(R.string.content_come_from_miss_call);
				missCallIcon
						.setBackgroundResource(R.drawable.miscall_unreceived);
			} else if (message.missCall == 2) {
				missCallText.setText(R.string.content_come_from_dnd);
				missCallIcon.setBackgroundResource(R.drawable.ic_dnd);
			} else if (message.missCall == 3) {
				missCallText.setText(R.string.content_come_from_blacklist);
				missCallIcon.setBackgroundResource(R.drawable.ic_dnd);
			} else if (message.missCall == 4) {
				missCallText
						.setText(R.string.content_come_from_contextual_model);
				missCallIcon.setBackgroundResource(R.drawable.ic_dnd);
			} else if (message.missCall == 5) {
				missCallText.setText(R.string.content_come_from_mark_number);
				missCallIcon.setBackgroundResource(R.drawable.ic_dnd);
			}
			// The text image is inflated on first need, and every path that reaches the end of
			// this method leaves it hidden.
			if (missCallTextImage == null) {
				missCallTextStub = (ViewStub) findViewById(R.id.vsMissCallText);
				missCallTextImage = (ImageView) missCallTextStub.inflate();
			}
		}
		missCallTextImage.setVisibility(GONE);
	}

    /**
     * Adds a divider as child 0 and then one row per VButton. It expects an empty container, which
     * setMessage ensures; otherwise getChildAt(0) would return an older child.
     */
    private void addAssistantButtons(List<VButton> btns) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.divider_horizontal, assistantButtonContainer);
        buttonDivider = assistantButtonContainer.getChildAt(0);
        buttonDivider.setBackgroundResource(R.color.head_bg);
        LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) buttonDivider
                .getLayoutParams();
        // Height 1 and bottom margin 8 are raw pixels, not scaled by density.
        lp.height = 1;
        lp.bottomMargin = 8;
        buttonDivider.setLayoutParams(lp);
        ViewGroup button;
        for (VButton btn : btns) {
            // A null description shows as an empty label. The action string goes into the tag for
            // the shared click listener.
            button = (ViewGroup) inflater.inflate(R.layout.assistant_button, null);
            ((TextView) button.findViewById(R.id.tvAction)).setText(btn.getDes() == null ? "" : btn
                    .getDes());
            button.setTag(btn.getAction());
            button.setOnClickListener(getAssistantButtonClickedListener());
            assistantButtonContainer.addView(button);
        }
    }

    View.OnClickListener getAssistantButtonClickedListener() {
        if (assistantButtonListener == null) {
            assistantButtonListener = new ReceiveTextLinkClickListener(this);
        }
        return assistantButtonListener;
    }

    @Override
    public VMessage getMessage() {
        return message;
    }

    protected MessageListPresenter getChatHelper() {
        return host.getPresenter();
    }
}
