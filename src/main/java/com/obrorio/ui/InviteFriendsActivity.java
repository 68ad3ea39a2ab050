/*
 * Lists contacts that can be invited, below a header with QQ and WeChat share buttons. Loading
 * starts in onCreate, and onContactsLoaded filters the result and hands it to postContacts.
 * Relation messages from the handler restart loading. A search keyword hides the header and invite
 * rows, and clearing it brings them back.
 */
package com.obrorio.ui;

import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.jaldedor.log.AppLogger;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.obrorio.R;
import com.obrorio.contact.loader.ContactsManager;
import com.obrorio.data.message.SimpleContact;
import com.obrorio.data.model.Invite;
import com.obrorio.data.provider.ContactRelationContract;
import com.obrorio.ui.adapter.ContactListAdapter;
import com.obrorio.ui.contacts.ContactRelationManager;
import com.obrorio.ui.dialog.BaseDialogFragment;
import com.obrorio.util.AnalyticsTracker;
import com.obrorio.util.AppUtils;
import com.obrorio.util.PhoneNumbers;

import java.util.ArrayList;
import java.util.List;

public class InviteFriendsActivity extends ContactListActivity implements View.OnClickListener,
        ContactsManager.ContactChangeListener {

    /**
     * Invite rows set on every load and restored whenever the keyword is empty.
     */
    private ArrayList<Invite> inviteItems;

    /**
     * Inflated separately and given to the list as a header; hidden while a search keyword is
     * present.
     */
    private View headerView;

    private View shareQqLayout;

    private View shareWeiXinLayout;

    /**
     * Set by message 101 so that the rebuilt menu enables search.
     */
    private boolean contactsUpdated;

    /**
     * Decides which contacts qualify: only numbers for which canAutoReply is true are listed.
     */
    ContactRelationManager relationChecker;

    private ContentObserver contactObserver;

    /**
     * Guards the QQ button against repeated taps and is cleared by the first tap.
     */
    boolean shareEnabled = true;

    private ContactListAdapter contactAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_invite_friends);
        setContentView(R.layout.activity_invite_friends);
        relationChecker = new ContactRelationManager(this);
        setDataLoaded(true);

        headerView = LayoutInflater.from(this).inflate(R.layout.header_invite_friends, null);
        shareQqLayout = headerView.findViewById(R.id.vgShareQq);
        shareWeiXinLayout = headerView.findViewById(R.id.vgShareWeiXin);
        shareQqLayout.setOnClickListener(this);
        shareWeiXinLayout.setOnClickListener(this);

        initListViewWithHeader(R.id.lvContacts, headerView, new ContactListAdapter(R.layout.item_contact_invite));

        getListView().setOnItemLongClickListener(null);
        contactAdapter = (ContactListAdapter)getSortAdapter();

        initLetterIndex(R.id.letterGroupIndex, R.id.tvTopGroup, R.id.tvOverlayGroupTip);
        letterIndexView.setStar(true);

        initEmptyViews(R.id.tvEmpty, R.id.tvSearchEmpty);

        // 固定按钮在顶部的时候需要将分组显示为*
        groupTopView.setText("*");

        contactObserver = new InviteContactsObserver(this, getHandler());
        getContentResolver().registerContentObserver(ContactRelationContract.RelationTable.RELATION_URI, true,
                contactObserver);
        ContactsManager.getInstance().addContactChangeListener(this);

        inviteItems = new ArrayList<>(2);

        // The spinner stays visible until a handler message reaches hideLoading.
        setSupportProgressBarIndeterminateVisibility(true);
        ContactsManager.getInstance().startLoadContacts();
    }

    @Override
    protected final void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
        case 101:
            contactsUpdated = true;
            invalidateOptionsMenu();
            break;
        case 4660:
            // A relation change can alter canAutoReply results, so the whole list is reloaded and
            // filtered again.
            ContactsManager.getInstance().startLoadContacts();
            break;
        case 102:
        {
            // Built empty, so any keyword clears the invite rows. The header is hidden along with
            // them and restored when the keyword is empty.
            ArrayList<Invite> inviteSearchItems = new ArrayList<Invite>();
            if (!TextUtils.isEmpty(searchKeyword)) {
                if (inviteSearchItems.isEmpty()) {
                    contactAdapter.clearInviteList();
                } else {
                    contactAdapter.setInviteList(inviteSearchItems);
                }
                headerView.setVisibility(View.GONE);
            } else {
                contactAdapter.setInviteList(inviteItems);
                headerView.setVisibility(View.VISIBLE);
            }
            contactAdapter.notifyDataSetChanged();
            break;
        }
        default:
            break;
        }
        hideLoading();
    }

    @Override
    protected final void onItemClickNormal(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClickNormal(parent, view, position, id);

        // Only logs the share type of the tapped invite row, reading inviteItems at the raw list
        // position.
        if (contactAdapter.isInviteItemPosition(position)) {
            if (Invite.TYPE_SECOND == inviteItems.get(position).getType()) {
                AppLogger.info("qq");
            } else if (Invite.TYPE_THIRD == inviteItems.get(position).getType()) {
                AppLogger.info("wx");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.pageStart((Object) this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsTracker.pageEnd((Object) this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.invite_friends, menu);
        setupSearchView(menu, R.id.menu_search, null, null);
        if (contactsUpdated) {
            menu.findItem(R.id.menu_search).setEnabled(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onContactsLoaded(List<SimpleContact> contacts) {

        // Invite rows are restored on every load, whatever the current search.
        contactAdapter.setInviteList(inviteItems);

        List<SimpleContact> filterContacts = new ArrayList<SimpleContact>();

        // 过滤掉12599和10658112
        for (int i = 0; i < contacts.size(); i++) {
            // Besides dropping the two fixed numbers, this keeps only mobile numbers that can
            // auto-reply, the reverse of the canAutoReply test in filterChatContacts. For example,
            // 12599, a landline and one auto-reply mobile number yield just that mobile number.
            if (!"12599".equals(contacts.get(i).phoneNumber)
                    && !"10658112".equals(contacts.get(i).phoneNumber)
                    && PhoneNumbers.isMobileNumber(contacts.get(i).phoneNumber)
                    && relationChecker.canAutoReply(contacts.get(i).phoneNumber)) {
                filterContacts.add(contacts.get(i));
            }
        }
        postContacts(filterContacts);
    }

    /**
     * Contact changes are ignored here; reloads come only from message 4660.
     */
    @Override
    public final void onContactsChanged() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getContentResolver().unregisterContentObserver(contactObserver);
        ContactsManager.getInstance().removeContactChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.vgShareQq:
            // While the button is disabled, taps return early. A RefreshInviteContactsRunnable is
            // posted to the handler 500 ms after the first tap.
            if (!shareEnabled) {
                AppLogger.info("return");
                return;
            }
            shareEnabled = false;
            getHandler().postDelayed(new RefreshInviteContactsRunnable(this), 500L);
            // A missing QQ app only shows a toast; the share dialog still opens.
            if (!AppUtils.isQqInstalled(this)) {
                Toast.makeText(this, "您还没有安装QQ",
                        Toast.LENGTH_SHORT).show();
            }
            AnalyticsTracker.addFriend(1);
            BaseDialogFragment.DialogHelper.showShareDialog(this, SHARE_MEDIA.QQ);

            break;
        case R.id.vgShareWeiXin:
            // The WeChat button has neither the tap guard nor an install check.
            AnalyticsTracker.addFriend(2);
            BaseDialogFragment.DialogHelper.showShareDialog(this, SHARE_MEDIA.WEIXIN);
            break;

        default:
            break;
        }
    }
}
