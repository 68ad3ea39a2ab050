/*
 * Scrolls the contact list to a letter picked on the side index and shows that letter as an
 * overlay tip.
 */
package com.obrorio.ui;

import com.obrorio.widget.MyLetterListView;

final class LetterSelectListener implements MyLetterListView.LetterListener
{

    private SelectContactsActivity activity;
    LetterSelectListener(SelectContactsActivity instance)
    {
        activity = instance;

    }

    public final void onTouchingLetterChanged(String letter)
    {
        // A letter with a section goes to that section's first position. Other letters fall back
        // to scrollToLetter.
        if (activity.adapter.getSectionIndexMap().get(letter) != null)
        {
            int position = activity.adapter.getSectionIndexMap().get(letter).intValue();
            activity.scrollToPosition(position);
        } else
        {
            activity.scrollToLetter(letter);
        }
        activity.showOverlayTip(letter);

    }
}
