/*
 * Binds each privilege menu row from item_business_privilege. After the base binding it puts a
 * title icon left of the title and sets the illustration, both chosen by position, and attaches
 * the arrow listener. Row views must be ExpandCollapseView, or the cast throws. Binding row 0
 * stores that view in the fragment so the layout listener can toggle it after the first layout.
 */
package com.obrorio.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrorio.R;
import com.obrorio.widget.ExpandCollapseView;
import com.obrorio.widget.MenuLayout;

final class BusinessPrivilegeMenuLayout extends MenuLayout.MenuLayoutItemBinder {
    private BusinessManageFragment fragment;
    /**
     * Indexed by row position, like titleDrawables. Both arrays need an entry for every bound
     * position, or bindView throws ArrayIndexOutOfBoundsException.
     */
    private int[] illustrations;
    private int[] titleDrawables;

    BusinessPrivilegeMenuLayout(BusinessManageFragment fragment, int value,
                                int[] itemIds,
                                int[] titleDrawables,
                                int[] illustrations) {
        super(R.layout.item_business_privilege, itemIds);
        this.fragment = fragment;
        this.titleDrawables = titleDrawables;
        this.illustrations = illustrations;
    }

    @Override
    public final void bindView(View view, int position) {
        super.bindView(view, position);

        // The drawable fills the left slot at its intrinsic size. The top, right and bottom slots
        // are set to null.
        Drawable drawable = this.fragment.getResources().getDrawable(this.titleDrawables[position]);
        ((TextView) view.findViewById(R.id.tvTitle)).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        ((ImageView) view.findViewById(R.id.ivIllustration)).setImageResource(this.illustrations[position]);

        ExpandCollapseView expandCollapseView = (ExpandCollapseView) view;
        expandCollapseView.setOnExpandCollapseListener(new BusinessPrivilegeExpandListener(this));

        // Rebinding row 0 replaces the stored view, so the field holds the latest view bound at
        // that position.
        if (position == 0)
            this.fragment.expandCollapseView = expandCollapseView;
    }
}
