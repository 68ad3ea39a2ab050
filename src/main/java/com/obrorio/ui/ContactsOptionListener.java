/*
 * Handles a choice in the activity's add-contact menu dialog, dismissing the dialog first. The
 * selected item's string resource id then picks the source: the contact picker, the message box in
 * selection mode (startActivityForResult with request code 0), or the manual input dialog. Any
 * other id only dismisses the dialog.
 */
package com.obrorio.ui;

import android.content.Intent;

import com.obrorio.R;

final class ContactsOptionListener
	implements com.obrorio.ui.dialog.ContextMenuDialog.OnContextMenuItemListener
{
	private ContextualModelContactsActivity activity;
	
	ContactsOptionListener(ContextualModelContactsActivity activity)
	{
		this.activity = activity;
	}

	public final void onItemSelected(int i)
	{
		if(activity.menuDialog != null && activity.menuDialog.isShowing())
		{
			activity.menuDialog.dismiss();
		}
		
		switch(i)
		{
		default:
			break;

		case R.string.title_add_from_contact:
			SelectContactsActivity.start(activity, SelectContactsActivity.createOptions().build());
			break;
			
		case R.string.title_add_from_message_box:
			Intent intent = new Intent(activity, SimpleConversationActivity.class);
			intent.putExtra("extra_select_mode", 1);
			activity.startActivityForResult(intent, 0);
			break;

		case R.string.menu_manual_input_add:
			ContextualModelContactsActivity.showManualInputDialog(activity);
			break;
		}
	}
}
