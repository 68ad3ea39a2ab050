/*
 * Backs a sectioned contact list whose rows come in three consecutive blocks: the invites given to
 * setInviteList, then the contacts given to setContactList, then the items inherited from
 * ContactSortAdapter. getItemViewType classifies a position by block, and getContactIndex and
 * getInviteIndex turn a list position into an index within the contact block or the trailing
 * block. getView inflates a layout for each row type and binds it, adding a selection box in
 * selection mode and keyword highlighting when enabled. buildSections files every invite and
 * contact row under "*" and each trailing row under its uppercased pinyin initial, keeping the
 * first position of each group.
 */
package com.obrorio.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obrorio.R;
import com.obrorio.contact2.SimpleContactList;
import com.obrorio.data.message.SimpleContact;
import com.obrorio.data.model.Invite;
import com.obrorio.util.AppHelper;
import com.obrorio.widget.item.ContactSortItem;
import com.obrorio.widget.item.InviteItem;

import java.util.ArrayList;

public final class ContactListAdapter extends ContactSortAdapter {
    /**
     * -1 is AdapterView's ignore value, so rows of this type are not recycled; the other three
     * types are 0 to 2, matching the count of 3 from getViewTypeCount.
     */
    private static final int TYPE_NONE = -1;
    private static final int TYPE_INVITE = 0;
    private static final int TYPE_CONTACT = 1;
    private static final int TYPE_REPLY_VOICE_CONTACT = 2;

    /**
     * Match data for the contact block, used only for highlighting; highlighting of contact rows
     * is skipped while it is null or empty.
     */
    private SimpleContactList numberLabelProvider;
    private ArrayList<Invite> inviteList = new ArrayList<>();
    private ArrayList<SimpleContact> contactList = new ArrayList<>();

    public ContactListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public final int getCount() {
        // Total rows are the inherited items plus the invite and contact blocks, e.g. 2 invites, 3
        // contacts and 4 inherited items give 9.
        return super.getCount() + getTopItemCount();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_INVITE:
                view = inflateItem(parent, convertView, type);
                ((InviteItem) view).bind(inviteList.get(position),
                        getHeaderForPosition(position));
                break;

            case TYPE_CONTACT:
            case TYPE_REPLY_VOICE_CONTACT:
                view = inflateItem(parent, convertView, type);
                bindContactItem((ContactSortItem) view, position, type);
                break;

            default:
                // Positions outside every block get an empty placeholder view.
                view = new View(parent.getContext());
                break;
        }

        return view;
    }

    private View inflateItem(ViewGroup parent,
                             View convertView,
                             int type) {
        // Only a null convertView is inflated; a recycled view is returned as is, which relies on
        // the list passing back a view of the same type.
        if (null == convertView) {
            int layoutId = this.layoutId;

            // Trailing rows use the layout id given to the constructor, while invites and contacts
            // use fixed layouts.
            if (type == TYPE_REPLY_VOICE_CONTACT) {
                layoutId = this.layoutId;
            } else if (type == TYPE_INVITE) {
                layoutId = R.layout.item_invite;
            } else if (type == TYPE_CONTACT) {
                layoutId = R.layout.item_contact_sort;
            }

            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(layoutId, parent, false);
        }
        return convertView;
    }

    private void bindContactItem(ContactSortItem contactItem,
                                 int position,
                                 int type) {
        String header = getHeaderForPosition(position);
        if (type == TYPE_REPLY_VOICE_CONTACT) {
            // Trailing rows are bound from the inherited items at the offset past the invite and
            // contact blocks.
            contactItem.bind(items.get(getInviteIndex(position)), header);
        } else if (type == TYPE_CONTACT) {
            contactItem.bind(contactList.get(getContactIndex(position)), header);
        }

        // Selection is queried with the list position, not the index within a block.
        if (selectionMode) {
            contactItem.setSelectVisibility(View.VISIBLE);
            contactItem.setSelectChecked(isSelected(position));
        } else {
            contactItem.setSelectVisibility(View.GONE);
            contactItem.setSelectChecked(false);
        }

        // 对应 item 的高亮设置
        if (highlightEnabled && !TextUtils.isEmpty(highlightKeyword)) {
            // Trailing rows take their match data from photoLoader at the same offset used for
            // items; contact rows need numberLabelProvider to be set and non-empty.
            if (type == TYPE_REPLY_VOICE_CONTACT) {
                AppHelper.highlightMatch(highlightKeyword,
                        photoLoader.get(getInviteIndex(position)),
                        contactItem.getTvName(), contactItem.getTvPhoneNumber());
            } else if (type == TYPE_CONTACT) {
                if (null != numberLabelProvider && !numberLabelProvider.isEmpty()) {
                    AppHelper.highlightMatch(highlightKeyword,
                            numberLabelProvider.get(getContactIndex(position)),
                            contactItem.getTvName(), contactItem.getTvPhoneNumber());
                }
            }
        }
    }


    @Override
    public final int getItemViewType(final int i) {
        // Invites are checked first, then contacts; anything else below getCount is a trailing
        // row, and negative or too-large positions give TYPE_NONE.
        if (isInviteItemPosition(i)) {
            return TYPE_INVITE;
        } else if (isContactItemPosition(i)) {
            return TYPE_CONTACT;
        } else if (i >= getTopItemCount() && i < getCount()) {
            return TYPE_REPLY_VOICE_CONTACT;
        } else {
            return TYPE_NONE;
        }
    }

    @Override
    public final int getViewTypeCount() {
        return 3;
    }

    public final void setInviteList(ArrayList<Invite> inviteList) {
        // A null list is ignored and keeps the previous invites; otherwise the elements are copied
        // into the adapter's own list. No change notification is sent here.
        if (inviteList != null) {
            this.inviteList.clear();
            this.inviteList.addAll(inviteList);
        }
    }

    public final void clearInviteList() {
        this.inviteList.clear();
    }

    public final void setContactList(ArrayList<SimpleContact> contacts) {
        if (contacts != null) {
            this.contactList.clear();
            this.contactList.addAll(contacts);
        }
    }

    public final void clearContactList() {
        this.contactList.clear();
    }

    public final void setNumberLabelProvider(SimpleContactList numberLabelProvider) {
        this.numberLabelProvider = numberLabelProvider;
    }

    public final boolean isInviteItemPosition(int index) {
        return index >= 0 && index < inviteList.size();
    }

    public final boolean isContactItemPosition(int index) {
        return index >= inviteList.size() && index < getTopItemCount();
    }

    private int getTopItemCount() {
        return inviteList.size() + contactList.size();
    }

    public final int getContactIndex(int index) {
        // Positions outside the contact block fall back to index 0 after the b_2.s call. With 2
        // invites and 3 contacts, position 3 maps to contact 1.
        if (index < inviteList.size() || index >= getTopItemCount()) {
            android.support.v4.app.b_2.s("index < inviteList.size() || index >= getTopItemCount()");
            return 0;
        }
        return index - inviteList.size();
    }

    public final int getInviteIndex(int index) {
        // With 2 invites and 3 contacts, position 5 maps to trailing item 0; positions below 5 or
        // at getCount and beyond fall back to 0.
        if (index < getTopItemCount() || index >= getCount()) {
            android.support.v4.app.b_2.s("index < getTopItemCount() || index >= getCount()");
            return 0;
        }
        return index - getTopItemCount();
    }

    @Override
    protected final void buildSections() {
        // Scans every position in order and keeps the first position at which each sort key
        // appears. Example: 1 invite, 2 contacts and trailing initials "bo", "cai" give titles [*,
        // B, C] at positions 0, 3 and 4.
        sectionTitles.clear();
        sectionPositions.clear();

        for (int i = 0; i < getCount(); i++) {
            // 获取当前位置对应的header
            String section = getSortKey(i);

            if (!sectionTitles.contains(section)) {
                sectionTitles.add(section);
                sectionPositions.put(section, i);
            }
        }
    }

    @Override
    protected final String getHeaderForPosition(int position) {
        // Only the first contact row gets its own header, "*" while highlighting is on and empty
        // otherwise; invite rows still use the inherited header.
        if (isContactItemPosition(position) && position == inviteList.size()) {
            return highlightEnabled ? "*" : "";
        }
        return super.getHeaderForPosition(position);
    }

    @Override
    public final String getSortKey(int position) {
        // Out-of-range positions fall back to defaultSection after the b_2.s call.
        if (position < 0 || position >= getCount()) {
            android.support.v4.app.b_2.s("position < 0 || position >= getCount()");
            return defaultSection;
        }

        // Trailing rows use the first character of pinyinFirst: a letter is uppercased ("wang"
        // gives "W"), while a blank value or a non-letter gives defaultSection.
        if (position < 0 || position >= getTopItemCount()) {
            String letter = items.get(getInviteIndex(position)).pinyinFirst;
            if (!TextUtils.isEmpty(letter.trim())) {
                char firstChar = letter.charAt(0);
                if (!Character.isLetter(firstChar)) {
                    return defaultSection;
                } else {
                    letter = "" + firstChar;
                    if (Character.isLowerCase(firstChar)) {
                        letter = "" + Character.toUpperCase(firstChar);
                    }
                }
                return letter;
            }
        } else {
            // 单独标识，置为星号"*"
            return "*";
        }

        return defaultSection;
    }
}
