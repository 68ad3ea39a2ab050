/*
 * Picks the lowest unused default name for a new recording and posts it to the recording screen's
 * name field on the UI thread. It loads the stored greetings and collects the number suffix of
 * each name that starts with the fixed five-character prefix. It then takes the first number from
 * 1 to 10 that is missing from that list.
 */
package com.obrorio.ui.callforward;

import com.jaldedor.log.AppLogger;
import com.obrorio.data.callforward.Greeting;
import com.obrorio.data.callforward.GreetingStore;

import java.util.ArrayList;
import java.util.List;

final class DefaultGreetingNameTask implements Runnable {

	final RecordCallback owner;

	DefaultGreetingNameTask(RecordCallback callback) {
		this.owner = callback;
	}

	@Override
	public final void run() {
		List<Greeting> greetings = new GreetingStore(owner.activity
				.getApplicationContext()).loadGreetings(1);
		List values = new ArrayList(greetings.size());
		for (Greeting greeting : greetings) {
			if (greeting.getName().startsWith("自录应答语")
					&& greeting.getName().length() > 5) {
				// A name of length 6 gives a one-character suffix such as "3". A name of length 8
				// or more still yields only its sixth character.
				String prefixIndex = greeting.getName().substring(5, 6);
				if (greeting.getName().length() == 7) {
					// 名称长度为7时序号是两位数
					prefixIndex = greeting.getName().substring(5, 7);
				}
				values.add(prefixIndex);
			}
		}
		// Stays empty when 1 through 10 are all taken, so the name field is then cleared.
		String defaultName = "";
		AppLogger.info("array " + values);
		if (!values.contains("1")) {
			defaultName = "自录应答语1";
		} else if (!values.contains("2")) {
			defaultName = "自录应答语2";
		} else if (!values.contains("3")) {
			defaultName = "自录应答语3";
		} else if (!values.contains("4")) {
			defaultName = "自录应答语4";
		} else if (!values.contains("5")) {
			defaultName = "自录应答语5";
		} else if (!values.contains("6")) {
			defaultName = "自录应答语6";
		} else if (!values.contains("7")) {
			defaultName = "自录应答语7";
		} else if (!values.contains("8")) {
			defaultName = "自录应答语8";
		} else if (!values.contains("9")) {
			defaultName = "自录应答语9";
		} else if (!values.contains("10")) {
			defaultName = "自录应答语10";
		}
		owner.activity.runOnUiThread(new SetGreetingNameRunnable(this,
				defaultName));
	}
}
