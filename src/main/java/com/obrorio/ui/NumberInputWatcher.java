/*
 * Enforces the rules of the manual number field as the user types. The confirm button is enabled
 * only at five or more characters. Text over 20 characters loses its last character, and any
 * non-digit is stripped, each correction with a toast.
 */
package com.obrorio.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Toast;

final class NumberInputWatcher implements TextWatcher
{
	private ContextualModelContactsActivity activity;
	
	NumberInputWatcher(ContextualModelContactsActivity activity)
	{
		this.activity = activity;
	}

	public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
	{
	}

	public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
	{
	}

	public final void afterTextChanged(Editable editable)
	{
		if(editable.toString().length() < 5)
		{
			activity.confirmButton.setEnabled(false);
		}
		else
		{
			activity.confirmButton.setEnabled(true);
		}
		// Too long: drop the last typed character; not numeric: remove every non-digit
		if(editable.toString().length() > 20)
		{
			Toast.makeText(activity, "输入不能多于20个数字", Toast.LENGTH_SHORT).show();
			// setText re-enters afterTextChanged with the shortened text, so the checks run again
			// on it. The cursor is then moved to the end.
			activity.numberEdit.setText(editable.subSequence(0, editable.toString().length() - 1));
			activity.numberEdit.setSelection(activity.numberEdit.getText().length());
		}
		if(!TextUtils.isDigitsOnly(editable))
		{
			Toast.makeText(activity, "只能输入数字", Toast.LENGTH_SHORT).show();
			// \P{Nd} matches any character that is not a decimal digit, so "12a3" becomes "123".
			activity.numberEdit.setText(editable.toString().replaceAll("\\P{Nd}", ""));
			activity.numberEdit.setSelection(activity.numberEdit.getText().length());
		}
	}
}
