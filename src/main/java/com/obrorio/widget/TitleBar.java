/*
 * Inflates part_title_bar into itself and shows one of three modes, title, search or select, each
 * in its own container, with a shared back button. Menu XML becomes rows of item views whose ids
 * are the menu item ids, so every click, from menu items, sub-items, the clear button and the back
 * button, arrives in onClick and is handled by the current state. setState is the only place that
 * swaps containers and runs the exit steps. handleBack leaves search or select for title, or in
 * title state calls the back listener or finishes the hosting Activity. Search and select views
 * are looked up lazily, so setSearchMenuId and enterSelectMode must run before those modes are
 * entered.
 */
package com.obrorio.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.view.menu.MenuBuilder;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import android.support.v4.app.b_2;
import com.jaldedor.log.AppLogger;
import com.obrorio.R;

/**
 * TitleBar的界面控制器，需与part_title_bar.xml布局搭配使用
 */
public class TitleBar extends LinearLayout implements TextWatcher, View.OnClickListener {

    /**
     * Its id is R.id.ivBack, which onClick checks before looking at the state, so back works the
     * same way in every mode.
     */
    private ImageView backButton; // 后退按钮
    /**
     * Gets a 12dp left padding whenever the back button is hidden, so the title does not touch the
     * screen edge.
     */
    private ViewGroup titleContainer; // 有别于searchContainer、selectContainer容器

    /** TitleMenu部分 */
    private LinearLayout titleMenu;
    private TextView titleView;
    private TextView subTitleView;

    /** SearchMenu部分 */
    private ViewGroup searchContainer;
    private EditText searchEdit;
    private ImageView clearSearchButton;
    /**
     * Stays -1 until setSearchMenuId is called; in title state, a click whose view id equals this
     * value switches to search mode.
     */
    private int searchMenuId = -1;
    private SearchListener searchListener;

    /** MoreMenu部分 */
    private PopupWindow moreMenuPopup;
    private LinearLayout moreMenuLayout;
    /**
     * Holds the id of the last inflated item that has a submenu; clicking that item opens
     * moreMenuPopup.
     */
    private int moreMenuItemId = -1;

    /** SelectMenu部分 */
    private ViewGroup selectContainer;
    private LinearLayout selectMenu;
    private TextView selectTitleView;
    private SelectListener selectListener;

    /**
     * Receives the id of every click made in title state, including the search and more items,
     * before the bar itself reacts to it.
     */
    private TitleMenuListener titleMenuListener;

    private static final int STATE_TITLE = 1;
    private static final int STATE_SEARCH = 2;
    private static final int STATE_SELECT = 3;
    /**
     * Cleared by disableBackButton; entering search or select shows the button anyway, and the
     * exit steps hide it again while this is false.
     */
    private boolean backButtonAllowed = true;
    /**
     * Changed only by setState, which also keeps the visible container in step with it.
     */
    private int state = STATE_TITLE;

    private OnBackListener backListener;

    public TitleBar(Context context) {
        super(context);
        // Both constructors build the same children, so views declared in XML and views created in
        // code behave alike.
        initViews();
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Passing this as root attaches the layout's children directly to the bar, so findViewById
        // below can find them.
        inflater.inflate(R.layout.part_title_bar, this);

        // Only the title views are resolved here; search, select and subtitle views are fetched on
        // first use.
        backButton = (ImageView) findViewById(R.id.ivBack);
        titleContainer = (ViewGroup) findViewById(R.id.vgTitle);
        titleMenu = (LinearLayout) findViewById(R.id.vgTitleMenu);
        titleView = (TextView) findViewById(R.id.tvTitle);
        backButton.setOnClickListener(this);
    }

    /**
     * 禁用后退按钮
     */
    public final void disableBackButton(boolean fromActionMode) {
        // Because the flag is cleared, exitSearchMode and exitSelectMode hide the button again
        // after each visit to those modes.
        backButtonAllowed = false;
        setBackButtonVisible(false);
    }

    /**
     * 设置后退按钮是否可见，对searchContainer、selectContainer起作用
     *
     * @param visible 是否可见
     */
    public void setBackButtonVisible(boolean visible) {
        // Padding is applied only to containers already looked up, so a container fetched later
        // keeps its layout padding until this method is called again.
        if (visible) {
            backButton.setVisibility(View.VISIBLE);
            titleContainer.setPadding(0, 0, 0, 0);
            if (searchContainer != null) {
                searchContainer.setPadding(0, 0, 0, 0);
            }
            if (selectContainer != null) {
                selectContainer.setPadding(0, 0, 0, 0);
            }
        } else {
            backButton.setVisibility(View.GONE);
            // 12dp is converted to pixels by screen density, for example 24px at density 2.0; the
            // cast drops any fraction.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    getContext().getResources().getDisplayMetrics());
            titleContainer.setPadding(padding, 0, 0, 0);
            if (searchContainer != null) {
                searchContainer.setPadding(padding, 0, 0, 0);
            }
            if (selectContainer != null) {
                selectContainer.setPadding(padding, 0, 0, 0);
            }
        }
    }

    /**
     * 设置标题栏文字
     */
    public void setTitle(CharSequence titleText) {
        titleView.setText(titleText);
    }

    public void setTitle(int titleTextResId) {
        titleView.setText(titleTextResId);
    }

    /**
     * 设置副标题文字
     */
    public void setSubTitle(int stringId) {
        setSubTitle(getResources().getText(stringId));
    }

    /**
     * 设置副标题文字
     */
    public void setSubTitle(CharSequence title) {
        // The subtitle view is fetched and made visible on the first call only; nothing here hides
        // it again.
        if (subTitleView == null) {
            subTitleView = (TextView) findViewById(R.id.tvSubTitle);
            subTitleView.setVisibility(View.VISIBLE);
        }
        subTitleView.setText(title);
    }

    /**
     * 初始化TitleMenu
     *
     * @param menuResId TitleMenu的菜单xml
     */
    public final void setTitleMenu(int menuResId, TitleMenuListener listener, int defaultSelectedId) {
        // Any previous title menu items are replaced, because inflateMenu empties the container
        // first.
        inflateMenu(titleMenu, menuResId);
        titleMenuListener = listener;
    }

    /**
     * 初始化SelectMenu
     */
    public final void enterSelectMode(int menuResId, SelectListener listener) {
        // Looked up once and kept; showSelectState and setState use these fields, so this must run
        // before select mode is shown.
        if (selectContainer == null) {
            selectContainer = (ViewGroup) findViewById(R.id.vgSelect);
        }
        if (selectMenu == null) {
            selectMenu = (LinearLayout) findViewById(R.id.vgSelectMenu);
        }

        inflateMenu(selectMenu, menuResId);
        selectListener = listener;
    }

    /**
     * Fills menuContainer with one view per top-level item of the menu XML, replacing what was
     * there. An item with an icon shows the icon as the background of its text view and no text;
     * an item without one shows its title. Hidden items are still added but set to GONE, so their
     * ids can be found and shown later.
     */
    private void inflateMenu(ViewGroup menuContainer, int menuResId) {
        menuContainer.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // MenuInflater needs a concrete Menu to fill, and MenuBuilder serves as one that is never
        // shown on screen.
        Menu menu = new MenuBuilder(getContext());
        MenuInflater menuInflater = new MenuInflater(getContext());
        menuInflater.inflate(menuResId, menu);

        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);

            // With a null parent, the item root's own layout attributes are ignored, and addView
            // gives it the container's default parameters.
            ViewGroup view = (ViewGroup) inflater.inflate(R.layout.part_title_menu_item, null);
            TextView menuText = (TextView) view.findViewById(R.id.tvMenuItem);
            Drawable icon = item.getIcon();
            if (icon != null) {
                menuText.setBackgroundDrawable(icon);
            } else {
                menuText.setText(item.getTitle());
            }
            // Setting the view id to the menu item id is what lets onClick and the set...Visible
            // methods match views to menu items.
            view.setId(item.getItemId());
            view.setOnClickListener(this);
            if (!item.isVisible()) {
                view.setVisibility(View.GONE);
            }
            menuContainer.addView(view);

            AppLogger.info("getTitle " + item.getTitle() + " hasSubMenu " + item.hasSubMenu());
            // The popup and its layout are built once and reused. Each submenu item overwrites
            // moreMenuItemId and refills the popup, so only the last one found stays active.
            if (item.hasSubMenu()) {
                moreMenuItemId = item.getItemId();
                if (moreMenuLayout == null) {
                    moreMenuLayout = new LinearLayout(getContext());
                    moreMenuLayout.setOrientation(LinearLayout.VERTICAL);
                    moreMenuLayout.setBackgroundResource(R.drawable.bg_menu_more);
                }

                if (moreMenuPopup == null) {
                    // The popup is 160dp wide, focusable and outside-touchable, so a touch outside
                    // it dismisses it.
                    moreMenuPopup = new PopupWindow(moreMenuLayout, dpToPx(160),
                            LayoutParams.WRAP_CONTENT, true);
                    moreMenuPopup.setFocusable(true);
                    moreMenuPopup.setOutsideTouchable(true);
                    moreMenuPopup.setAnimationStyle(R.style.MoreMenu);
                    moreMenuPopup.setBackgroundDrawable(new ColorDrawable());
                    moreMenuPopup.setOnDismissListener(new MoreMenuDismissListener2(this));
                }
                inflateSubMenu(item);
            }
        }
    }

    /**
     * Rebuilds the popup's rows from the submenu of the given item, each row showing the
     * sub-item's title and icon.
     */
    private void inflateSubMenu(MenuItem menu) {
        moreMenuLayout.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        SubMenu menuItems = menu.getSubMenu();
        for (int i = 0; i < menuItems.size(); i++) {
            MenuItem item = menuItems.getItem(i);
            ViewGroup view = (ViewGroup) inflater.inflate(R.layout.part_more_menu_item, null);
            TextView menuText = (TextView) view.findViewById(R.id.tvText);
            menuText.setText(item.getTitle());
            ((ImageView) view.findViewById(R.id.ivIcon)).setImageDrawable(item.getIcon());
            view.setId(item.getItemId());
            // Sub-item clicks also reach onClick. In title state they go to titleMenuListener and
            // then, matching neither the search id nor the more id, close the popup.
            view.setOnClickListener(this);
            if (!item.isVisible()) {
                view.setVisibility(View.GONE);
            }
            moreMenuLayout.addView(view);
        }
    }

    /**
     * Converts density-independent pixels to whole pixels; for example, 160dp at density 1.5 gives
     * 240px.
     */
    private int dpToPx(int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources()
                .getDisplayMetrics());
    }

    /**
     * 设置标题栏文字颜色
     */
    public void setTitleColor(int titleColorResId) {
        titleView.setTextColor(getResources().getColor(titleColorResId));
    }

    /**
     * 设置SearchMenu的ID
     */
    public void setSearchMenuId(int searchMenuId) {
        // Besides storing the id, the first call fetches the search views and wires up the clear
        // button and the text watcher; later calls only change the id. It must run before the
        // search item is clicked, since entering search mode uses searchEdit and searchContainer.
        this.searchMenuId = searchMenuId;
        if (searchContainer == null) {
            searchContainer = (ViewGroup) findViewById(R.id.vgSearch);
            searchEdit = (EditText) findViewById(R.id.etSearch);
            clearSearchButton = (ImageView) findViewById(R.id.ivClearSearch);
            clearSearchButton.setOnClickListener(this);
            searchEdit.addTextChangedListener(this);
        }
    }

    /**
     * 返回标题状态
     */
    public final void showTitleState() {
        setState(STATE_TITLE);
    }

    /**
     * 退出查找模式
     */
    private void exitSearchMode() {
        // Runs from setState after the search container is hidden and before the state changes.
        // Setting empty text fires afterTextChanged, so the search listener first gets
        // onSearchTextChanged with an empty string and then onSearchEnd.
        if (!backButtonAllowed) {
            setBackButtonVisible(false);
        }
        searchEdit.setText("");
        b_2.a(searchEdit, false);
        searchEdit.clearFocus();
        if (searchListener != null) {
            searchListener.onSearchEnd();
        }
    }

    /**
     * 进入选择模式
     */
    public final void showSelectState() {
        // The state changes before onSelectStart, so the listener already sees isTitleState return
        // false; enterSelectMode must have run first, or selectContainer is null.
        setState(STATE_SELECT);
        if (selectListener != null) {
            selectListener.onSelectStart();
        }
        // Shown regardless of backButtonAllowed; exitSelectMode hides it again when the button is
        // disabled.
        setBackButtonVisible(true);
    }

    /**
     * 退出选择模式
     */
    private void exitSelectMode() {
        // Runs from setState after the select container is hidden, while state still holds the
        // select value.
        if (!backButtonAllowed) {
            setBackButtonVisible(false);
        }
        if (selectListener != null) {
            selectListener.onSelectEnd();
        }
    }

    /**
     * Looks for the menu item view with that id in the title menu and toggles its ivNew child; an
     * unknown id, or a layout without ivNew, is ignored.
     */
    public final void setTitleMenuItemNewVisible(int idItem, boolean show) {
        ViewGroup moreMenu = (ViewGroup) titleMenu.findViewById(idItem);
        if (moreMenu != null) {
            View vNewMark = moreMenu.findViewById(R.id.ivNew);
            if (vNewMark != null) {
                vNewMark.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }
    }

    public final void setMoreMenuItemNewVisible(int idItem, boolean show) {
        // moreMenuLayout exists only after a menu with a submenu has been inflated, so this must
        // run after such a menu.
        ViewGroup activityMenu = (ViewGroup) moreMenuLayout.findViewById(idItem);
        if (activityMenu != null) {
            View vNewMark = activityMenu.findViewById(R.id.ivNew);
            if (vNewMark != null) {
                vNewMark.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }
    }

    public final void setMoreMenuItemText(int idItem, String text) {
        // Changes only the text of the row found by its sub-item id; the stored menu is not
        // touched.
        ViewGroup activityMenu = (ViewGroup) moreMenuLayout.findViewById(idItem);
        if (activityMenu != null) {
            TextView vText = (TextView) activityMenu.findViewById(R.id.tvText);
            if (vText != null) {
                vText.setText(text);
            }
        }
    }

    public final void setSelectMenuItemVisible(int itemId, boolean visible) {
        // selectMenu is set by enterSelectMode, which must run first; an unknown id is ignored.
        ViewGroup vgMenuItem = (ViewGroup) selectMenu.findViewById(itemId);
        if (vgMenuItem != null) {
            vgMenuItem.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置选择模式下的标题
     */
    public void setSelectTitle(String selectTitle) {
        // Fetched on the first call and kept.
        if (selectTitleView == null) {
            selectTitleView = (TextView) findViewById(R.id.tvSelectTitle);
        }
        selectTitleView.setText(selectTitle);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // The back button is handled before the state switch, so its clicks are never reported to
        // any menu listener.
        if (id == R.id.ivBack) {
            handleBack();
            return;
        }
        switch (state) {
            case STATE_TITLE:
                AppLogger.info("STATE_TITLE");
                if (titleMenuListener != null) {
                    titleMenuListener.onMenuItemClick(id);

                }
                // Entering search: the state changes first, so the search views are shown and
                // focused, then onSearchStart runs, then the back button appears for leaving
                // search mode.
                if (id == searchMenuId) {
                    setState(STATE_SEARCH);
                    if (searchListener != null) {
                        searchListener.onSearchStart();
                    }
                    setBackButtonVisible(true);
                } else if (id == moreMenuItemId) {
                    // Shows the popup at the top right of the window, 8dp from the right and 80dp
                    // from the top, and dims the whole window to 90% opacity.
                    moreMenuPopup.showAtLocation(this, Gravity.RIGHT | Gravity.TOP, dpToPx(8),
                            dpToPx(80));
                    setWindowAlpha(0.9f);
                } else if (moreMenuPopup != null && moreMenuPopup.isShowing()) {
                    moreMenuPopup.dismiss();
                }
                break;

            case STATE_SEARCH:
                AppLogger.info("STATE_SEARCH");
                // In search mode only the clear button does anything; clearing fires
                // afterTextChanged, which reports the empty text.
                if (id == R.id.ivClearSearch) {
                    searchEdit.setText("");
                }
                break;

            // In select mode, every click other than the select title is reported to
            // selectListener by view id, when a listener is set.
            case STATE_SELECT:
                AppLogger.info("STATE_SELECT");
                if (id == R.id.tvSelectTitle) {
                    ((PopupWindow) null).showAsDropDown(selectTitleView, 0, 0);
                    setWindowAlpha(0.9f);
                } else if (selectListener != null) {
                    selectListener.onSelectItem(id);
                }
                break;
        }
    }

    /**
     * 处理后退消息
     */
    public final void handleBack() {
        // In title state, a set backListener takes precedence; without one, the host Activity is
        // finished, and if the context is not an Activity nothing happens. Search and select
        // return to title state through setState, which runs their exit steps.
        switch (state) {
            case STATE_TITLE:
                if (backListener != null) {
                    backListener.onBack();
                } else {
                    Context context = getContext();
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
                break;

            case STATE_SEARCH:
                setState(STATE_TITLE);
                break;

            case STATE_SELECT:
                setState(STATE_TITLE);
                break;
        }
    }

    /**
     * Changes the alpha of the whole host window, not just this view; a context that is not an
     * Activity is ignored.
     */
    final void setWindowAlpha(float alpha) {
        Context context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = alpha;
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * Does nothing when the target equals the current state. The field is written after the
     * switch, so each branch can read the previous state, and the exit steps run while it still
     * holds the old value. For example, going from search to title shows the title container,
     * hides the search container, runs exitSearchMode and only then stores the title state.
     */
    private void setState(int state) {
        AppLogger.info("state " + state + " curState " + this.state);
        if (this.state != state) {
            switch (state) {
                case STATE_TITLE:
                    titleContainer.setVisibility(View.VISIBLE);
                    if (this.state == STATE_SEARCH) {
                        searchContainer.setVisibility(View.GONE);
                        exitSearchMode();
                    } else if (this.state == STATE_SELECT) {
                        selectContainer.setVisibility(View.GONE);
                        exitSelectMode();
                    }
                    break;

                // Entering search needs the views fetched by setSearchMenuId, and it puts focus in
                // the edit box.
                case STATE_SEARCH:
                    searchContainer.setVisibility(View.VISIBLE);
                    searchEdit.requestFocus();
                    b_2.a(searchEdit, true);

                    if (this.state == STATE_TITLE) {
                        titleContainer.setVisibility(View.GONE);
                    } else if (this.state == STATE_SELECT) {
                        selectContainer.setVisibility(View.GONE);
                        exitSelectMode();
                    }
                    break;

                case STATE_SELECT:
                    // Needs the container fetched by enterSelectMode.
                    selectContainer.setVisibility(View.VISIBLE);
                    if (this.state == STATE_TITLE) {
                        titleContainer.setVisibility(View.GONE);
                    } else if (this.state == STATE_SEARCH) {
                        searchContainer.setVisibility(View.GONE);
                        exitSearchMode();
                    }
                    break;
            }
            this.state = state;
        }
    }

    public final boolean isTitleState() {
        return state == STATE_TITLE;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Fires on every change, including the programmatic clears from the clear button and from
     * exitSearchMode, and forwards the full current text.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (searchListener != null) {
            searchListener.onSearchTextChanged(s.toString());
        }
    }

    public void setOnSearchListener(SearchListener listener) {
        searchListener = listener;
    }

    public void setOnBackListener(OnBackListener listener) {
        backListener = listener;
    }

    /**
     * Gets the view id of every click made in title state.
     */
    public static interface TitleMenuListener {
        public void onMenuItemClick(int menuItemId);
    }

    /**
     * onSelectStart runs after select mode is shown, onSelectItem for clicks in select mode, and
     * onSelectEnd after the mode is left.
     */
    public static interface SelectListener {
        public void onSelectStart();
        public void onSelectItem(int menuItemId);
        public void onSelectEnd();
    }

    /**
     * onSearchStart runs after search mode is shown, onSearchTextChanged with the full text after
     * each edit, and onSearchEnd after the mode is left.
     */
    public static interface SearchListener {
        public void onSearchStart();
        public void onSearchTextChanged(String text);
        public void onSearchEnd();
    }

    /**
     * When set, it replaces finishing the Activity on back in title state.
     */
    public static interface OnBackListener {
        public void onBack();
    }
}
