/*
 * Contact row for an alphabetically grouped list, inflated from XML. onFinishInflate finds a group
 * header, avatar, name, number, attribution and checkbox. bind sets the header from a letter label
 * and fills the rest from a SimpleContact. The area label uses the contact's cached area, or else
 * AreaLookup's immediate result or AreaLookup.unknownArea. It also registers a
 * SortContactLookupCallback, which later sets the label only if this row still holds the same
 * contact, and caches the area on the contact.
 */
package com.obrorio.widget.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrorio.R;
import com.obrorio.contact.AreaLookup;
import com.obrorio.util.AppHelper;
import com.obrorio.data.message.SimpleContact;

public class ContactSortItem extends LinearLayout {

    private TextView
            groupView,
            avatarView,
            nameView,
            phoneView;

    /**
     * Protected so SortContactLookupCallback can set the area text when a lookup completes.
     */
    protected TextView attributionView;

    /**
     * Compared by identity in SortContactLookupCallback, so results meant for a contact this row
     * no longer shows are not displayed.
     */
    protected SimpleContact contact;

    private CheckBox selectBox;

    public ContactSortItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        groupView = (TextView) findViewById(R.id.tvGroup);
        avatarView = (TextView) findViewById(R.id.tvAvatar);
        nameView = (TextView) findViewById(R.id.tvName);
        phoneView = (TextView) findViewById(R.id.tvPhoneNumber);
        attributionView = (TextView) findViewById(R.id.tvAttribution);

        selectBox = (CheckBox) findViewById(R.id.cbSelect);
    }

    /**
     * Sets contact before setAttribution, so a lookup started there is matched against the contact
     * now shown.
     */
    public void bind(SimpleContact contact, String letterName) {
        this.contact = contact;
        setGroup(letterName);
        setAvatar(contact);
        setName(contact);
        setPhoneNumber(contact);
        setAttribution(contact);
    }

    /**
     * An empty or null label hides the header with GONE, so it takes no space. Any other text is
     * shown and the header made visible.
     */
    public void setGroup(String letterName) {
        if (TextUtils.isEmpty(letterName)) {
            groupView.setVisibility(GONE);
        } else {
            groupView.setText(letterName);
            groupView.setVisibility(VISIBLE);
        }
    }

    /**
     * Touches the checkbox only when its visibility actually changes.
     */
    public void setSelectVisibility(int visibility) {
        if (selectBox.getVisibility() != visibility) {
            selectBox.setVisibility(visibility);
        }
    }

    public void setSelectChecked(boolean isChecked) {
        if (selectBox.isChecked() != isChecked) {
            selectBox.setChecked(isChecked);
        }
    }

    private void setAvatar(SimpleContact contact) {
        AppHelper.setAvatar(avatarView, contact);
    }

    /**
     * A non-empty cached area skips the lookup entirely.
     */
    public void setAttribution(SimpleContact contact) {
        if (!TextUtils.isEmpty(contact.area)) {
            attributionView.setText(contact.area);
            return;
        }
        // Shown immediately; the callback may replace it when the lookup completes.
        String result = AreaLookup.lookupArea(getContext(),contact.phoneNumber,new SortContactLookupCallback(this,contact));
        if(TextUtils.isEmpty(result)){
            result = AreaLookup.unknownArea;
        }
        attributionView.setText(result);
    }

    public void setPhoneNumber(SimpleContact contact) {
        // A non-null value from b_2.w with any non-digit character shows a fixed placeholder
        // instead of the number.
        String number = android.support.v4.app.b_2.w(contact.phoneNumber);
        if(number != null && !TextUtils.isDigitsOnly(number)){
            phoneView.setText("未知号码");
        }else{
            phoneView.setText(contact.phoneNumber);
        }
    }

    public void setName(SimpleContact contact) {
        nameView.setText(contact.name);
    }

    public SimpleContact getContact() {
        return contact;
    }

    /**
     * Does not refresh the views; bind does.
     */
    public void setContact(SimpleContact contact) {
        this.contact = contact;
    }

    public TextView getTvAvatar() {
        return avatarView;
    }

    public void setTvAvatar(TextView ivAvatar) {
        this.avatarView = ivAvatar;
    }

    public TextView getTvName() {
        return nameView;
    }

    public void setTvName(TextView tvName) {
        this.nameView = tvName;
    }

    public TextView getTvPhoneNumber() {
        return phoneView;
    }

    public void setTvPhoneNumber(TextView tvPhoneNumber) {
        this.phoneView = tvPhoneNumber;
    }

    public TextView getTvAttribution() {
        return attributionView;
    }

    public void setTvAttribution(TextView tvAttribution) {
        this.attributionView = tvAttribution;
    }

}
