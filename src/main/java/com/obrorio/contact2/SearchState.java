/*
 * Holds per-contact match state on top of IndexedContact: whether a pinyin match made the contact
 * active, a match count, which initials entry matched and where, a searched index, and the
 * pinyin-text character positions of the match. reset restores every one of these fields to its
 * default, and the search methods call it before matching each contact.
 */
package com.obrorio.contact2;

import java.util.List;

public class SearchState extends IndexedContact
{
    //////////////////////////////////////////////////////////////////////////////
    // Members
    //////////////////////////////////////////////////////////////////////////////

    public int matchCount = 0;

    private boolean active = false;
    private int index = -1; // The searched index
    private int offset = 0; // index of the matched initials entry.
    private int length = -1; // start of the match inside the matched initials.
    public List<Integer> matchPositions;

    public final boolean isActive() {
        return active;
    }

    public final void setActive(final boolean active_) {
        active = active_;
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(final int idx) {
        index = idx;
    }

    public final int getOffset() {
        return offset;
    }

    public final void setOffset(final int value) {
        offset = value;
    }

    public final void setLength(final int length_) {
        length = length_;
    }

    public final int getLength() {
        return length;
    }

    /**
     * SearchToken overrides this and calls it, so both levels of match state are cleared together.
     */
    public void reset()
    {
        index = -1;
        matchPositions = null;
        length = -1;
        offset = 0;
        active = false;
        matchCount = 0;
    }
}
