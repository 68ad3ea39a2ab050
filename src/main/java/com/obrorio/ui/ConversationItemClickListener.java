/*
 * Toggles a tapped call record in or out of the activity's selection, updates the title with the
 * selection count, and redraws the list. In select mode 0, two fixed phone numbers cannot be
 * selected, and tapping them shows a dialog message instead. Every other mode toggles with no
 * number check.
 */
package com.obrorio.ui;

import android.view.View;
import android.widget.AdapterView;

import com.obrorio.R;
import com.obrorio.data.model.CallRecord;

final class ConversationItemClickListener
        implements android.widget.AdapterView.OnItemClickListener
{

    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // The click position is used directly as an index into conversations.
        CallRecord callrecord = activity.conversations.get(i);
        switch (SimpleConversationActivity.selectMode)
        {
            // Although written first, default covers every mode other than 0. Mode 0 still jumps
            // to its own case below.
            default:
                // Toggle: a record that is already selected is removed, otherwise it is added, so
                // tapping twice restores the earlier selection.
                if (activity.selectedData.contains(callrecord))
                {
                    activity.selectedData.remove(callrecord);
                } else
                {
                    activity.selectedData.add(callrecord);
                }
                activity.titleView3.setTitle((new StringBuilder("\u9009\u62E9")).append(activity.selectedData.size()).toString());
                activity.adapter.notifyDataSetChanged();
                break;
                
            case 0:
                // The constant is compared first, so a null phone number gives false rather than
                // an exception.
                if ("12599".equals(callrecord.contact.phoneNumber))
                {
                    activity.showMessage(R.string.content_dialog_voice_helper_can_not_add_into_blacklist);
                } else
                    if ("10658112".equals(callrecord.contact.phoneNumber))
                    {
                        activity.showMessage(R.string.content_dialog_voice_mail_notify_can_not_add_into_blacklist);
                    } else
                    {
                        // Same toggle as the default branch, reached only for numbers other than
                        // the two fixed ones.
                        if (activity.selectedData.contains(callrecord))
                        {
                            activity.selectedData.remove(callrecord);
                        } else
                        {
                            activity.selectedData.add(callrecord);
                        }
                        // The title shows a fixed label followed by the count; for example, three
                        // selected records append 3.
                        activity.titleView3.setTitle((new StringBuilder("\u9009\u62E9")).append(activity.selectedData.size()).toString());
                        activity.adapter.notifyDataSetChanged();
                    }
            
                break;

            
        }
    }

    private SimpleConversationActivity activity;
    ConversationItemClickListener(SimpleConversationActivity instance)
    {
        activity = instance;

    }
}
