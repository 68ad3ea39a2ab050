/*
 * Filters a ContactAdapter's source login history by uid substring and copies the result into its
 * display list. performFiltering collects the entries whose uid contains the typed text, or takes
 * the source list itself when the text is empty. publishResults then replaces displayItems with
 * that list and notifies the adapter.
 */
package com.obrorio.widget;

import android.text.TextUtils;
import android.widget.Filter;

import com.lornelia.data.LoginHistory;

import java.util.ArrayList;
import java.util.List;

final class ContactFilter extends Filter {

    private MyAutoCompleteTextView.ContactAdapter listener;

    ContactFilter(MyAutoCompleteTextView.ContactAdapter contactAdapter) {
        listener = contactAdapter;
    }

    @Override
    protected final FilterResults performFiltering(CharSequence constraint) {
        FilterResults filterResults = new FilterResults();
        List<LoginHistory> values = new ArrayList<LoginHistory>();

        // Matching is a case-sensitive contains on the uid; for example, typing 38 keeps uid 13800
        // and drops uid 12900.
        if (!TextUtils.isEmpty(constraint)) {
            String keyword = constraint.toString();
            for (LoginHistory userInfo : listener.sourceItems) {
                if (userInfo.getUid()
                        .contains(keyword)) {
                    values.add(userInfo);
                }
            }
        } else {
            // No copy is made here; the result is the source list object itself.
            values = listener.sourceItems;
        }
        filterResults.values = values;
        filterResults.count = values.size();
        return filterResults;

    }

    @SuppressWarnings("unchecked")
    @Override
    protected final void publishResults(CharSequence constraint, FilterResults results) {
        listener.displayItems.clear();
        listener.displayItems.addAll((List<LoginHistory>) results.values);
        // An empty result invalidates the adapter instead of reporting a change.
        if (results.count > 0) {
            listener.notifyDataSetChanged();
        } else {
            listener.notifyDataSetInvalidated();
        }
    }

}
