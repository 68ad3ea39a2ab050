/*
 * Shows one selectable combo row from a string array and reports that whole array to a
 * ChoiceListener when the row is tapped. The two-argument constructor inflates the layout and
 * wires the click. setData then fills the views and keeps the array, and onClick hands that stored
 * array back.
 */
package com.obrorio.widget.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrorio.R;

public class AutoResponseComboItem extends LinearLayout implements View.OnClickListener {

    private String[] data;
    private ImageView selectIcon;
    private TextView titleView, countView, amountView, unitPriceView;

    private ChoiceListener choiceListener;

    public AutoResponseComboItem(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates the row and looks up its views, so setData needs a row built
     * through it.
     */
    public AutoResponseComboItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        inflate(getContext(), R.layout.item_order_message, this);
        View item = findViewById(R.id.layout_item);
        selectIcon = (ImageView) findViewById(R.id.iv_select);
        titleView = (TextView) findViewById(R.id.tv_title);
        countView = (TextView) findViewById(R.id.tv_count);
        amountView = (TextView) findViewById(R.id.tv_amount);
        unitPriceView = (TextView) findViewById(R.id.tv_unit_price);

        item.setOnClickListener(this);
    }

    /**
     * Expects at least five entries: [0] picks the radio icon, [1] is the title, [2] the count,
     * [3] the amount and [4] the unit price. For example, {"0","Basic","3","9.00","3.00"} shows a
     * checked icon, "(3)" and "(3.00)".
     */
    public void setData(String[] data) {
        this.data = data;
        // Only the exact string "0" counts as selected; any other value shows the unchecked icon.
        if (data[0].equals("0")) {
            selectIcon.setImageResource(R.drawable.ic_radio_button_checked);
        } else {
            selectIcon.setImageResource(R.drawable.ic_radio_button_unchecked);
        }
        titleView.setText(data[1]);
        countView.setText(String.format("(%s)", data[2]));
        amountView.setText(data[3]);
        unitPriceView.setText(String.format("(%s)", data[4]));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_item:
                // Passes the array last given to setData. A listener must have been set first,
                // since it is called without a null check.
                choiceListener.onChoice(data);
                break;
        }
    }

    public interface ChoiceListener {
        void onChoice(String[] data);
    }

    public void setOnChoiceListener(ChoiceListener choiceListener) {
        this.choiceListener = choiceListener;
    }
}
