/*
 * Builds a vertical popup menu from an array of string resource ids and reports which id was
 * tapped. The constructor inflates one row per label into menuLayout, then wraps it in a focusable
 * PopupWindow whose dismiss listener undoes the window dimming. show places the popup at the top
 * right, below the status and action bars, and dims the activity window to 0.9 alpha. A row tap
 * dismisses the popup and maps the row's child index back to its label id. That mapping holds
 * because rows are added in label order, one per label.
 */
package com.obrorio.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;

public final class MoreMenuPopup implements View.OnClickListener {

    /**
     * Receives the string resource id of the tapped row, which serves as the row's identifier.
     */
    public interface MenuItemClickListener {
        void onMenuItemClick(int nameResId);
    }

    private MenuItemClickListener listener;
    private PopupWindow popupWindow;
    private int[] labels;
    /**
     * Optional icon resources, matched to labels by index; when null, the icon views are left as
     * the row layout defines them.
     */
    private int[] icons;
    private LinearLayout menuLayout;
    private Activity activity;

    // Restores full window opacity once the menu is dismissed.
    static void resetWindowAlpha(MoreMenuPopup popup, float alpha) {
        popup.setWindowAlpha(1.0f);
    }

    public MoreMenuPopup(Activity act, int[] nameResIds) {
        this.activity = act;
        this.labels = nameResIds;
        buildMenu();
        // The last argument makes the window focusable, so it receives key events such as back;
        // together with outside touch and a background drawable, a tap outside dismisses it.
        popupWindow = new PopupWindow(menuLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.MoreMenu);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOnDismissListener(new MoreMenuDismissListener(this));
    }

    private void buildMenu() {
        // A rebuild reuses the same layout and only clears its rows, so the PopupWindow that wraps
        // it stays valid.
        if (menuLayout == null) {
            menuLayout = new LinearLayout(activity);
            menuLayout.setOrientation(LinearLayout.VERTICAL);
            menuLayout.setBackgroundResource(R.drawable.bg_menu_more);
        } else {
            menuLayout.removeAllViews();
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        int menu = 0;
        while (menu < labels.length) {
            // Each row is inflated without attaching and added afterwards, so its child index
            // equals its label index.
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.item_sub_menu, null, false);
            if (icons != null) {
                ImageView iv_icon = (ImageView) layout.findViewById(R.id.Icon);
                // When icons is set, it must have at least as many entries as labels.
                iv_icon.setImageResource(icons[menu]);
                iv_icon.setVisibility(View.VISIBLE);
            }
            TextView tv_name = (TextView) layout.findViewById(R.id.tvName);
            tv_name.setText(labels[menu]);
            // All rows share this one click handler; onClick tells them apart by their child
            // index.
            layout.setOnClickListener(this);

            menuLayout.addView(layout);
            ++menu;
        }
    }

    public final void setOnMenuItemClickListener(MenuItemClickListener listener) {
        this.listener = listener;
    }

    public final void showAllItems() {
        // Expects one child per label and makes every row visible again, for example after
        // hideItem.
        for (int i = 0; i < labels.length; ++i) {
            View child = menuLayout.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                child.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides only the first row whose label equals item; for example, with labels {A, B, A} and
     * item A, only row 0 is hidden.
     */
    public final void hideItem(int item, boolean showAll) {
        for (int i = 0; i < labels.length; ++i) {
            if (labels[i] == item) {

                View child = menuLayout.getChildAt(i);
                AppLogger.info("view " + child);
                child.setVisibility(View.GONE);
                break;
            }
        }
    }

    public final void show() {
        Rect rect = new Rect();
        Window window = activity.getWindow();
        window.getDecorView()
                .getWindowVisibleDisplayFrame(rect);
        // The top of the visible display frame is taken as the status bar height.
        int statusBarHeight = rect.top;
        int actionBarHeight = activity.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize})
                .getDimensionPixelOffset(0, 0);
        AppLogger.info("statusBarHeight " + statusBarHeight + " actionBarHeight " + actionBarHeight);
        // The y offset is the status bar, plus a third of it, plus the action bar; for example, 72
        // + 24 + 168 = 264 px, with integer division dropping any remainder.
        int top = statusBarHeight + statusBarHeight / 3 + actionBarHeight;
        // 8 dp converted to pixels (24 px at density 3.0); with RIGHT gravity this offset keeps
        // the popup off the right edge.
        int x = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                activity.getResources().getDisplayMetrics());
        popupWindow.showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.RIGHT | Gravity.TOP, x, top);

        // Dims the whole activity window after showing; MoreMenuDismissListener sets it back to
        // 1.0 on dismiss.
        setWindowAlpha(0.9f);
    }

    /**
     * Changing the returned params has no effect until setAttributes is called with them.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = activity.getWindow()
                .getAttributes();
        params.alpha = alpha;
        activity.getWindow()
                .setAttributes(params);
    }

    @Override
    public final void onClick(View v) {
        // Dismissing first runs the dismiss listener, so the window is opaque again before the
        // menu listener is called.
        popupWindow.dismiss();
        if (listener != null) {
            // indexOfChild also counts GONE rows, so a hidden row still holds its index and the
            // mapping to labels stays correct.
            int index = menuLayout.indexOfChild(v);
            AppLogger.info("index " + index);
            listener.onMenuItemClick(labels[index]);
        }
    }
}
