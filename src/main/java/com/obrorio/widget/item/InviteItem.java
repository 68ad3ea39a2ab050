/*
 * Row for an invite list, inflated from XML. onFinishInflate finds the group header, avatar and
 * name, and bind fills them from an Invite and a group label.
 */
package com.obrorio.widget.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrorio.R;
import com.obrorio.data.model.Invite;

public class InviteItem extends LinearLayout {

    private TextView groupView, nameView;
    private ImageView avatarView;

    public InviteItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        groupView = (TextView) findViewById(R.id.tvGroup);
        avatarView = (ImageView) findViewById(R.id.ivAvatar);
        nameView = (TextView) findViewById(R.id.tvName);
    }

    public final void bind(Invite invite, String groupName) {
        setGroup(groupName);
        // The value from getAvatar is used as a drawable resource id.
        avatarView.setImageResource(invite.getAvatar());
        nameView.setText(invite.getName());
    }

    /**
     * An empty or null label hides the header with GONE; any other text shows it.
     */
    public void setGroup(String letterName) {
        if (TextUtils.isEmpty(letterName)) {
            groupView.setVisibility(GONE);
        } else {
            groupView.setText(letterName);
            groupView.setVisibility(VISIBLE);
        }
    }

    public TextView getTvName() {
        return nameView;
    }

}
