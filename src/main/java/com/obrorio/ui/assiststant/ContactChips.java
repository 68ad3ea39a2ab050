/*
 * ViewGroup that shows email recipients as chips followed by a single text input field, wrapping
 * them across lines. Every constructor inflates the input field and adds it, and chips are always
 * inserted before it, so the field stays the last child. Typing, editor actions and key presses on
 * the field go to helper listener classes that receive this view. addContact looks an address up
 * asynchronously and hands the result to ContactChipAdder. setData stores the caller's list and
 * rebuilds the chips from it.
 */
package com.obrorio.ui.assiststant;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obrorio.R;
import com.obrorio.contact.loader.ContactsManager;
import com.obrorio.search.contact.ContactSearcher;
import com.obrorio.ui.assiststant.Email.EmailContact;

import java.util.List;

public class ContactChips extends ViewGroup {

    /**
     * This is the caller's list itself, so later changes to it appear after the next refreshChips.
     */
    List<EmailContact> contacts;
    EditText inputField;
    ItemAddedListener itemAddedListener;

    // Runs a contact search for the given query; results are handled by ContactSearchCallback.
    static void searchContact(ContactChips chips, String query, boolean firstFlag, boolean secondFlag) {
        ContactSearcher.getInstance().search(query, new ContactSearchCallback(chips, false, false, query));
    }

    public ContactChips(Context context) {
        super(context);
        initViews();
    }

    public void setOnItemAddedListener(ItemAddedListener listener) {
        this.itemAddedListener = listener;
    }

    private void initViews() {
        this.inputField = (EditText) View.inflate(getContext(), R.layout.chips_input, null);

        this.inputField.addTextChangedListener(new ChipTextWatcher(this));
        this.inputField.setOnEditorActionListener(new ChipEditorActionListener(this));
        this.inputField.setOnKeyListener(new ChipKeyListener(this));
        // The field is the only child at this point, and chips are later inserted in front of it.
        addView(this.inputField);
    }

    public ContactChips(Context context, AttributeSet attr) {
        super(context, attr);
        initViews();
    }

    public ContactChips(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initViews();
    }

    @TargetApi(21)
    public ContactChips(Context context, AttributeSet attr, int defStyle, int defStyle2) {
        super(context, attr, defStyle, defStyle2);
        initViews();
    }

    // Chips flow left to right and wrap onto new lines, with a 2px gap between chips and lines.
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Width is the size the parent allows; when it comes out as 0, the default measuring below
        // is used instead.
        int maxWidth = getDefaultSize(getSuggestedMinimumWidth(), widthSpec);
        int paddingLeft = getPaddingLeft();
        int prevRight = getPaddingRight() + paddingLeft;
        int availableWidth = maxWidth - prevRight;
        int prevBottom = -1;
        int line = 1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child is measured unspecified, so it reports its natural size regardless of
            // this view's width.
            child.measure(0, 0);
            // prevRight still equal to the padding means the line is empty, so no 2px gap goes
            // before its first child.
            if (prevRight == getPaddingLeft() + getPaddingRight()) {
                prevRight += Math.min(child.getMeasuredWidth(), availableWidth);
            } else {
                prevRight = prevRight + Math.min(child.getMeasuredWidth(), availableWidth) + 2;
            }
            if (prevRight > maxWidth) {
                line++;
                prevRight = child.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
            }
            // The first child's height is taken as the height of every line.
            if (prevBottom == -1) {
                prevBottom = child.getMeasuredHeight();
            }
        }
        if (maxWidth != 0) {
            // Height is lines times line height, plus 2px between lines, plus vertical padding.
            // E.g. 2 lines of 40 give 82 plus padding.
            setMeasuredDimension(maxWidth, prevBottom * line + (line - 1) * 2 + getPaddingBottom() + getPaddingTop());
        } else {
            super.onMeasure(widthSpec, heightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int prevBottom = -1;
        for (int index = 0; index < childCount; index++) {
            View child = getChildAt(index);
            // As in onMeasure, the first child's height serves as the line height.
            if (prevBottom == -1) {
                prevBottom = child.getMeasuredHeight();
            }
            int currentWidth = child.getMeasuredWidth();
            int currentRight = currentWidth + left;
            int bottom = top + prevBottom;
            // True when this child starts a line, because left is back at the left padding.
            boolean createNewLine = left == getPaddingLeft();
            int right = currentRight + 2;
            // r is in parent coordinates, so l is added before comparing. A child whose right edge
            // plus gap passes it moves to the next line.
            if (right + l > r) {
                left = getPaddingLeft();
                // A child wider than the content area is clipped to the content width.
                currentRight = Math.min(currentWidth + left, r - l - getPaddingRight());
                right = currentRight + 2;
                if (right > r - l - getPaddingRight()) {
                    // When even the gap passes the content edge, the next child starts at the left
                    // padding.
                    right = getPaddingLeft();
                }
                // Moves down one line height plus the 2px gap.
                top = top + prevBottom + 2;
                // A child that already began its line keeps its old bottom and stays there, and
                // only top advances. Otherwise the child moves down, and a clipped full-width
                // child pushes top one more line so the next child goes below it.
                if (!createNewLine) {
                    bottom = top + prevBottom;
                    if (currentRight == r - l - getPaddingRight()) {
                        top = top + prevBottom + 2;
                    }
                }
            }
            // The input field stretches to the right edge.
            if (child instanceof EditText) {
                currentRight = r - l - getPaddingRight();
            }
            // Children are bottom-aligned in the line using their own measured heights.
            child.layout(left, bottom - child.getMeasuredHeight(), currentRight, bottom);
            // The next child starts after this one's right edge plus the 2px gap.
            left = right;
        }
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        // The same listener is set on the input field, on clicks of the field through
        // ChipFocusClickListener, and on this view itself.
        this.inputField.setOnFocusChangeListener(onFocusChangeListener);
        this.inputField.setOnClickListener(new ChipFocusClickListener(this, onFocusChangeListener));
        super.setOnFocusChangeListener(onFocusChangeListener);
    }

    public List<EmailContact> getData() {
        return this.contacts;
    }

    public void setData(List<EmailContact> contactList) {
        this.contacts = contactList;
        refreshChips();
    }

    public final void refreshChips() {
        int count = getChildCount();
        // Keep the trailing input field, drop all chips.
        if (count > 1) {
            removeViews(0, count - 1);
        }
        // Chips are rebuilt in list order, and each one goes just before the input field.
        for (EmailContact contact : this.contacts) {
            addChip(contact);
        }
    }

    public String getEditText() {
        return this.inputField.getText().toString();
    }

    public static String getDisplayName(List<EmailContact> contacts, EmailContact contact) {
        if (contact.local) {
            for (EmailContact sameName : contacts) {
                // Matches only a different object with an equal name, so the contact never matches
                // itself.
                if (!(sameName == contact || !sameName.name.equals(contact.name))) {
                    return contact.name + "(" + contact.address + ")";
                }
            }
            return contact.name;
        }
        return contact.address;
    }

    /**
     * Adds a typed address once its contact lookup finishes: with useDomain the 139 mailbox domain
     * is appended to a bare number, and a matching contact supplies the name.
     */
    public final void addContact(String address, boolean useLocal, boolean useDomain) {
        ContactsManager.getInstance().getContactAsync(address, new ContactChipAdder(this, useLocal, useDomain, address));
    }

    public final void addChip(EmailContact contact) {
        ViewGroup viewGroup = (ViewGroup) View.inflate(getContext(), R.layout.chips_contact, null);
        ((TextView) viewGroup.findViewById(R.id.edtTxt1)).setText(getDisplayName(this.contacts, contact));
        // Inserting at childCount - 1 places the chip just before the input field.
        addView(viewGroup, getChildCount() - 1);
        viewGroup.setOnClickListener(new ContactChipPopupListener(this, viewGroup));
    }

    /**
     * The host supplies it through setOnItemAddedListener, and it answers with a boolean.
     */
    public interface ItemAddedListener {
        boolean shouldAddItem();
    }
}
