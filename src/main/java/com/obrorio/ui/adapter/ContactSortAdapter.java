/*
 * Adapter for contact lists sorted by pinyin initial, where the first row of each letter shows a
 * section header. getSortKey gives each row its section key. SectionAdapter uses that key to build
 * the section index and to decide, row by row, whether getView passes a header to the item. When
 * highlighting is on, the keyword is marked using a separate result list indexed like the items.
 * The search-named methods only forward to the highlight and photoLoader members.
 */
package com.obrorio.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import com.obrorio.contact2.SimpleContactList;
import com.obrorio.data.message.SimpleContact;
import com.obrorio.util.AppHelper;
import com.obrorio.widget.item.ContactSortItem;

import java.util.Iterator;
import java.util.List;

/**
 * 联系人具有字母排序的单条联系人适配器
 */

public class ContactSortAdapter extends SectionAdapter<SimpleContact, String> implements
        SectionIndexer {

    /**
     * Layout inflated for each new row; the constructor rejects zero or negative ids.
     */
    protected int layoutId;
    protected boolean highlightEnabled;
    protected String highlightKeyword;
    protected String defaultSection = "#";
    /**
     * Read by position only while highlighting is on with a non-empty keyword, so during that time
     * it needs an entry for every row shown.
     */
    protected SimpleContactList photoLoader;

    public ContactSortAdapter(int layoutId) {
        if (layoutId <= 0) {
            throw new IllegalArgumentException("layoutId <= 0");
        }
        this.layoutId = layoutId;
    }

    @Override
    public String getSelectionKey(int position) {
        return items.get(position).phoneNumber;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactSortItem view = (ContactSortItem) convertView;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = (ContactSortItem) inflater.inflate(layoutId, null);
        }

        // Non-empty only on the first row of a section; for example, keys A, A, B give "A", "",
        // "B".
        String sortKey = this.getHeaderForPosition(position);
        view.bind(items.get(position), sortKey);

        if (selectionMode) {
            view.setSelectVisibility(View.VISIBLE);
            view.setSelectChecked(isSelected(position));
        } else {
            view.setSelectVisibility(View.GONE);
            view.setSelectChecked(false);
        }

        // Highlighting needs both the flag and a non-empty keyword; otherwise the row keeps what
        // bind set.
        if (highlightEnabled && !TextUtils.isEmpty(highlightKeyword)) {
            AppHelper.highlightMatch(highlightKeyword, photoLoader.get(position), view.getTvName(), view.getTvPhoneNumber());
        }

        return view;
    }

    @Override
    public String getSortKey(int position) {

        // Positions outside the list and names without a leading letter fall back to "#"; for
        // example, pinyinFirst "zhang" gives "Z" and "3d" gives "#".
        String keyValue = defaultSection;
        if (position >= 0 && position < items.size()) {
            SimpleContact contact = items.get(position);
            String firstPinYin = contact.pinyinFirst;
            // The emptiness test uses the trimmed string, but charAt reads the untrimmed one, so "
            // zhang" with a leading space also yields "#".
            if (TextUtils.isEmpty(firstPinYin.trim()) == false) {
                char firstChar = firstPinYin.charAt(0);
                if (Character.isLetter(firstChar)) {
                    keyValue = "" + firstChar;
                    // 转为大写
                    if (Character.isLowerCase(firstChar)) {
                        keyValue = "" + Character.toUpperCase(firstChar);
                    }
                }
            }
        }
        return keyValue;
    }


    /**
     * 是否包含指定电话号码的联系人
     */
    public final boolean containsNumber(String phoneNumber) {
        // Linear scan that compares each contact's phoneNumber with equals; a null or empty list
        // gives false, and the first match returns true.
        if (this.items != null && !items.isEmpty()) {
            Iterator iterator = this.items.iterator();

            SimpleContact contact;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                contact = (SimpleContact) iterator.next();
            } while (!contact.phoneNumber.equals(phoneNumber));

            return true;

        } else {
            return false;
        }
    }

    public final boolean isHighlightEnabled() {
        return this.highlightEnabled;
    }

    public final void setHighlightEnabled(boolean enable) {
        this.highlightEnabled = enable;
    }

    public final SimpleContactList getPhotoLoader() {
        return this.photoLoader;
    }

    public final void setPhotoLoader(SimpleContactList photoLoaderInfo) {
        this.photoLoader = photoLoaderInfo;
    }

    public final void setHighlightKeyword(String keyword) {
        this.highlightKeyword = keyword;
    }

    public final List<SimpleContact> getContacts() {
        return getItems();
    }

    public final void setContacts(List<SimpleContact> contacts) {
        setItems(contacts);
    }

    public final boolean isSearchMode() {
        return isHighlightEnabled();
    }

    public final void setSearchMode(boolean searchMode) {
        setHighlightEnabled(searchMode);
    }

    public final void setSearchKeyword(String keyword) {
        setHighlightKeyword(keyword);
    }

    /**
     * The search result list, indexed like the items, that highlighting reads.
     */
    public final void setSearchResult(SimpleContactList searchResult) {
        setPhotoLoader(searchResult);
    }
}
