/*
 * Swaps a privilege item's arrow icon: the up arrow after it expands, the down arrow after it
 * collapses. It keeps no reference to the menu layout it is built with.
 */
package com.obrorio.ui;

import android.widget.ImageView;

import com.obrorio.R;
import com.obrorio.widget.ExpandCollapseView;

final class BusinessPrivilegeExpandListener implements ExpandCollapseView.ExpandCollapseListener {
    BusinessPrivilegeExpandListener(BusinessPrivilegeMenuLayout menuLayout) {
    }

    @Override
    public final void onExpand(ExpandCollapseView view) {
        ((ImageView) view.findViewById(R.id.ivArrow)).setImageResource(R.drawable.ic_privilege_arrow_up);
    }

    @Override
    public final void onCollapse(ExpandCollapseView view) {
        ((ImageView) view.findViewById(R.id.ivArrow)).setImageResource(R.drawable.ic_privilege_arrow_down);
    }
}
