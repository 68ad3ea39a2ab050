/*
 * Turns a space-separated pinyin label into three lookups: the label joined with single spaces and
 * lowercased, each word's start offset in that text, and every combination of word initials.
 * Within a word, underscore-separated parts each give an initial, and these multiply the
 * combinations. The constructor only stores the derived values and does not keep the label.
 */
package com.obrorio.contact2;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 拼音索引
 */
public final class PinyinIndex implements Serializable {
    private List<String>  initials;
    private List<Integer> offsets;
    private String        pinyinText;

    /**
     * aLabel must not be null, and each underscore-separated part must be non-empty, since
     * substring(0, 1) is taken from each.
     */
    public static PinyinIndex buildIndex(final String aLabel) {
        List<Integer> offsetList = new ArrayList<Integer>();
        String[] syllables = aLabel.split(" ");
        StringBuffer pinyin = new StringBuffer();

        ArrayList<String> initialsList = new ArrayList<String>();
        int offset = 0;

        int len = syllables.length;
        for (int i = 0; i < len; i++) {
            String word = syllables[i];
            if (!TextUtils.isEmpty(word)) {
                if (pinyin.length() > 0) {
                    pinyin.append(" ");
                }

                offsetList.add(new Integer(offset));
                // Offsets count only non-empty words plus one space each, so they match the
                // single-spaced pinyinText even when the label holds double spaces; for
                // "chong_zhong qing" they are [0, 12].
                offset += word.length() + 1;
                pinyin.append(word);

                String[] pinyinArray = word.split("_");

                ArrayList<String> firstLetters = new ArrayList<String>();
                for (int j = 0; j < pinyinArray.length; j++) {
                    String letter = pinyinArray[j].substring(0, 1);
                    if (firstLetters.contains(letter)) {
                        continue;
                    }
                    firstLetters.add(letter);
                    // From array position 4 onward, empty positions included, only the first
                    // distinct initial of a word is kept.
                    if (i > 3) {
                        break;
                    }
                }

                // The first non-empty word seeds the list; the letters keep their original case,
                // since only pinyinText is lowercased.
                if (initialsList.size() <= 0) {
                    for (int j = 0; j < firstLetters.size(); j++) {
                        String letter = firstLetters.get(j);
                        if (!initialsList.contains(letter)) {
                            initialsList.add(letter);
                        }
                    }
                } else {
                    // Past position 3 each combination gets just one letter appended, which stops
                    // the list from growing further.
                    if (i > 3) {
                        for (int j = 0; j < initialsList.size(); j++) {
                            if (firstLetters.size() <= 0) {
                                continue;
                            }
                            initialsList.set(j, initialsList.get(j) + firstLetters.get(0));
                        }
                    } else {
                        // Each existing combination is paired with each initial: "chong_zhong
                        // qing" gives [c, z] and then [cq, zq].
                        ArrayList<String> newInitialList = new ArrayList<String>(initialsList.size() * pinyinArray.length);

                        for (int j = 0; j < initialsList.size(); j++) {
                            for (int k = 0; k < firstLetters.size(); k++) {
                                newInitialList.add(initialsList.get(j) + firstLetters.get(k));
                            }
                        }
                        initialsList = newInitialList;
                    }
                }
            }
        }
        return new PinyinIndex(aLabel, offsetList, pinyin.toString().toLowerCase(), initialsList);
    }

    private PinyinIndex(String strLabel, List<Integer> offsetList, String pinyinText, ArrayList<String> initialList) {
        this.offsets = offsetList;
        if (!TextUtils.isEmpty(strLabel)) {
            boolean isChinese = false;
            char firstChar = strLabel.charAt(0);

            Character.UnicodeBlock block = Character.UnicodeBlock.of(firstChar);

            if (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS

                    || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS

                    ||

                    block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A) {
                isChinese = true;
            }

            boolean isEnglish = false;
            if ((firstChar >= 'A' && firstChar <= 'Z') || (firstChar >= 'a' && firstChar <= 'z')) {
                isEnglish = true;
            }

            if (isChinese || isEnglish) {

            }
        }
        this.pinyinText = pinyinText;
        this.initials = initialList;
    }

    public final List<Integer> getOffsets() {
        return this.offsets;
    }

    public final String getPinyinText() {
        return this.pinyinText;
    }

    public final List<String> getInitials() {
        return this.initials;
    }
}
