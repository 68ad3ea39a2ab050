/*
 * List row for a blacklisted contact that adds a report marker to the sorted contact row. After
 * the parent binds the contact, the icon is shown when the contact's report value is non-zero and
 * hidden otherwise.
 */
package com.obrorio.ui.blacklist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.obrorio.R;
import com.obrorio.data.message.SimpleContact;
import com.obrorio.widget.item.ContactSortItem;

public class BlacklistContactItem extends ContactSortItem {

    private ImageView reportIcon;

    public BlacklistContactItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Looked up once after inflation. bind relies on it being set, so the row layout must
        // contain ivReport.
        reportIcon = (ImageView) findViewById(R.id.ivReport);
    }

    @Override
    public final void bind(SimpleContact contact, String nameKey) {
        super.bind(contact, nameKey);

        // The contact stored by the parent item decides whether the report icon shows
        if (this.contact.report == 0) {
            // INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or not
            // they are reported.
            reportIcon.setVisibility(View.INVISIBLE);
        } else {
            reportIcon.setVisibility(View.VISIBLE);
        }
    }
}
