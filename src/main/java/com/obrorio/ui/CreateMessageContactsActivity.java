/*
 * Lets the user pick a recipient for a new message, showing a fixed 12599 row, an invite row and a
 * letter-indexed contact list. Contacts are loaded through ContactsManager, and its callbacks and
 * the relation content observer post messages to this activity's handler. onMessage then rebuilds
 * the adapter, reloads the list, or shows a single search hit. Loading starts only once the
 * per-account flag "matching_address_to_send" is set, either already stored or by the match
 * button. Any shared or forwarded text is passed into every chat opened from here.
 */
package com.obrorio.ui;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.jaldedor.log.AppLogger;
import com.jaldedor.vvm.connection.IConnection;
import com.obrorio.VvmManager;
import com.obrorio.R;
import com.obrorio.account.UserInfoManager;
import com.obrorio.contextual.ContactUploader;
import com.obrorio.contact.loader.ContactsManager;
import com.obrorio.contact2.ContactRelation;
import com.obrorio.contact2.SearchHelper;
import com.obrorio.contact2.SimpleContactList;
import com.obrorio.data.message.SimpleContact;
import com.obrorio.data.model.Invite;
import com.obrorio.data.provider.ContactRelationContract;
import com.obrorio.data.provider.RelationStore;
import com.obrorio.smack.HandShakeIQ;
import com.obrorio.smack.HandShakeRequest;
import com.obrorio.task.ThreadPools;
import com.obrorio.ui.adapter.ContactListAdapter;
import com.obrorio.ui.contacts.ContactRelationManager;
import com.obrorio.ui.message.ChatActivity;
import com.obrorio.util.AnalyticsTracker;
import com.obrorio.util.AppHelper;
import com.obrorio.util.PhoneNumbers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CreateMessageContactsActivity extends ContactListActivity implements View.OnClickListener,
        ContactsManager.ContactChangeListener {

    /**
     * Panel holding the match button. onCreate shows it only while the account has not agreed to
     * matching, and it is hidden once the button starts loading.
     */
    private View matchContactsLayout;
    private Button matchContactsButton;
    private ContentObserver contactObserver;
    /**
     * Same object as getSortAdapter(), cast once so the invite-row and fixed-row helpers can be
     * called on it.
     */
    ContactListAdapter contactAdapter;
    /**
     * Single fixed invite entry, shown whenever the search keyword is empty.
     */
    ArrayList<Invite> inviteItems;
    /**
     * Set by message 101, so the next call to onCreateOptionsMenu enables the search item.
     */
    private boolean contactsUpdated;
    /**
     * Holds the contact returned for 12599. It is listed above the sorted rows and is opened
     * directly when clicked.
     */
    ArrayList<SimpleContact> contacts2;
    /**
     * Answers hasRelation and canAutoReply for each phone number. Contacts for which canAutoReply
     * is true must be invited rather than messaged.
     */
    ContactRelationManager relationChecker;
    /**
     * Text from a send or forward intent. It stays null otherwise and is passed unchanged to
     * ChatActivity.start.
     */
    private String forwardText;

    // Keeps only China Mobile contacts for which canAutoReply is false.
    static List<SimpleContact> filterChatContacts(CreateMessageContactsActivity activity, List<SimpleContact> list) {
        // Reads the input in order and leaves it unchanged. For example, three contacts where only
        // the second is China Mobile and cannot auto-reply give a one-element result.
        List<SimpleContact> result = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (PhoneNumbers.isChinaMobile(list.get(i).phoneNumber)
                    && !activity.relationChecker.canAutoReply(list.get(i).phoneNumber)) {
                result.add(list.get(i));
            }
        }
        return result;
    }

    // Resolves the search keyword to a contact, fetching its relation first when none is known yet.
    static void searchContact(CreateMessageContactsActivity activity) {
        // Stays null when the keyword matches neither branch, so nothing is posted.
        SimpleContact contact = null;
        // 12599 is looked up directly, skipping the length, format and relation steps that other
        // keywords go through.
        if ("12599".equals(activity.searchKeyword)) {
            contact = ContactsManager.getInstance().getContact("12599");
        } else if (!TextUtils.isEmpty(activity.searchKeyword) && activity.searchKeyword.length() == 11
                && android.support.v4.app.b_2.x(activity.searchKeyword)) {
            // The relation lookup runs only for China Mobile numbers. Other 11-digit numbers go
            // straight to the canAutoReply check below.
            if (PhoneNumbers.isChinaMobile(activity.searchKeyword)) {
                boolean hasRelation = activity.relationChecker.hasRelation(activity.searchKeyword);
                AppLogger.info("hasRelation " + hasRelation);
                if (!hasRelation) {
                    // When no relation is known, a handshake is fetched over the current
                    // connection and its contacts are saved as invite records. This lets the
                    // canAutoReply check below see the fresh data.
                    RelationStore relationStore = new RelationStore(activity);
                    try {
                        VvmManager.getInstance();
                        IConnection connection = VvmManager.getConnectionManager().getConnection();
                        String number = activity.searchKeyword;
                        HandShakeRequest request = new HandShakeRequest(connection, number, RelationStore.createInviteTimeSource(activity));
                        HandShakeIQ iq = request.fetchHandShake();
                        if (iq.isReady()) {
                            relationStore.saveInviteRecords(iq.getContacts().values());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        relationStore.saveInviteRecord(ContactRelation.fromNumber(activity.searchKeyword));
                    }
                }
            }
            // Tests the keyword, not the handshake result, so a number that can auto-reply yields
            // no contact.
            if (!activity.relationChecker.canAutoReply(activity.searchKeyword)) {
                contact = ContactsManager.getInstance().getContact(activity.searchKeyword);
            }
        }
        AppLogger.info("contact " + contact);
        if (contact != null) {
            // Posts message 1001 carrying the contact, which onMessage shows as the only search
            // result.
            activity.handler.sendMessage(activity.handler.obtainMessage(1001, contact));
        }
    }

    /**
     * Removes every 12599 entry in place through the iterator. Removing from the list inside a
     * for-each loop would raise a concurrent-modification error instead.
     */
    static void removeServiceNumber(CreateMessageContactsActivity activity, List<SimpleContact> list) {
        Iterator<SimpleContact> iterator = list.iterator();
        while (iterator.hasNext()) {
            if ("12599".equals(iterator.next().phoneNumber)) {
                iterator.remove();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_message_contacts);
        setTitle(R.string.title_create_massage);

        // relationChecker must exist before any message or callback uses it. The adapter must be
        // installed before the letter index and empty views are attached.
        relationChecker = new ContactRelationManager(this);
        setDataLoaded(true);
        initListViewWithAdapter(R.id.lvContacts, new ContactListAdapter(R.layout.item_contact_sort));
        getListView().setOnItemLongClickListener(null);
        contactAdapter = (ContactListAdapter)getSortAdapter();

        initLetterIndex(R.id.letterGroupIndex, R.id.tvTopGroup, R.id.tvOverlayGroupTip);
        letterIndexView.setStar(true);

        initEmptyViews(R.id.tvEmpty, R.id.tvSearchEmpty);

        matchContactsLayout = findViewById(R.id.vgMatchContacts);
        matchContactsButton = (Button)findViewById(R.id.btMatchContacts);
        matchContactsButton.setOnClickListener(this);

        // notifyForDescendants is true, so changes anywhere under the relation URI reach the
        // handler. The observer is unregistered in onDestroy.
        contactObserver = new CreateMessageContactsObserver(this, getHandler());
        getContentResolver().registerContentObserver(ContactRelationContract.RelationTable.RELATION_URI, true,
                contactObserver);
        ContactsManager.getInstance().addContactChangeListener(this);
        inviteItems = new ArrayList<>(1);

        // Invite id 0 with the add-friends icon; clicking this row opens InviteFriendsActivity.
        inviteItems.add(new Invite(0, R.drawable.ic_add_friends, getString(R.string.content_invite_friends)));
        SimpleContact contact = ContactsManager.getInstance().getContact("12599");
        contacts2 = new ArrayList<>(1);
        contacts2.add(contact);

        // Without a stored password the user is sent to StartActivity and this screen closes. The
        // observer and listener were already registered above, so onDestroy still removes them
        // after finish.
        String pwd = UserInfoManager.getInstance().getPwd();
        if (TextUtils.isEmpty(pwd)) {
            startActivity(new Intent(this, StartActivity.class));
            AppLogger.warn("TextUtils.isEmpty(AccountManager.get().getPwd())");
            finish();
            Toast.makeText(this, "请您先登陆", Toast.LENGTH_SHORT).show();
            return;
        }

        if (AppHelper.getBooleanForAccount("matching_address_to_send", false)) {
            startContactLoad();
        } else {
            matchContactsLayout.setVisibility(View.VISIBLE);
        }
        String action = getIntent().getAction();
        // Text is taken from plain send intents and from the app's own forward action. Any other
        // action leaves forwardText null.
        if (Intent.ACTION_SEND.equals(action)
                || "vvm.intent.action.FORWARD".equals(action)) {
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(Intent.EXTRA_TEXT)) {
                forwardText = getIntent().getExtras().getString(Intent.EXTRA_TEXT);
                AppLogger.info("forwardContent " + forwardText);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btMatchContacts:
            // Without a network connection nothing is stored, so the panel stays visible for a
            // retry.
            if (!AppHelper.isNetworkConnected(this)) {
                showToast(R.string.toast_network_disconnect);
                return;
            }

            // The flag is stored before loading, so later relation updates (message 4660) also
            // trigger reloads. Contacts are then uploaded.
            AppHelper.putBooleanForAccount("matching_address_to_send", true);
            startContactLoad();
            matchContactsLayout.setVisibility(View.GONE);
            ContactUploader.getInstance(this).startUpload();

            break;
        default:
            break;
        }
    }

    @Override
    protected final void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
        case 101:
            AppLogger.info("UPDATE_CONTACTS");
            // Only records that contacts were updated and rebuilds the menu; onCreateOptionsMenu
            // then enables search.
            contactsUpdated = true;
            AppHelper.getBooleanForAccount("matching_address_to_send", false);
            invalidateOptionsMenu();
            break;
        case 4660:
            AppLogger.info("RELATION_LOADED");
            // Outside search mode the whole list is reloaded. In search mode, an 11-digit keyword
            // that cannot auto-reply is resolved again and posted as 1001, so relation changes
            // refresh the visible hit.
            if (AppHelper.getBooleanForAccount("matching_address_to_send", false)) {
                if (!getSortAdapter().isSearchMode()) {
                    startContactLoad();
                    break;
                }
                if (!TextUtils.isEmpty(searchKeyword)
                        && searchKeyword.length() == 11
                        && !relationChecker.canAutoReply(searchKeyword)) {

                    SimpleContact contact = ContactsManager.getInstance().getContact(searchKeyword);
                    if (contact != null) {
                        handler.sendMessage(handler.obtainMessage(1001, contact));
                    }
                }
            }
            break;
        case 102:
        {
            // Matches the keyword against the fixed contact. With a keyword and no match the fixed
            // row is cleared; otherwise the fixed contact is shown, with the match result
            // labelling its number.
            SimpleContactList osl = new SimpleContactList();
            osl.addAll(SearchHelper.search(searchKeyword,
                    AppHelper.toConversationList(this, contacts2)));
            contactAdapter.setNumberLabelProvider(osl);
            if (!TextUtils.isEmpty(searchKeyword) && osl.isEmpty()) {
                contactAdapter.clearContactList();
            } else {
                contactAdapter.setContactList(contacts2);
            }
            // This list is built empty, so any keyword clears the invite rows, and an empty
            // keyword restores the fixed invite entry.
            ArrayList<Invite> inviteSearchItems = new ArrayList<Invite>();
            if (!TextUtils.isEmpty(searchKeyword)) {
                if (inviteSearchItems.isEmpty()) {
                    contactAdapter.clearInviteList();
                } else {
                    contactAdapter.setInviteList(inviteSearchItems);
                }
            } else {
                contactAdapter.setInviteList(inviteItems);
            }
            AppLogger.info("inviteAdapter.getCount() " + contactAdapter.getCount());
            if (contactAdapter.getCount() > 0) {
                updateEmptyState(false);
            }
            contactAdapter.notifyDataSetChanged();
            scrollToTop();
            // If the sorted list, the fixed-row match or the invite search list has rows, the
            // empty view is hidden. Otherwise the contact list is rebuilt on a pool thread.
            if (getSortAdapter().getContacts() != null && !getSortAdapter().getContacts().isEmpty()
                    || !osl.isEmpty() || !inviteSearchItems.isEmpty()) {
                updateEmptyState(false);
                break;
            }
            ThreadPools.execute(new RefreshContactsRunnable(this));
            break;
        }
        case 1001:
            AppLogger.info("CREATE_SEARCH_CONTACT ");
            // A null object leaves the current list untouched.
            if (msg.obj != null) {
                List<SimpleContact> inviteReplays = new ArrayList<SimpleContact>();
                inviteReplays.add((SimpleContact)msg.obj);
                SimpleContactList osl = new SimpleContactList();
                osl.addAll(SearchHelper.search(searchKeyword,
                        AppHelper.toConversationList(this, inviteReplays)));

                // Puts the sorted adapter into search mode with a one-contact list and its match
                // result. The empty view then reflects whether the keyword matched that contact.
                getSortAdapter().setSearchMode(true);
                getSortAdapter().setSearchKeyword(searchKeyword);
                getSortAdapter().setSearchResult(osl);
                getSortAdapter().setContacts(inviteReplays);

                updateEmptyState(osl.isEmpty());
                break;
            }
            break;
        default:
            break;
        }
        // Runs after every message, including unknown ones.
        hideLoading();
    }

    @Override
    protected final void onItemClickNormal(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClickNormal(parent, view, position, id);

        // There are three row kinds: the invite row opens invitations, the fixed row opens a chat,
        // and any other row is a sorted contact that is checked before chatting.
        if (contactAdapter.isInviteItemPosition(position)) {
            startActivity(new Intent(this, InviteFriendsActivity.class));
        } else if (contactAdapter.isContactItemPosition(position)) {
            ChatActivity.start(this, contacts2.get(contactAdapter.getContactIndex(position)).phoneNumber, forwardText);
        } else {
            SimpleContact contact = (SimpleContact)getSortAdapter().getItem(contactAdapter.getInviteIndex(position));
            // Only China Mobile numbers and 12599 can be messaged. A contact that can auto-reply
            // must be invited first; only otherwise is it cached and a chat opened with the
            // forwarded text.
            if (!PhoneNumbers.isChinaMobile(contact.phoneNumber)
                    && !"12599".equals(contact.phoneNumber)) {
                Toast.makeText(this, R.string.toast_not_support_sent_message_to_not_cmcc,
                        Toast.LENGTH_SHORT).show();
            } else {
                if (relationChecker.canAutoReply(contact.phoneNumber)) {
                    Toast.makeText(this, R.string.toast_need_invite, Toast.LENGTH_SHORT).show();
                } else {
                    ContactsManager.getInstance().cacheContact(contact);
                    ChatActivity.start(this, contact.phoneNumber, forwardText);
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Keeps the sticky section title matched to the first visible row, and pushes it up as the
        // next section's first row reaches it.
        if (!dataLoaded || groupTopView == null) {
            return;
        }

        int section = getSortAdapter().getSectionForPosition(firstVisibleItem);
        int nextSection = section + 1;
        int nextSecPosition = getSortAdapter().getPositionForSection(nextSection);

        // When the first visible row changes, the title is returned to its rest position and
        // relabelled.
        if (lastFirstVisibleItem != firstVisibleItem) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)groupTopView.getLayoutParams();
            params.topMargin = 0;
            groupTopView.setLayoutParams(params);
            groupTopView.setText(getSortAdapter().getSectionTitle(section));
        }

        if (nextSecPosition == firstVisibleItem + 1) {
            View childView = view.getChildAt(0);
            if (childView != null) {
                int titleHeight = groupTopView.getHeight();
                int bottom = childView.getBottom();
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)groupTopView.getLayoutParams();
                // Example: a title height of 40 and a first-child bottom of 25 give topMargin -15,
                // sliding the title up by 15 pixels. Once bottom reaches 40, the margin goes back
                // to 0.
                if (bottom < titleHeight) {
                    float pushedDistance = bottom - titleHeight;
                    params.topMargin = (int)pushedDistance;
                    groupTopView.setLayoutParams(params);
                } else if (params.topMargin != 0) {
                    params.topMargin = 0;
                    groupTopView.setLayoutParams(params);
                }
            }
        }
        lastFirstVisibleItem = firstVisibleItem;
    }

    private void startContactLoad() {
        // Shows the toolbar spinner, which hideLoading in onMessage clears.
        setSupportProgressBarIndeterminateVisibility(true);
        ContactsManager.getInstance().startLoadContacts();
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
        getMenuInflater().inflate(R.menu.create_message_contact, menu);
        optionsMenu = menu;
        setupSearchView(menu, R.id.menu_search, null, new MenuExpandCollapseListener(this));
        // The search item is enabled only after message 101 has arrived and the menu has been
        // rebuilt.
        if (contactsUpdated) {
            menu.findItem(R.id.menu_search).setEnabled(true);
            AppHelper.getBooleanForAccount("matching_address_to_send", false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getContentResolver().unregisterContentObserver(contactObserver);
        ContactsManager.getInstance().removeContactChangeListener(this);
    }

    @Override
    public final void onContactsLoaded(List<SimpleContact> contacts) {
        AppLogger.info("OnContactsLoad contacts.size() " + contacts.size());
        // Filtering and binding of the loaded list run on a pool thread rather than inside this
        // callback.
        ThreadPools.execute(new LoadContactsRunnable(this, contacts));
    }

    @Override
    public final void onContactsChanged() {
        // Any contact change starts a full reload, whose result arrives again through
        // onContactsLoaded.
        ContactsManager.getInstance().startLoadContacts();
    }

}
