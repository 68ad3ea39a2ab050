/*
 * Adds display state to a contact's match state: text, a highlighted flag, a match kind code, a
 * name anchor, phone-number segments and the word indices to highlight. The segment list belongs
 * to the token and is filled by copying. reset clears only the inherited match fields and the
 * highlight list, leaving kind, anchor, text, the highlighted flag and segments as they were.
 */
package com.obrorio.contact2;

import java.util.ArrayList;
import java.util.List;

public class SearchToken extends SearchState
{
    //////////////////////////////////////////////////////////////////////////////
    // Members
    //////////////////////////////////////////////////////////////////////////////

    private boolean highlighted = false;
    private String text;
    private int kind;
    /**
     * Word indices into the space-separated pinyin text, not character offsets.
     */
    private List<Integer> highlightPositions = new ArrayList<Integer>();
    /**
     * -1 means no name-match offset has been set.
     */
    private int anchor = -1;
    private final List<NumberKeyStrict> segments = new ArrayList<NumberKeyStrict>();

    ////////////////////////////////////////////////////////////////////////////////
    // Setter Methods
    ////////////////////////////////////////////////////////////////////////////////

    public final void setHighlighted(final boolean highlighted_)
    {
        highlighted = highlighted_;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Getter Methods
    ////////////////////////////////////////////////////////////////////////////////

    public final boolean getHighlighted()
    {
        return highlighted;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Getter & Setter Content Methods
    ////////////////////////////////////////////////////////////////////////////////

    public final void setText(final String text_)
    {
        text = text_;
    }

    public final String getText()
    {
        return text;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Segments Managing Methods
    ////////////////////////////////////////////////////////////////////////////////

    public final void addSegment(final NumberKeyStrict segment)
    {
        segments.add(segment);
    }

    public final NumberKeyStrict getSegment(final int index)
    {
        // An index past the end returns null instead of throwing, but a negative index still
        // reaches the list and throws.
        return (index < segments.size()) ? segments.get(index) : null;
    }

    public final int getSegmentCount()
    {
        return segments.size();
    }

    public final void setSegments(final List<NumberKeyStrict> segments_)
    {
        // Copies the elements into this token's own list, so later changes to the passed list do
        // not reach it.
        segments.clear();
        segments.addAll(segments_);
    }

    public final List<NumberKeyStrict> getSegments()
    {
        // Returns the live list, so a caller's changes alter this token's segments.
        return segments;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Highlight Managing Methods
    ////////////////////////////////////////////////////////////////////////////////

    public final void addHighlight(final int index)
    {
        highlightPositions.add(new Integer(index));
    }

    public final void clearHighlights()
    {
        highlightPositions.clear();
    }

    public final List<Integer> getHighlights()
    {
        // Returns the live list, which highlightMatches clears and refills on each call.
        return (highlightPositions);
    }

    public final int getAnchor()
    {
        return anchor;
    }

    public final void setAnchor(final int anchor_)
    {
        anchor = anchor_;
    }

   @Override
    public final void reset()
    {
        super.reset();
        clearHighlights();
    }

    public final void setKind(int kind) {
        this.kind = kind;
    }

    public final int getKind() {
        return kind;
    }
}
