/*
 * On a new minute pick, recomputes the end hour from the current hour and duration pickers,
 * wrapped to 24. Both the start and end minutes are set to the picked value.
 */
package com.obrorio.ui;

import com.obrorio.widget.PickerView;

final class MinutePickerListener implements PickerView.OnSelectListener
{
	private ContextualModelDetailActivity activity;
	
	MinutePickerListener(ContextualModelDetailActivity activity)
	{
		this.activity = activity;
	}

	public final void onSelect(String s)
	{
		String showHour = activity.hourPicker.getSelectedData();
		int l = (activity.parseNumber(activity.durationPicker.getSelectedData()) + Integer.parseInt(showHour)) % 24;
		activity.updateTime(showHour, s, String.format("%02d", new Object[] {
		        Integer.valueOf(l)
		    }), s);
	}
}
