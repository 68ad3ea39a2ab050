/*
 * A single-line, ellipsized title view. Tapping it notifies an optional listener and can drop a
 * popup list of menu entries below it. The constructor builds the popup once: a ListView inside a
 * focusable PopupWindow. setMenusContent later fills that list from string resource ids and keeps
 * the id array in menuResIds. Item taps in the list go to a TitleMenuItemClickListener, which is
 * given this view. showPopupWindow decides on each click whether the popup opens at all.
 */
package com.obrorio.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.b_2;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrorio.R;

public class ActionModeTitleView extends TextView implements View.OnClickListener {

    public interface OnTitleClickListener {
        void onTitleClicked();

        void onMenuItemClicked(int index);
    }

    PopupWindow popupWindow;
    /**
     * Kept in the same order as the titles built in setMenusContent, so a list position maps to
     * the resource id at that index.
     */
    int[] menuResIds;
    OnTitleClickListener titleClickListener;
    private ListView popupList;

    private final int popupWidth;
    private final int popupYOffset;
    private boolean showPopupWindow;

    public ActionModeTitleView(Context context) {
        this(context, null);
    }

    public ActionModeTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.popupWidth = b_2.a(context, 160f);
        this.popupYOffset = b_2.a(context, 0);

        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        setTextColor(getResources().getColorStateList(R.color.primary_text));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setPadding(4, 4, 4, 4);

        setBackgroundResource(R.drawable.spinner_background_ab_actionbar);
        setOnClickListener(this);

        popupList = new ListView(getContext());
        popupList.setBackgroundResource(R.drawable.menu_dropdown_panel_actionbar);
        popupList.setOnItemClickListener(new TitleMenuItemClickListener(this));
        // The last argument makes the popup focusable, so it takes touch and key focus while
        // shown. The FILL_PARENT width given here is replaced by popupWidth before the popup is
        // ever shown.
        popupWindow = new PopupWindow(popupList, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so that outside touches and back presses can dismiss the
        // popup, which setOutsideTouchable depends on.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setWidth(popupWidth);

        showPopupWindow = true;
    }

    /**
     * 设置当前标题文字。
     */
    public void setTitle(int resId) {
        setText(resId);
    }

    public void setTitle(String title) {
        setText(title);
    }

    public void setMenusContent(int[] menuResId) {
        this.menuResIds = menuResId;

        // Titles are resolved at once, in array order. A null array throws at .length, and an
        // empty one leaves the popup list empty.
        String[] menuTitles = new String[menuResId.length];
        Resources res = getContext().getResources();
        for (int i = 0; i < menuResId.length; i++) {
            menuTitles[i] = res.getString(menuResId[i]);
        }
        popupList.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.item_action_mode_popup, menuTitles));
    }

    public void setShowPopupWindow(boolean isShowPopupWindow) {
        showPopupWindow = isShowPopupWindow;
    }

    public void setOnTitleClickListener(OnTitleClickListener onTitleClickListener) {
        this.titleClickListener = onTitleClickListener;
    }

    @Override
    public void onClick(View view) {
        // The click listener is registered only on this view in the constructor, so this check
        // passes for its own taps.
        if (this == view) {
            // The listener runs before the popup opens, and it still runs when showPopupWindow is
            // false.
            if (titleClickListener != null)
                titleClickListener.onTitleClicked();
            if (showPopupWindow)
                try {
                    // Any exception from showing the popup is printed and dropped, so the title
                    // click itself is not affected.
                    popupWindow.showAsDropDown(this, 0, popupYOffset);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }
}
