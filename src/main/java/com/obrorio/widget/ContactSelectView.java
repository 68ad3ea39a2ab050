package com.obrorio.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrorio.R;
import com.obrorio.contact2.SimpleContactList;
import com.obrorio.data.message.SimpleContact;
import com.obrorio.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择联系人列表的头部：逐行列出候选联系人，勾选状态来自 getSelectedNumbers()；点击一行时只
 * 通知监听器（1 选中，-1 取消），由监听器改动选中列表。
 */
public class ContactSelectView extends LinearLayout {

    private final List<String> selectedNumbers = new ArrayList<>();
    private List<SimpleContact> contacts = new ArrayList<>();
    private SimpleContactList labels;
    private String keyword;
    private ContactSelectListener listener;

    public ContactSelectView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ContactSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setListener(ContactSelectListener listener) {
        this.listener = listener;
    }

    /**
     * The list the selection is kept in; callers add and remove numbers in it directly.
     */
    public List<String> getSelectedNumbers() {
        return selectedNumbers;
    }

    public void setContacts(List<SimpleContact> contacts) {
        bind(contacts, null, null);
    }

    /**
     * labels, when given with a non-empty keyword, must line up with contacts by index; the
     * matching parts of name and number are then highlighted.
     */
    public void bind(List<SimpleContact> contacts, SimpleContactList labels, String keyword) {
        this.contacts = contacts == null ? new ArrayList<SimpleContact>() : new ArrayList<>(contacts);
        this.labels = labels;
        this.keyword = keyword;
        refresh();
    }

    private void refresh() {
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < contacts.size(); i++) {
            SimpleContact contact = contacts.get(i);
            View row = inflater.inflate(R.layout.item_contact_select_row, this, false);
            TextView nameView = (TextView) row.findViewById(R.id.tvName);
            TextView numberView = (TextView) row.findViewById(R.id.tvPhoneNumber);
            CheckBox checkBox = (CheckBox) row.findViewById(R.id.cbSelect);
            nameView.setText(TextUtils.isEmpty(contact.name) ? contact.phoneNumber : contact.name);
            numberView.setText(contact.phoneNumber);
            if (!TextUtils.isEmpty(keyword) && labels != null && i < labels.size()) {
                AppHelper.highlightMatch(keyword, labels.get(i), nameView, numberView);
            }
            checkBox.setChecked(selectedNumbers.contains(contact.phoneNumber));
            row.setOnClickListener(new RowClickListener(contact.phoneNumber));
            addView(row);
        }
    }

    private final class RowClickListener implements OnClickListener {
        private final String number;

        RowClickListener(String number) {
            this.number = number;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onNumberSelected(number, selectedNumbers.contains(number) ? -1 : 1);
            }
            refresh();
        }
    }

    public interface ContactSelectListener {
        void onNumberSelected(String number, int select);
    }
}
