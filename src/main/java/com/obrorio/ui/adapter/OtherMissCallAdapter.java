/*
 * Lists contacts with missed calls on the fixed item_other_miss_call_contact layout, with each row
 * showing how many times its number was ignored. The inherited getView builds the row. When
 * setShowIgnoreCount is on, the name and number are highlighted for highlightKey using the match
 * data from setItemListener at the same position. Edit mode maps straight onto the inherited
 * selection mode.
 */
package com.obrorio.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.obrorio.R;
import com.obrorio.contact2.SimpleContactList;
import com.obrorio.data.message.SimpleContact;
import com.obrorio.util.AppHelper;
import com.obrorio.widget.item.BaseContactItem;
import com.obrorio.widget.item.OtherMissCallContactItem;

import java.util.Map;

public final class OtherMissCallAdapter extends LayoutAdapter<SimpleContact> {
    private Map<String, Integer> ignoreCounts;
    private SimpleContactList itemListener;
    private String highlightKey;
    private boolean showIgnoreCount;

    public OtherMissCallAdapter(int layoutResId) {
        super(R.layout.item_other_miss_call_contact);
    }

    public final void setEditMode(boolean editMode) {
        setSelectionMode(editMode);
    }

    public final void setIgnoreCounts(Map<String, Integer> ignoreCounts) {
        this.ignoreCounts = ignoreCounts;
    }

    @Override
    protected final void bindItem(BaseContactItem itemView, int position) {
        String phoneNumber = items.get(position).phoneNumber;
        // setIgnoreCounts must hold an entry for every listed phone number before rows are bound;
        // a missing entry gives null, which throws when unboxed.
        int count = ignoreCounts.get(phoneNumber).intValue();

        OtherMissCallContactItem contactItem = OtherMissCallContactItem.class.cast(itemView);
        contactItem.setIgnoreCount(count);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // 统一调用父类方法
        View view = super.getView(position, convertView, parent);

        if (showIgnoreCount) {
            OtherMissCallContactItem contactItem = OtherMissCallContactItem.class.cast(view);
            AppHelper.highlightMatch(highlightKey, itemListener.get(position), contactItem.getTvName(), contactItem.getTvPhoneNumber());
        }

        return view;
    }

    public final void setItemListener(SimpleContactList itemListener) {
        this.itemListener = itemListener;
    }

    public final void setHighlightKey(String keyword) {
        highlightKey = keyword;
    }

    public final void setShowIgnoreCount(boolean enabled) {
        showIgnoreCount = enabled;
        // Turning it off also drops the keyword, so the keyword must be set again after
        // re-enabling.
        if (!enabled) {
            // 关闭高亮
            highlightKey = null;
        }
    }
}
