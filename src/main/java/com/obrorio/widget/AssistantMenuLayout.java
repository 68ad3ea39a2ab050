/*
 * A three-button menu bar. The first button opens a web page through H5Activity. The second and
 * third each build a fresh ActionPopupMenu and drop it below themselves, and this layout receives
 * the chosen item in onItemSelected. Two unread flags, loaded once in the constructor from stored
 * preferences, are handed to the activity menu items and control the ivNew marker. Choosing the
 * matching entry clears the flag both in memory and in storage, and ivNew hides once both flags
 * are cleared. Each button press and each menu choice is also reported to AnalyticsTracker.
 */
package com.obrorio.widget;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.b_2;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obrorio.R;
import com.obrorio.account.UserInfoManager;
import com.obrorio.h5.H5Activity;
import com.obrorio.ui.GuideActivity;
import com.obrorio.ui.ProposalFeedbackActivity;
import com.obrorio.ui.WebActivity;
import com.obrorio.util.AnalyticsTracker;
import com.obrorio.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class AssistantMenuLayout extends LinearLayout implements ActionPopupMenu.PopupMenuItemListener {

    @Bind(R.id.action1)
    TextView action1;

    @Bind(R.id.action2)
    RelativeLayout action2;

    @Bind(R.id.action3)
    RelativeLayout action3;

    @Bind(R.id.tv_title_menu2)
    TextView tvTitleMenu2;

    @Bind(R.id.tv_title_menu3)
    TextView tvTitleMenu3;

    private ActionPopupMenu helpMenu;
    private ActionPopupMenu activityMenu;

    private String currentPrefecture;
    private View anchorView;

    @Bind(R.id.ivNew)
    ImageView ivNew;

    /**
     * In-memory copies of the two stored unread flags. ivNew stays visible while either flag is
     * true.
     */
    private boolean hasUnreadInvite, hasUnreadUpdate;

    public AssistantMenuLayout(Context context) {
        this(context, null);
    }

    public AssistantMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflation happens before the edit-mode return, so layout previews still show the
        // children. Binding and preference reads are skipped in previews.
        inflate(getContext(), R.layout.layout_assistant_menu, this);
        if (isInEditMode()) {
            return;
        }
        ButterKnife.bind(this, this);

        // Both popups take their width from anchorView. It starts as action3 but can be replaced
        // through setAnchor.
        setAnchor(action3);

        // The invite read passes true as its fallback. The update flag defaults to false when it
        // was never stored.
        hasUnreadInvite = AppHelper.getBoolean("isFirstEnterInvite", true);
        hasUnreadUpdate = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("activity_need_update", false);

        if (hasUnreadInvite || hasUnreadUpdate) {
            ivNew.setVisibility(View.VISIBLE);
        } else {
            ivNew.setVisibility(View.GONE);
        }
    }

    public void setAnchor(View anchor) {
        anchorView = anchor;
    }

    @OnClick(R.id.action1)
    void openHealthIndex() {
        H5Activity.launch(getContext(), WebActivity.ctype7Url, getResources().getString(R.string.title_health_point));
        AnalyticsTracker.reportEvent(AnalyticsTracker.forwardHealthIndexInterface);
        AnalyticsTracker.eventWithType(AnalyticsTracker.assistanceChatMenu, action1.getText()
                .toString());
    }

    @OnClick(R.id.action2)
    void showActivityMenu() {
        // Ids 3 and 4 here must stay distinct from ids 0 to 2 in showHelpMenu, because
        // onItemSelected dispatches on the id alone.
        List<ActionPopupMenu.PopupMenuItem> menuLists = new ArrayList<>(2);
        String s = UserInfoManager.getInstance().getUserProvince();
        // The user's province, or a default title when it is empty, labels entry 3. It is also
        // kept in currentPrefecture and used as the page title when that entry is chosen.
        currentPrefecture = (TextUtils.isEmpty(s) ? getContext().getString(R.string.title_activity_prefecture) : s);
        menuLists.add(new ActionPopupMenu.PopupMenuItem(3, currentPrefecture, hasUnreadUpdate));
        menuLists.add(new ActionPopupMenu.PopupMenuItem(4, "邀请有礼", hasUnreadInvite));

        // The menu is rebuilt on every press, so the current unread flags are read each time it
        // opens.
        activityMenu = new ActionPopupMenu(getContext(), menuLists);
        activityMenu.listener = this;
        // The width comes from the anchor's laid-out width and is 0 if the anchor has not been
        // laid out yet.
        activityMenu.setWidth(anchorView.getWidth());

        activityMenu.showAsDropDown(action2, 0, b_2.a(getContext(), -160.0F));

        AnalyticsTracker.eventWithType(AnalyticsTracker.assistanceChatMenu, tvTitleMenu2.getText()
                .toString());
    }

    @OnClick(R.id.action3)
    void showHelpMenu() {
        List<ActionPopupMenu.PopupMenuItem> m3 = new ArrayList<>();
        m3.add(new ActionPopupMenu.PopupMenuItem(0, "帮助内容", false));
        m3.add(new ActionPopupMenu.PopupMenuItem(1, "意见反馈", false));
        m3.add(new ActionPopupMenu.PopupMenuItem(2, "产品介绍", false));

        helpMenu = new ActionPopupMenu(getContext(), m3);
        helpMenu.listener = this;
        helpMenu.setWidth(anchorView.getWidth());

        helpMenu.showAsDropDown(action3, 0, b_2.a(getContext(), -208.0F));

        AnalyticsTracker.eventWithType(AnalyticsTracker.assistanceChatMenu, tvTitleMenu3.getText()
                .toString());
    }

    @Override
    public final void onItemSelected(long id, ActionPopupMenu.PopupMenuItem item) {
        // Ids come from the PopupMenuItems built in showActivityMenu and showHelpMenu. Any other id is
        // ignored.
        switch ((int) id) {
        case 0:
            Intent intent = WebActivity.createHelpIntent(getContext());
            getContext().startActivity(intent);
            AnalyticsTracker.assistantInterfaceButton(4);
            break;
        case 1:
            Intent intent1 = new Intent(getContext(), ProposalFeedbackActivity.class);
            getContext().startActivity(intent1);
            AnalyticsTracker.assistantInterfaceButton(3);
            break;
        case 2:
            Intent intent2 = new Intent(getContext(), GuideActivity.class);
            intent2.putExtra("isFromAboutFragment", true);
            getContext().startActivity(intent2);
            AnalyticsTracker.assistantInterfaceButton(1);
            break;
        // Opening the invite page clears its unread state once: on the item, in storage and in the
        // field. ivNew hides only if the update flag is already false.
        case 4:
            H5Activity.launchWithType(getContext(), "邀请有礼", WebActivity.ctype12Url, 3);
            AnalyticsTracker.assistantInterfaceButton(5);

            if (hasUnreadInvite) {
                item.markRead(false);
                AppHelper.putBoolean("isFirstEnterInvite", false);

                hasUnreadInvite = false;
                if (!hasUnreadUpdate)
                    ivNew.setVisibility(View.GONE);
            }

            break;
        // Falls back to WebActivity.jsVertUrl when the user has no province URL. The page title is
        // the label computed when the menu was opened.
        case 3:
            String s = UserInfoManager.getInstance().getUserProvinceUrl();
            s = TextUtils.isEmpty(s) ? WebActivity.jsVertUrl : s;
            H5Activity.launch(getContext(), s, currentPrefecture);

            AnalyticsTracker.provinceActivityPrefecture(UserInfoManager.getInstance().getUserProvince());
            AnalyticsTracker.assistantInterfaceButton(2);

            if (hasUnreadUpdate) {
                item.markRead(false);
                // commit writes synchronously, so the cleared flag is stored before a later
                // construction reads it.
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("activity_need_update", false).commit();
                hasUnreadUpdate = false;
                if (!hasUnreadInvite)
                    ivNew.setVisibility(View.GONE);
            }

            break;
        default:
            break;
        }
    }
}
