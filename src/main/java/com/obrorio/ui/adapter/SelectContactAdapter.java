/*
 * Backs a RecyclerView for choosing contacts, with an alphabetical section index for a fast-scroll
 * bar. When setHeaderText gives a non-empty text, position 0 becomes a ContactSelectView header
 * that holds the chosen numbers and shows filteredContacts. Every other position is a contact row
 * with a section letter, avatar, name, number, area, an optional checkbox keyed by phone number in
 * selectedKeys, and search highlighting. The item count is contacts.size(), so with a header,
 * contacts[0] sits under the header row. getSections and the position lookups read only what
 * buildSectionIndex last stored.
 */
package com.obrorio.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.contact.AreaLookup;
import com.obrorio.contact2.SimpleContactList;
import com.obrorio.data.message.SimpleContact;
import com.obrorio.util.AppHelper;
import com.obrorio.widget.ContactSelectView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SelectContactAdapter extends RecyclerView.Adapter implements SectionIndexer {
    private SelectionListener selectionCallback;
    private final static int TYPE_CONTACT = 1;
    private final static int TYPE_REPLY_VOICE_CONTACT = 2;

    /**
     * Checkboxes are shown by default; false hides them on the next bind.
     */
    private boolean selectAllMode = true;
    private String headerText = "";
    private SimpleContactList numberLabelProvider;
    private String searchKeyword;
    private boolean inSearchMode;

    /**
     * Stays null until the first header bind, so selectNumber and deselectNumber do nothing before
     * then.
     */
    private ContactSelectView selectView;
    private ContactSelectView.ContactSelectListener selectListener;
    private boolean headerBound;

    private List<SimpleContact> contacts = new ArrayList<>();
    private List<SimpleContact> filteredContacts = new ArrayList<>();
    private List<String> sectionTitles = new ArrayList<>();
    private Map<String, Integer> sectionPositions = new HashMap<>();
    /**
     * Checkbox state is keyed by phone number, so contacts that share a number are checked
     * together.
     */
    private ArrayList<String> selectedKeys = new ArrayList<>();
    /**
     * labelProvider feeds the header, while numberLabelProvider feeds search highlighting of
     * contact rows.
     */
    private SimpleContactList labelProvider;


    @Override
    public final Object[] getSections() {
        // Returns a fresh array of the titles from the last buildSectionIndex.
        return getSectionTitles();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContactViewHolder holder1 = (ContactViewHolder) holder;
        switch (getItemViewType(position)) {
            case TYPE_REPLY_VOICE_CONTACT: {
                if (position == 0) {
                    // The first bind of each header view keeps it and sets its listener. Later binds
                    // of the same view only refresh its data. selectView is kept so selectNumber and
                    // getSelectedNumbers can reach it.
                    if (!headerBound || selectView != holder1.selectView) {
                        // The picked numbers live in the header view, so a new one takes them over.
                        if (selectView != null && selectView != holder1.selectView) {
                            holder1.selectView.getSelectedNumbers().clear();
                            holder1.selectView.getSelectedNumbers().addAll(selectView.getSelectedNumbers());
                        }
                        selectView = holder1.selectView;
                        selectView.setListener(selectListener);
                        selectView.bind(filteredContacts, labelProvider, searchKeyword);

                        headerBound = true;
                    } else {
                        selectView.bind(filteredContacts, labelProvider, searchKeyword);
                    }
                }
                break;
            }

            case TYPE_CONTACT: {
                // Rows are read from contacts by position directly; with a header, position 0
                // never reaches this branch.
                SimpleContact contact = contacts.get(position);

                // 判断是否显示组名，获取当前位置对应Section
                String group = "";
                // A group title shows only on the first row of a section, e.g. sections A, A, B
                // show "A" at 0, nothing at 1 and "B" at 2. After a header, position 1 differs
                // from the header's " " and so always shows its letter.
                if (position <= 0) {
                    group = getSectionTitleAt(position);
                } else {
                    // 上一个Section
                    String lastSection = getSectionTitleAt(position - 1);
                    String current = getSectionTitleAt(position);
                    if (!lastSection.equals(current)) {
                        group = current;
                    }
                }
                if (TextUtils.isEmpty(group)) {
                    holder1.groupView.setVisibility(View.GONE);
                } else {
                    holder1.groupView.setText(group);
                    holder1.groupView.setVisibility(View.VISIBLE);
                }

                AppHelper.setAvatar(holder1.avatarView, contact);

                holder1.nameView.setText(contact.name);
                holder1.phoneView.setText(contact.phoneNumber);

                // 设置归属地，若无，则查询
                if (!TextUtils.isEmpty(contact.area)) {
                    holder1.attributionView.setText(contact.area);
                } else {
                    // With no stored area, the lookup may answer at once; ContactNameUpdater is
                    // passed for a later answer, and unknownArea is shown meanwhile.
                    String byPhone = AreaLookup.lookupArea(
                            holder1.attributionView.getContext(),
                            contact.phoneNumber,
                            new ContactNameUpdater(this, holder1, contact)
                    );

                    if (TextUtils.isEmpty(byPhone)) {
                        byPhone = AreaLookup.unknownArea;
                    }

                    holder1.attributionView.setText(byPhone);
                }

                // 多选模式下显示选择框
                if (selectAllMode) {
                    // Visibility and checked state are changed only when they differ, so rebinding
                    // skips redundant updates.
                    if (holder1.checkBox.getVisibility() == View.GONE) {
                        holder1.checkBox.setVisibility(View.VISIBLE);
                    }

                    boolean groupInChecked = selectedKeys.contains(contact.phoneNumber);
                    if (holder1.checkBox.isChecked() != groupInChecked) {
                        holder1.checkBox.setChecked(groupInChecked);
                    }
                } else if (holder1.checkBox.getVisibility() == View.VISIBLE) {
                    holder1.checkBox.setVisibility(View.GONE);
                }

                // Highlighting reads numberLabelProvider at the same position as contacts, so both
                // lists must line up and the provider must be set whenever search mode has a
                // keyword; the name is first replaced by its name2 field.
                if (inSearchMode && !TextUtils.isEmpty(searchKeyword)) {
                    // highlight matches
                    holder1.nameView.setText(numberLabelProvider.get(position).name2);
                    AppHelper.highlightMatch(
                            searchKeyword,
                            numberLabelProvider.get(position),
                            holder1.nameView, holder1.phoneView);
                }
                break;
            }

            default:
                break;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns only these two types, so the null from the default branch is not
        // reached for this adapter's own types.
        ContactViewHolder holder = null;
        switch (viewType) {
            case TYPE_CONTACT:
                View contactView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_select_contact, parent, false);
                holder = new ContactViewHolder(contactView, selectionCallback);
                break;

            case TYPE_REPLY_VOICE_CONTACT: {
                AppLogger.info("TYPE_REPLY_VOICE_CONTACT");
                // The header is built in code rather than inflated and starts with the current
                // filteredContacts; its listener and data are set on bind.
                ContactSelectView selectView = new ContactSelectView(parent.getContext());
                selectView.setContacts(filteredContacts);
                holder = new ContactViewHolder(selectView);
                break;
            }

            default:
                break;
        }
        return holder;
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Every holder here is a ContactViewHolder, and the cast throws for any other type.
        super.onViewRecycled(ContactViewHolder.class.cast(holder));
    }

    /**
     * Field initializers run before the constructor body, so adapterObserver, though declared
     * further down, already exists when registered.
     */
    public SelectContactAdapter(SelectionListener listener) {
        // 注册数据变化通知监听
        registerAdapterDataObserver(adapterObserver);
        selectionCallback = listener;
    }

    @Override
    public final int getItemViewType(final int position) {
        // The header takes position 0 only while headerText is non-empty; an empty or null text
        // makes every position a contact row.
        if (position == 0 && !TextUtils.isEmpty(headerText)) {
            return TYPE_REPLY_VOICE_CONTACT;
        }
        return TYPE_CONTACT;
    }

    public final List<SimpleContact> getContacts() {
        return contacts;
    }

    /**
     * Copies into the adapter's own list without notifying, so the header picks up the change on
     * its next bind; a null argument throws in addAll.
     */
    public final void setFilteredContacts(List<SimpleContact> contacts) {
        filteredContacts.clear();
        filteredContacts.addAll(contacts);
    }

    public final void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public final void setLabelProvider(SimpleContactList labelProvider) {
        this.labelProvider = labelProvider;
    }

    public final void setSelectListener(ContactSelectView.ContactSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public final void selectNumber(String number) {
        // Does nothing before the first header bind, and a number already chosen is not added
        // twice.
        if (selectView != null && !selectView.getSelectedNumbers().contains(number)) {
            selectView.getSelectedNumbers().add(number);
        }
    }

    public final void deselectNumber(String number) {
        if (selectView != null) {
            selectView.getSelectedNumbers().remove(number);
        }
    }

    public final List<String> getSelectedNumbers() {
        // Without a header there is no selection, so a new empty list is returned. With a header,
        // the header's live list is returned, which requires the header to have been bound at
        // least once, since selectView is null until then.
        if (TextUtils.isEmpty(headerText)) {
            return new ArrayList<>();
        }
        return selectView.getSelectedNumbers();
    }

    /**
     * A null list is ignored. Otherwise the contents are copied and a full refresh is requested,
     * which also reaches the registered adapterObserver.
     */
    public final void setContacts(List<SimpleContact> contacts) {
        if (contacts != null) {
            this.contacts.clear();
            this.contacts.addAll(contacts);
            notifyDataSetChanged();
        }
    }

    public final ArrayList<String> getSelectedKeys() {
        return selectedKeys;
    }

    public interface SelectionListener {
        void onItemSelected(int position);
    }

    /**
     * Walks contacts in order and records the first position of each section title; with a header,
     * position 0 is the " " section. Example: with a header and initials "an", "bo", "ba" at
     * positions 1 to 3, the titles are [" ", A, B] at positions 0, 1 and 2.
     */
    protected final void buildSectionIndex() {
        sectionTitles.clear();
        sectionPositions.clear();

        for (int i = 0; i < contacts.size(); i++) {
            // 创建section固定标记 " "
            if (i == 0 && !TextUtils.isEmpty(headerText)) {
                sectionTitles.add(" ");
                sectionPositions.put(" ", i);
                continue;
            }

            // 获取当前位置对应的Section
            String section = getSectionTitleAt(i);

            if (!sectionTitles.contains(section)) {
                sectionTitles.add(section);
                sectionPositions.put(section, i);
            }
        }
    }

    // 获取当前位置对应的section
    private String getSectionTitleAt(int i) {
        // Out-of-range positions and blank or non-letter initials give "#", and a letter is
        // uppercased, e.g. "zhang" gives "Z". Character.isLetter also accepts non-Latin letters
        // such as CJK characters, which become sections of their own.
        if (i < 0 || i >= contacts.size()) {
            return "#";
        }
        if (i == 0 && !TextUtils.isEmpty(headerText)) {
            return " ";
        }

        String section = "#";
        String letter = contacts.get(i).pinyinFirst;
        if (!TextUtils.isEmpty(letter.trim())) {
            char firstChar = letter.charAt(0);
            if (Character.isLetter(firstChar)) {
                section = "" + firstChar;
                if (Character.isLowerCase(firstChar)) {
                    section = "" + Character.toUpperCase(firstChar);
                }
            }
        }

        return section;
    }

    // 获取当前是否多选模式
    public final boolean isSelectAllMode() {
        return selectAllMode;
    }

    public final void setSelectAllMode(boolean selectAllMode) {
        this.selectAllMode = selectAllMode;
    }

    public final boolean isInSearchMode() {
        return inSearchMode;
    }

    public final void setInSearchMode(boolean inSearchMode) {
        this.inSearchMode = inSearchMode;
    }

    public final boolean isAllSelected() {
        // An empty list never counts as all selected; otherwise every contact's number is selected.
        if (contacts.isEmpty()) {
            return false;
        }
        for (SimpleContact contact : contacts) {
            if (!selectedKeys.contains(contact.phoneNumber)) {
                return false;
            }
        }
        return true;
    }

    public final void setNumberLabelProviderInternal(SimpleContactList numberLabelProvider) {
        this.numberLabelProvider = numberLabelProvider;
    }

    public final void selectAll(boolean check) {
        // Replaces the selection: it clears the list and, when check is true, adds every contact's
        // number in reverse list order. No refresh is requested, so the checkboxes change on the
        // next bind.
        selectedKeys.clear();
        if (check) {
            for (int i = contacts.size() - 1; i >= 0; i--) {
                selectedKeys.add(contacts.get(i).phoneNumber);
            }
        }
    }

    // 搜索关键字的设置
    public final void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    public final Map<String, Integer> getSectionIndexMap() {
        return sectionPositions;
    }

    private RecyclerView.AdapterDataObserver adapterObserver = new AdapterChangeObserver(this);

    @Override
    public final int getItemCount() {
        return contacts.size();
    }

    public final String[] getSectionTitles() {
        return sectionTitles.toArray(new String[sectionTitles.size()]);
    }

    /**
     * Out-of-range indexes give "#", the same fallback getSectionTitleAt uses.
     */
    public final String getSectionTitle(int position) {
        // 返回给定索引处的 Section Title
        return position < sectionTitles.size() ? sectionTitles.get(position) : "#";
    }

    /**
     * Reads the start position recorded by buildSectionIndex; every title has a map entry because
     * both are filled together.
     */
    @Override
    public final int getPositionForSection(int sectionIndex) {
        // 返回 Section 对应的起始位置
        return sectionIndex < sectionTitles.size() ?
                sectionPositions.get(sectionTitles.get(sectionIndex)) : sectionTitles.size();
    }

    /**
     * indexOf gives -1 when the position's title is missing from the last built index, e.g. after
     * contacts change without a rebuild; an empty list gives 0.
     */
    @Override
    public final int getSectionForPosition(int position) {
        // 返回给定位置所在的Section的索引
        return getItemCount() > 0 ? sectionTitles.indexOf(getSectionTitleAt(position)) : 0;
    }

    /**
     * One holder class serves both row types: the contact constructor finds the row's views and
     * wires clicks, while the header constructor keeps only the ContactSelectView and leaves the
     * other fields null.
     */
    static final class ContactViewHolder extends RecyclerView.ViewHolder {
        private ContactSelectView selectView;
        private TextView groupView;
        private TextView avatarView;
        private TextView nameView;
        TextView phoneView;
        TextView attributionView;
        protected CheckBox checkBox;

        public ContactViewHolder(View itemView, SelectionListener callback) {
            super(itemView);

            groupView = (TextView) itemView.findViewById(R.id.tvGroup);
            avatarView = (TextView) itemView.findViewById(R.id.tvAvatar);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            phoneView = (TextView) itemView.findViewById(R.id.tvPhoneNumber);
            attributionView = (TextView) itemView.findViewById(R.id.tvAttribution);
            checkBox = (CheckBox) itemView.findViewById(R.id.cbSelect);

            // Clicks and long clicks are attached to the vgContact area rather than the whole row,
            // and the selection callback is handed on to ItemClickListener.
            View contactView = itemView.findViewById(R.id.vgContact);
            contactView.setOnClickListener(new ItemClickListener(this, callback));
            contactView.setOnLongClickListener(new ItemLongClickListener(this));
        }

        public ContactViewHolder(View itemView) {
            super(itemView);

            selectView = ContactSelectView.class.cast(itemView);
        }
    }

}
