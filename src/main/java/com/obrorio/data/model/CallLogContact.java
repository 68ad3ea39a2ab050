/*
 * Describes one call-log entry: a number, time and duration fixed at construction, plus a
 * SimpleContact attached later through setContact, which stays null until then.
 */
package com.obrorio.data.model;

import com.obrorio.data.message.SimpleContact;

public final class CallLogContact {
	private String number;
	private SimpleContact contact;
	private int duration;
	private long time;

	public CallLogContact(String number, long time, int duration) {
		this.number = number;
		this.time = time;
		// Negative durations are clamped to 0, so -5 is stored as 0 while 42 stays 42.
		this.duration = (duration < 0 ? 0 : duration);
	}

	public final String getNumber() {
		return this.number;
	}

	public final SimpleContact getContact() {
		return this.contact;
	}

	public final void setContact(SimpleContact paramSimpleContact) {
		this.contact = paramSimpleContact;
	}

	public final long getTime() {
		return this.time;
	}

	public final int getDuration() {
		return this.duration;
	}

	@Override
	public final String toString() {
		return "CallLogContact{number='" + this.number + '\'' + ", contact=" + this.contact + ", time='" + this.time
				+ '\'' + ", duration='" + this.duration + '\'' + '}';
	}
}
