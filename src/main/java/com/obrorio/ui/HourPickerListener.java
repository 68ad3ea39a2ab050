package com.obrorio.ui;

import com.obrorio.widget.PickerView;

final class HourPickerListener implements PickerView.OnSelectListener
{
	private ContextualModelDetailActivity activity;
	
	HourPickerListener(ContextualModelDetailActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * The end keeps the start minute. If the duration parses to 3 and the start is 22, the end
	 * hour is (3 + 22) % 24 = "01".
	 */
	public final void onSelect(String s)
	{
		String showMinute = activity.minutePicker.getSelectedData();
		// End hour is the start hour plus the duration, wrapped to a day
		int l = (activity.parseNumber(activity.durationPicker.getSelectedData()) + Integer.parseInt(s)) % 24;
		activity.updateTime(s, showMinute, String.format("%02d", new Object[] {
		        Integer.valueOf(l)
		    }), showMinute);
	}
}
