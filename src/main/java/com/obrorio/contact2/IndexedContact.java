package com.obrorio.contact2;

/**
 * 已经索引过的联系人类
 */
public class IndexedContact extends ContactRecord
{
    /**
     * Null until setPinyinIndex is called. The setter stores the given reference.
     */
    private PinyinIndex pinyinIndex;

    /**
     * 设置PinyinIndex
     * @param a PinyinIndex
     */
    public final void setPinyinIndex(PinyinIndex a) {
        pinyinIndex = a;
    }

    /**
     * 获取PinyinIndex
     * @return PinyinIndex
     */
    public final PinyinIndex getPinyinIndex() {
        return pinyinIndex;
    }
}
