/*
 * Applies a number's selection change from the contact selection view to the adapter, then updates
 * the subtitle count and redraws the list.
 */
package com.obrorio.ui;

import com.jaldedor.log.AppLogger;
import com.obrorio.widget.ContactSelectView;

final class NumberSelectionListener implements ContactSelectView.ContactSelectListener
{

    private SelectContactsActivity activity;
    NumberSelectionListener(SelectContactsActivity instance)
    {
        activity = instance;
    }

    public final void onNumberSelected(String number, int select)
    {
        AppLogger.info("number " + number + " type " + select);
        // select is 1 to add and -1 to remove. Any other value changes nothing but still refreshes
        // the subtitle and the list.
        if (select == 1)
        {
            // The guard keeps each number in the list once. selectNumber is still called every
            // time.
            if (!activity.adapter.getSelectedNumbers().contains(number))
            {
                activity.adapter.getSelectedNumbers().add(number);
            }

            activity.adapter.selectNumber(number);
        } else
            {
                if (select == -1)
                {
                    // Removing a number that is not present leaves the list unchanged.
                    activity.adapter.getSelectedNumbers().remove(number);
                    activity.adapter.deselectNumber(number);
                }
            }

        // The subtitle count comes from the activity's getSelectedNumbers and is placed between
        // fixed text.
        activity.setSubtitle("已选" + activity.getSelectedNumbers().size() + "人");
        activity.adapter.notifyDataSetChanged();
    }
}
