/*
 * Builds a settings row by inflating a layout into itself, then applies the title, summary and
 * divider attributes given in XML. After construction, the switch is driven only through this
 * class's checked, enabled, listener and save-state methods.
 */
package com.obrorio.widget.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrorio.R;

/**
 * Settings row with a title, an optional summary, a switch and a trailing divider. It is
 * configured from the R.styleable.OptionItem attributes.
 */
public class OptionItem extends LinearLayout {

    private TextView titleView, summaryView;
    private SwitchCompat switchView;
    private View dividerView;

    public OptionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Must run first: it inflates the layout and assigns switchView, which the next line uses.
        initAttributes(attrs);
        switchView.setBackgroundDrawable(null);
    }

    private void initAttributes(AttributeSet attrs) {
        // inflate with this as root returns this, so item is the row itself and the lookups search
        // the newly inflated children.
        View item = inflate(getContext(), R.layout.item_option, this);
        titleView = (TextView) item.findViewById(R.id.tvTitle);
        summaryView = (TextView) item.findViewById(R.id.tvSummary);
        switchView = (SwitchCompat) item.findViewById(R.id.sSwitch);
        // The last child after inflating is taken as the divider, so the layout must end with it.
        dividerView = getChildAt(getChildCount() - 1);

        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.OptionItem);
        // getIndexCount counts only attributes actually set, so any attribute left out keeps the
        // inflated default.
        int N = a.getIndexCount();
        for (int i = 0; i < N; ++i) {
            // getIndex gives the position within R.styleable.OptionItem, so cases 0 to 2 follow that
            // array's order.
            int attr = a.getIndex(i);
            switch (attr) {
                case 0:
                    // title
                    int title = a.getResourceId(attr, 0);
                    switchView.setId(title);
                    titleView.setText(getResources().getText(title));
                    break;
                case 1:
                    // summary
                    summaryView.setText(a.getText(attr));
                    break;
                case 2:
                    // divider visibility
                    int visibility = a.getInt(attr, 0);
                    dividerView.setVisibility(visibility);
                    break;
            }
        }
        // Returns the TypedArray to the framework; it must not be read after this.
        a.recycle();

        // With no summary, the title is centred vertically and the summary is removed from layout.
        // The cast requires the title's parent to be a RelativeLayout.
        if (TextUtils.isEmpty(summaryView.getText())) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView
                    .getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            titleView.setLayoutParams(layoutParams);
            summaryView.setVisibility(GONE);
        }
    }

    public void setChecked(boolean checked) {
        switchView.setChecked(checked);
    }

    public final boolean isSwitchChecked() {
        return switchView.isChecked();
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    /**
     * Also enables or disables the title and the switch, so the whole row looks and acts the same.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        titleView.setEnabled(enabled);
        switchView.setEnabled(enabled);
    }

    public void setOnCheckedChangeListener(
            CompoundButton.OnCheckedChangeListener listener) {
        switchView.setOnCheckedChangeListener(listener);
    }

    public void setSummary(int resid) {
        summaryView.setText(resid);
    }

    /**
     * With saving turned off, the framework does not restore the switch's state, so the caller
     * must set it.
     */
    public void setSwitchSaveEnabled(boolean enabled) {
        switchView.setSaveEnabled(enabled);
    }

    public void setDividerVisibility(int visibility) {
        dividerView.setVisibility(visibility);
    }

}
