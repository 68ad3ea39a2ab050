package com.obrorio.ui.fragment;

import com.obrorio.data.model.GreetingItem;
import com.obrorio.net.ResponseSubscriber;
import com.obrorio.net.VResponse;

import java.util.List;

/**
 * Appends a page to greetingList, whereas GreetingListLoadCallback replaces the list.
 */
final class GreetingListCallback extends ResponseSubscriber<List<GreetingItem>> {

    private ChangeGreetingFragment fragment;

    GreetingListCallback(ChangeGreetingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleResult(VResponse<List<GreetingItem>> result) {
        if (result.isSuccess()) {
            // 获取的数据直接放到了list中
            this.fragment.greetingList.addAll(result.getData());

            // The size of the returned page is checked, so a short last page ends loading. Example: 4
            // new items is below 20, so stopMore() runs.
            if (this.fragment.type == 0 && result.getData().size() < 20) {
                this.fragment.adapter.stopMore();
            }

            this.fragment.adapter.addAll(result.getData());
        } else {
            this.fragment.showError(result.getMsg());
        }
    }
}
