/*
 * Sets the floating section header's text to the title of the section holding the first visible
 * list row, without touching the header's margin.
 */
package com.obrorio.ui;

final class UpdateSectionHeaderTask implements Runnable
{

    private SelectContactsActivity activity;
    UpdateSectionHeaderTask(SelectContactsActivity instance)
    {
        activity = instance;
    }

    public final void run()
    {
        int nextPos = activity.layoutManager.findFirstVisibleItemPosition();
        int section = activity.adapter.getSectionForPosition(nextPos);
        activity.topGroupView.setText(activity.adapter.getSectionTitle(section));
    }
}
