/*
 * Parses a handshake reply body into a map from phone number to ContactRelation. Each <contact>
 * element supplies the number as its text and the relation type from its type attribute. A later
 * contact with the same number replaces the earlier one. Nothing is parsed unless isReady() holds
 * and the body is non-empty, so getContacts stays null if no parse has run.
 */
package com.obrorio.smack;

import android.text.TextUtils;
import android.util.Xml;

import com.obrorio.contact2.ContactRelation;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HandShakeIQ extends VIQ {
    private Map<String, ContactRelation> contacts;
    
    public final Map<String, ContactRelation> getContacts() {
        return this.contacts;
    }
    
    protected HandShakeIQ(int command) {
        super(command);
    }
    
    @Override
    final void parseBody(String body) {
        if (isReady() && !TextUtils.isEmpty(body)) {
            XmlPullParser parser = Xml.newPullParser();
            try {
                InputStream input = new ByteArrayInputStream(
                        body.trim().getBytes("UTF-8"));
                parser.setInput(input, "UTF-8");
                int event = parser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        // The parser reports START_DOCUMENT first, so each parse starts with a
                        // fresh map before any contact tag is reached.
                        this.contacts = new HashMap<String, ContactRelation>();
                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if ("contact".equals(name)) {
                            String type = parser.getAttributeValue(null, "type");
                            String number = parser.nextText();
                            // Example: <contact type="2">123</contact> stores key "123" with type
                            // 2. A missing or non-numeric type makes Integer.valueOf throw
                            // NumberFormatException, which the catches below do not cover.
                            ContactRelation relation = new ContactRelation(
                                    number, Integer.valueOf(type));
                            this.contacts.put(number, relation);
                        }
                        if ("ret".equals(name)) {
                            String result = parser.nextText();
                            Integer.valueOf(result).intValue();
                        }
                        break;
                    }
                    event = parser.next();
                }
                // After a parse or IO error, which is only printed, the map keeps the contacts
                // read before the error.
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
        }
    }
}
