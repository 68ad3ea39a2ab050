package com.obrorio.ui;

import com.obrorio.widget.PickerView;

/**
 * Reacts to a new duration pick by setting the end hour to the current start hour plus the
 * duration, wrapped to 24 hours. The start and end minutes stay equal.
 */
final class EndTimePickerListener
	implements PickerView.OnSelectListener
{
	private ContextualModelDetailActivity activity;
	
	EndTimePickerListener(ContextualModelDetailActivity activity)
	{
		this.activity = activity;
	}

	public final void onSelect(String hours)
	{
		String showHour = activity.hourPicker.getSelectedData();
		String showMinute = activity.minutePicker.getSelectedData();
		// Example: a start of 22 and a duration of 5 give (22 + 5) % 24 = 3, shown as "03".
		int l = (Integer.parseInt(showHour) + activity.parseNumber(hours)) % 24;
		activity.updateTime(showHour, showMinute, String.format("%02d", new Object[] {
		        Integer.valueOf(l)
		    }), showMinute);
	}
}
