/*
 * Orders SimpleContact objects by their pinyinFirst strings, one character at a time with letters
 * upper-cased, placing non-letters before letters and, among non-letters, digits after other
 * symbols.
 */
package com.obrorio.contact;

import com.obrorio.data.message.SimpleContact;

import java.util.Comparator;

public final class ContactNameComparator implements Comparator {

	/**
	 * Both arguments must be SimpleContact. Strings equal ignoring case give 0. Otherwise the
	 * first differing position decides, and if none differs the longer string sorts later: "AB" vs
	 * "ABC" returns -1, "ABC" vs "AB" returns 1. For "1A" vs "A1" the result is -1 because a
	 * non-letter precedes a letter.
	 */
	@Override
	public final int compare(Object first, Object second) {
		int i = 0;
		SimpleContact contact1 = (SimpleContact) first;
		SimpleContact contact2 = (SimpleContact) second;

		if (!contact1.pinyinFirst.equalsIgnoreCase(contact2.pinyinFirst)) {
			
			int j = contact1.pinyinFirst.length();
			int k = contact2.pinyinFirst.length();

			for (int n = 0; n < j; n++) {
				if (n >= k) {
					return 1;
				}
				String name1 = contact1.pinyinFirst;
				String name2 = contact2.pinyinFirst;
				char c1 = name1.charAt(n);
				char c2 = name2.charAt(n);
				boolean isLetter1 = Character.isLetter(c1);
				boolean isLetter2 = Character.isLetter(c2);
				if (isLetter1 && Character.isLowerCase(c1)) {
					c1 = Character.toUpperCase(c1);
				}
				if (isLetter2 && Character.isLowerCase(c2)) {
					c2 = Character.toUpperCase(c2);
				}
				if (isLetter1 && isLetter2) {
					i = compareChars(c1, c2);
				} else if (isLetter1 && !isLetter2) {
					i = 1;
				} else if (!isLetter1 && isLetter2) {
					i = -1;
				} else {
					if (!isLetter1 && !isLetter2) {
						boolean isDigit1 = Character.isDigit(c1);
						boolean isDigit2 = Character.isDigit(c2);

						if (isDigit1 && isDigit2) {
							i = compareChars(c1, c2);
						} else if (isDigit1 && !isDigit2) {
							i = 1;
						} else if (!isDigit1 && isDigit2) {
							i = -1;
						} else if (!isDigit1 && !isDigit2) {
							i = compareChars(c1, c2);
						}
					} else
						continue;
				}
				if (i != 0) {
					return i;
				}

			}

			return -1;
		}

		return i;
	}

	/**
	 * Plain numeric comparison of the two char values, returning -1, 0 or 1.
	 */
	private static int compareChars(char left, char right) {
		int i = 0;
		if (left > right) {
			i = 1;
		} else if (left < right) {
			i = -1;
		}

		return i;
	}

}
