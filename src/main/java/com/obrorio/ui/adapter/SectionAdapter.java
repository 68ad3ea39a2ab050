/*
 * Base for selectable adapters whose rows are grouped into sections by a subclass-defined sort key
 * and served to list fast-scrolling through SectionIndexer. notifyDataSetChanged rebuilds the
 * section titles and their first positions before refreshing. The index therefore matches the
 * items only after that call.
 */
package com.obrorio.ui.adapter;

import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SectionAdapter<T, S> extends SelectableAdapter<T, S> implements SectionIndexer {

    /**
     * Distinct keys in first-seen order; sectionPositions maps each key to the first row that has
     * it.
     */
    protected List<String> sectionTitles = new ArrayList<String>();
    protected Map<String, Integer> sectionPositions = new HashMap();
    private boolean sectionsEnabled = true;

    @Override
    public Object[] getSections() {
        return this.getSectionTitles();
    }

    /**
     * Only first occurrences count: keys A, A, B, A give titles [A, B], with A at 0 and B at 2.
     */
    protected void buildSections() {

        sectionTitles.clear();
        sectionPositions.clear();

        for (int i = 0; i < items.size(); i++) {
            String key = getSortKey(i);
            if (!this.sectionTitles.contains(key)) {
                this.sectionTitles.add(key);
                this.sectionPositions.put(key, i);
            }
        }
    }

    protected String getHeaderForPosition(int position) {

        String header = "";

        if (!this.sectionsEnabled) {
            return header;
        }

        // With sections enabled, row 0 and any negative position return their own key, since there
        // is no previous row to compare.
        if (position <= 0) {
            return this.getSortKey(position);
        }

        String lastKey = this.getSortKey(position - 1);
        String curentKey = this.getSortKey(position);

        if (!lastKey.equals(curentKey)) {
            header = curentKey;
        }

        return header;
    }

    public final String getSectionTitle(int index) {
        return index >= 0 && index < this.sectionTitles.size() ? this.sectionTitles.get(index) : "";
    }

    public abstract String getSortKey(int position);

    @Override
    public void notifyDataSetChanged() {
        if (sectionsEnabled) {
            this.buildSections();
        }
        super.notifyDataSetChanged();
    }


    public final Map<String, Integer> getSectionPositionMap() {
        return this.sectionPositions;
    }

    public final String[] getSectionTitles() {
        return this.sectionTitles.toArray(new String[this.sectionTitles.size()]);
    }

    @Override
    public int getPositionForSection(int section) {
        // An out-of-range section index maps to the number of sections; for example, 3 when there
        // are three titles.
        return section >= 0 && section < this.sectionTitles.size() ? this.sectionPositions.get(this.sectionTitles
                .get(section)) : this.sectionTitles.size();
    }

    @Override
    public int getSectionForPosition(int position) {
        // Positions outside the item count map to section 0.
        return position >= 0 && position < this.getCount() ? this.sectionTitles.indexOf(this.getSortKey(position)) :
                0;
    }

}
