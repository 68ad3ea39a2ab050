package com.obrorio.net;

import com.obrorio.data.model.YellowPage;

import java.util.List;

/**
 * 黄页查询的结果封装; only its entries are kept, and toString prints fixed zero count and time.
 */
public final class YellowPageResult {
    List<YellowPage> dataList;

    public final List<YellowPage> getDataList() {
        return this.dataList;
    }

    @Override
    public String toString() {
        return "YellowPageResult{" +
                "count=" + 0 +
                ", time=" + 0 +
                ", dataList=" + dataList +
                '}';
    }
}
