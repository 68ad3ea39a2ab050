/*
 * Flips the menu panel between shown and hidden, swapping btnStart's visibility and the arrow icon
 * to match; onMenuHidden runs only on the hiding path.
 */
package com.obrorio.ui.message;

import android.view.View;

import com.obrorio.R;

final class AssistantMenuToggleListener
	implements View.OnClickListener {
	private AssistantChatActivity activity;

	AssistantMenuToggleListener(AssistantChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
        // isShown also needs every ancestor visible, so a panel under a hidden parent sends the
        // tap down the show branch.
        if (activity.layoutMenu.isShown()) {
        	activity.layoutMenu.setVisibility(View.GONE);
        	activity.btnStart.setVisibility(View.VISIBLE);
            activity.onMenuHidden();
            activity.btnOrderList.setImageResource(R.drawable.ic_btn_menu_up);
        }
        else {
        	activity.layoutMenu.setVisibility(View.VISIBLE);
        	activity.btnStart.setVisibility(View.GONE);
            activity.btnOrderList.setImageResource(R.drawable.ic_btn_menu_down);
        }
    }
}
