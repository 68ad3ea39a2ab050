/*
 * Handles a tap on a row of the contact picker. When the adapter is in select-all mode it toggles
 * the tapped number among the adapter's selected keys, refusing two fixed numbers when blacklist
 * filtering is on, then redraws the list and updates the selected count. Otherwise it returns that
 * one number to the caller in the "select_numbers" extra and finishes the activity.
 */
package com.obrorio.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.obrorio.R;
import com.obrorio.data.message.SimpleContact;
import com.obrorio.ui.adapter.SelectContactAdapter;

import java.util.ArrayList;

final class ContactClickListener implements SelectContactAdapter.SelectionListener {
    private SelectContactsActivity activity;

    ContactClickListener(SelectContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int position) {
        // 根据位置获取电话号码
        String number = activity.adapter.getContacts().get(position).phoneNumber;
        if (activity.adapter.isSelectAllMode()) {
            // 通过复选列表进入，触发勾选
            if (activity.options.isFilterBlacklist()) {
                // 语音助手和语音信箱通知号码不可加入黑名单
                if ("12599".equals(number)) {
                    Toast.makeText(activity,
                            R.string.content_dialog_voice_helper_can_not_add_into_blacklist,
                            Toast.LENGTH_SHORT).show();
                    return;
                } else if ("10658112".equals(number)) {
                    Toast.makeText(activity,
                            R.string.content_dialog_voice_mail_notify_can_not_add_into_blacklist,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            if (activity.adapter.getSelectedKeys().contains(number)) {
                activity.adapter.getSelectedKeys().remove(number);//如果存在就删除
                // With a reply voice id set, the adapter's per-number selection is kept in step
                // with the key set.
                if (!TextUtils.isEmpty(activity.replyVoiceId)) {
                    activity.adapter.deselectNumber(number);
                }
            } else {
                //不存在就添加
                activity.adapter.getSelectedKeys().add(number);
                if (!TextUtils.isEmpty(activity.replyVoiceId)) {
                    activity.adapter.selectNumber(number);
                }
            }
            activity.adapter.notifyDataSetChanged();
            // Reply-voice mode shows the getSelectedNumbers() count, e.g. "已选3人"; otherwise the
            // key count goes to titleView2 when that view exists.
            if (!TextUtils.isEmpty(activity.replyVoiceId)) {
                activity.setSubtitle("已选" + activity.getSelectedNumbers().size() +
                        "人");
            } else if (activity.titleView2 != null) {
                activity.titleView2.setText("选择" + activity.adapter.getSelectedKeys().size());
            }
        } else {
            // Even a single pick is returned as a list, holding exactly one number.
            ArrayList<String> selectedNumbers = new ArrayList<>(1);
            selectedNumbers.add(number);
            Intent intent = new Intent();
            intent.putStringArrayListExtra("select_numbers", selectedNumbers);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
}
