/*
 * Contact row view inflated from XML. onFinishInflate finds the avatar, name, number, attribution
 * and checkbox children, and bind fills them from a SimpleContact. The area label uses the
 * contact's cached area when there is one. Otherwise it shows AreaLookup's immediate answer or a
 * placeholder, and passes a BaseContactLookupCallback. That callback later updates the label only
 * while this row still holds the same contact, and caches the area on the contact when the number
 * matches.
 */
package com.obrorio.widget.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrorio.R;
import com.obrorio.contact.AreaLookup;
import com.obrorio.util.AppHelper;
import com.obrorio.data.message.SimpleContact;

public class BaseContactItem extends RelativeLayout {

    private TextView
            avatarView,
            nameView,
            phoneView;

    /**
     * Written by BaseContactLookupCallback when a lookup finishes.
     */
    protected TextView attributionView;

    /**
     * Compared by identity in BaseContactLookupCallback, to tell whether a late lookup result
     * still belongs to this row.
     */
    protected SimpleContact contact;

    private CheckBox selectBox;

    public BaseContactItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseContactItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        avatarView = (TextView) findViewById(R.id.tvAvatar);
        nameView = (TextView) findViewById(R.id.tvName);
        phoneView = (TextView) findViewById(R.id.tvPhoneNumber);
        attributionView = (TextView) findViewById(R.id.tvAttribution);

        selectBox = (CheckBox) findViewById(R.id.cbSelect);
    }

    /**
     * Stores the contact first, so a lookup started by setAttribution is matched against the new
     * contact.
     */
    public void bind(SimpleContact contact) {
        this.contact = contact;
        setAvatar(contact);
        setName(contact);
        setPhoneNumber(contact);
        setAttribution(contact);
    }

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

    public void setAttribution(SimpleContact contact) {
        // A non-empty cached area is shown directly and no lookup is started.
        if (!TextUtils.isEmpty(contact.area)) {
            attributionView.setText(contact.area);
            return;
        }
        // The returned string is shown now. The callback may overwrite it once the lookup
        // finishes.
        String result = AreaLookup.lookupArea(getContext(),contact.phoneNumber,new BaseContactLookupCallback(this,contact));
        if(TextUtils.isEmpty(result)){
            result = "--未知--";
        }
        attributionView.setText(result);
    }

    public void setPhoneNumber(SimpleContact contact) {
        // When b_2.w gives a non-null value containing any non-digit, a fixed placeholder replaces
        // the number. Otherwise the raw phoneNumber is shown.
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
     * Replaces the contact without refreshing any view; bind is what updates the display.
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
