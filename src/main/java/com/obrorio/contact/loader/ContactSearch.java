/*
 * Runs a single search of a contact snapshot against a query and reports results through a
 * Handler. run turns each SimpleContact into a SimpleContact2 carrying a strict number key and a
 * pinyin index, passes the list to SearchHelper.search, and drops results according to the filter
 * flags. It then maps the survivors back to the original contacts and sends them as messages 1 and
 * 2. An all-digit query with no match goes instead to message 3 carrying the typed number,
 * possibly preceded by message 55. setStopSearch can be called from another thread to abandon the
 * search; the filter setters only matter if called before run.
 */
package com.obrorio.contact.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.b_2;
import android.text.TextUtils;

import com.jaldedor.log.AppLogger;
import com.obrorio.VvmManager;
import com.obrorio.contact2.BlacklistManager;
import com.obrorio.contact2.ContactRelation;
import com.obrorio.contact2.NumberKeyStrict;
import com.obrorio.contact2.PinyinIndex;
import com.obrorio.contact2.SearchHelper;
import com.obrorio.contact2.SimpleContact2;
import com.obrorio.contact2.SimpleContactList;
import com.obrorio.data.message.SimpleContact;
import com.obrorio.data.provider.RelationStore;
import com.obrorio.smack.HandShakeIQ;
import com.obrorio.smack.HandShakeRequest;
import com.obrorio.ui.contacts.ContactRelationManager;
import com.obrorio.util.PhoneNumbers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ContactSearch implements Runnable {
    private final Handler handler;
    private boolean allowPartial;
    private boolean filterNonContacts;
    private boolean skipNoRelation;
    private boolean requireContactMatch;
    private List<SimpleContact> contacts;
    private String query;
    private Context context;
    /**
     * Volatile so that a stop requested from another thread is seen by the conversion loop and by
     * the check before any message is sent.
     */
    private volatile boolean stopSearch = false;
    private RelationStore provider;
    private ContactRelationManager relationChecker;

    public ContactSearch(Context context, Handler handler, String query, List<SimpleContact> contacts) {
        this.context = context;
        this.query = query;
        this.handler = handler;
        provider = new RelationStore(context);
        relationChecker = new ContactRelationManager(context);
        // The search works on its own list, so the caller may change its list after construction
        // without affecting this run.
        this.contacts = new ArrayList();
        this.contacts.addAll(contacts);
    }

    @Override
    public final void run() {
        // A null or empty query ends run immediately and sends no message at all.
        if (!TextUtils.isEmpty(query)) {
            SimpleContactList search = new SimpleContactList();
            String query = this.query;
            List<SimpleContact> contacts = this.contacts;
            SimpleContactList simpleContactList;
            if (!contacts.isEmpty()) {
                simpleContactList = new SimpleContactList();
                for (SimpleContact contact : contacts) {
                    SimpleContact2 contact2 = new SimpleContact2();
                    contact2.setId(contact.id);
                    contact2.setContactId(contact.contactId);
                    contact2.setName(contact.name);
                    contact2.setPhoneNumber(contact.phoneNumber);
                    NumberKeyStrict numberKey = new NumberKeyStrict();
                    numberKey.number = contact.phoneNumber;
                    contact2.addSegment(numberKey);
                    contact2.pinyinFirst = contact.pinyinFirst;
                    contact2.setPinyinIndex(PinyinIndex.buildIndex(b_2.p(contact2.name2)));
                    simpleContactList.add(contact2);
                    // The stop flag is checked after each contact is added. On a stop, the list is
                    // emptied and SearchHelper's flag is reset, yet stopSearch itself stays true.
                    // The search below then runs on an empty list, and the check that follows
                    // sends nothing.
                    if (stopSearch) {
                        AppLogger.verbose("isStopSearch() break " + stopSearch);
                        simpleContactList.clear();
                        SearchHelper.setStopSearch(false);
                        break;
                    }
                }
            } else {
                simpleContactList = new SimpleContactList();
            }
            List<SimpleContact> searchList;
            search.addAll(SearchHelper.search(query, simpleContactList));
            // A stop requested at any point up to here suppresses every message from this run.
            if (!stopSearch) {
                filterResults(search);
                searchList = new ArrayList();
                SimpleContact cv = null;
                int index = 0;
                // Match each result to the loaded contacts, scanning forward only
                for (SimpleContact2 item : search) {
                    cv = null;
                    // index is never reset between results, so each result only searches contacts
                    // after the previous match. Example: contacts [A, B, C] and results [C, A]: C
                    // is found at index 2, leaving index 3. A's scan then finds nothing and falls
                    // back to ContactsManager.getContact by number.
                    while (index < contacts.size()) {
                        int i = index + 1;
                        SimpleContact simpleContact = contacts.get(index);
                        index = i;
                        if (simpleContact.contactId == item.contactId2 && simpleContact.phoneNumber.equals(item.phoneNumber2)) {
                            cv = simpleContact;
                            break;
                        }
                    }
                    if (cv == null) {
                        cv = ContactsManager.getInstance().getContact(item.phoneNumber2);
                    }
                    searchList.add(cv);
                }
                Message msg;
                AppLogger.info("searchList.size() " + searchList.size() + " searchList " + searchList);
                // The typed-number fallback needs an all-digit query of at most 15 characters with
                // no surviving result. A 20-digit or alphabetic query with no match reaches
                // message 1 with an empty list instead.
                if (TextUtils.isDigitsOnly(this.query) && searchList.size() == 0 && this.query.length() <= 15) {
                    // Nothing matched: offer the typed number itself
                    boolean isContactOrBot = skipNoRelation && (query.length() == 11 || "12599".equals(query));
                    if (!skipNoRelation || isContactOrBot) {
                        cv = new SimpleContact();
                        cv.pinyinFirst = "";
                        cv.contactId = -1L;
                        cv.name = query;
                        cv.phoneNumber = query;
                        AppLogger.info("cv.phoneNumber " + cv.phoneNumber);
                        if ("12599".equals(query)) {
                            cv.name = "语音信箱小秘书";
                            cv.area = "本地";
                        }
                        searchList.add(cv);
                    }
                    // Only for an 11-digit query that passes b_2.x and PhoneNumbers.isChinaMobile,
                    // with skipNoRelation set. When relationChecker has no cached relation, a
                    // handshake is requested over the VvmManager connection. Its contacts are
                    // saved only if it reports ready, and any exception saves a record built from
                    // the number alone. Message 55 with provider.findRecord(query) is then sent in
                    // every case, ahead of message 3.
                    if (skipNoRelation && query.length() == 11 && b_2.x(query) && PhoneNumbers.isChinaMobile(query)) {
                        isContactOrBot = relationChecker.isCached(query);
                        AppLogger.info("hasRelation " + isContactOrBot);
                        if (!isContactOrBot) {
                            try {
                                VvmManager.getInstance();
                                HandShakeRequest handShakeRequest = new HandShakeRequest(VvmManager.getConnectionManager().getConnection(), query, RelationStore.createInviteTimeSource(context));
                                HandShakeIQ handShake = handShakeRequest.fetchHandShake();
                                if (handShake.isReady()) {
                                    provider.saveInviteRecords(handShake.getContacts().values());
                                }
                            } catch (Exception communicationException) {
                                communicationException.printStackTrace();
                                provider.saveInviteRecord(ContactRelation.fromNumber(query));
                            }
                        }
                        handler.sendMessage(handler.obtainMessage(55, provider.findRecord(query)));
                    }
                    msg = handler.obtainMessage(3, searchList);
                    handler.sendMessage(msg);
                    // Returning here means messages 1 and 2 are never sent for the fallback path.
                    return;
                }
                AppLogger.info("searchList.size() " + searchList.size() + " results.size() " + search.size());
                // Message 1 is sent even when searchList is empty. It holds one entry per
                // surviving result, in result order. Message 2 carries the raw SimpleContact2
                // results and is sent only when there are any.
                msg = handler.obtainMessage(1, searchList);
                handler.sendMessage(msg);
                if (!search.isEmpty()) {
                    msg = handler.obtainMessage(2, search);
                    handler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Forwards the flag to SearchHelper too, so its own search can stop; passing false clears
     * both.
     */
    public final void setStopSearch(boolean isStop) {
        stopSearch = isStop;
        SearchHelper.setStopSearch(stopSearch);
    }

    /**
     * Checks run in order and the first that matches removes the result through the iterator,
     * which is required to delete while iterating. Any result whose number fails
     * PhoneNumbers.isChinaMobile is dropped when filterNonContacts or requireContactMatch is set.
     * With skipNoRelation, numbers for which canAutoReply is true are dropped as well. The
     * blacklist is loaded before filtering begins.
     */
    private void filterResults(SimpleContactList results) {
        BlacklistManager.getInstance().loadBlacklist();
        Iterator<SimpleContact2> iterator = results.iterator();
        while (iterator.hasNext()) {
            SimpleContact2 result = iterator.next();
            if (filterNonContacts && !PhoneNumbers.isChinaMobile(result.phoneNumber2)) {
                iterator.remove();
                continue;
            }
            if (skipNoRelation) {
                if (relationChecker.canAutoReply(result.phoneNumber2)) {
                    iterator.remove();
                    continue;
                }
                if (TextUtils.isEmpty(query) && !PhoneNumbers.isChinaMobile(result.phoneNumber2)) {
                    iterator.remove();
                    continue;
                }
            }
            if (requireContactMatch && !PhoneNumbers.isChinaMobile(result.phoneNumber2)) {
                iterator.remove();
            }
        }
    }

    public final void setAllowPartial(boolean allowPartial) {
        this.allowPartial = allowPartial;
    }

    public final void setFilterNonContacts(boolean filterNonContacts) {
        this.filterNonContacts = filterNonContacts;
    }

    /**
     * This flag affects both filterResults and the all-digit fallback in run, including the
     * handshake request.
     */
    public final void setSkipNoRelation(boolean skipNoRelation) {
        this.skipNoRelation = skipNoRelation;
    }

    public final void setRequireContactMatch(boolean requireContactMatch) {
        this.requireContactMatch = requireContactMatch;
    }
}
