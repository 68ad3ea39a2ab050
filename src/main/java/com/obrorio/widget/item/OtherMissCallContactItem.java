/*
 * Missed-call variant of BaseContactItem that adds a missed-call count label and a recommend
 * button. onFinishInflate finds the extra views after the base ones and attaches a
 * MissCallClickListener. bind fills the base fields, then builds the count label from ignoreCount.
 */
package com.obrorio.widget.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.obrorio.R;
import com.obrorio.data.message.SimpleContact;

public class OtherMissCallContactItem extends BaseContactItem {

    private TextView ignoreCountView, recommendView;
    private View recommendContainer;

    private int ignoreCount;

    public OtherMissCallContactItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OtherMissCallContactItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ignoreCountView = (TextView) findViewById(R.id.tvIgnoreCount);
        recommendContainer = findViewById(R.id.vgRecommend);
        recommendView = (TextView) findViewById(R.id.tvRecommend);
        recommendView.setOnClickListener(
                new MissCallClickListener(this));
    }

    /**
     * ignoreCount must be set before bind. setIgnoreCount(3) followed by bind shows 3, while
     * setting it after bind leaves the old number on screen.
     */
    @Override
    public final void bind(SimpleContact contact) {
        super.bind(contact);
        ignoreCountView.setText("最近未接电话" + getIgnoreCount() + "个");
    }

    /**
     * VISIBLE hides the recommend area with INVISIBLE, which keeps its space. GONE shows it again.
     * INVISIBLE leaves it as it was.
     */
    @Override
    public void setSelectVisibility(int visibility) {
        super.setSelectVisibility(visibility);
        if (visibility == View.VISIBLE) {
            recommendContainer.setVisibility(INVISIBLE);
        } else if (visibility == View.GONE) {
            recommendContainer.setVisibility(VISIBLE);
        }
    }

    public int getIgnoreCount() {
        return ignoreCount;
    }

    public void setIgnoreCount(int ignoreCount) {
        this.ignoreCount = ignoreCount;
    }

}
