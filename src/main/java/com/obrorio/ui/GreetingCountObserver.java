/*
 * Whenever the observed data set changes, the add button's background follows the contacts
 * adapter's count: 9 items keep the default background, while 10 or more use the disabled one.
 */
package com.obrorio.ui;

import android.database.DataSetObserver;

import com.obrorio.R;

/**
 * 应答语列表项观察者
 */
final class GreetingCountObserver extends DataSetObserver {
    private MyGreetingActivity activity;

    GreetingCountObserver(MyGreetingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged() {
        super.onChanged();
        activity.btnAdd.setBackgroundResource(activity.contactsAdapter.getCount() < 10
                ? R.drawable.btn_default : R.drawable.btn_send_disable_bg);
    }
}
