package com.obrorio.net;

/**
 * Has no fields, and toString always prints fixed zero and null values.
 */
public final class YellowPageResult {
    @Override
    public String toString() {
        return "YellowPageResult{" +
                "count=" + 0 +
                ", time=" + 0 +
                ", dataList=" + null +
                '}';
    }
}
