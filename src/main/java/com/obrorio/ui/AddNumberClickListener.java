/*
 * Validates the number typed into the activity's number field when the dialog's button is pressed,
 * then adds it through the activity's static addNumbers. An empty entry, a number already in the
 * allow list, non-digit text or fewer than five digits each show a toast and leave the dialog
 * open. Only a valid new number is added and closes the dialog.
 */
package com.obrorio.ui;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;

import java.util.ArrayList;
import java.util.List;

final class AddNumberClickListener implements DialogInterface.OnClickListener
{
	private ContextualModelContactsActivity activity;

	AddNumberClickListener(ContextualModelContactsActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialoginterface, int which)
	{
		List<String> list = new ArrayList();
		String number = activity.numberEdit.getText().toString();
		AppLogger.info((new StringBuilder("numbers ")).append(list).toString());
		if(TextUtils.isEmpty(number))
		{
			Toast.makeText(activity, R.string.content_hint_please_input_number, Toast.LENGTH_SHORT).show();
		}
		else if (activity.getAllowList().contains(number))
		{
			Toast.makeText(activity, R.string.toast_already_is_vip_contact, Toast.LENGTH_SHORT).show();
		}
		else if (TextUtils.isDigitsOnly(number))
		{
			// Five is the length at which NumberInputWatcher enables the confirm button. For
			// example, "1234" is rejected here.
			if(number.length() < 5)
			{
				Toast.makeText(activity, "输入不能少于5个数字", Toast.LENGTH_SHORT).show();
			}
			else
			{
				// addNumbers takes a list, so the single number is wrapped in a one-element list.
				list.add(number);
				ContextualModelContactsActivity.addNumbers(activity, list);
				dialoginterface.dismiss();
			}
		}
		else
		{
			Toast.makeText(activity, "只能输入数字", Toast.LENGTH_SHORT).show();
		}
	}
}
