/*
 * Serves number-to-contact lookups for the process from a 50-entry LRU cache, and falls back to
 * ContactLoader for numbers the cache misses. The synchronous getters run on the calling thread
 * and may block on provider queries and the SIM wait. The async variants and full loads go through
 * one single-thread executor, so queued loads run one at a time in submission order. A
 * ContentObserver on the contacts URI is built with the Handler, and scheduleReload debounces
 * reloads on that Handler by 800 ms. In getContacts a number with no stored contact still gets a
 * placeholder contact, and every loaded or synthesized contact is cached by its phone number.
 */
package com.obrorio.contact.loader;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.jaldedor.log.AppLogger;
import com.obrorio.contact.AreaLookup;
import com.obrorio.data.message.SimpleContact;

import android.support.v4.app.b_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// 联系人操作管理类，需要注意主线程和工作线程使用上的问题
public final class ContactsManager {

	private static ContactsManager instance;
	/**
	 * Creates the instance only once; later calls are ignored, along with their Context.
	 */
	public static void init(Context context) {
		if (instance == null) {
			instance = new ContactsManager(context);
		}
	}

	/**
	 * Throws IllegalArgumentException until init has run, so init must be called first.
	 */
	public static ContactsManager getInstance() {
		if (instance == null) {
			throw new IllegalArgumentException("ContactsManager is not init!");
		}

		return instance;
	}

	public interface ContactLoadedCallback {
		void onContactLoaded(SimpleContact contact);
	}
	
	public interface ContactsLoadedCallback {
		void onContactsLoaded(List<SimpleContact> contacts);
	}

	private final Context context;

	ContactSetup contactDataSource;
	ContactLoader contactLoader;
	ExecutorService executor;
	List<String> phoneNumberCache;
	/**
	 * Keyed by phone number; holds at most 50 contacts and evicts the least recently used. Every
	 * access synchronizes on the cache itself.
	 */
	android.support.v4.util.LruCache<String, SimpleContact> contactCache;

	/**
	 * Declared above contactObserver, whose initializer passes it in; field initializers run in
	 * textual order before the constructor body, so the observer receives a non-null handler.
	 */
	final Handler handler = new LoadHandler(this);

	private ContactsManager(Context context) {
		this.context = context;

		// 创建默认的联系人加载管理类
		contactLoader = new ContactLoader(context);
		contactDataSource = new ContactSetup(context, handler);

		executor = Executors.newSingleThreadExecutor();
		contactCache = new android.support.v4.util.LruCache<String, SimpleContact>(50);
		phoneNumberCache = new ArrayList<String>();
		listeners = Collections.synchronizedList(new ArrayList<ContactChangeListener>());

		// Registered with descendants, so changes under any contact URI below this one are
		// reported as well.
		this.context.getContentResolver().registerContentObserver(
				ContactsContract.Contacts.CONTENT_URI, true, contactObserver);

		contactDataSource.ensureAreaDb();
		// Queues the initial number load on the executor, so the constructor returns without
		// waiting for it.
		loadAllContacts();
	}

	// ContactManager需要及时响应联系人的变更
	private ContentObserver contactObserver = new ContactObserver(this, handler);
	Runnable reloadRunnable;
	boolean loadingContacts;
	boolean reloadPending;
	// Set while the area database is being (re)loaded; message 103 clears it.
	boolean areaLoading;

	List<ContactChangeListener> listeners;

	// 取消尚未执行的重新加载，800毫秒后重新加载
	void scheduleReload(boolean changed) {
		// Cancels the pending reload before posting a new one, so a burst of changes within 800 ms
		// causes one reload, carrying the last changed flag.
		handler.removeCallbacks(reloadRunnable);
		reloadRunnable = new ReloadTask(this, changed);
		handler.postDelayed(reloadRunnable, 800L);
	}

	// 清空联系人缓存和号码缓存
	void clearCache() {
		synchronized (contactCache) {
			contactCache.evictAll();
		}
		phoneNumberCache.clear();
	}

	public final void addContactChangeListener(ContactChangeListener listener) {
		if (listener != null) {
			synchronized (listeners) {
				// Checked under the list's lock so that contains and add act as one step; each
				// listener is registered at most once.
				if (!listeners.contains(listener)) {
					listeners.add(listener);
				}
			}

			AppLogger.info("onContactChangeListeners.size() " + listeners.size());
		}
	}

	public final void removeContactChangeListener(ContactChangeListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}

		AppLogger.info("onContactsChangedListeners.size() " + listeners.size());
	}

	final void loadAllContacts() {
		executor.execute(new InitContactNumbersTask(ContactsManager.this));
	}

	/**
	 * Returns a snapshot, so callers can iterate over it without holding the lock.
	 */
	public final List<String> getCachedPhoneNumbers() {
		synchronized (phoneNumberCache) {
			return new ArrayList<String>(phoneNumberCache);
		}
	}

	public final void startLoadContacts() {
		AppLogger.info("startLoadContacts -------------------------------------------");
		// loadingContacts is set before queueing, so any call while it is true only marks
		// reloadPending.
		if (loadingContacts) {
			reloadPending = true;
			AppLogger.info("isLoadingContacts return");
			return;
		}
		loadingContacts = true;
		executor.execute(new SortContactsTask(ContactsManager.this));
	}

	public final List<SimpleContact> getAllContacts() {
		// Runs on the caller's thread and blocks for the provider query plus up to ten seconds of
		// SIM loading.
		return contactLoader.getAllContacts();
	}

	public final void getContactAsync(String phoneNumber, ContactLoadedCallback callback) {
		if (TextUtils.isEmpty(phoneNumber)) {
			// With an empty number only b_2.s is called, and the callback is never invoked.
			b_2.s("TextUtils.isEmpty(number)");
		} else {
			List<String> numbers = new ArrayList<String>(1);
			numbers.add(phoneNumber);
			getContactsAsync(numbers, new ContactCallbackAdapter(this, callback, phoneNumber));
		}
	}

	/**
	 * If every distinct number resolves from the cache or a placeholder, the callback runs at once
	 * on the caller's thread. Otherwise the remaining numbers go to the executor together with the
	 * contacts already found.
	 */
	public final void getContactsAsync(final List<String> numbers, final ContactsLoadedCallback callback) {
		if (numbers == null || numbers.isEmpty()) {
			b_2.s("numbers == null || numbers.isEmpty()");
			return;
		}

		// 去重复，排空
		List<String> numberList = uniqueNumbers(numbers);

		// 现在包含唯一联系人
		List<SimpleContact> contactList = resolveContacts(numberList);

		// resolveContacts returns at most one contact per number, so equal sizes mean none is
		// missing; e.g. ["123", "123", ""] becomes ["123"], and a cache hit then gives sizes 1 and
		// 1.
		if (numberList.size() == contactList.size()) {
			removeDuplicateContacts(contactList);

			callback.onContactsLoaded(contactList);
		} else {
			List<String> existNumbers = new ArrayList<String>();
			for (SimpleContact c : contactList) {
				existNumbers.add(c.phoneNumber);
			}
			numberList.removeAll(existNumbers);
			executor.execute(new LoadExtraContactsTask(this, numberList, contactList, callback));
		}
	}

	/**
	 * Never returns null: an empty number, no result, or a first result for a different number all
	 * give an empty SimpleContact.
	 */
	public final SimpleContact getContact(String number) {
		SimpleContact contact = new SimpleContact();
		if (TextUtils.isEmpty(number)) {
			b_2.s("TextUtils.isEmpty(number)");
		} else {
			List<String> numbers = new ArrayList<String>(1);
			numbers.add(number);

			List<SimpleContact> list = getContacts(numbers);
			if (!list.isEmpty()) {
				contact = list.get(0);
				if (!number.equals(contact.phoneNumber)) {
					b_2.t("!!!number.equals(simpleContact.phoneNumber)");
					contact = new SimpleContact();
				}
			}
		}

		return contact;
	}

	/**
	 * Synchronous: checks the cache first, then asks the loader for the misses, which may block on
	 * the providers and the SIM wait.
	 */
	public final List<SimpleContact> getContacts(List<String> numbers) {
		
		List<SimpleContact> contactList = new ArrayList<SimpleContact>();
		if (numbers == null || numbers.isEmpty()) {
			b_2.s("numbers == null || numbers.isEmpty()");
			return contactList;
		}

		// 去重复，排空
		List<String> numberList = uniqueNumbers(numbers);

		// 首先加载缓存， 现在包含唯一联系人
		contactList.addAll(resolveContacts(numberList));

		AppLogger.info("相等表示缓存里加载完成 numberList.size() " + numberList.size() + " == contactList.size() " + contactList.size());

		// 缓存里没有全部加载完成， 去数据库里加载不存在的部分
		if (numberList.size() != contactList.size()) {
			List<String> existNumbers = new ArrayList<String>();
			for (SimpleContact c : contactList) {
				existNumbers.add(c.phoneNumber);
			}
			numberList.removeAll(existNumbers);
			
			contactList.addAll(loadContactsForNumbers(numberList));
		}

		// 去重复
		removeDuplicateContacts(contactList);

		return contactList;
	}

	/**
	 * Drops null and blank entries and repeats, keeping first-seen order; the input list is not
	 * changed.
	 */
	private static List<String> uniqueNumbers(List<String> numbers) {
		AppLogger.info("numbers.size() " + numbers.size());

		List<String> numberList = new ArrayList<String>();
		for (String s : numbers) {
			if (s == null || s.trim().length() == 0) {
				continue;
			}
			if (!numberList.contains(s)) {
				numberList.add(s);
			}
		}

		return numberList;
	}

	/**
	 * Keeps the first contact for each phone number and removes later ones in place.
	 */
	static void removeDuplicateContacts(List<SimpleContact> contactList) {
		List<String> existList = new ArrayList<String>(contactList.size());
		Iterator<SimpleContact> iterator = contactList.iterator();
		while (iterator.hasNext()) {
			SimpleContact c = iterator.next();
			if (existList.contains(c.phoneNumber)) {
				iterator.remove();
				AppLogger.info("remove contact " + c);
			} else {
				existList.add(c.phoneNumber);
			}
		}

		AppLogger.info("after contactList.size() " + contactList.size());
	}

	/**
	 * A cache miss for a digits-only number is left out for the caller to load. A miss for any
	 * other number, e.g. "+123", gets a placeholder that is cached at once. The placeholder is
	 * named with the number when b_2.w of it is all digits, and with a fixed label otherwise.
	 */
	private List<SimpleContact> resolveContacts(List<String> numbers) {
		List<SimpleContact> list = new ArrayList<SimpleContact>();
		for (String number : numbers) {
			SimpleContact c = getCachedContact(number);
			if (c != null) {
				list.add(c);
			} else if (number != null
					&& !TextUtils.isDigitsOnly(number)) {
				c = new SimpleContact();
				c.phoneNumber = number;
				String pureNumber = b_2.w(number);
				if (TextUtils.isDigitsOnly(pureNumber)) {
					c.name = number;
				} else {
					c.name = "陌生人";
				}
				c.pinyinFirst = number;
				c.area = AreaLookup.unknownArea;

				list.add(c);
				cacheContact(c);
			}
		}

		return list;
	}

	/**
	 * Removes the numbers the loader matched from the given list, then builds placeholders for the
	 * rest, so each requested number gets at least one contact. All results are cached.
	 */
	final List<SimpleContact> loadContactsForNumbers(List<String> numbers) {
		List<SimpleContact> contactList = new ArrayList<SimpleContact>();

		// 重要，新建列表加载
		List<SimpleContact> loadContacts = contactLoader.loadContacts(new ArrayList<String>(numbers));
		AppLogger.info("numbers.size() " + numbers.size() + " loadContacts.size() " + loadContacts.size());

		List<String> existNumbers = new ArrayList<String>();
		if (!loadContacts.isEmpty()) {
			contactList.addAll(loadContacts);

			for (SimpleContact c : loadContacts) {
				existNumbers.add(c.phoneNumber);
			}
		}
		numbers.removeAll(existNumbers);
		AppLogger.info("restNumber " + numbers.size() + " " + numbers);

		for (String num : numbers) {
			SimpleContact c = new SimpleContact();
			c.phoneNumber = num;
			// Same fixed name for 12599 as in ContactLoader.createContact; other placeholders are
			// named with the number itself.
			if ("12599".equals(num)) {
				c.name = "语音信箱小秘书";
			} else {
				c.name = num;
			}
			c.pinyinFirst = num;
			c.setFullPinyin(b_2.n(c.name));
			c.area = AreaLookup.queryArea(context, c.phoneNumber);
			contactList.add(c);
		}

		for (SimpleContact contact : contactList) {
			cacheContact(contact);
		}
		AppLogger.info("contactCache.size() " + contactCache.size() + " contactList.size() " + contactList.size());

		return contactList;
	}

	/**
	 * A later contact for the same number replaces the earlier one; null is ignored.
	 */
	public final void cacheContact(SimpleContact c) {
		if (c != null) {
			synchronized (contactCache) {
				contactCache.put(c.phoneNumber, c);
			}
		}
	}

	private SimpleContact getCachedContact(String phoneNumber) {
		// LruCache rejects null keys, so null or empty numbers return null before the lookup.
		if (TextUtils.isEmpty(phoneNumber)) {
			return null;
		}

		synchronized (contactCache) {
			return contactCache.get(phoneNumber);
		}
	}

	public interface ContactChangeListener {
		// 联系人初始化完成
		void onContactsLoaded(List<SimpleContact> contacts);

		// 联系人发生变化
		void onContactsChanged();
	}
}
