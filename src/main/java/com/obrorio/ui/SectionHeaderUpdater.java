/*
 * Sets the top group label to the section title of the first visible row. It reaches the
 * activity's layout manager, adapter and label view through the ContactListAction that posted it.
 */
package com.obrorio.ui;

final class SectionHeaderUpdater implements Runnable {
    private ContactListAction action;

    SectionHeaderUpdater(ContactListAction action) {
        this.action = action;
    }

    @Override
    public void run() {
        int firstPosition = action.activity.layoutManager.findFirstVisibleItemPosition();
        int sectionNumber = action.activity.adapter.getSectionForPosition(firstPosition);
        action.activity.topGroupView.setText(
                action.activity.adapter.getSectionTitle(sectionNumber));
    }
}
