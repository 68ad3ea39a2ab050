/*
 * Turns a recognised voice command, given as JSON, into a draft email and opens the send screen
 * for it. handleVoiceCommand accepts only a SEND operation on the email service. It reads
 * recipient names and spoken content from the semantic slots, resolves the names through the phone
 * contacts with queryContacts, and attaches the recording file when there is content. The context
 * must be an Activity, because it is used to start the screen.
 */
package com.obrorio.ui.assiststant;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.app.b_2;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.jaldedor.log.AppLogger;
import com.obrorio.ui.assiststant.Email.Attachment;
import com.obrorio.ui.assiststant.Email.EmailContact;
import com.obrorio.util.PhoneNumbers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class EmailCommandHandler {

	private Context context;
	
	public EmailCommandHandler(Context context) {
		this.context = context;
	}
	
	/**
	 * Returns true once the screen is started; a parse error, a different operation or service, or
	 * any exception while building the draft gives false.
	 */
	public final boolean handleVoiceCommand(final String json, final String attachmentPath) {
		try {
			JSONObject jsonObject = JSONObjectInstrumentation.init(json);
			
			String operation = jsonObject.getString("operation");
			String service = jsonObject.getString("service");
			if ("SEND".equals(operation) &&
				"email".equals(service)) {
				Email email = new Email();
				JSONObject semantic = jsonObject.getJSONObject("semantic");
				// Without slots the screen still opens, with no recipients or content added.
				if (semantic != null && !semantic.isNull("slots")) {
					JSONObject slots = semantic.getJSONObject("slots");
					if (slots != null) {
						if (!slots.isNull("name")) {
							String names = slots.getString("name");
							List<String> nameList = new ArrayList<String>();
							
							// Names are separated by ';', and each keeps only the text before '|'
							// with backticks removed, so "A`|x;B" yields A and B.
							String[] list = names.split(";");
							for (String name : list) {
								String[] tmp = name.split("\\|");
								name = tmp[0].replace("`", "");
								nameList.add(name);
							}
							
							List<EmailContact> contacts = queryContacts(nameList);
							if (contacts != null) {
								for (EmailContact contact : contacts) {
									email.addSendTo(contact);
								}
							}
						}
						
						if (!slots.isNull("content")) {
							String content = slots.getString("content");
							email.content = content == null ? "" : content;
							
							// The recording at attachmentPath is attached with its recognised
							// text; without content, the file is deleted instead.
							email.addAttachment(new Attachment(attachmentPath, content));
						} else {
							new File(attachmentPath).delete();
						}
					}
				}
				
				// The cast fails for a non-Activity context, and the catch below turns that into
				// false.
				SendEmailActivity.start((Activity) context, email, 0);
				
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}

	/**
	 * Looks up phone rows whose display name is in the given list and returns one recipient for
	 * each row whose number passes the mobile check, or null when the query returns no rows.
	 */
	private List<EmailContact> queryContacts(List<String> names) {
		List<EmailContact> contacts = null;
		
		StringBuilder where = new StringBuilder(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME).append(" in (");
		int index = 0;
		// Builds one placeholder per name, so two names give "in (?,?)", and the names themselves
		// are passed as selection arguments.
		for (String name : names) {
			if (index != 0) {
				where.append(",");
			}
			where.append("?");
			index++;
		}
		where.append(")");
		AppLogger.verbose("where:%s", where.toString());
		
		final String[] projection = {
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
				ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER
        };
		final Cursor cursor = context.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				projection , where.toString(), names.toArray(new String[names.size()]),
				null);
		
		// Sort out the columns
		cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
		final int displayNameColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
		final int mobileNumberColumn = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER);
		
		while (cursor.moveToNext()) {
			// The list is created lazily on the first row and sized to the row count.
			if (contacts == null) {
				contacts = new ArrayList<EmailContact>(cursor.getCount());
			}
			
			final String name = cursor.getString(displayNameColumn);
			String mobileNumber = cursor.getString(mobileNumberColumn);
			mobileNumber = b_2.w(mobileNumber);
			if (PhoneNumbers.isChinaMobile(mobileNumber)) {
				EmailContact emailContact = new EmailContact(true);
				emailContact.name = name;
				// The address is the processed number followed by a fixed mail domain.
				emailContact.address = mobileNumber + "@139.com";
				contacts.add(emailContact);
			}
		}
		cursor.close();
		
		return contacts;
	}
}
