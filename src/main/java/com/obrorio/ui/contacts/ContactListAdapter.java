/*
 * Base list adapter for contact rows, with alphabetical section headers, keyword highlighting, a
 * multi-select mode and a per-row action button whose label, visibility and action come from
 * subclasses. Consecutive contacts with the same pinyinFirst key form one section, and getView,
 * getHeaders and the SectionIndexer methods all read that section data. While searching, the
 * displayed name and number come from the search-result list at the same index. Area text comes
 * from the contact, a synchronous lookup, or a later callback that is checked against the row's
 * tag.
 */
package com.obrorio.ui.contacts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.obrorio.R;
import com.obrorio.contact.AreaLookup;
import com.obrorio.contact2.SimpleContact2;
import com.obrorio.contact2.SimpleContactList;
import com.obrorio.data.message.SimpleContact;
import com.obrorio.util.AppHelper;
import com.obrorio.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public abstract class ContactListAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * Header text per position, set only at the first position of each section and null elsewhere.
     * It stays null if the adapter was created with an empty list.
     */
    private String[] headers;
    private String keyword;
    private boolean selectMode;
    private List<SimpleContact> selectedContacts;
    /**
     * getView reads this by the same index as contacts, so while searching it must hold at least
     * getCount() entries.
     */
    private SimpleContactList searchResults;
    private boolean searching = false;
    private final LayoutInflater inflater;
    private final List<SimpleContact> contacts;
    private final Context context;
    /**
     * Maps each section key to the first position of its section; a key that appears in two
     * separate runs keeps the later position.
     */
    private final HashMap<String, Integer> sectionPositions;
    private final List<String> sectionLetters;

    @Override
    public Object getItem(int position) {
        return getContact(position);
    }

    protected final Context getContext() {
        return context;
    }

    public ContactListAdapter(final Context context, final List<SimpleContact> data) {
        inflater = LayoutInflater.from(context);
        contacts = data;
        this.context = context;
        sectionPositions = new HashMap<>();
        sectionLetters = new ArrayList<>();
        // With no contacts the sections are not built, so headers remains null.
        if (!data.isEmpty()) {
            buildSections();
        }
    }

    /**
     * Compares each contact's key only with the previous one, so each run of equal keys becomes
     * one section. Example: keys A, A, B, # give headers [A, null, B, #], positions {A=0, B=2,
     * #=3} and letters [A, B, #].
     */
    private void buildSections() {
        int count = contacts.size();
        headers = new String[count];
        sectionPositions.clear();
        sectionLetters.clear();
        for (int i = 0; i < count; i++) {
            String currentKey = sectionKey(contacts.get(i).pinyinFirst);
            // A single space never equals a key, which is always # or one uppercase letter, so
            // position 0 always starts a section.
            String prevKey = " ";
            if (i - 1 >= 0) {
                prevKey = sectionKey(contacts.get(i - 1).pinyinFirst);
            }
            if (!prevKey.equals(currentKey)) {
                currentKey = sectionKey(contacts.get(i).pinyinFirst);
                sectionPositions.put(currentKey, i);
                headers[i] = currentKey;
                sectionLetters.add(currentKey);
            }
        }
    }

    /**
     * Rebuilds the sections from the unchanged contact list and then redraws, so the rows pick up
     * the new keyword highlighting.
     */
    public final void setKeyword(String keyword) {
        this.keyword = keyword;
        buildSections();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    public final SimpleContact getContact(int index) {
        return contacts.get(index);
    }

    @Override
    public long getItemId(int index) {
        return contacts.get(index).contactId;
    }

    @Override
    public View getView(int index, View recycledView, ViewGroup parent) {
        String currentKey;
        ViewHolder viewHolder;
        String number;
        String prevKey;
        if (recycledView == null) {
            recycledView = inflater.inflate(R.layout.list_item_allcontacts, null);
            ViewHolder viewHolder2 = new ViewHolder(recycledView);
            recycledView.setTag(viewHolder2);
            viewHolder = viewHolder2;
        } else {
            viewHolder = (ViewHolder) recycledView.getTag();
        }
        SimpleContact contact = contacts.get(index);
        // Tagged with the number so ContactNameCallback can tell, when an area arrives, whether
        // this recycled row still shows the same contact.
        viewHolder.areaView.setTag(contact.phoneNumber);
        // In search mode, the displayed name and number, and the number used for the action
        // button, come from the search result at this index. The avatar, area and section header
        // still come from contacts.
        if (searching) {
            SimpleContact2 searchContact = searchResults.get(index);
            number = searchContact.phoneNumber2;
            viewHolder.nameView.setText(searchContact.name2);
            viewHolder.numberView.setText(searchContact.phoneNumber2);
            AppHelper.highlightMatch(keyword, searchContact, viewHolder.nameView, viewHolder.numberView);
        } else {
            number = contact.phoneNumber;
            viewHolder.nameView.setText(AppUtils.highlightMatches(contact.name, keyword));
            viewHolder.numberView.setText(AppUtils.highlightMatches(contact.phoneNumber, keyword));
        }
        AppHelper.setAvatar(viewHolder.avatarView, contact);
        // A synchronous lookup result is shown at once. Otherwise a fixed fallback label is shown
        // until any later callback replaces it.
        if (TextUtils.isEmpty(contact.area)) {
            String area2 = AreaLookup.lookupArea(context, contact.phoneNumber, new ContactNameCallback(this, viewHolder, contact));
            if (area2 != null) {
                viewHolder.areaView.setText(area2);
            } else if (area2 == null || area2 == "") {
                viewHolder.areaView.setText("未知");
            }
        } else {
            viewHolder.areaView.setText(contact.area);
        }
        // Uses the same previous-key rule as buildSections, so the header appears only on the
        // first row of a section and matches getHeaders.
        currentKey = sectionKey(contact.pinyinFirst);
        prevKey = " ";
        if (index - 1 >= 0) {
            prevKey = sectionKey(contacts.get(index - 1).pinyinFirst);
        }
        if (prevKey.equals(currentKey)) {
            viewHolder.alphaView.setVisibility(View.GONE);
        } else {
            viewHolder.alphaView.setVisibility(View.VISIBLE);
            viewHolder.alphaView.setText(currentKey);
        }
        // Select mode needs setSelectedContacts to have been called with a list; each row's
        // checked state comes from contains on that list.
        if (selectMode) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.checkBox.setChecked(selectedContacts.contains(contact));
            viewHolder.inviteView.setVisibility(View.GONE);
            viewHolder.inviteContainer.setVisibility(View.GONE);
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
            viewHolder.inviteView.setEnabled(true);
            viewHolder.inviteView.setText(getActionLabel());
            // canRecommend decides visibility for both the button and its container. A new
            // listener is set on every bind, so a recycled button sends the current row's number.
            viewHolder.inviteView.setVisibility(canRecommend(number) ? View.VISIBLE : View.GONE);
            viewHolder.inviteContainer.setVisibility(!canRecommend(number) ? View.GONE : View.VISIBLE);
            viewHolder.inviteView.setOnClickListener(new ActionClickListener(this, number));
        }
        return recycledView;
    }

    @SuppressLint("DefaultLocale")
    private static String sectionKey(String pinyinFirst) {
        String result;
        if (pinyinFirst == null || pinyinFirst == "") {
            result = "#";
        } else if (pinyinFirst.trim().length() == 0) {
            result = "#";
        } else {
            char firstChar = pinyinFirst.charAt(0);
            result = Pattern.compile("^[A-Za-z]+$").matcher("" + firstChar).matches() ? (firstChar + "").toUpperCase() : "#";
        }
        return result;
    }

    public final HashMap<String, Integer> getSectionIndex() {
        return sectionPositions;
    }

    public final List<String> getSectionLetters() {
        return sectionLetters;
    }

    public final String[] getHeaders() {
        return headers;
    }

    public final void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public final void setSelectedContacts(List<SimpleContact> selectedContacts) {
        this.selectedContacts = selectedContacts;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * For an index past the last section, this returns the number of distinct keys in the map
     * rather than a list position.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        if (sectionIndex < sectionLetters.size()) {
            return sectionPositions.get(sectionLetters.get(sectionIndex));
        }
        return sectionPositions.size();
    }

    /**
     * Searches sectionLetters in order for the key of the contact at position. If nothing matches
     * or the list is empty, it returns the section count.
     */
    @Override
    public int getSectionForPosition(int position) {
        int i;
        if (getCount() > 0) {
            String currentKey = sectionKey(getContact(position).pinyinFirst);
            for (i = 0; i < sectionLetters.size(); i++) {
                if (sectionLetters.get(i).equals(currentKey)) {
                    return i;
                }
            }
        }
        return sectionLetters.size();
    }

    public final String getSectionLetter(int sectionIndex) {
        if (sectionIndex < sectionLetters.size()) {
            return sectionLetters.get(sectionIndex);
        }
        return "#";
    }

    /**
     * Clears the previously held list in place before replacing it, so any other holder of that
     * list sees it emptied.
     */
    public final void setSearchResults(SimpleContactList list) {
        if (searchResults != null) {
            searchResults.clear();
        }
        searchResults = list;
    }

    public final void setSearching(boolean searching) {
        this.searching = searching;
    }

    protected abstract String getActionLabel();

    /**
     * Receives the row's displayed number; returning false hides the action button and its
     * container.
     */
    protected abstract boolean canRecommend(String str);

    protected abstract void sendInvite(String str);

    public final static class ViewHolder {
        TextView alphaView;
        TextView nameView;
        TextView numberView;
        TextView avatarView;
        TextView areaView;
        CheckBox checkBox;
        TextView inviteView;
        View inviteContainer;

        public ViewHolder(View view) {
            alphaView = view.findViewById(R.id.alpha);
            nameView = view.findViewById(R.id.name);
            numberView = view.findViewById(R.id.number);
            avatarView = view.findViewById(R.id.tvAvatar);
            areaView = view.findViewById(R.id.area);
            checkBox = view.findViewById(R.id.checked);
            inviteView = view.findViewById(R.id.contacts_invite_tv);
            inviteContainer = view.findViewById(R.id.invite_view);
        }

    }
}
