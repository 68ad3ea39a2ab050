/*
 * Builds, in code, a row for one ContextualModel, with top padding, an inflated layout and two
 * click targets. bind shows the model's name, on/off state, time label with repeat days and reply
 * voice. It asks ContextualManager for the time and repeat-day texts. Clicks on the row body or
 * the set button reach onClick, which forwards them to a ContextualModelListener with this row.
 * The listener can read the model through getContextualModel.
 */
package com.obrorio.widget.item;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.contextual.ContextualManager;
import com.obrorio.data.model.ContextualModel;

public final class ContextualModelItem extends LinearLayout implements
        View.OnClickListener {

    private ContextualModel contextualModel;
    private ContextualModelListener listener;

    private ImageView iconView;

    private TextView nameView, stateView, timeView, replyVoiceView;

    private Button setButton;

    public ContextualModelItem(final Context context) {
        super(context);

        setOrientation(VERTICAL);
        // Converts 16dp to pixels for the current screen, e.g. 32 pixels at a density of 2.0. It
        // is applied as top padding only.
        int padding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16, getResources()
                        .getDisplayMetrics());
        setPadding(0, padding, 0, 0);
        inflate(getContext(), R.layout.item_contextual_model, this);
        View item = findViewById(R.id.vgItem);
        iconView = (ImageView) findViewById(R.id.ivIcon);
        nameView = (TextView) findViewById(R.id.tvName);
        stateView = (TextView) findViewById(R.id.tvState);
        timeView = (TextView) findViewById(R.id.tvTime);
        replyVoiceView = (TextView) findViewById(R.id.tvReplyVoiceName);
        setButton = (Button) findViewById(R.id.tvSet);

        // Both the row body and the set button route to this view's onClick, which tells them
        // apart by id.
        item.setOnClickListener(this);
        setButton.setOnClickListener(this);
    }

    public final void bind(ContextualModel contextualModel, int iconId) {
        this.contextualModel = contextualModel;
        AppLogger.info("contextualModel " + contextualModel);
        iconView.setImageResource(iconId);
        nameView.setText(contextualModel.getName());

        ContextualManager contextualManager = ContextualManager
                .getInstance(getContext());

        // A selected model shows the state label and a red close button. Otherwise the state is
        // hidden and a default open button is shown.
        if (contextualModel.isSelected()) {
            stateView.setVisibility(VISIBLE);
            setButton.setText(R.string.button_close);
            setButton.setBackgroundResource(R.drawable.selector_bt_red);
        } else {
            // Runs before buildTimeLabel, so any change it makes to the model is reflected in the
            // label built below.
            contextualManager.fillDefaultTimes(contextualModel);
            nameView.setTextColor(getResources().getColor(
                    R.color.primary_text));
            stateView.setVisibility(GONE);
            setButton.setText(R.string.button_open);
            setButton.setBackgroundResource(R.drawable.btn_default);
        }

        // The time label is followed by the repeat-day text in parentheses: a label L and days D
        // give "L(D)".
        String time = contextualManager.buildTimeLabel(contextualModel);
        time += "(" + contextualManager.describeRepeatDays(contextualModel)
                + ")";
        timeView.setText(time);

        replyVoiceView.setText(contextualModel.getReplyVoiceName());
    }

    public final void setListener(ContextualModelListener listener) {
        this.listener = listener;
    }

    public final ContextualModel getContextualModel() {
        return contextualModel;
    }

    @Override
    public final void onClick(final View v) {
        // With no listener set, clicks on either target do nothing.
        switch (v.getId()) {
            case R.id.vgItem:
                if (listener != null) {
                    listener.onItemClick(this);
                }
                break;

            // Both states report onSetClick. The listener can check
            // getContextualModel().isSelected() to tell open from close.
            case R.id.tvSet:
                if (listener != null) {
                    if (contextualModel.isSelected()) {
                        listener.onSetClick(this);
                    } else {
                        listener.onSetClick(this);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Callbacks receive the row itself rather than the model.
     */
    public interface ContextualModelListener {

        void onSetClick(ContextualModelItem contextualModelItem);

        void onItemClick(ContextualModelItem contextualModelItem);
    }

}
