/*
 * Parses a status message carried as XML in a chat body into its type, terminal type, sequence id,
 * time and MessageState. SmackConnection's receipt filter uses seq and state to match a delivery
 * receipt to a sent message.
 */
package com.obrorio.smack;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class StateMessage {
	/**
	 * Stays 100 when the body has no type element.
	 */
	private int type = 100;
	private int termType;
	String seq;
	private long time;
	MessageState state;

	@Override
	public final String toString() {
		return "StateMessage [type=" + type + ", tremType=" + this.termType
				+ ", seq=" + seq + ", time=" + time + ", statu=" + state + "]";
	}

	public enum MessageState {
		ARRIVE(1), READ(2), DELETE(3), RECEIVE(4);

		MessageState(int value) {
		}

		/**
		 * Maps the codes 1 to 4 to ARRIVE, READ, DELETE and RECEIVE; any other code throws
		 * IllegalArgumentException.
		 */
		public static MessageState fromValue(int value) {
			MessageState messageStatu = null;
			switch (value) {
			case 1:
				messageStatu = MessageState.ARRIVE;
				break;
			case 2:
				messageStatu = MessageState.READ;
				break;
			case 3:
				messageStatu = MessageState.DELETE;
				break;
			case 4:
				messageStatu = MessageState.RECEIVE;
				break;
			default:
				throw new IllegalArgumentException("错误参数");
			}
			return messageStatu;
		}

	}

	/**
	 * Walks the parser events and fills fields from elements by name at any depth, ignoring
	 * unknown elements. For <m><seq>A7</seq><state>4</state></m> it returns seq A7, state RECEIVE
	 * and type 100. Only encoding, I/O and XML errors are caught and give null; a non-numeric
	 * number or an unknown state code propagates to the caller.
	 */
	public static StateMessage parse(String body) {
		XmlPullParser pullParser = Xml.newPullParser();
		try {
			InputStream inputStream = new ByteArrayInputStream(
					body.getBytes("UTF-8"));
			pullParser.setInput(inputStream, "UTF-8");
			int eventType = pullParser.getEventType();
			StateMessage message = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// The object exists from the start of the document, so well-formed XML without
					// any known element still returns a non-null message.
					message = new StateMessage();
					break;
				case XmlPullParser.START_TAG:
					String nodeName = pullParser.getName();
					if ("type".equals(nodeName)) {
						message.type = Integer.valueOf(pullParser.nextText());
					} else if ("termType".equals(nodeName)) {
						message.termType = Integer.valueOf(pullParser
								.nextText());
					} else if ("time".equals(nodeName)) {
						message.time = Long.valueOf(pullParser.nextText());
					} else if ("seq".equals(nodeName)) {
						message.seq = pullParser.nextText();
					} else if ("state".equals(nodeName)) {
						message.state = MessageState.fromValue(Integer
								.valueOf(pullParser.nextText()));
					}
					break;
				}
				eventType = pullParser.next();
			}
			inputStream.close();
			return message;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return null;
	}
}
