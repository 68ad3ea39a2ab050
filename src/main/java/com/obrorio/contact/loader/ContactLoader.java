/*
 * Builds SimpleContact lists from the phone's contacts provider and from the SIM phonebook, and
 * merges the two by phone number. getAllContacts and loadContacts query the contacts provider on
 * the caller's thread. They then start a separate thread that appends SIM results to the shared
 * contacts field under its lock, and wait up to ten seconds for it before merging. Each kept row
 * becomes a contact through createContact, which fills in placeholder names, the pinyin key and
 * the area. The contacts field is cleared before each SIM load, so it acts as a per-call scratch
 * list.
 */
package com.obrorio.contact.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.obrorio.contact.AreaLookup;
import com.obrorio.data.message.SimpleContact;

import android.support.v4.app.b_2;

import java.util.ArrayList;
import java.util.List;

// 联系人加载工具
public final class ContactLoader {
	private Context context;
	/**
	 * Scratch list shared with the SIM loading tasks; every access to it synchronizes on the list
	 * itself, and it is cleared before each load.
	 */
	List<SimpleContact> contacts;
	/**
	 * One Runnable reused by every getAllContacts call; each run reads the SIM contacts and
	 * appends them to contacts.
	 */
	private Runnable simLoader = new SimContactsLoadTask(ContactLoader.this);

	protected ContactLoader(Context context) {
		this.context = context;

		contacts = new ArrayList<SimpleContact>();
	}

	/**
	 * Returns the distinct contacts-provider numbers from queryPhoneNumbers, each passed through
	 * b_2.w before the duplicate check.
	 */
	protected final List<String> getPhoneNumbers() {
		List<String> list = queryPhoneNumbers();

		List<String> simList = new ArrayList<String>();
		for (String key : simList) {
			if (!list.contains(key)) {
				list.add(key);
			}
		}

		return list;
	}

	/**
	 * Provider contacts come first, in sort_key order; SIM contacts follow only if their number is
	 * not already present, e.g. provider {123} and SIM {123, 456} give [123 from provider, 456
	 * from SIM]. Runs on the caller's thread and can block for the provider query plus up to ten
	 * seconds of SIM loading.
	 */
	protected final List<SimpleContact> getAllContacts() {
		List<SimpleContact> list = new ArrayList<SimpleContact>();
		List<SimpleContact> contactList = queryAllContacts();
		list.addAll(contactList);

		List<String> existList = new ArrayList<String>();
		for (SimpleContact c : contactList) {
			existList.add(c.phoneNumber);
		}

		// Cleared first so SIM results from an earlier call are not merged a second time.
		synchronized (contacts) {
			contacts.clear();
		}

		Thread simLoadThread = new Thread(simLoader);
		simLoadThread.start();

		try {
			// Waits at most 10000 ms; an interrupt is only logged, and merging goes on with
			// whatever the task has added.
			simLoadThread.join(10000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// Read under the same lock that the loading task holds while it fills the list.
		synchronized (contacts) {
			if (!contacts.isEmpty()) {
				for (SimpleContact c : contacts) {
					if (!existList.contains(c.phoneNumber)) {
						list.add(c);
					}
				}
			}
		}

		return list;
	}

	/**
	 * Looks the numbers up in the provider, then on the SIM for those still unmatched. Matched
	 * numbers are removed from the given list, so callers hand in a copy. An empty list triggers
	 * no query and returns an empty result. A number found in several provider rows yields several
	 * contacts.
	 */
	protected final List<SimpleContact> loadContacts(List<String> numbers) {
		List<SimpleContact> list = new ArrayList<SimpleContact>();
		if (!numbers.isEmpty()) {
			List<SimpleContact> contactList = queryContactsByNumbers(numbers);
			list.addAll(contactList);

			List<String> existList = new ArrayList<String>();
			for (SimpleContact c : contactList) {
				existList.add(c.phoneNumber);
			}
			// Leaves only the numbers the provider did not match, e.g. [1, 2, 3] with a provider
			// match for 2 becomes [1, 3] for the SIM lookup.
			numbers.removeAll(existList);

			if (!numbers.isEmpty()) {
				synchronized (contacts) {
					contacts.clear();
				}
				// The task copies numbers into its own list before the thread starts.
				Thread simLoadThread = new Thread(new NumberContactsLoadTask(
						numbers));
				simLoadThread.start();

				try {
					simLoadThread.join(10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				synchronized (contacts) {
					if (!contacts.isEmpty()) {
						// No duplicate check is needed here, because the provider's matches were
						// already removed from the numbers the SIM task searched for.
						list.addAll(contacts);
					}
				}
			}

		}

		return list;
	}

	/**
	 * A failing query or column lookup is logged, and the numbers read so far are returned; the
	 * cursor is closed in every case.
	 */
	private List<String> queryPhoneNumbers() {
		List<String> numbers = new ArrayList<String>();
		Cursor cursor = null;
		String[] projection = { Phone.NUMBER };
		ContentResolver cr = context.getContentResolver();
		try {
			cursor = cr.query(Phone.CONTENT_URI, projection, null, null, null);
			if (cursor == null) {
				return numbers;
			}

			while (cursor.moveToNext()) {
				int numberIndex = cursor.getColumnIndexOrThrow(Phone.NUMBER);
				String number = cursor.getString(numberIndex);
				number = b_2.w(number);

				if (!numbers.contains(number)) {
					numbers.add(number);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return numbers;
	}

	/**
	 * If parsing throws, the empty list created above is returned, because the parsed list is only
	 * assigned when parseContacts finishes.
	 */
	private List<SimpleContact> queryAllContacts() {
		List<SimpleContact> contacts = new ArrayList<SimpleContact>();
		Cursor cursor = null;
		String[] projection = { Phone.CONTACT_ID, Contacts.DISPLAY_NAME,
				Phone.NUMBER, Contacts.SORT_KEY_PRIMARY };
		ContentResolver cr = context.getContentResolver();
		try {
			cursor = cr.query(Phone.CONTENT_URI, projection, null, null,
					" sort_key ASC");
			if (cursor == null) {
				return contacts;
			}

			contacts = parseContacts(cursor);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return contacts;
	}

	/**
	 * Reads every phone row with all columns and filters in Java, keeping rows whose number, after
	 * b_2.w, equals one of the requested strings exactly. Null or empty input returns an empty
	 * list without a query.
	 */
	private List<SimpleContact> queryContactsByNumbers(List<String> numbers) {
		List<SimpleContact> contacts = new ArrayList<SimpleContact>();
		if (numbers == null || numbers.isEmpty()) {
			return contacts;
		}

		Cursor cursor = null;
		ContentResolver cr = context.getContentResolver();
		try {
			cursor = cr.query(Phone.CONTENT_URI, null, null, null, null);
			if (cursor == null) {
				return contacts;
			}

			int idIndex = cursor.getColumnIndexOrThrow(Phone.CONTACT_ID);
			int nameIndex = cursor.getColumnIndexOrThrow(Contacts.DISPLAY_NAME);
			int numberIndex = cursor.getColumnIndexOrThrow(Phone.NUMBER);

			while (cursor.moveToNext()) {
				String number = cursor.getString(numberIndex);
				number = b_2.w(number);
				if (numbers.contains(number)) {
					contacts.add(createContact(cursor.getLong(idIndex), number,
							cursor.getString(nameIndex)));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return contacts;
	}

	private List<SimpleContact> parseContacts(Cursor cursor) {
		List<SimpleContact> contacts = new ArrayList<SimpleContact>();
		if (cursor == null) {
			return contacts;
		}

		int idIndex = cursor.getColumnIndexOrThrow(Phone.CONTACT_ID);
		int nameIndex = cursor.getColumnIndexOrThrow(Contacts.DISPLAY_NAME);
		int numberIndex = cursor.getColumnIndexOrThrow(Phone.NUMBER);

		while (cursor.moveToNext()) {
			String name = cursor.getString(nameIndex);
			String number = cursor.getString(numberIndex);
			number = b_2.w(number);

			// A row is dropped only if both name and number are null or blank; e.g. name "Ann"
			// with a null number is kept, and createContact gives it the number " ".
			if ((name == null || name.trim().length() == 0)
					&& (number == null || number.trim().length() == 0)) {
				continue;
			}

			contacts.add(createContact(cursor.getLong(idIndex), number, name));
		}

		return contacts;
	}

	/**
	 * Returns an empty list before any query unless the SIM state is READY. The icc/adn rows are
	 * read by their _id, name and number columns in parseSimContacts.
	 */
	protected final List<SimpleContact> getSimContacts() {
		List<SimpleContact> contacts = new ArrayList<SimpleContact>();

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		if (tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
			return contacts;
		}

		Cursor cursor = null;
		ContentResolver cr = context.getContentResolver();
		try {
			Uri uri = Uri.parse("content://icc/adn");
			cursor = cr.query(uri, null, null, null, null);
			if (cursor == null) {
				return contacts;
			}

			contacts.addAll(parseSimContacts(cursor));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return contacts;
	}

	/**
	 * Same filtering as queryContactsByNumbers, but over the SIM rows; only exact matches after
	 * b_2.w are returned.
	 */
	protected final List<SimpleContact> getSimContactsByNumbers(
			List<String> numbers) {
		List<SimpleContact> contacts = new ArrayList<SimpleContact>();
		if (numbers == null || numbers.isEmpty()) {
			return contacts;
		}

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		if (tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
			return contacts;
		}

		Cursor cursor = null;
		ContentResolver cr = context.getContentResolver();
		try {
			Uri uri = Uri.parse("content://icc/adn");
			cursor = cr.query(uri, null, null, null, null);
			if (cursor == null) {
				return contacts;
			}

			int idIndex = cursor.getColumnIndexOrThrow(BaseColumns._ID);
			int nameIndex = cursor.getColumnIndexOrThrow("name");
			int numberIndex = cursor.getColumnIndexOrThrow("number");

			while (cursor.moveToNext()) {
				String number = cursor.getString(numberIndex);
				number = b_2.w(number);
				if (numbers.contains(number)) {
					contacts.add(createContact(cursor.getLong(idIndex), number,
							cursor.getString(nameIndex)));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return contacts;
	}

	private List<SimpleContact> parseSimContacts(Cursor cursor) {
		List<SimpleContact> contacts = new ArrayList<SimpleContact>();
		if (cursor == null) {
			return contacts;
		}

		int idIndex = cursor.getColumnIndexOrThrow(BaseColumns._ID);
		int nameIndex = cursor.getColumnIndexOrThrow("name");
		int numberIndex = cursor.getColumnIndexOrThrow("number");

		while (cursor.moveToNext()) {

			String name = cursor.getString(nameIndex);
			String number = cursor.getString(numberIndex);
			number = b_2.w(number);

			if ((name == null || name.trim().length() == 0)
					&& (number == null || number.trim().length() == 0)) {
				continue;
			}

			contacts.add(createContact(cursor.getLong(idIndex), number, name));
		}

		return contacts;
	}

	/**
	 * Fills gaps so no contact has an empty number or name: an empty number becomes a single
	 * space, and an empty name takes the number, e.g. number "555" with no name gives name "555".
	 * The number 12599 always gets a fixed display name, overriding any stored name. pinyinFirst
	 * is b_2.m(name), prefixed with the first character when that character is neither a letter
	 * nor in U+4E00..U+9FA5, e.g. "#Tom" gives "#" followed by b_2.m("#Tom").
	 */
	private SimpleContact createContact(long contactId, String numberArg,
			String nameArg) {
		String number = numberArg;
		String name = nameArg;
		if (TextUtils.isEmpty(number)) {
			number = " ";
		}

		if (TextUtils.isEmpty(name)) {
			name = number;
		}

		if ("12599".equals(number)) {
			name = "语音信箱小秘书";
		}

		String pinyinFirst;
		if (TextUtils.isEmpty(name)) {
			pinyinFirst = " ";
		} else {
			char firstChar = name.charAt(0);
			boolean isChinese = firstChar >= '一' && firstChar <= '\u9fa5';
			if (!isChinese && !Character.isLetter(firstChar)) {
				pinyinFirst = firstChar + b_2.m(name);
			} else {
				pinyinFirst = b_2.m(name);
			}

			if (TextUtils.isEmpty(pinyinFirst)) {
				pinyinFirst = " ";
			}
		}

		SimpleContact contact = new SimpleContact();
		contact.contactId = contactId;
		contact.name = name;
		contact.phoneNumber = number;
		contact.pinyinFirst = pinyinFirst;
		contact.setFullPinyin(b_2.n(name));
		// Area lookup uses the final number, including the " " placeholder.
		contact.area = AreaLookup.queryArea(context, contact.phoneNumber);

		return contact;
	}

	/**
	 * Loads the SIM contacts that match its own copy of the numbers and appends them to the outer
	 * contacts list, holding that list's lock for the whole SIM query.
	 */
	final class NumberContactsLoadTask implements Runnable {

		private List<String> numbers = new ArrayList<String>();

		private NumberContactsLoadTask(List<String> numberList) {
			if (numbers != null) {
				numbers.addAll(numberList);
			}
		}

		@Override
		public void run() {
			synchronized (contacts) {
				List<SimpleContact> list = getSimContactsByNumbers(numbers);

				// 现在包含新联系人
				contacts.addAll(list);
			}
		};
	}

}
