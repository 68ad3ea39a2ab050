/*
 * Holds a parsed mark list: its count, its time and its marked numbers. The fields are
 * package-private so the parsers here fill them directly; createParser builds the list through
 * PublicNumberMark and createParserAlt through PrivateNumberMark.
 */
package com.obrorio.net;

import com.obrorio.data.model.MarkedNumber;

import java.util.List;

/**
 * 获取标记的结果封装
 */
@SuppressWarnings("unused")
public final class MarkResult {
    int count;
    long time;
    List<MarkedNumber> dataList;

    public static NodeParser createParser() {
        return new MarkResultParser();
    }

    public static NodeParser createParserAlt() {
        return new MarkResultParserAlt();
    }

    public final long getTime() {
        return this.time;
    }

    public final List<MarkedNumber> getDataList() {
        return this.dataList;
    }

    @Override
    public final String toString() {
        return "MarkResult{count=" + this.count + ", time=" + this.time + ", dataList=" + this.dataList + '}';
    }
}
