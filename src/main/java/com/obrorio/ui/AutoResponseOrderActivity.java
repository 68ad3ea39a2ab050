/*
 * Shows three fixed six-string rows, one in each AutoResponseComboItem, and listens for a choice
 * from any of them. On a choice, the first element of every row is rewritten: other rows become
 * "1", and the chosen row becomes "0" unless the reported item already has "0". All three rows are
 * then pushed back into their items. Rows are matched by their last element, not by position.
 */
package com.obrorio.ui;

import android.os.Bundle;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.obrorio.R;
import com.obrorio.widget.item.AutoResponseComboItem;

import java.util.ArrayList;
import java.util.List;

public class AutoResponseOrderActivity extends BaseActivity implements AutoResponseComboItem.ChoiceListener {
    @Bind(R.id.combo_first) AutoResponseComboItem comboFirst;
    @Bind(R.id.combo_second)    AutoResponseComboItem comboSecond;
    @Bind(R.id.combo_third)     AutoResponseComboItem comboThird;
    @Bind(R.id.btn_pay)         Button btnPay;

    /**
     * onChoice uses index 0 as a "0"/"1" flag and index 5 as the key that matches a reported item
     * to its row. bindComboData needs at least three rows, in item order.
     */
    private List<String[]> orderRows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_auto_response_order);
        setContentView(R.layout.activity_auto_msg_order);
        ButterKnife.bind(this);

        comboFirst.setOnChoiceListener(this);
        comboSecond.setOnChoiceListener(this);
        comboThird.setOnChoiceListener(this);

        orderRows = new ArrayList<>(3);
        // Only the first row starts with "0", the value onChoice gives a chosen row, so the first
        // item begins marked as chosen.
        String[] combo1 = new String[]{"0", "小额包", "30条", "\u00a53元", "0.1元/条", "1"},
                combo2 = new String[]{"1", "实惠包", "200条", "\u00a517元", "0.085元/条", "2"},
                combo3 = new String[]{"1", "特惠包", "1000条", "\u00a580元", "0.08元/条", "3"};
        orderRows.add(combo1);
        orderRows.add(combo2);
        orderRows.add(combo3);
        bindComboData(orderRows);
    }

    private void bindComboData(List<String[]> data) {
        comboFirst.setData(data.get(0));
        comboSecond.setData(data.get(1));
        comboThird.setData(data.get(2));
    }

    @Override
    public final void onChoice(String[] item) {
        for(String[] strings : orderRows) {
            if(strings[5].equals(item[5])) {
                // Example: with flags 0,1,1, choosing the row keyed "3" with flag "1" sets that
                // row to "0", and the else branch sets rows "1" and "2" to "1", giving 1,1,0.
                if(item[0].equals("0") == false) {
                    strings[0] = "0";
                }
            } else {
                strings[0] = "1";
            }
        }
        bindComboData(orderRows);
    }

    @Override
    protected final void exitScreen() {
        finish();
    }
}
