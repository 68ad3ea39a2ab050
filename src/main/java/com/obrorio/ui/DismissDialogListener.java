/*
 * Dialog button handler that only dismisses the dialog. The activity passed to the constructor is
 * not kept.
 */
package com.obrorio.ui;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener
{
	DismissDialogListener(ContextualModelContactsActivity activity)
	{
	}
	
	public final void onClick(DialogInterface dialoginterface, int i)
	{
		dialoginterface.dismiss();
	}
}
