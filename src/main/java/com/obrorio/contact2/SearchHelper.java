/*
 * Filters a contact list against typed text and returns the hits in ranked order. For each
 * contact, search and searchSimple look for the text inside one of its pinyin initials strings. If
 * that fails, matchTokens tries to line the text up with word beginnings in the pinyin text, and
 * after that come phone-number and plain name substring checks. Pinyin and word matches leave
 * character positions in matchPositions, which highlightMatches turns into word indices for
 * display. Both methods change the contact objects passed in and return those same objects, and a
 * static flag set through setStopSearch lets another thread cancel a running search.
 */
package com.obrorio.contact2;

import android.text.TextUtils;

import com.jaldedor.log.AppLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

public final class SearchHelper
{
    /**
     * Static, so one flag serves every caller. It is volatile so a value written from another
     * thread is seen by the loop in search at its next contact, and search clears it again after
     * acting on it.
     */
    private static volatile boolean stopSearch = false;

    /**
     * Result of findLongestMatch: which underscore-separated part won, how many characters it
     * matched in a row, and the contiguous flag of that part.
     */
    public static final class MatchInfo
    {
        public int index = 0;       //index of match
        public int length = 0;      //length of match
        public boolean exact = false;

        public MatchInfo(final int inputIndex, final int inputLength, final boolean exactMatch)
        {
            index = inputIndex;
            length = inputLength;
            exact = exactMatch;
        }

    }

    /**
     * Turns the character positions in matchPositions into indices of the space-separated words of
     * the pinyin text, recording each word that contains at least one position. elementPos follows
     * each word's start by adding its length plus one, so offsets line up only when words are
     * separated by a single space. Example: text "zhang san" with positions [0, 6] marks word 0
     * (chars 0-4) and word 1 (starting at 6), so the highlights become [0, 1]. Requires
     * matchPositions to be non-null.
     */
    private static void highlightMatches(final SearchToken token)
    {
        final List<Integer> positions = token.matchPositions;

        final StringTokenizer tk = new StringTokenizer(token.getPinyinIndex().getPinyinText());
        int elementPos = 0;
        int index = 0;
        // Highlights are rebuilt from scratch on each call, so word indices from an earlier match
        // do not carry over.
        token.clearHighlights();
        while (tk.hasMoreTokens())
        {
            final String token_ = tk.nextToken();
            final int tokenLength = token_.length();
            final int space = 1;
            // check the match positions
            for (Integer match : positions)
            {
                final int posMatch = match.intValue();
                if (posMatch >= elementPos &&
                    posMatch <  (elementPos + tokenLength)) {
                    token.addHighlight(index);
                    // Leaving at the first hit keeps a word from being added more than once,
                    // however many positions fall inside it.
                    break;
                }
            }
            elementPos += (tokenLength + space);
            index++;
        }
    }

    /**
     * Tries to place every search character on the pinyin text by matching the starts of
     * consecutive words, so both "zs" and "zhsa" match "zhang san". Each placed character records
     * its character offset in the pinyin text. The method succeeds only if every search character
     * got one, and then stores the list in matchPositions. Words containing "_" are split into
     * alternatives, and only the alternative with the longest run from its start is used.
     * matchCount counts words whose first letter matched, plus underscore words won with a
     * contiguous run.
     */
    private static boolean matchTokens(final SearchToken contact, final String search)
    {
        // Cleared first, so a failed match leaves the count at zero.
        contact.matchCount = 0;
        final String displayName = contact.getPinyinIndex().getPinyinText();
        final StringBuffer buff = new StringBuffer();
        final StringTokenizer tk = new StringTokenizer(displayName);
        // elementPos is the offset in the pinyin text of the character being compared, and
        // searchPos is the next search character still to place. positions grows by one per placed
        // character and shrinks by one per rewound character, so its size tracks searchPos.
        int elementPos = 0;
        int searchPos = 0;
        final int searchLength = search.length();
        final List<Integer> positions = new ArrayList<Integer>();
        // Stops once all search characters are placed or the words run out; a partial placement
        // then fails the size check at the end.
        while (tk.hasMoreTokens() && searchPos < searchLength)
        {
            boolean matchedSingleToken = true;
            final String name = tk.nextToken();
            // If there is no underscore then don't split it
            if (!name.contains("_") || (positions.size() >= searchLength))
            {
                final int length = name.length();
                // Walks the word from its first letter while characters keep matching. A mismatch
                // ends this word, and the next search character is then tried against the next
                // word.
                for (int nm = 0; matchedSingleToken && nm < length && searchPos < searchLength; nm++)
                {
                    if (name.charAt(nm) == search.charAt(searchPos))
                    {
                        // Only a match on the word's first letter adds to matchCount, so each
                        // plain word adds at most one.
                        if (nm == 0)
                        {
                            matchedSingleToken = true;
                            contact.matchCount++;
                        }
                        if (matchedSingleToken)
                        {
                            searchPos++;
                            positions.add(new Integer(elementPos));
                        }
                        else
                        {
                            break;
                        }
                    }
                    else
                    {
                        if (nm == 0)
                        {
                            // At the beginning of the token, try matching the beginning of the token
                            // with the end of the already matched search text
                            final int firstInstanceOfElement = name.indexOf(search.charAt(searchPos));
                            // Example: words "an na" and search "ana". "an" places 'a' and 'n' at
                            // offsets 0 and 1, then "na" fails on 'n' versus 'a'. 'a' sits at
                            // index 1 of "na", and search chars 1..2 ("na") equal the word's first
                            // two letters. So the last placed position is dropped, searchPos goes
                            // back to 1 and the word is retried from its start, giving positions
                            // [0, 3, 4].
                            if (firstInstanceOfElement != -1 &&
                                firstInstanceOfElement != 0)
                            {
                                final String beginning = name.substring(0, firstInstanceOfElement + 1);
                                // Only characters already placed can mirror the word's prefix, so
                                // the prefix index must not exceed searchPos; this also keeps the
                                // substring start from going negative.
                                if (firstInstanceOfElement <= searchPos)
                                {
                                    final String mirrorEnding = search.substring(searchPos - firstInstanceOfElement, searchPos + 1);
                                    if (mirrorEnding.equals(beginning))
                                    {
                                        int posVal = searchPos - 1;
                                        while (posVal >= searchPos - firstInstanceOfElement)
                                        {
                                            positions.remove(positions.size() - 1);
                                            posVal--;
                                        }
                                        // nm-- cancels the loop's nm++, so the word is compared
                                        // again from index 0 at the rewound searchPos. continue
                                        // also skips elementPos++, so the offset stays at the word
                                        // start.
                                        nm--;
                                        searchPos -= firstInstanceOfElement;
                                        continue;
                                    }
                                }
                            }
                        }
                        // Reached for a mismatch past the first letter, or at the first letter
                        // when no rewind applies. Adding length - nm to elementPos, on top of the
                        // nm increments already made, moves it to the end of the word.
                        matchedSingleToken = false;
                        // skip the rest of the token
                        elementPos += length - nm;
                        break;
                    }
                    // Advanced only after a placed character, so elementPos stays on the character
                    // being compared.
                    elementPos++;
                }
                // skip the separating space
                elementPos++;
            }
            else
            {
                // Each underscore-separated part is matched on its own, starting from the same
                // searchPos, and only the part with the longest run counts toward the placement.
                final String[] subElements = Pattern.compile("_").split(name);
                final String[] replacements = new String[subElements.length];
                // contigLength and intContiguous run parallel to subElements: the run length of
                // each part, and a 1/0 flag for whether that part matched from its first letter
                // (directly or after a rewind).
                final ArrayList<Integer> contigLength = new ArrayList<Integer>(subElements.length);
                final int[] intContiguous = new int[subElements.length];

                // the only reason that we need this for this method is because we cannot match multiple _  together, we have to use the longest group
                final int[] earlyOutBackCount = new int[subElements.length];
                // s_positions holds each part's start offset in the pinyin text; subElementPos
                // adds the part's length plus one for the underscore after it.
                final int[] s_positions = new int[subElements.length];
                int subElementPos = elementPos;
                for (int i = 0; i < subElements.length; i++)
                {
                    int earlyOutCount = 0;
                    String earlyOutString = null;
                    final String element = subElements[i];
                    int contiguousMatch = 0;
                    boolean contiguous = false;
                    int nm = 0;
                    s_positions[i] = subElementPos;
                    final int length = element.length();
                    // extSearchPos is a per-part copy, so one part's progress or rewind does not
                    // shift the starting point for the next part.
                    int extSearchPos = searchPos;
                    // buff is reused for every part, so it is emptied here before collecting this
                    // part's matched run into replacements.
                    buff.setLength(0);
                    while (nm < length && extSearchPos < searchLength)
                    {
                        final char ch1 = element.charAt(nm);
                        final char ch2 = search.charAt(extSearchPos);
                        if (ch1 == ch2)
                        {
                            if (nm == 0)
                            {
                                contiguous = true;
                            }
                            if (contiguous)
                            {
                                buff.append(element.charAt(nm));
                                extSearchPos++;
                                contiguousMatch++;
                            }
                            else
                            {
                                break;
                            }
                        }
                        else
                        {
                            if (nm == 0)
                            {
                                // At the beginning of the element, try matching the beginning of the element
                                // with the end of the already matched search text

                                final int firstInstanceOfElement = element.indexOf(search.charAt(extSearchPos));
                                if (firstInstanceOfElement != -1 &&
                                    firstInstanceOfElement != 0)
                                {
                                    earlyOutString = element.substring(0, firstInstanceOfElement + 1);
                                    if (firstInstanceOfElement <= extSearchPos)
                                    {
                                        String mirrorEnding = search.substring(extSearchPos - firstInstanceOfElement, extSearchPos + 1);
                                        if (mirrorEnding.equals(earlyOutString))
                                        {
                                            // Unlike the plain-word path, nothing is popped from
                                            // positions here. The rewind is only remembered in
                                            // earlyOutCount and applied after the best part is
                                            // chosen, and nm stays 0 so the part is retried from
                                            // its start.
                                            extSearchPos -= firstInstanceOfElement;
                                            earlyOutCount = firstInstanceOfElement;
                                            contiguous = true;
                                            continue;
                                        }
                                    }
                                }
                            }
                            break;
                        }
                        nm++;
                    }
                    // When we are done we need to know how far we got
                    if (contiguous)
                    {
                        contigLength.add(new Integer(contiguousMatch));
                        replacements[i] = buff.toString();
                        intContiguous[i] = 1;
                        earlyOutBackCount[i] = earlyOutCount;
                    }
                    else
                    {
                        // A part that never matched from its start gets length 0, so it cannot win
                        // the comparison below.
                        contigLength.add(new Integer(0));
                        intContiguous[i] = 0;
                        replacements[i] = "";
                    }
                    subElementPos += (1 + subElements[i].length());
                }

                // We should check for the one with the largest contiguous match
                final MatchInfo match = findLongestMatch(contigLength, intContiguous);

                // If no part matched, the word is skipped and no positions are added. Otherwise
                // the net gain is the run minus the rewound characters. Example: for word "li_lee"
                // at offset 0 and search "le", "li" runs 1 and "lee" (starting at 3) runs 2, so
                // searchPos moves by 2 and positions gets [3, 4].
                if (match.length > 0)
                {
                    searchPos += (match.length - earlyOutBackCount[match.index]);
                    if (s_positions[match.index] >= 0)
                    {
                        // pop off the elements backwards
                        for (int idx = 0; idx < earlyOutBackCount[match.index]; idx++)
                        {
                            positions.remove(positions.size() - 1);
                        }
                        // or buffer in the elements forwards
                        int startPosition = s_positions[match.index];
                        for (int idx = 0; idx < match.length; idx++)
                        {
                            positions.add(new Integer(startPosition));
                            startPosition++;
                        }
                    }
                    if (match.exact)
                    {
                        contact.matchCount++;
                    }
                }
                // Moves past the whole word and the space after it, whichever part won or if none
                // did.
                elementPos += name.length() + 1;
            }
        }

        // Success needs exactly one position per search character. On failure the list is emptied
        // and matchPositions keeps whatever value it held before the call.
        if (positions.size() == searchLength)
        {
            contact.matchPositions = positions;
            return true;
        }

        positions.clear();
        return false;
    }

    /**
     * Returns the index and length of the largest entry in contigLength, with exact taken from
     * that entry's intContiguous flag. The comparison is strict, so on ties the earliest part
     * wins: lengths [1, 2, 2] give index 1, length 2. If every length is 0, the result is index 0,
     * length 0, exact false, which the caller treats as no match.
     */
    private static MatchInfo findLongestMatch(final ArrayList<Integer> contigLength, final int[] intContiguous)
    {
        boolean exact = false;
        int bestFound = 0;
        int maxContig = 0;
        for (int contig = 0; contig < contigLength.size(); contig++)
        {
            if (contigLength.get(contig) > maxContig)
            {
                maxContig = contigLength.get(contig);
                if (intContiguous[contig] == 0)
                {
                    exact = false;
                }
                else
                {
                    exact = true;
                }
                bestFound = contig;
            }
        }

        return new MatchInfo(bestFound, maxContig, exact);
    }

    /**
     * Returns pinyin-initial, word-start and phone-number matches first, in contact order,
     * followed by contacts whose name contains the text. Each contact is reset and then takes the
     * first of the pinyin paths that matches. Number and name checks run only when both pinyin
     * paths fail, and there one contact can land in both lists. A contact with several matching
     * phone numbers yields one entry per number. A null or empty search returns an empty list
     * without touching any contact.
     */
    public static SimpleContactList search(final String search, final SimpleContactList contacts)
    {
        final SimpleContactList phoneNumberList = new SimpleContactList();
        final SimpleContactList nameList = new SimpleContactList();

        final SimpleContactList orderedList = new SimpleContactList();
        if (!TextUtils.isEmpty(search))
        {
            for (int i = 0; i < contacts.size(); i++)
            {   if (stopSearch) {
                    // Cancelling discards every match gathered so far, so the caller gets an empty
                    // list. The flag is cleared so the next search runs normally.
                    AppLogger.verbose("isStopSearch() break " + stopSearch, new Object[0]);
                    phoneNumberList.clear();
                    nameList.clear();
                    setStopSearch(false);

                    break;
                }
                // The contact object itself is reset, changed and added to the result, not a copy
                // of it.
                final SimpleContact2 token = contacts.get(i);

                // Reset token live data before matching it.
                token.reset();

                // Try to match the pinyin
                // Before we do token filtering, lets check the token pinyin first. If we get some matches from the current token, don't check again for tokenFilter search.
                String searchString = search.toLowerCase();
                // searchString is lowercased for the initials and word-start checks only; the
                // number and name checks below use search as typed.
                String matchedSubString = null;
                List<String> initials = token.getPinyinIndex().getInitials();
                if (initials != null &&
                    initials.size() > 0) {

                    // Takes the first initials entry that contains the text; count is that entry's
                    // position in the list and goes into offset.
                    int count = 0;
                    for (String initial : initials) {
                        if (initial.contains(searchString)) {
                            token.setOffset(count);

                            matchedSubString = initial;

                            break;
                        }
                        count++;
                    }
                }

                if (matchedSubString != null)
                {
                    // We should have a match in the pinyin and we can proceed
                    final List<Integer> offsets = token.getPinyinIndex().getOffsets();
                    final List<Integer> positionPinyin = new ArrayList<Integer>();

                    // With null offsets the position list stays empty, so the contact still counts
                    // as a hit but no word is highlighted.
                    if (offsets != null) {
                        // anchor is where the text starts in the matched entry. offsets is read
                        // from that index onward, one entry per search character, to get positions
                        // in the pinyin text. Example: entry "zs", text "s" and offsets [0, 6]
                        // give positions [6], which highlightMatches turns into word 1 of "zhang
                        // san". The same offsets list is used whichever initials entry matched.
                        int anchor = matchedSubString.indexOf(searchString);
                        // Save the real offset
                        token.setLength(anchor);
                        for (int index = 0; index < searchString.length(); index++) {
                            // plus the offset
                            positionPinyin.add(offsets.get(anchor));
                            token.matchCount++;
                            anchor++;
                        }
                    }

                    // Matching the pinyin offset, mark it
                    // Match index
                    token.matchPositions = positionPinyin;
                    // Only this pinyin-initials path marks the contact active.
                    token.setActive(true);
                    highlightMatches(token);
                    phoneNumberList.add(token);
                    // kind 2: pinyin match
                    token.setKind(2);
                }
                // Match the contact name
                else  if (matchTokens(token, searchString)) {
                    // matchTokens has already stored matchPositions, so the highlights come from
                    // the word-start positions.
                    highlightMatches(token);
                    phoneNumberList.add(token);
                    token.setKind(2);
                }
                else {
                    // Match the number
                    if (token.getSegmentCount() != 0)
                    {
                        // count numbers the matching segments. The first hit reuses the contact,
                        // and each later hit builds a new SimpleContact2 carrying the same fields,
                        // so every hit keeps its own match offset and phone number.
                        int count = 0;
                        for (int number = 0; number < token.getSegmentCount(); number++) {
                            if (token.getSegment(number).number != null) {
                                String phoneNumber = token.getSegment(number).number;
                                int index = phoneNumber.indexOf(search);
                                if (index != -1) {
                                    // Does there has more then one phone number?
                                    count++;

                                    SimpleContact2 copy;
                                    // if count is more than 1 means more than one match phone number found
                                    if (count > 1) {
                                        // matchPositions on the copy is the same list object as on
                                        // the original, while setSegments copies the segment
                                        // elements into the copy's own list.
                                        copy = new SimpleContact2();
                                        copy.setPinyinIndex(token.getPinyinIndex());
                                        copy.setActive(token.isActive());
                                        copy.setIndex(token.getIndex());
                                        copy.setOffset(token.getOffset());
                                        copy.setLength(token.getLength());
                                        copy.setId(token.getId());
                                        copy.setPhoneNumber(token.getPhoneNumber());
                                        copy.setName(token.getName());
                                        copy.setPinyinIndex(token.getPinyinIndex());
                                        copy.setSegments(token.getSegments());
                                        copy.setHighlighted(token.getHighlighted());
                                        copy.setText(token.getText());
                                        copy.matchPositions = token.matchPositions;
                                        copy.setIndex(token.getIndex());
                                        copy.setPhoneNumber(token.getPhoneNumber());
                                        copy.matchCount = token.matchCount;
                                    }
                                    else {
                                        copy = token;
                                    }

                                    // index is where the text starts in this phone number, for
                                    // example 3 for "12" in "555123".
                                    copy.setIndex(index);
                                    copy.setPhoneNumber(phoneNumber);
                                    // kind 3: number match
                                    copy.setKind(3);
                                    phoneNumberList.add(copy);
                                }
                            }
                        }
                    }

                    // Search in the contact name again
                    int index = token.getName().indexOf(search);
                    // Runs even after number hits, so one contact can appear in both lists; anchor
                    // records where the text starts in the name.
                    if (index != -1) {
                        token.setAnchor(index);
                        // kind 1: name match
                        token.setKind(1);
                        nameList.add(token);
                    }
                }
            }
            // Pinyin and number matches first
            orderedList.addAll(phoneNumberList);
            // Name matches after
            orderedList.addAll(nameList);
        }

        return orderedList;
    }

    /**
     * Same match paths and ordering as search, but with no cancellation check and at most one
     * number hit per contact. The scan stops at the first segment whose number contains the text,
     * and no copies are made.
     */
    public static SimpleContactList searchSimple(final String search, final SimpleContactList contacts)
    {
        final SimpleContactList phoneNumberList = new SimpleContactList();
        final SimpleContactList nameList = new SimpleContactList();

        final SimpleContactList orderedList = new SimpleContactList();
        if (!TextUtils.isEmpty(search))
        {
            for (int i = 0; i < contacts.size(); i++)
            {
                final SimpleContact2 token = contacts.get(i);

                // Reset token live data before matching it.
                token.reset();

                // Try to match the pinyin
                // Before we do token filtering, lets check the token pinyin first. If we get some matches from the current token, don't check again for tokenFilter search.
                String searchString = search.toLowerCase();
                String matchedSubString = null;
                List<String> initials = token.getPinyinIndex().getInitials();
                if (initials != null &&
                        initials.size() > 0) {

                    int count = 0;
                    for (String initial : initials) {
                        if (initial.contains(searchString)) {
                            token.setOffset(count);

                            matchedSubString = initial;

                            break;
                        }
                        count++;
                    }
                }

                if (matchedSubString != null) {
                    // We should have a match in the pinyin and we can proceed
                    final List<Integer> offsets = token.getPinyinIndex().getOffsets();
                    final List<Integer> positionPinyin = new ArrayList<Integer>();

                    if (offsets != null) {
                        int anchor = matchedSubString.indexOf(searchString);
                        // Save the real offset
                        token.setLength(anchor);
                        for (int index = 0; index < searchString.length(); index++) {
                            // plus the offset
                            positionPinyin.add(offsets.get(anchor));
                            token.matchCount++;
                            anchor++;
                        }
                    }

                    // Matching the pinyin offset, mark it
                    // Match index
                    token.matchPositions = positionPinyin;
                    token.setActive(true);
                    highlightMatches(token);
                    phoneNumberList.add(token);
                    // kind 2: pinyin match
                    token.setKind(2);
                }
                // Match the contact name
                else  if (matchTokens(token, searchString)) {
                        highlightMatches(token);
                        phoneNumberList.add(token);
                        token.setKind(2);
                }
                else {
                    // Match the number
                    if (token.getSegmentCount() != 0)
                    {
                        // The match offset is stored only when the hit is in segment 1, and the
                        // number only when it is in segment 0. A hit in any other segment leaves
                        // index at -1 from reset and the phone number at its earlier value.
                        String phoneNumber;
                        for (int number = 0; number < token.getSegmentCount(); number++) {
                            if (token.getSegment(number).number != null) {
                                phoneNumber = token.getSegment(number).number;
                                int index = phoneNumber.indexOf(search);
                                if (index != -1) {
                                    // Mark the index to highlight
                                    if (number == 1) {
                                        token.setIndex(index);
                                    }

                                    // Retrieve the selected number
                                    if (number == 0) {
                                        token.setPhoneNumber(phoneNumber);
                                    }

                                    // kind 3: number match
                                    token.setKind(3);
                                    phoneNumberList.add(token);

                                    break;
                                }
                            }
                        }
                    }

                    // Search in the contact name again
                    int index = token.getName().indexOf(search);
                    if (index != -1) {
                        token.setAnchor(index);
                        // kind 1: name match
                        token.setKind(1);
                        nameList.add(token);
                    }
                }
            }
            // Pinyin and number matches first
            orderedList.addAll(phoneNumberList);
            // Name matches after
            orderedList.addAll(nameList);
        }

        return orderedList;
    }

    /**
     * Requests cancellation of a running search, which checks the flag before each contact;
     * searchSimple never reads it. Setting it while no search runs makes the next search stop at
     * its first contact and return an empty list.
     */
    public static void setStopSearch(final boolean semaphore) {
        stopSearch = semaphore;
    }
}
