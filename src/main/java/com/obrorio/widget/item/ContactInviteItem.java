package com.obrorio.widget.item;

import android.content.Context;
import android.util.AttributeSet;

import com.obrorio.R;

/**
 * Contact row of the invite list (InviteFriendsActivity): a sorted contact row whose invite button
 * opens the SMS invite prompt for the row's contact.
 */
public class ContactInviteItem extends ContactSortItem {

    public ContactInviteItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViewById(R.id.tvInvite).setOnClickListener(new ContactInviteClickListener(this));
    }
}
