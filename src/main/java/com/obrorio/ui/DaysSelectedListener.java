/*
 * Applies the days chosen in the day picker to the activity's model, then refreshes the repeat and
 * time labels. An empty selection stores repeat "0", meaning no repeat. A non-empty one is sorted
 * and shifted to one-based days. The start and end times are reconverted only when the model
 * switches between repeating and not repeating.
 */
package com.obrorio.ui;

import com.jaldedor.log.AppLogger;
import com.obrorio.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class DaysSelectedListener implements com.obrorio.ui.dialog.DayPickerDialog.OnDaysSelectedListener
{
	private ContextualModelDetailActivity activity;
	private List modelList;
	
	DaysSelectedListener(ContextualModelDetailActivity activity, List list)
	{
		this.activity = activity;
		modelList = list;
	}

	public final void onDaysSelected(List<Integer> list)
	{
		AppLogger.info((new StringBuilder("days ")).append(list).append("modelList").append(modelList).toString());
		if(list.isEmpty())
		{
			// Times are converted only if the model was repeating before. A model already at day 0
			// keeps its times as they are.
			if(!activity.model.parseRepeatDays().contains(0))
			{
				activity.model.setStartTime(activity.helper.formatTime(activity.model.getStartTime(), false));
				activity.model.setEndTime(activity.helper.formatTime(activity.model.getEndTime(), false));
			}
			activity.model.setRepeatTime("0");
		}
		else
		{
			if(activity.model.parseRepeatDays().contains(0))
			{
				long calendar = AppUtils.parseCompactDateTime(activity.model.getStartTime());
				activity.model.setStartTime(AppUtils.formatCompactTime(calendar));
				long calendar1 = AppUtils.parseCompactDateTime(activity.model.getEndTime());
				activity.model.setEndTime(AppUtils.formatCompactTime(calendar1));
			}
			Collections.sort(list);
			// Selected indexes are zero-based, stored days start at 1
			ArrayList list2 = new ArrayList();
			for(int i = 0; i < list.size(); i++)
			{
				// Example: picks {2, 0} sort to [0, 2] and are stored as [1, 3].
				list2.add(Integer.valueOf(list.get(i)+1))	;
			}

			activity.model.setRepeatDays(list2);
		}
		activity.repeatText.setText(activity.helper.describeRepeatDays(activity.model));
		// Day 0 marks no repeat, so the label from describeRepeatDays is replaced with "无".
		if(activity.model.parseRepeatDays().contains(0))
		{
			activity.repeatText.setText("无");
		}
		activity.timeText.setText(activity.helper.buildTimeLabel(activity.model));
	}
}
