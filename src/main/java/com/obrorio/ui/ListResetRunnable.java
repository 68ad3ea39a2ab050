/*
 * Moves the list back to its first row and resets the sticky group title. Without header rows the
 * title becomes the first section's title; with them it becomes "*", which stands for the header.
 */
package com.obrorio.ui;

final class ListResetRunnable implements Runnable {
    private ContactListActivity activity;

    ListResetRunnable(ContactListActivity act) {
        activity = act;
    }

    @Override
    public final void run() {
        activity.getListView().setSelection(0);

        if (activity.groupTopView != null) {
            if (activity.getListView().getHeaderViewsCount() == 0) {
                activity.groupTopView.setText(
                        activity.getSortAdapter().getSectionTitle(0));
            } else {
                activity.groupTopView.setText("*");
            }
        }
    }
}
