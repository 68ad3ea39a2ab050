/*
 * Keeps a floating section header over a contact list in step with scrolling. On each scroll it
 * finds the section of the first visible row and retitles the header when that row changes. While
 * the next section's first row presses against the header, a negative top margin shifts the header
 * up. The activity's selectCount field holds the first visible position from the previous scroll.
 */
package com.obrorio.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

final class ContactsScrollListener extends RecyclerView.OnScrollListener
{

    private SelectContactsActivity activity;
    ContactsScrollListener(SelectContactsActivity instance)
    {
        activity = instance;
    }

    public final void onScrollStateChanged(RecyclerView recyclerView, int newState)
    {
        super.onScrollStateChanged(recyclerView, newState);
    }

    public final void onScrolled(RecyclerView recyclerView, int dx, int dy)
    {
        super.onScrolled(recyclerView, dx, dy);

        // Without a header view nothing is tracked, and selectCount is not updated.
        if(activity.topGroupView != null)
        {
            int startPos = activity.layoutManager.findFirstVisibleItemPosition();
            int section = activity.adapter.getSectionForPosition(startPos);
            // This is the position of the first row of the following section, used to detect an
            // approaching section boundary.
            int nextSecPos = activity.adapter.getPositionForSection(section + 1);

            // When the first visible row changes, any push offset is reset and the header shows
            // that row's section title.
            if(activity.selectCount != startPos)
            {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) activity.topGroupView.getLayoutParams();
                lp.topMargin = 0;
                activity.topGroupView.setLayoutParams(lp);
                activity.topGroupView.setText(activity.adapter.getSectionTitle(section));
            }


            // Push the floating section header up while the next section reaches it
            if (nextSecPos == startPos + 1)
            {
                View childView = recyclerView.getChildAt(0);
                if (childView != null)
                {
                    int titleHeight = activity.topGroupView.getHeight();
                    int bottom = childView.getBottom();
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) activity.topGroupView.getLayoutParams();
                    if (bottom < titleHeight)
                    {
                        // Example: with a header 40 px high and the first row's bottom at 25 px,
                        // the top margin becomes -15, sliding the header up so the next section
                        // can replace it.
                        float pushedDistance = bottom - titleHeight;
                        lp.topMargin = (int) pushedDistance;
                        activity.topGroupView.setLayoutParams(lp);
                    } else
                    {

                        // The margin is reset only when an offset is present, which avoids a
                        // layout request on every scroll.
                        if (lp.topMargin != 0)
                        {
                            lp.topMargin = 0;
                            activity.topGroupView.setLayoutParams(lp);
                        }
                    }
                }
            }

            // Stored so the next scroll can tell whether the first visible row changed.
            activity.selectCount = startPos;
            activity.updateTopGroupBackground();
        }

    }
}
